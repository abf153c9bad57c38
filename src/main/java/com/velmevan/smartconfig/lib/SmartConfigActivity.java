/*
 * Abstract activity that holds the shared state and tuning values of a smart-config run and
 * connects its helpers. Subclasses build the views in renderView and supply the dialog, message
 * and result callbacks. ConfigSendThread reads its settings through the connect button's listener
 * and sends through udpClient. ConfigResultHandler records replies, and ConfigTimeoutTask ends the
 * run. Wi-Fi info and the socket are refreshed on every start and released on stop.
 */
package com.velmevan.smartconfig.lib;

import android.app.Activity;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

public abstract class SmartConfigActivity extends Activity {

    protected final static int DEVICE_COUNT_ONE =1;
    protected final static int DEVICE_COUNT_MULTIPLE =-1;

    protected String TIP_DEVICE_CONFIG_SUCCESS;
    protected String TIP_WIFI_NOT_CONNECTED;
    protected String TIP_CONFIGURING_DEVICE;

    private final String configMarker =  "smart_config";

    String tag = SmartConfigActivity.class.getSimpleName();

    String broadcastIp;
    private WifiHelper wifiHelper;
    private String ssid;

    Handler resultHandler;

    UdpClient udpClient;
    protected boolean RECEIVE_UDP_FLAG = true;

    private boolean running = false;
    /**
     * Holds the MACs already handled; ConfigResultHandler checks it to ignore repeated reports.
     */
    Set configuredMacs = new HashSet();
    protected ConfigStatus configStatus;

    String password;
    int preambleRepeat = 200;
    int preambleDelay = 10;
    int preambleValue = 76;
    int pwdRepeat = 5;
    int charDelay = 50;
    int groupDelay = 100;
    int checksumDelay = 500;
    int receiveWait = 2000;

    /**
     * Reference to this activity that helpers reach through connectListener.activity.self.
     */
    SmartConfigActivity self = this;

    protected int SMART_CONFIG_TIMEOUT = 30000;
    /**
     * Posted by the send thread after its last group and removed by ConfigResultHandler on a
     * single-mode success.
     */
    Runnable timeoutTask = new ConfigTimeoutTask(this);
    protected int deviceCountMode = DEVICE_COUNT_ONE;
    private int checkedRadioId;

    /**
     * Builds a packet whose length is the value being sent, filled with the byte 5, so
     * createFilledBytes(76) returns 76 bytes; a negative argument throws
     * NegativeArraySizeException.
     */
    static byte[] createFilledBytes(int paramInt){
        //将字节的长度置为参数指定的长度
        byte[] arrayOfByte = new byte[paramInt];
        for(int i = 0; i < paramInt; i++) {
            arrayOfByte[i] = 5;
        }
        return arrayOfByte;
    }

    /**
     * Runs on create and again on every start, so configStatus and its counts are replaced each
     * time. If Wi-Fi is off, or the SSID or BSSID hold the values checked below, the user is told
     * and the SSID field is left empty.
     */
    private void loadWifiInfo(){
        //记录成功个数、设备MAC
        configStatus = new ConfigStatus();
        wifiHelper = new WifiHelper(self);
        broadcastIp = wifiHelper.getBroadcastIp();
        Log.i(tag, "broadcastIp: "+broadcastIp);
        //获取wifi信息
        WifiInfo wifiInfo = wifiHelper.getConnectionInfo();
        ssid = wifiInfo.getSSID();
        if (wifiHelper.getWifiManager().isWifiEnabled() == false || "0x".equals(ssid) || "<none>".equals(wifiInfo.getBSSID())) {
            onShowWifiNotConnectedMsg();
            ssid = "";
        }
        ssidEt.setText(ssid);
    }

    protected abstract void onDismissConfigDialog();
    protected abstract void onShowConfigDialog();

    protected abstract void onShowWifiNotConnectedMsg();

    protected abstract void onSuccess(ConfigStatus configStatus);
    protected abstract void onShowDeviceConfigSuccessMsg(String mac);
    protected abstract void onSingleConfigTimeout();

    public final Handler getHandler() {
        return resultHandler;
    }

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        // renderView must assign the protected widgets, because loadWifiInfo and the listener
        // setup below use them straight away.
        renderView(paramBundle);
        loadWifiInfo();
        showPwd.setOnCheckedChangeListener(new PasswordVisibilityListener(this));
        checkedRadioId = deviceCountGroup.getCheckedRadioButtonId();
        // With RECEIVE_UDP_FLAG false, udpClient stays null and onStart and onStop skip the
        // socket.
        if(RECEIVE_UDP_FLAG){
            udpClient = new UdpClient(self);
        }
        connectBtn.setOnClickListener(new ConnectClickListener(this));
        // The handler is created here in onCreate, before a run can post the timeout task to it or
        // result messages can reach it.
        resultHandler =new ConfigResultHandler(this);
    }

    protected abstract void renderView(Bundle paramBundle);

    protected CheckBox showPwd;
    protected EditText pwdEt;
    protected TextView ssidEt;
    protected Button connectBtn;
    protected RadioGroup deviceCountGroup;

    @Override
    protected void onResume(){
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        loadWifiInfo();
        if (udpClient != null) {
            udpClient.openSocket();
            udpClient.startReceiving();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (udpClient != null) {
            udpClient.stopReceiving();
            udpClient.closeSocket();
        }
    }
}
