/*
 * Stores the app's settings and session values, mostly strings plus a few ints, in one private
 * SharedPreferences file reached through a lazily created singleton. initInstance must run first:
 * it keeps the Context, opens the "user" file and creates the single Editor that every setter
 * reuses. Each getter reads its key and falls back to an empty-string field or a fixed default.
 * Each setter puts one value and commits at once. Besides the fixed keys, some methods use
 * caller-supplied strings such as device serial numbers and Wi-Fi SSIDs as keys in the same file,
 * so those keys and the fixed keys share one namespace.
 */
package com.yz.rc.common.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.yz.rc.config.activity.WifiBean;
import com.yz.rc.local.activity.ScanBean;
import com.yz.rc.util.LocaleUtils;

public class UserPreference {

    /**
     * Holds the one shared instance; it stays null until initInstance is first called, and every
     * caller gets this same object afterwards.
     */
    public static UserPreference userP = null;

    /**
     * sp, ed and con are static and are assigned only inside initInstance, so any getter or setter
     * called before initInstance dereferences null and throws NullPointerException.
     */
    private static SharedPreferences sp = null;
    private static SharedPreferences.Editor ed = null;
    private static Context con = null;

    /**
     * Name of the preferences file all keys live in; the keys written here are only visible
     * through this file name.
     */
    private static String name = "user";

    /**
     * These instance fields are never reassigned after declaration; they serve only as the default
     * passed to getString, so each matching getter returns "" when its key has never been written.
     */
    private String localDeviceIsAlert = "";
    private String isLogin = "";
    private String logoutIsAlert = "";

    private String deviceId = "";
    private String localIsResume = "";
    private String localCurrSn = "";
    private String localTaskSelectDevice = "";
    private String localTaskSelectIp = "";
    private String userName = "";
    private String userPhone = "";
    private String pwd = "";
    private String userId = "";
    private String userToken = "";
    private String userSecret = "";
    private String timeZone = "";
    private String autoLoginFlag = "";
    private String configInfoFlag = "";
    private String currSn = "";
    private String currDevFwV = "";
    private String currDeviceName = "";
    private String deviceInconIndex = "";
    private String selectDevice = "";
    private String selectSn = "";
    private String taskFlag = "";
    private String isVibrate = "";
    private String isFirstEnter = "";
    private String whatPhoto = "";
    private String addSn = "";
    private String isFirstPageAgain = "";
    private String showWhatDialog = "";
    private String indexMain = "";
    private String isonline = "";
    private String isxunhuanalert = "";
    private String isFirstUse = "";
    private String isWhatReco = "";
    private String configCount = "";
    private String qqopenId = "";
    private String isJpush = "";
    private String jpushMsg = "";
    private String jpushTaskId = "";
    private String jpushType = "";
    private String jpushSn = "";

    /**
     * Private so that initInstance is the only way to obtain an instance.
     */
    private UserPreference() {}

    /**
     * Only the first call uses ctx: it builds the instance and opens the file, and later calls
     * ignore their argument and return the existing object. The Context kept here is later used by
     * getCurrencyUnit.
     */
    public static UserPreference initInstance(Context ctx) {

        if (userP == null) {
            userP = new UserPreference();
            con = ctx;
            // MODE_PRIVATE limits the file to this application.
            sp = con.getSharedPreferences(name, Context.MODE_PRIVATE);
            // One Editor is kept for the life of the process; each commit writes every change made
            // through it so far, not just the setter's own put.
            ed = sp.edit();
        }
        return userP;
    }

    public String getConfigCount() {
        return sp.getString("configCount", configCount);
    }

    public void setConfigCount(String configCount) {

        ed.putString("configCount", configCount);
        // commit writes to storage synchronously before returning, so a getter called right after
        // sees the new value; its boolean success result is not used.
        ed.commit();
    }

    public String getUserPhone() {
        return sp.getString("userPhone", userPhone);
    }

    public void setUserPhone(String userPhone) {

        ed.putString("userPhone", userPhone);
        ed.commit();
    }

    public String getQqopenId() {
        return sp.getString("qqopenId", qqopenId);
    }

    public void setQqopenId(String qqopenId) {

        ed.putString("qqopenId", qqopenId);
        ed.commit();
    }

    public String getIsWhatReco() {
        return sp.getString("isWhatReco", isWhatReco);
    }

    public void setIsWhatReco(String isWhatReco) {

        ed.putString("isWhatReco", isWhatReco);
        ed.commit();
    }

    public String getIsFirstUse() {
        return sp.getString("isFirstUse", isFirstUse);
    }

    public void setIsFirstUse(String isFirstUse) {

        ed.putString("isFirstUse", isFirstUse);
        ed.commit();
    }

    public String getIsxunhuanalert() {
        return sp.getString("isxunhuanalert", isxunhuanalert);
    }

    public void setIsxunhuanalert(String isxunhuanalert) {

        ed.putString("isxunhuanalert", isxunhuanalert);
        ed.commit();
    }

    public String getIsonline() {
        return sp.getString("isonline", isonline);
    }

    public void setIsonline(String isonline) {

        ed.putString("isonline", isonline);
        ed.commit();
    }

    public String getShowWhatDialog() {
        return sp.getString("showWhatDialog", showWhatDialog);
    }

    public void setShowWhatDialog(String showWhatDialog) {

        ed.putString("showWhatDialog", showWhatDialog);
        ed.commit();
    }

    public String getIsFirstPageAgain() {
        return sp.getString("isFirstPageAgain", isFirstPageAgain);
    }

    public void setIsFirstPageAgain(String isFirstPageAgain) {

        ed.putString("isFirstPageAgain", isFirstPageAgain);
        ed.commit();
    }

    public String getCurrDevFwV() {
        return sp.getString("currDevFwV", currDevFwV);
    }

    public void setCurrDevFwV(String currDevFwV) {

        ed.putString("currDevFwV", currDevFwV);
        ed.commit();
    }

    public String getAddSn() {
        return sp.getString("addSn", addSn);
    }

    public void setAddSn(String addSn) {

        ed.putString("addSn", addSn);
        ed.commit();
    }

    public String getWhatPhoto() {
        return sp.getString("whatPhoto", whatPhoto);
    }

    public void setWhatPhoto(String whatPhoto) {

        ed.putString("whatPhoto", whatPhoto);
        ed.commit();
    }

    public String getIsFirstEnter() {
        return sp.getString("isFirstEnter", isFirstEnter);
    }

    public void setIsFirstEnter(String isFirstEnter) {

        ed.putString("isFirstEnter", isFirstEnter);
        ed.commit();
    }

    public String getIsVibrate() {
        return sp.getString("isVibrate", isVibrate);
    }

    public void setIsVibrate(String isVibrate) {

        ed.putString("isVibrate", isVibrate);
        ed.commit();
    }

    public String getLocalDeviceIsAlert() {
        return sp.getString("localDeviceIsAlert", localDeviceIsAlert);
    }

    public void setLocalDeviceIsAlert(String localDeviceIsAlert) {

        ed.putString("localDeviceIsAlert", localDeviceIsAlert);
        ed.commit();
    }

    public String getIsLogin() {
        return sp.getString("isLogin", isLogin);
    }

    public void setIsLogin(String isLogin) {

        ed.putString("isLogin", isLogin);
        ed.commit();
    }

    public String getLogoutIsAlert() {
        return sp.getString("logoutIsAlert", logoutIsAlert);
    }

    public void setLogoutIsAlert(String logoutIsAlert) {

        ed.putString("logoutIsAlert", logoutIsAlert);
        ed.commit();
    }

    public String getLocalTaskSelectDevice() {
        return sp.getString("localTaskSelectDevice", localTaskSelectDevice);
    }

    public void setLocalTaskSelectDevice(String localTaskSelectDevice) {

        ed.putString("localTaskSelectDevice", localTaskSelectDevice);
        ed.commit();
    }

    public String getLocalTaskSelectIp() {
        return sp.getString("localTaskSelectIp", localTaskSelectIp);
    }

    public void setLocalTaskSelectIp(String localTaskSelectIp) {

        ed.putString("localTaskSelectIp", localTaskSelectIp);
        ed.commit();
    }

    public String getDeviceId() {
        return sp.getString("deviceId", deviceId);
    }

    public void setDeviceId(String deviceId) {

        ed.putString("deviceId", deviceId);
        ed.commit();
    }

    public String getLocalIsResume() {
        return sp.getString("localIsResume", localIsResume);
    }

    public void setLocalIsResume(String localIsResume) {

        ed.putString("localIsResume", localIsResume);
        ed.commit();
    }

    /**
     * The stored key is "username", all lowercase, not the field name. Renaming this key string
     * would orphan values already saved on devices, and the same holds for userid, usertoken,
     * usersecret, timezone and autologinflag below.
     */
    public String getUserName() {
        return sp.getString("username", userName);
    }

    public void setUserName(String userName) {

        ed.putString("username", userName);
        ed.commit();
    }

    public String getPwd() {
        return sp.getString("pwd", pwd);
    }

    public void setPwd(String pwd) {

        ed.putString("pwd", pwd);
        ed.commit();
    }

    public String getUserId() {
        return sp.getString("userid", userId);
    }

    public void setUserId(String userId) {

        ed.putString("userid", userId);
        ed.commit();
    }

    public String getUserToken() {
        return sp.getString("usertoken", userToken);
    }

    public void setUserToken(String userToken) {

        ed.putString("usertoken", userToken);
        ed.commit();
    }

    public String getUserSecret() {
        return sp.getString("usersecret", userSecret);
    }

    public void setUserSecret(String userSecret) {

        ed.putString("usersecret", userSecret);
        ed.commit();
    }

    public String getTimeZone() {
        return sp.getString("timezone", timeZone);
    }

    public void setTimeZone(String timeZone) {

        ed.putString("timezone", timeZone);
        ed.commit();
    }

    public String getAutoLoginFlag() {
        return sp.getString("autologinflag", autoLoginFlag);
    }

    public void setAutoLoginFlag(String autoLoginFlag) {

        ed.putString("autologinflag", autoLoginFlag);
        ed.commit();
    }

    /**
     * Stored as an int, not a string; returns -1 when no login type has been saved.
     */
    public int getLoginType() {
        return sp.getInt("loginType", -1);
    }

    public void setLoginType(int loginType) {

        ed.putInt("loginType", loginType);
        ed.commit();

    }

    public String getConfigInfoFlag() {
        return sp.getString("configInfoFlag", configInfoFlag);
    }

    public void setConfigInfoFlag(String configInfoFlag) {

        ed.putString("configInfoFlag", configInfoFlag);
        ed.commit();
    }

    public String getCurrSn() {
        return sp.getString("currSn", currSn);
    }

    public void setCurrSn(String currSn) {

        ed.putString("currSn", currSn);
        ed.commit();
    }

    public String getDeviceInconIndex() {
        return sp.getString("deviceInconIndex", deviceInconIndex);
    }

    public void setDeviceInconIndex(String deviceInconIndex) {

        ed.putString("deviceInconIndex", deviceInconIndex);
        ed.commit();
    }

    public String getSelectSn() {
        return sp.getString("selectSn", selectSn);
    }

    public void setSelectSn(String selectSn) {

        ed.putString("selectSn", selectSn);
        ed.commit();
    }

    public String getTaskFlag() {
        return sp.getString("taskFlag", taskFlag);
    }

    public void setTaskFlag(String taskFlag) {

        ed.putString("taskFlag", taskFlag);
        ed.commit();
    }

    public String getSelectDevice() {
        return sp.getString("selectDevice", selectDevice);
    }

    public void setSelectDevice(String selectDevice) {

        ed.putString("selectDevice", selectDevice);
        ed.commit();
    }

    public String getCurrDeviceName() {
        return sp.getString("currDeviceName", currDeviceName);
    }

    public void setCurrDeviceName(String currDeviceName) {

        ed.putString("currDeviceName", currDeviceName);
        ed.commit();
    }

    public String getJpushMsg() {
        return sp.getString("jpushMsg", jpushMsg);
    }

    public void setJpushMsg(String jpushMsg) {

        ed.putString("jpushMsg", jpushMsg);
        ed.commit();
    }

    public String getLocalCurrSn() {
        return sp.getString("localCurrSn", localCurrSn);
    }

    public void setLocalCurrSn(String localCurrSn) {

        ed.putString("localCurrSn", localCurrSn);
        ed.commit();
    }

    public String getJpushTaskId() {
        return sp.getString("jpushTaskId", jpushTaskId);
    }

    public void setJpushTaskId(String jpushTaskId) {

        ed.putString("jpushTaskId", jpushTaskId);
        ed.commit();
    }

    public String getJpushType() {
        return sp.getString("jpushType", jpushType);
    }

    public void setJpushType(String jpushType) {

        ed.putString("jpushType", jpushType);
        ed.commit();
    }

    public String getJpushSn() {
        return sp.getString("jpushSn", jpushSn);
    }

    public void setJpushSn(String jpushSn) {

        ed.putString("jpushSn", jpushSn);
        ed.commit();
    }

    public String getIsJpush() {
        return sp.getString("isJpush", isJpush);
    }

    public void setIsJpush(String isJpush) {

        ed.putString("isJpush", isJpush);
        ed.commit();
    }

    /**
     * The serial number itself is the key, and "NONE" is returned when nothing was saved for it.
     * The value is the comma-joined string built by setLocalDevice.
     */
    public String getLocalDevice(String sn) {

        return sp.getString(sn, "NONE");
    }

    /**
     * Stores "sn,name,imgIndex" under the key sn. For example, sn "A1", name "Lamp" and image
     * index 3 give key "A1" with value "A1,Lamp,3". Saving the same serial again replaces the
     * earlier entry.
     */
    public void setLocalDevice(ScanBean scanBean) {

        ed.putString(scanBean.getSn(), scanBean.getSn() + "," + scanBean.getName() + "," + scanBean.getImgIndex());
        ed.commit();
    }

    /**
     * The SSID is used directly as the key; returns "" when no password was saved for it.
     */
    public String getPwdBySsid(String ssid) {
        return sp.getString(ssid, "");
    }

    public void setPwdBySsid(WifiBean wifiBean) {

        ed.putString(wifiBean.getSsid(), wifiBean.getPwd());
        ed.commit();
    }

    /**
     * Reads exactly the same key as getPwdBySsid, so passwords saved through setPwdBySsid or
     * setPwdByRouterSsid are visible to both getters.
     */
    public String getPwdByRouterSsid(String ssid) {
        return sp.getString(ssid, "");
    }

    /**
     * Writes the same SSID-keyed entry as setPwdBySsid, taking the SSID and password as plain
     * strings rather than from a WifiBean.
     */
    public void setPwdByRouterSsid(String ssid, String pwd) {

        ed.putString(ssid, pwd);
        ed.commit();
    }



    /**
     * Stored by ordinal, so the order of these constants is part of the saved format. Reordering
     * them or inserting a constant before an existing one changes what already-stored values mean.
     */
    public enum RecoLanguage {
        CHINESE,ENGLISH;
    }

    /**
     * Saves the constant's ordinal, for example 0 for CHINESE and 1 for ENGLISH.
     */
    public void setLanguage(RecoLanguage language) {
        ed.putInt("language",language.ordinal());
        ed.commit();
    }

    /**
     * Defaults to CHINESE's ordinal 0 when unset. The stored int indexes values() directly, so a
     * stored 1 returns ENGLISH.
     */
    public RecoLanguage getLanguage() {
        int tmp = sp.getInt("language",RecoLanguage.CHINESE.ordinal());
        return RecoLanguage.values()[tmp];
    }


    /**
     * When no unit has been saved, the default is computed on every call from the device country
     * via LocaleUtils, using the Context from initInstance. Nothing is written until
     * setCurrencyUnit is called.
     */
    public String getCurrencyUnit() {
        return sp.getString("currencyUnit", LocaleUtils.parseCurrencyFromCountry(LocaleUtils.getCountry(con)));
    }

    public void setCurrencyUnit(String currencyUnit) {
        ed.putString("currencyUnit",currencyUnit);
        ed.commit();
    }

    /**
     * Returns "" when no country has been saved; it does not fall back to the device locale the
     * way getCurrencyUnit does.
     */
    public String getCountry() {
        return sp.getString("country", "");
    }

    public void setCountry(String country) {
        ed.putString("country",country);
        ed.commit();
    }


    /**
     * Saved under the key "ignoredVersion", which getIgnoredUpgradeVersion reads.
     */
    public void setIgnoredUpgradeVerion(String version) {

        ed.putString("ignoredVersion", version);
        ed.commit();
    }

    public String getIgnoredUpgradeVersion() {
        // "-1" is returned when no version has ever been saved.
        return sp.getString("ignoredVersion", "-1");
    }
}
