/*
 * Plain mutable holder of two doubles and two strings, each with a bare getter and setter and no
 * checks; unset fields stay 0.0 or null.
 */
package com.yz.rc.device.activity;

public class Energy {
	private double eValue;
	private String date;
	private double cost;
	private String isErr;

	public double geteValue() {
		return eValue;
	}

	public void seteValue(double eValue) {
		this.eValue = eValue;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public double getCost() {
		return cost;
	}

	public void setCost(double cost) {
		this.cost = cost;
	}

	public String getIsErr() {
		return isErr;
	}

	public void setIsErr(String isErr) {
		this.isErr = isErr;
	}
}
