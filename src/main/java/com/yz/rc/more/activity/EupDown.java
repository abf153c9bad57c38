/*
 * Plain holder for the peak/valley price settings that are fetched and saved. Every value is kept
 * as a String, with no checks in the accessors.
 */
package com.yz.rc.more.activity;

/**
 * 峰谷电设置请求get  put
 * @ClassName: EupDown 
 * @Description: 峰谷电设置请求get  put
 *
 */
public class EupDown {
	
	/**
	 * "1" when the feature is on and "0" when it is off, as set by the settings page switch.
	 */
	private String state;
	
	private String averPrice;
	
	private String upPrice;
	/**
	 * Hour of day as bare digits, e.g. "8"; the settings page shows it as "08:00".
	 */
	private String upStartTime;
	private String upEndTime;
	
	private String downPrice;
	/**
	 * Mirrors the peak period on save: valley start equals peak end, and valley end equals peak
	 * start.
	 */
	private String downStartTime;
	private String downEndTime;
	
	/**
	 * Price unit text, shown in parentheses after each price label.
	 */
	private String unit;
	
	/**
	 * The value "1" marks a failed fetch.
	 */
	private String isError;
	private String country;
	
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getAverPrice() {
		return averPrice;
	}
	public void setAverPrice(String averPrice) {
		this.averPrice = averPrice;
	}
	public String getUpPrice() {
		return upPrice;
	}
	public void setUpPrice(String upPrice) {
		this.upPrice = upPrice;
	}
	public String getUpStartTime() {
		return upStartTime;
	}
	public void setUpStartTime(String upStartTime) {
		this.upStartTime = upStartTime;
	}
	public String getUpEndTime() {
		return upEndTime;
	}
	public void setUpEndTime(String upEndTime) {
		this.upEndTime = upEndTime;
	}
	public String getDownPrice() {
		return downPrice;
	}
	public void setDownPrice(String downPrice) {
		this.downPrice = downPrice;
	}
	public String getDownStartTime() {
		return downStartTime;
	}
	public void setDownStartTime(String downStartTime) {
		this.downStartTime = downStartTime;
	}
	public String getDownEndTime() {
		return downEndTime;
	}
	public void setDownEndTime(String downEndTime) {
		this.downEndTime = downEndTime;
	}
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	public String getIsError() {
		return isError;
	}
	public void setIsError(String isError) {
		this.isError = isError;
	}
	public String getCountry() {
		return country;
	}
	public void setCountry(String country) {
		this.country = country;
	}
}
