/*
 * Pairs one numeric power value with its time label, stored as a string; the getters and setters
 * do no validation.
 */
package com.yz.rc.device.activity;

public class PowerPoint {
    private double pValue;

    private String pTime;

    public double getpValue() {
        return pValue;
    }

    public void setpValue(double pValue) {
        this.pValue = pValue;
    }

    public String getpTime() {
        return pTime;
    }

    public void setpTime(String pTime) {
        this.pTime = pTime;
    }

}
