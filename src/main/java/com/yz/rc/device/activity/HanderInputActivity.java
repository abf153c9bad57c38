/*
 * Lets the user bind a device by typing its serial number and password, then moves on to router
 * configuration when the bind succeeds. Edits in either field re-run AddTextChanged, which enables
 * the confirm button. Tapping it shows a progress dialog and runs the bind request on the thread
 * pool. The worker turns the server's reply code into a Handler message number, and the
 * main-thread Handler cancels the dialog and shows the matching alert. The dialog field is
 * assigned before the worker starts because every handled message cancels it; the back area and
 * the back key both return to AddDeviceActivity.
 */
package com.yz.rc.device.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.TagAliasCallback;

import com.yz.rc.common.data.UserPreference;
import com.yz.rc.common.ui.CustomDialog;
import com.yz.rc.common.util.ThreadPoolUtils;
import com.yz.rc.config.activity.ConfigRouter1;
import com.yz.rc.config.activity.WifiBean;
import com.yz.rc.device.http.HttpBind;
import com.yz.rc.device.http.HttpModifyDeviceIcon;
import com.yz.rc.jpush.DeviceId;
import com.yz.uh.R;

import java.util.Set;

public class HanderInputActivity extends Activity implements View.OnClickListener,TagAliasCallback {

    private LinearLayout backLy;
    private LinearLayout snLy;
    private LinearLayout pwdLy;
    private EditText snEt;
    private EditText pwdEt;
    private TextView okTv;
    private RelativeLayout rl;
    private int zone;
    /**
     * Preference store set in initView; the worker, the Handler and changeNameToPlug all read the
     * user id and token from it, so initView must run before any bind.
     */
    private UserPreference userP;
    /**
     * Progress dialog, created anew on each confirm tap; every Handler case cancels it.
     */
    private CustomDialog dialog;
    /**
     * Runs on ThreadPoolUtils and reads both fields from that background thread. "1" goes on to
     * the rename step, and "10", "23" and "24" become messages 3, 4 and 5. Any other reply,
     * including null or empty, becomes message 2.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                HttpBind httpBind = new HttpBind(getApplicationContext());
                String resp = httpBind.bind(userP.getUserId(),snEt.getText().toString(),pwdEt.getText().toString(),userP.getUserToken());
                if (resp!=null && !"".equals(resp)){
                    // On success the config flag is stored and, after a 500 ms pause,
                    // changeNameToPlug sends message 1 itself; no message is sent from this
                    // branch.
                    if ("1".equals(resp)) {  // 成功
                        userP.setConfigInfoFlag("1");
                        Thread.sleep(500);
                        changeNameToPlug(snEt.getText().toString());
                    }else if("10".equals(resp)){
                        handler.sendEmptyMessage(3);
                    }else if("23".equals(resp)){
                        handler.sendEmptyMessage(4);
                    }else if("24".equals(resp)){
                        handler.sendEmptyMessage(5);
                    } else{  // 其它错误
                        handler.sendEmptyMessage(2);
                    }
                }else{
                    handler.sendEmptyMessage(2);
                }
            }catch (Exception e){
                // Any exception, including one thrown by changeNameToPlug or an interrupted sleep,
                // reports the generic failure and sets the interrupt flag again on the pool
                // thread.
                handler.sendEmptyMessage(2);
                Thread.currentThread().interrupt();
            }
        }
    };
    /**
     * Created while the activity is built, so handleMessage runs on the main thread, where the
     * alerts can be shown.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    // Message 1 means the bind succeeded; the SN and password are read from the
                    // fields again here rather than taken from the worker.
                    dialog.cancel();
                    WifiBean wifiBean = new WifiBean();
                    // The password is saved under two network names, "Reco" and "Reco_" each
                    // followed by the SN, so a later lookup by either form finds it.
                    wifiBean.setSsid("Reco"+snEt.getText().toString());
                    wifiBean.setPwd(pwdEt.getText().toString());
                    userP.setPwdBySsid(wifiBean);
                    WifiBean wifiBean1 = new WifiBean();
                    wifiBean1.setSsid("Reco_"+snEt.getText().toString());
                    wifiBean1.setPwd(pwdEt.getText().toString());
                    userP.setPwdBySsid(wifiBean1);
                    userP.setAddSn(snEt.getText().toString());
                    AlertDialog.Builder builder=new AlertDialog.Builder(HanderInputActivity.this);
                    builder.setTitle(getString(R.string.capture_activity_title1));
                    builder.setMessage(getString(R.string.capture_activity_msg2));
                    builder.setPositiveButton(getString(R.string.common_i_know), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // 根据SN号存储不同的版本
                            String sn = snEt.getText().toString();
                            if (sn.substring(0,2).equals("02")){
                                UserPreference.initInstance(getApplicationContext()).setIsWhatReco("1");
                            }else if ("00".equals(sn.substring(0, 2)) || "01".equals(sn.substring(0, 2))) {
                                UserPreference.initInstance(getApplicationContext()).setIsWhatReco("0");
                            }else if ("03".equals(sn.substring(0, 2))) {
                                UserPreference.initInstance(getApplicationContext()).setIsWhatReco("2");
                            }else if ("07".equals(sn.substring(0, 2))) {
                                UserPreference.initInstance(getApplicationContext()).setIsWhatReco("3");
                            }else if ("08".equals(sn.substring(0, 2))) {
                                UserPreference.initInstance(getApplicationContext()).setIsWhatReco("4");
                            }else if ("09".equals(sn.substring(0, 2))) {
                                UserPreference.initInstance(getApplicationContext()).setIsWhatReco("5");
                            }else if ("04".equals(sn.substring(0, 2))) {
                                UserPreference.initInstance(getApplicationContext()).setIsWhatReco("6");
                            }
                            // ConfigRouter1 opens only after the user dismisses this alert, and
                            // this screen finishes so that back does not return to it.
                            Intent intent = new Intent(getApplicationContext(), ConfigRouter1.class);
                            HanderInputActivity.this.startActivity(intent);
                            finish();
                            // Build.VERSION.SDK holds the API level as a string; the custom
                            // transition is applied only above level 5.
                            if (Integer.valueOf(Build.VERSION.SDK).intValue() > 5) {
                                overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
                            }
                        }
                    });
                    builder.show();
                    break;
                // Cases 2 to 8 follow one pattern: cancel the progress dialog, then show a
                // one-button failure alert whose text differs per case. Case 2 is the generic
                // failure, and cases 3, 4 and 5 answer bind replies "10", "23" and "24".
                case 2:
                    dialog.cancel();
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(HanderInputActivity.this);
                    builder1.setTitle(getString(R.string.common_add_failed));
                    // The newlines pad the message above and below inside the alert body.
                    builder1.setMessage("\n"+getString(R.string.common_add_failed)+"\n");
                    builder1.setPositiveButton(getString(R.string.common_i_know), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder1.show();
                    break;
                case 3:
                    dialog.cancel();
                    AlertDialog.Builder builder3 = new AlertDialog.Builder(HanderInputActivity.this);
                    builder3.setTitle(getString(R.string.common_add_failed));
                    builder3.setMessage("\n"+getString(R.string.hander_input_activity_dialog_device_pwd_error)+"\n");
                    builder3.setPositiveButton(getString(R.string.common_i_know), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder3.show();
                    break;
                case 4:
                    dialog.cancel();
                    AlertDialog.Builder builder4 = new AlertDialog.Builder(HanderInputActivity.this);
                    builder4.setTitle(getString(R.string.common_add_failed));
                    builder4.setMessage("\n"+getString(R.string.common_device_has_been_registered)+"\n");
                    builder4.setPositiveButton(getString(R.string.common_i_know), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder4.show();
                    break;
                case 5:
                    dialog.cancel();
                    AlertDialog.Builder builder5 = new AlertDialog.Builder(HanderInputActivity.this);
                    builder5.setTitle(getString(R.string.common_add_failed));
                    builder5.setMessage("\n"+getString(R.string.handler_input_activity_label_success_add_detail3)+"\n");
                    builder5.setPositiveButton(getString(R.string.common_i_know), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder5.show();
                    break;
                case 6:
                    dialog.cancel();
                    AlertDialog.Builder builder6 = new AlertDialog.Builder(HanderInputActivity.this);
                    builder6.setTitle(getString(R.string.common_add_failed));
                    builder6.setMessage("\n"+getString(R.string.handler_input_activity_label_success_add_detail4)+"\n");
                    builder6.setPositiveButton(getString(R.string.common_i_know), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder6.show();
                    break;
                case 7:
                    dialog.cancel();
                    AlertDialog.Builder builder7 = new AlertDialog.Builder(HanderInputActivity.this);
                    builder7.setTitle(getString(R.string.common_add_failed));
                    builder7.setMessage("\n"+getString(R.string.handler_input_activity_label_success_add_detail5)+"\n");
                    builder7.setPositiveButton(getString(R.string.common_i_know), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder7.show();
                    break;
                case 8:
                    dialog.cancel();
                    AlertDialog.Builder builder8 = new AlertDialog.Builder(HanderInputActivity.this);
                    builder8.setTitle(getString(R.string.common_add_failed));
                    builder8.setMessage("\n"+getString(R.string.handler_input_activity_label_success_add_detail6)+"\n");
                    builder8.setPositiveButton(getString(R.string.common_i_know), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder8.show();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.device_add_device_hander_input_page);
        initView();
    }
    private String timezone;
    private String deviceId;
    private void initView(){
        rl = (RelativeLayout) super.findViewById(R.id.rl);
        userP = UserPreference.initInstance(getApplicationContext());
        // Reuses the stored device id when it is non-empty. Otherwise it generates a 32-character
        // random id and saves it, so later launches keep the same value.
        if (!"".equals(userP.getDeviceId()) && userP.getDeviceId()!= null){
            deviceId = userP.getDeviceId();
        } else {
            DeviceId did = new DeviceId();
            String randomStr = did.getRandomString(32);
            deviceId = randomStr;
            userP.setDeviceId(deviceId);
        }
        backLy = (LinearLayout)super.findViewById(R.id.back_ly);
        backLy.setOnClickListener(this);
        okTv = (TextView)super.findViewById(R.id.ok_tv);
        okTv.setOnClickListener(this);
        snLy = (LinearLayout)super.findViewById(R.id.username_ly);
        pwdLy = (LinearLayout)super.findViewById(R.id.pwd_ly);
        snEt = (EditText) super.findViewById(R.id.sn_et);
        // Each field gets its own AddTextChanged, but both check the two fields together, so
        // typing in either one re-evaluates the button.
        snEt.addTextChangedListener(new AddTextChanged());
        // Gaining focus highlights this box and resets the other one; losing focus resets only
        // this box.
        snEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    snLy.setBackgroundResource(R.drawable.et_bg_focus);
                    pwdLy.setBackgroundResource(R.drawable.et_bg_co);
                }else{
                    snLy.setBackgroundResource(R.drawable.et_bg_co);
                }
            }
        });

        pwdEt = (EditText) super.findViewById(R.id.pwd_et);
        pwdEt.addTextChangedListener(new AddTextChanged());
        pwdEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    pwdLy.setBackgroundResource(R.drawable.et_bg_focus);
                    snLy.setBackgroundResource(R.drawable.et_bg_co);
                }else{
                    pwdLy.setBackgroundResource(R.drawable.et_bg_co);
                }
            }
        });
    }
    /**
     * Renames the just-bound device, identified by its SN, to "Smart Plug" with icon index "1".
     * Local preferences change only when the server answers "1", but message 1 is sent either way,
     * so a failed rename still ends as a successful bind. Exceptions propagate to the worker's
     * catch.
     */
    private void changeNameToPlug(String ssid) throws Exception{
        HttpModifyDeviceIcon httpModifyDeviceIcon = new HttpModifyDeviceIcon(getApplicationContext());
        String resp = httpModifyDeviceIcon.modifyIcon(userP.getUserId(), ssid, "1", "Smart Plug",userP.getUserToken());
        if ("1".equals(resp)){
            userP.setDeviceInconIndex("1");
            userP.setCurrDeviceName("Smart Plug");
        }
        handler.sendEmptyMessage(1);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_ly:
                Intent intent1 = new Intent(getApplicationContext(),AddDeviceActivity.class);
                startActivity(intent1);
                finish();
                if (Integer.valueOf(android.os.Build.VERSION.SDK).intValue() > 5) {
                    overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
                }
                break;
            case R.id.ok_tv:
                //隐藏键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(pwdEt.getWindowToken(), 0);
                // The dialog is built and shown before the worker is submitted, so the Handler's
                // cancel call always has a dialog to act on.
                dialog = new CustomDialog(HanderInputActivity.this,R.style.AskDialogStyle,CustomDialog.AlertType.DIALOG_BIND);
                dialog.show();
                // 手动绑定设备
                ThreadPoolUtils.execute(runnable);
                break;
        }
    }
    /**
     * Enables confirm only when the SN has 1 to 12 characters and the password has at least one,
     * whichever field changed. For example, SN "0212" with an empty password disables it, one
     * password character enables it, and a 13th SN character disables it again.
     */
    class AddTextChanged implements TextWatcher{
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            boolean flag = false;
            if (snEt.getText().length()>=1 && snEt.getText().length()<=12 && pwdEt.getText().length()>=1){
                flag = true;
            }
            if (flag){
                okTv.setEnabled(true);
            }else{
                okTv.setEnabled(false);
            }
        }
        @Override
        public void afterTextChanged(Editable s) {}
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key does the same as the back area: open AddDeviceActivity, finish, and
        // animate.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回键
            Intent intent1 = new Intent(getApplicationContext(),AddDeviceActivity.class);
            startActivity(intent1);
            finish();
            if (Integer.valueOf(android.os.Build.VERSION.SDK).intValue() > 5) {
                overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
            }
        }
        // Returns false for every key, so no key event is reported as handled here.
        return false;
    }
    /**
     * Required by TagAliasCallback; the result is ignored.
     */
    @Override
    public void gotResult(int i, String s, Set<String> set) {
    }
}
