/* Stand-in for the speech service SDK: one dictation result, as the service's JSON text. */
package com.iflytek.cloud.speech;

public class RecognizerResult {

	private final String resultString;

	public RecognizerResult(String resultString) {
		this.resultString = resultString;
	}

	public String getResultString() {
		return resultString;
	}
}
