/* Stand-in for the speech service SDK: an error answer. */
package com.iflytek.cloud.speech;

public class SpeechError extends Exception {

	public SpeechError(String description) {
		super(description);
	}
}
