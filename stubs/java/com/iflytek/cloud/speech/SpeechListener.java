/* Stand-in for the speech service SDK: the answer to SpeechUser.login. */
package com.iflytek.cloud.speech;

import android.os.Bundle;

public interface SpeechListener {

	void onData(byte[] data);

	void onCompleted(SpeechError error);

	void onEvent(int eventType, Bundle params);
}
