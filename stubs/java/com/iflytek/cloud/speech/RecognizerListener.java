/* Stand-in for the speech service SDK: the events of a listening session. */
package com.iflytek.cloud.speech;

public interface RecognizerListener {

	void onVolumeChanged(int volume);

	void onResult(RecognizerResult results, boolean isLast);

	void onError(SpeechError err);

	void onEndOfSpeech();

	void onBeginOfSpeech();

	void onEvent(int eventType, int param1, int param2, String msg);
}
