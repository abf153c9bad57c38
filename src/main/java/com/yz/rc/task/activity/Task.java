/*
 * One scheduled task for a device, as text fields: identity, owner, type and state, time-zone
 * data, times and minutes, and repeat settings. Every value, including the times, counts and
 * flags, is kept as a String exactly as it was set. Nothing here parses, validates or derives one
 * field from another. Callers therefore parse numbers and times themselves and compare the flag
 * fields with equals. Each setter stores the given reference and each getter returns it, with null
 * as the starting value for every field.
 */
package com.yz.rc.task.activity;

public class Task {
	/**
	 * Kept as text even where it looks numeric, so compare with equals, not by parsing.
	 */
	private String taskId;
	private String taskName;
	private String fromWho;
	private String object;
	private String type;
	private String state;
	private String interval;
	private String timeZone;
	private String timeZoneDesc;
	/**
	 * Like startTime, endTime and createTime, this is raw text in whatever format it was set with.
	 */
	private String taskTime;
	private String startTime;
	private String endTime;
	private String createTime;
	private String minutes;
	private String repeatTime;
	private String repeatDate;
	/**
	 * isActive, isRepeat and isErrData are string flags; null means never set.
	 */
	private String isActive;
	private String isRepeat;
	private String repeatType;
	/**
	 * Serial of the device the task belongs to, as used elsewhere to key device records.
	 */
	private String sn;
	private String isErrData;

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public String getFromWho() {
		return fromWho;
	}

	public void setFromWho(String fromWho) {
		this.fromWho = fromWho;
	}

	public String getObject() {
		return object;
	}

	public void setObject(String object) {
		this.object = object;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getInterval() {
		return interval;
	}

	public void setInterval(String interval) {
		this.interval = interval;
	}

	public String getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	public String getTimeZoneDesc() {
		return timeZoneDesc;
	}

	public void setTimeZoneDesc(String timeZoneDesc) {
		this.timeZoneDesc = timeZoneDesc;
	}

	public String getTaskTime() {
		return taskTime;
	}

	public void setTaskTime(String taskTime) {
		this.taskTime = taskTime;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getMinutes() {
		return minutes;
	}

	public void setMinutes(String minutes) {
		this.minutes = minutes;
	}

	public String getRepeatTime() {
		return repeatTime;
	}

	public void setRepeatTime(String repeatTime) {
		this.repeatTime = repeatTime;
	}

	public String getRepeatDate() {
		return repeatDate;
	}

	public void setRepeatDate(String repeatDate) {
		this.repeatDate = repeatDate;
	}

	public String getIsActive() {
		return isActive;
	}

	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}

	public String getIsRepeat() {
		return isRepeat;
	}

	public void setIsRepeat(String isRepeat) {
		this.isRepeat = isRepeat;
	}

	public String getRepeatType() {
		return repeatType;
	}

	public void setRepeatType(String repeatType) {
		this.repeatType = repeatType;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getIsErrData() {
		return isErrData;
	}

	public void setIsErrData(String isErrData) {
		this.isErrData = isErrData;
	}
}
