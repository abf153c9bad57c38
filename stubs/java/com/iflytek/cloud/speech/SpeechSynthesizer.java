/*
 * Stand-in for the speech service SDK's synthesizer (no audio): startSpeaking "speaks" the text by
 * telling its listener, on the main thread, the start, the whole text done and the completion.
 */
package com.iflytek.cloud.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechSynthesizer {

	public static SpeechSynthesizer createSynthesizer(Context context) {
		return new SpeechSynthesizer();
	}

	/** Voice, speed and volume do not change a silent stand-in. */
	public void setParameter(String key, String value) {
	}

	/**
	 * Unlike the real synthesizer, this stub never calls onBufferProgress.
	 */
	public void startSpeaking(final String text, final SynthesizerListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onSpeakBegin();
				listener.onSpeakProgress(100, 0, text.length());
				listener.onCompleted(null);
			}
		});
	}
}
