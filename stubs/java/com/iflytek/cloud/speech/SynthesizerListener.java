/* Stand-in for the speech service SDK: the events of speaking a text. */
package com.iflytek.cloud.speech;

public interface SynthesizerListener {

	void onBufferProgress(int progress, int beginPos, int endPos, String info);

	void onSpeakBegin();

	void onSpeakPaused();

	void onSpeakProgress(int progress, int beginPos, int endPos);

	void onSpeakResumed();

	void onCompleted(SpeechError error);
}
