package com.iflytek.cloud.speech;

/** Stand-in for the speech service SDK: an error answer. */
public class SpeechError extends Exception {

	public SpeechError(String description) {
		super(description);
	}
}
