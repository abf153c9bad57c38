/*
 * Help page for the first manual configuration step. It picks a still or blinking indicator image
 * from the stored device type ("0" to "6") and the "HelpType" extra (1 or 2). initView sets the
 * starting image and the confirm button's visibility, then starts a Handler loop. Every 100 ms the
 * loop calls updateDisplay, which flips blinkState and swaps between the on and off images. onStop
 * clears the loop and onRestart starts it again, so the blinking runs only while the activity is
 * visible. Back returns to a new ConfigHand1, and the confirm button moves on to ConfigHand2.
 */
package com.yz.rc.config.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.yz.rc.common.data.UserPreference;
import com.yz.uh.R;

/** 配置第一步 帮助页面*/
public class ConfigHand1help extends Activity implements View.OnClickListener{
    
    private UserPreference userP;
    /**
     * config_hand1help_page.xml 中使用的 ImageView
     * */
    private ImageView iv;
    /**
     * 当前设备类型
     */
    private String isWhatReco;
    
    
    /**
     * A value of 0 means the next tick shows the "on" image, and 1 means it shows "off".
     */
    int blinkState = 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // The extra is read before initView, because initView's branches depend on it. A missing
        // extra gives 0. The field's initializer runs when the object is constructed, before
        // onCreate, so it does not overwrite this value.
        mHelpType  = getIntent().getIntExtra("HelpType", 0);
        setContentView(R.layout.config_hand1help_page);
        initView();
    }
    /**帮助页面类型*/
    private int mHelpType = 0;
    private void initView(){
        userP = UserPreference.initInstance(this);
        isWhatReco = userP.getIsWhatReco();
        backLy = (LinearLayout) super.findViewById(R.id.back_ly);
        backLy.setOnClickListener(this);
        iv = (ImageView) findViewById(R.id.iv);
        mBtnConfirm = (Button) findViewById(R.id.btn_config_hand_help_confirm);
        // Device "0" ignores the help type and hides the confirm button with INVISIBLE, which
        // keeps its layout space. Devices "1" to "6" with help type 1 or 2 show the button. Other
        // combinations, such as help type 0 with device "1" or an unknown device type, match no
        // branch, so the image and button keep their layout defaults.
        if("0".equals(isWhatReco))
        {
            // The first tick flips blinkState from 0 to 1 and shows the "on" image, so the image
            // changes after 100 ms.
            iv.setImageResource(R.drawable.bg_rp200_handconfig1_help_blink_off);
            mBtnConfirm.setVisibility(View.INVISIBLE);
        }
        else if("1".equals(isWhatReco)&&mHelpType == 1)
        {
            iv.setImageResource(R.drawable.bg_16a_handconfig1_help1);
            mBtnConfirm.setVisibility(View.VISIBLE);
        }
        else if("1".equals(isWhatReco)&&mHelpType == 2)
        {
            // The help-type-2 branches start on the "on" image. The first tick, with blinkState 0,
            // sets "on" again. The second tick, at about 200 ms, shows "off". After that the image
            // changes every 100 ms.
            iv.setImageResource(R.drawable.bg_16a_handconfig1_help2_blink_on);
            mBtnConfirm.setVisibility(View.VISIBLE);
        }
        else if("2".equals(isWhatReco)&&mHelpType==1)
        {
            iv.setImageResource(R.drawable.bg_eu_handconifg1_help1);
            mBtnConfirm.setVisibility(View.VISIBLE);
        }
        else if("2".equals(isWhatReco)&&mHelpType==2)
        {
            iv.setImageResource(R.drawable.bg_eu_handconifg1_help2_blink_on);
            mBtnConfirm.setVisibility(View.VISIBLE);
        }
        else if("3".equals(isWhatReco)&&mHelpType==1)
        {
            iv.setImageResource(R.drawable.bg_uk_handconfig1_help1);
            mBtnConfirm.setVisibility(View.VISIBLE);
        }
        else if("3".equals(isWhatReco)&&mHelpType==2)
        {
            iv.setImageResource(R.drawable.bg_uk_handconfig1_help2_blink_on);
            mBtnConfirm.setVisibility(View.VISIBLE);
        }
        else if("4".equals(isWhatReco)&&mHelpType==1)
        {
            iv.setImageResource(R.drawable.bg_au_handconfig1_help1);
            mBtnConfirm.setVisibility(View.VISIBLE);
        }
        else if("4".equals(isWhatReco)&&mHelpType==2)
        {
            iv.setImageResource(R.drawable.bg_au_handconfig1_help2_blink_on);
            mBtnConfirm.setVisibility(View.VISIBLE);
        }
        else if("5".equals(isWhatReco)&&mHelpType==1)
        {
            iv.setImageResource(R.drawable.bg_us_handconfig1_help1);
            mBtnConfirm.setVisibility(View.VISIBLE);
        }
        else if("5".equals(isWhatReco)&&mHelpType==2)
        {
            iv.setImageResource(R.drawable.bg_us_handconfig1_help2_blink_on);
            mBtnConfirm.setVisibility(View.VISIBLE);
        }
        else if("6".equals(isWhatReco)&&mHelpType==1)
        {
            iv.setImageResource(R.drawable.bg_cn10a_handconfig1_help1);
            mBtnConfirm.setVisibility(View.VISIBLE);
        }
        else if("6".equals(isWhatReco)&&mHelpType==2)
        {
            iv.setImageResource(R.drawable.bg_cn10a_handconfig1_help2_blink_on);
            mBtnConfirm.setVisibility(View.VISIBLE);
        }
        // This starts the blink loop with a 100 ms period; onStop removes it and onRestart posts
        // it again.
        mHandler.postDelayed(mPollTask, 100);
    }
    /**确认按钮*/
    private Button mBtnConfirm = null;
    
    /**轮询任务*/
    private Runnable mPollTask = new Runnable() {
        
        // The task sends message 1 and then schedules itself again, so it repeats every 100 ms
        // until it is removed from the handler.
        @Override
        public void run() {
            mHandler.sendEmptyMessage(1);
            mHandler.postDelayed(mPollTask, 100);
        }
    };
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread. This is why updateDisplay can change the ImageView directly.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Only message 1 drives the blinking. Other message codes are passed to the base
            // implementation without effect here.
            if(msg.what==1){
                updateDisplay();
            }
            
            super.handleMessage(msg);
        }
        
    };
    
    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs only after onStop, which cleared the loop. The first start of the loop
        // comes from initView instead.
        mHandler.postDelayed(mPollTask, 100);
    }
    
    @Override
    protected void onStop() {
        // A null token removes every pending callback and message, including the queued mPollTask
        // and any message 1 not yet handled, so no image updates happen while the activity is
        // stopped.
        mHandler.removeCallbacksAndMessages(null);
        super.onStop();
    }


    /**
     * Each call flips blinkState and shows the matching image, so a full on-off cycle takes 200
     * ms. For help type 1 on devices "1" to "6", no branch matches and the image stays still,
     * although the poll keeps running.
     */
    private void updateDisplay()
    {
        // Device "0" blinks whatever the help type is, matching the way initView treats it.
        if("0".equals(isWhatReco)) 
        {
            if(blinkState == 1){
                blinkState = 0;
                iv.setImageResource(R.drawable.bg_rp200_handconfig1_help_blink_off);
            }else{
                blinkState = 1;
                iv.setImageResource(R.drawable.bg_rp200_handconfig1_help_blink_on);
            }
        }else
            if(mHelpType == 2&&"1".equals(isWhatReco))
        {
            if(blinkState == 1){
                blinkState = 0;
                iv.setImageResource(R.drawable.bg_16a_handconfig1_help2_blink_off);
            }else{
                blinkState = 1;
                iv.setImageResource(R.drawable.bg_16a_handconfig1_help2_blink_on);
            }
        }
        else if(mHelpType == 2&&"2".equals(isWhatReco))
        {
            if(blinkState == 1){
                blinkState = 0;
                iv.setImageResource(R.drawable.bg_eu_handconifg1_help2_blink_off);
            }else{
                blinkState = 1;
                iv.setImageResource(R.drawable.bg_eu_handconifg1_help2_blink_on);
            }
        }
        else if(mHelpType == 2&&"3".equals(isWhatReco))
        {
            if(blinkState == 1){
                blinkState = 0;
                iv.setImageResource(R.drawable.bg_uk_handconfig1_help2_blink_off);
            }else{
                blinkState = 1;
                iv.setImageResource(R.drawable.bg_uk_handconfig1_help2_blink_on);
            }
        }
        else if(mHelpType == 2&&"4".equals(isWhatReco))
        {
            if(blinkState == 1){
                blinkState = 0;
                iv.setImageResource(R.drawable.bg_au_handconfig1_help2_blink_off);
            }else{
                blinkState = 1;
                iv.setImageResource(R.drawable.bg_au_handconfig1_help2_blink_on);
            }
        }
        else if(mHelpType == 2&&"5".equals(isWhatReco))
        {
            if(blinkState == 1){
                blinkState = 0;
                iv.setImageResource(R.drawable.bg_us_handconfig1_help2_blink_off);
            }else{
                blinkState = 1;
                iv.setImageResource(R.drawable.bg_us_handconfig1_help2_blink_on);
            }
        }
        else if(mHelpType == 2&&"6".equals(isWhatReco))
        {
            if(blinkState == 1){
                blinkState = 0;
                iv.setImageResource(R.drawable.bg_cn10a_handconfig1_help2_blink_off);
            }else{
                blinkState = 1;
                iv.setImageResource(R.drawable.bg_cn10a_handconfig1_help2_blink_on);
            }
        }
    }
    
    @Override
    public void onClick(View v) {
        switch(v.getId()){
        case R.id.back_ly:
            // ConfigHand1 finished itself when it opened this page, so going back launches it
            // again, and it rereads the device type.
            startActivity(new Intent(ConfigHand1help.this, ConfigHand1.class));
            finish();
            if(Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
                overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
            }
            break;
        }
    }
    
    /**
     * 手机系统自带的按键 物理按键
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The Back key behaves like the back layout. Returning false leaves
        // every key to the system too.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            startActivity(new Intent(ConfigHand1help.this, ConfigHand1.class));
            finish();
            if(Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
                overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
            }
        }
        return false;
    }
    private LinearLayout backLy;
    
    public void configHandHelpOkClickListener(View view){
        // Confirming skips straight to the second step, the same target as ConfigHand1's ok
        // action.
        startActivity(new Intent(ConfigHand1help.this, ConfigHand2.class));
        finish();
        if(Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
            overridePendingTransition(R.anim.slide_left, R.anim.zoomout);
        }
        
    }
    
}
