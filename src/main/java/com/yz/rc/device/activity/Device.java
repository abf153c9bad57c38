/*
 * Holds one device's state as a mutable, serializable bean. Most fields are plain values with a
 * getter and setter and no checks. The four firmware setters also build a Bundle and pass it to
 * the single registered IObserver. Each Bundle is tagged under "type" with a ChangeType and
 * carries the new value under its own key. The observer and the progress-bar Runnable are
 * transient, so a deserialized copy starts with neither and needs addObserver called again before
 * it can report changes.
 */
package com.yz.rc.device.activity;

import android.os.Bundle;

import java.io.Serializable;

public class Device implements Serializable {
    
    /**
     * A fixed id means the serialization runtime matches saved instances by this number rather
     * than by one computed from the class shape.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * setFirmwareUpdateStatus accepts any constant in any order. Nothing here enforces the
     * sequence the comments describe, so callers must keep it.
     */
    public enum FirmwareUpdateStatus {
        HAVE_NEW_VERSION, //有新固件,等待请求固件升级
        WAIT_FOR_REQUEST_UPDATE_RET, //等待回复升级请求
        REQUESET_UPDATE_SUCCESS,  //请求升级成功, 等待开始升级中
        REQUEST_UPDATE_FAILED, //请求升级失败
        UPDATING, //正在更新固件
        UPDATE_FAILED, //升级失败
        UPDATE_SUCCESS  //升级成功
    }
    
    
    /**
     * Every Bundle from the firmware setters holds one of these under "type", one constant per
     * setter. An observer reads "type" first to learn which other key holds the value.
     */
    public enum ChangeType {
        FIRMWARE_UPDATE_PROGRESS_BAR,
        FIRMWARE_UPDATE_UPDATE_STATUS,
        FIRMWARE_CURRENT_VERSION,
        FIRMWARE_TARGET_VERSION
    }
    
    /**
     * update is called directly from inside the setter, on the caller's thread, before the setter
     * returns.
     */
    public interface IObserver {
    	void update(Bundle context);
    }
    
    /**
     * A transient field is null after deserialization, not set by this initializer. Until
     * addObserver is called, notifyObserver drops every change.
     */
    private transient IObserver mObserver = null;
	/**
	 * 摄像机标准名称
	 */
	private String sn;
	/**
	 * 摄像机名称
	 */
	private String name;
	private int imageId;
	/**
	 * 摄像机抓取的最近一张图片全路径名
	 */
	private String picNum;
	
	private String repeatType;
	
	private String repeatTime;
	
	private String interval;
	
	/**
	 * 摄像机是否在线
	 */
	private boolean isOnLine;
	/**
	 * 摄像机是否开启
	 */
	private boolean isPower;
	
	/**
	 * 任务名称
	 */
	private String taskName;
	/**
	 * 任务主持人名字
	 */
	private String taskHostName;
	/**
	 * 触发时间 Date格式 根目录名
	 */
	private String taskTime;
	/**
	 * 任务状态 1:正常结束，2:异常结束，3：进行中
	 */
	private String taskStatus;
	/**
	 * 摄像机操作的方式，如：拍照，录像，退出
	 */
	private String operateState;
	/**
	 * 摄像机的型号
	 */
	private String fwType;
	/**
	 * 摄像机的电池电量
	 */
	private String power;
	
	/**
	 * 摄像机的IP
	 */
	private String localIp;
	
	private String lvPosition;
	/**
	 * 人流量数值
	 */
	private String type;
	
	private String taskStartTime;
	
	private String taskEndTime;
	
	private String minutes;
	
	private String isErrData;
	/**
	 * 摄像机录像状态，开启开启录像后，主动开启一次拍照，拍照结束后关闭TS，不生成mp4
	 */
	private String isLocalExists;
	
	/**
	 * 最近一次推送任务时间 
	 */
	private String repeatDate;
	
	/**
	 * 时间后面的时区
	 */
	private String timeZone;
	
    /**
     * 任务创建时间
     */
	private String createTime;
	
	/**
	 * 当前固件版本
	 */
	private String mCurrentFirmwareVersion;
	
	/**
	 * 目标固件更新版本
	 */
	private String mTargetFirmwareVersion;
	
	/**
	 * 当前固件更新状态
	 */
	private FirmwareUpdateStatus mFirmwareUpdateStatus;
	
	 /**
     * 固件更新进度
     */
    private int mFirmwareUpdateProgress;
    
	
	/**
	 * 通知Activity的runnable
	 */
	private transient Runnable  mFirmwareUpdateProgressbarRunnable = null;
	
	/**
	 * Only one observer is held, so a second call replaces the first rather than adding to it.
	 */
	public void addObserver(IObserver observer) {
		mObserver = observer;
	}
	
	/**
	 * The null check lets setters run before any observer is attached, for example while fields
	 * are filled in. Those changes are simply not reported.
	 */
	public void notifyObserver(Bundle context) {
		if (mObserver != null) {
			mObserver.update(context);
		}
	}
	
	public void removeObserver(IObserver observer) {
		
	}

    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        this.power = power;
    }
	
	public String getFwType() {
		return fwType;
	}
	
	public void setFwType(String fwType) {
		this.fwType = fwType;
	}
	
	public String getLocalIp() {
		return localIp;
	}
	
	public void setLocalIp(String localIp) {
		this.localIp = localIp;
	}
	
	public String getIsLocalExists() {
		return isLocalExists;
	}
	
	public void setIsLocalExists(String isLocalExists) {
		this.isLocalExists = isLocalExists;
	}
	
	public String getLvPosition() {
		return lvPosition;
	}
	
	public void setLvPosition(String lvPosition) {
		this.lvPosition = lvPosition;
	}
	
	public String getOperateState() {
		return operateState;
	}
	
	public void setOperateState(String operateState) {
		this.operateState = operateState;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPicNum() {
		return picNum;
	}

	public void setPicNum(String picNum) {
		this.picNum = picNum;
	}
	
	public int getImageId() {
		return imageId;
	}

	public void setImageId(int imageId) {
		this.imageId = imageId;
	}

	public boolean isOnLine() {
		return isOnLine;
	}

	public void setOnLine(boolean isOnLine) {
		this.isOnLine = isOnLine;
	}

	public boolean isPower() {
		return isPower;
	}

	/**
	 * This overloads setPower(String) but writes a different field. setPower(true) sets isPower,
	 * while setPower("80") sets the power string.
	 */
	public void setPower(boolean isPower) {
		this.isPower = isPower;
	}

	public String getTaskName() {
		return taskName;
	}

	
	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public String getTaskHostName() {
		return taskHostName;
	}

	public void setTaskHostName(String taskHostName) {
		this.taskHostName = taskHostName;
	}

	public String getTaskTime() {
		return taskTime;
	}

	public void setTaskTime(String taskTime) {
		this.taskTime = taskTime;
	}

	public String getTaskStatus() {
		return taskStatus;
	}

	public void setTaskStatus(String taskStatus) {
		this.taskStatus = taskStatus;
	}
	
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTaskStartTime() {
		return taskStartTime;
	}

	public void setTaskStartTime(String taskStartTime) {
		this.taskStartTime = taskStartTime;
	}

	public String getTaskEndTime() {
		return taskEndTime;
	}

	public void setTaskEndTime(String taskEndTime) {
		this.taskEndTime = taskEndTime;
	}

	public String getMinutes() {
		return minutes;
	}

	public void setMinutes(String minutes) {
		this.minutes = minutes;
	}

	public String getIsErrData() {
		return isErrData;
	}

	public void setIsErrData(String isErrData) {
		this.isErrData = isErrData;
	}
	
	public String getRepeatDate() {
		return repeatDate;
	}
	
	public void setRepeatDate(String repeatDate) {
		this.repeatDate = repeatDate;
	}
	
	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	
	public String getTimeZone() {
		return timeZone;
	}
	
	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}
	
	public String getRepeatTime() {
		return repeatTime;
	}
	
	public void setRepeatTime(String repeatTime) {
		this.repeatTime = repeatTime;
	}
	
	public String getRepeatType() {
		return repeatType;
	}
	
	public void setRepeatType(String repeatType) {
		this.repeatType = repeatType;
	}
	
	public String getInterval() {
		return interval;
	}
	
	public void setInterval(String interval) {
		this.interval = interval;
	}
	
	public String getCurrentFirmwareVersion(){
	    return mCurrentFirmwareVersion;
	}
	
	/**
	 * Stores the current version and notifies the observer. The bundle is tagged
	 * FIRMWARE_CURRENT_VERSION and carries the value under "currentFirmwareVersion".
	 */
	public void setCurrentFirmwareVersion(String currentFirmwareVersion){
	    // The field is assigned before notifying, so an observer that calls
	    // getCurrentFirmwareVersion inside update already sees the new value.
	    mCurrentFirmwareVersion = currentFirmwareVersion;
        // A fresh Bundle on each call means a Bundle an observer kept from an earlier change is
        // not altered by later ones.
        Bundle context = new Bundle();
        context.putSerializable("type", ChangeType.FIRMWARE_CURRENT_VERSION);
        context.putSerializable("currentFirmwareVersion", currentFirmwareVersion);
        notifyObserver(context);
	}
	
	public String getTargetFirmwareVersion(){
	    return mTargetFirmwareVersion;
	}
	
	/**
	 * Stores the target version and notifies the observer. The bundle is tagged
	 * FIRMWARE_TARGET_VERSION and carries the value under "targetFirmwareVersion".
	 */
	public void setTargetFirmwareVersion(String targetFirmwareVersion){
	    // A null version is stored and sent as it is. Nothing checks it or compares it with the
	    // current version.
	    mTargetFirmwareVersion = targetFirmwareVersion;
        Bundle context = new Bundle();
        context.putSerializable("type", ChangeType.FIRMWARE_TARGET_VERSION);
        context.putSerializable("targetFirmwareVersion", targetFirmwareVersion);
        notifyObserver(context);
	}
	
	/**
	 * Returns null on a new instance until setFirmwareUpdateStatus is first called, because an
	 * enum field defaults to null.
	 */
	public FirmwareUpdateStatus getDeviceFrimwareUpdateStatus(){
	    return mFirmwareUpdateStatus;
	}
	
	/**
	 * Status is stored before the observer runs, so an observer can read it back through the
	 * getter during update.
	 */
	public void setFirmwareUpdateStatus(FirmwareUpdateStatus deviceUpdateStatus){
	    mFirmwareUpdateStatus = deviceUpdateStatus;
        Bundle context = new Bundle();
        context.putSerializable("type", ChangeType.FIRMWARE_UPDATE_UPDATE_STATUS);
        // The observer must read this key with the exact spelling "frimwareUpdateStatus", or it
        // gets null.
        context.putSerializable("frimwareUpdateStatus", deviceUpdateStatus);
        notifyObserver(context);
	}
	
	public int getFirmwareUpdateProgress(){
	    return mFirmwareUpdateProgress;
	}
	
	/**
	 * No range is enforced, so values such as -1 or 150 are stored and sent unchanged.
	 */
	public void setFirmwareUpdateProgress(int firmwareUpdateProgress){
	    mFirmwareUpdateProgress = firmwareUpdateProgress;
        Bundle context = new Bundle();
        context.putSerializable("type", ChangeType.FIRMWARE_UPDATE_PROGRESS_BAR);
        // Unlike the other setters, this one uses putInt. The observer reads it with
        // getInt("progress"), which returns 0 if the key is absent.
        context.putInt("progress", firmwareUpdateProgress);
        notifyObserver(context);
	}
    
	
	/**
	 * The class only stores this Runnable and never runs it. Being transient, it is null after
	 * deserialization until set again.
	 */
	public Runnable getFirmwareUpdateProgressbarRunnable(){
	    return mFirmwareUpdateProgressbarRunnable;
	}
	
	public void setFirmwareUpdateProgressbarRunnable(Runnable firmwareUpdateProgressbarRunnable){
	    mFirmwareUpdateProgressbarRunnable = firmwareUpdateProgressbarRunnable;
	}
	
	
	@Override
    public String toString() {
	    // Fields are joined with no separators, so sn "A1" and name "Cam" print as "A1Cam", and
	    // null fields print as "null". Only the label words and line breaks divide the groups.
	    return "device:"+sn+name+picNum+isOnLine+isPower+taskName+lvPosition+operateState+fwType+power+
	            "\n"+"Task:"+type+taskStatus+taskStartTime+taskEndTime+minutes+repeatDate+createTime+timeZone
	            +repeatTime+repeatType+interval+
	            "\n"+"local:"+interval+localIp+
	            "\n"+"Fireware:"+isErrData;
        
    }

}
