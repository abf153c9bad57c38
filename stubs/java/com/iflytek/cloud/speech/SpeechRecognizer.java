/*
 * Stand-in for the speech service SDK's recognizer (no microphone or server). A test or the start
 * says something with the static SpeechRecognizer.setText(text), before or during a listening
 * session; the session (startListening) hands it on, once, as the service's dictation result
 * {"ws":[{"cw":[{"w":text}]}]} on the main thread, then ends. As with the service there is one
 * recognizer for the app: cancel() on any instance drops the session without callbacks.
 */
package com.iflytek.cloud.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class SpeechRecognizer {

	private static final SpeechRecognizer recognizer = new SpeechRecognizer();

	private RecognizerListener listener;
	private String text;

	public static SpeechRecognizer createRecognizer(Context context) {
		return recognizer;
	}

	public static void setText(String spoken) {
		synchronized (recognizer) {
			recognizer.text = spoken;
			recognizer.deliver();
		}
	}

	/** Language, engine and sample rate do not change the text handed on. */
	public void setParameter(String key, String value) {
	}

	public synchronized void startListening(final RecognizerListener l) {
		listener = l;
		post(new Runnable() {
			public void run() {
				l.onBeginOfSpeech();
			}
		});
		deliver();
	}

	/**
	 * Stopping drops the session, so no result follows. The real recognizer still returns the
	 * result for speech already heard.
	 */
	public synchronized void stopListening() {
		final RecognizerListener l = listener;
		listener = null;
		if (l != null) {
			post(new Runnable() {
				public void run() {
					l.onEndOfSpeech();
				}
			});
		}
	}

	public synchronized void cancel() {
		listener = null;
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	private void deliver() {
		if (listener == null || text == null) {
			return;
		}
		final RecognizerListener l = listener;
		final RecognizerResult result = new RecognizerResult(
				"{\"ws\":[{\"cw\":[{\"w\":" + JSONObject.quote(text) + "}]}]}");
		listener = null;
		text = null;
		post(new Runnable() {
			public void run() {
				l.onEndOfSpeech();
				l.onResult(result, true);
			}
		});
	}
}
