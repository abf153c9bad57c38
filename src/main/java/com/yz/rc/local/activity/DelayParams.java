/*
 * Plain holder for a delay task's values. Every field is text, including minutes and the times,
 * and nothing here parses or checks them.
 */
package com.yz.rc.local.activity;

public class DelayParams {
	private String status;
	/**
	 * Text, not a number, so callers parse it before doing any arithmetic.
	 */
	private String minutes;
	private String startTime;
	private String taskTime;
	private String currTime;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMinutes() {
		return minutes;
	}

	public void setMinutes(String minutes) {
		this.minutes = minutes;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getTaskTime() {
		return taskTime;
	}

	public void setTaskTime(String taskTime) {
		this.taskTime = taskTime;
	}

	public void setCurrTime(String currTime) {
		this.currTime = currTime;
	}
}
