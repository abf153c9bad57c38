/*
 * Plain holder for an update check: software and hardware versions with their URLs, an error flag,
 * a firmware-update flag and an old-API flag. Each field is read and written through its own
 * getter and setter, with no checks.
 */
package com.yz.rc.more.activity;

public class More {

    // 软件的版本
    private String softVer;
    // 软件的url
    private String softUrl;
    // 硬件的版本
    private String hardwareVer;
    // 硬件的url
    private String hardwareUrl;
    
    // 是否请求错误
    private boolean isError;
    
    /**
     * The only field given an explicit start value; the others start as null or false. It is read
     * through hasCanFirmwareUpdate and written through setHasFirmwareUpdate.
     */
    private boolean hasFirmwareUpdate = false;
    
    private boolean isOldApi;

    public String getSoftVer() {
        return softVer;
    }

    public void setSoftVer(String softVer) {
        this.softVer = softVer;
    }

    public String getSoftUrl() {
        return softUrl;
    }

    public void setSoftUrl(String softUrl) {
        this.softUrl = softUrl;
    }

    public String getHardwareVer() {
        return hardwareVer;
    }

    public void setHardwareVer(String hardwareVer) {
        this.hardwareVer = hardwareVer;
    }

    public String getHardwareUrl() {
        return hardwareUrl;
    }

    public void setHardwareUrl(String hardwareUrl) {
        this.hardwareUrl = hardwareUrl;
    }
    
    public boolean getIsError() {
        return isError;
    }

    public void setIsError(boolean isError) {
        this.isError = isError;
    }

    public boolean hasCanFirmwareUpdate() {
        return hasFirmwareUpdate;
    }

    public void setHasFirmwareUpdate(boolean canFirmwareUpdate) {
        this.hasFirmwareUpdate = canFirmwareUpdate;
    }
    
    public boolean getIsOldApi() {
    	return isOldApi;
    }

    public void setOldApi(boolean isOldApi) {
    	this.isOldApi = isOldApi;
    }

}
