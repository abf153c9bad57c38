/*
 * Carries one power report for a device. It holds current power, current cost, date, energy and an
 * error marker, all as strings, plus a list of PowerPoint samples. Getters and setters store and
 * return values without checks.
 */
package com.yz.rc.device.activity;

import java.util.ArrayList;
import java.util.List;

public class Power {

    private String currPower;

    private String currCost;

    private String date;

    private String energy;

    private String isErr;

    /**
     * Starts as an empty list, so getpPoint never returns null unless setpPoint was given null.
     * The setter stores the caller's list itself rather than copying it.
     */
    private List<PowerPoint> pPoint = new ArrayList<PowerPoint>();

    public List<PowerPoint> getpPoint() {
        return pPoint;
    }

    public void setpPoint(List<PowerPoint> pPoint) {
        this.pPoint = pPoint;
    }

    public String getCurrPower() {
        return currPower;
    }

    public void setCurrPower(String currPower) {
        this.currPower = currPower;
    }

    public String getCurrCost() {
        return currCost;
    }

    public void setCurrCost(String currCost) {
        this.currCost = currCost;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getIsErr() {
        return isErr;
    }

    public void setIsErr(String isErr) {
        this.isErr = isErr;
    }

    public String getEnergy() {
        return energy;
    }

    public void setEnergy(String energy) {
        this.energy = energy;
    }

}
