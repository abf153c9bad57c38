/*
 * First step of manual device configuration: it reads the stored device type from UserPreference
 * and uses it to choose the step image and which of the two help panels is shown. Value "0"
 * selects the rp200 image and panel, and any other value, null included, selects the 16a one. From
 * here the user moves forward to ConfigHand2, back to ConfigRouter3, or to ConfigHand1help with a
 * help type of 0, 1 or 2. Every one of these moves finishes this activity, so returning here
 * always starts a new instance.
 */
package com.yz.rc.config.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.yz.rc.common.data.UserPreference;
import com.yz.uh.R;

/** 配置第一步*/
public class ConfigHand1 extends Activity implements View.OnClickListener{
    
    private UserPreference userP;
    /**
     * config_hand1_page.xml 中使用的 ImageView
     * */
    private ImageView iv;
    /**
     * 当前设备类型
     */
    private String isWhatReco;
    
    
    int blinkState = 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView, so it comes first in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.config_hand1_page);
        initView();
    }
    /**16A 配置提示help*/
    private LinearLayout mLy16AHelp;
    /**Rp200配置提示help*/
    private LinearLayout mLyRp200Help;
    
    private void initView(){
        // The preference instance must exist before the device type can be read a few lines below.
        userP = UserPreference.initInstance(getApplicationContext());
        mLy16AHelp = (LinearLayout) findViewById(R.id.ly_config_hand1_page_16a_help);
        mLyRp200Help = (LinearLayout) findViewById(R.id.ly_config_hand1_page_rp200);
        backLy = (LinearLayout) super.findViewById(R.id.back_ly);
        backLy.setOnClickListener(this);
        isWhatReco = userP.getIsWhatReco();
        iv = (ImageView) findViewById(R.id.iv);
        // The constant is on the left, so a null device type takes the else branch instead of
        // throwing.
        if("0".equals(isWhatReco))
        {
            iv.setImageResource(R.drawable.bg_rp200_handconfig1);
            mLy16AHelp.setVisibility(View.GONE);
            mLyRp200Help.setVisibility(View.VISIBLE);
        }
        else
        {
            iv.setImageResource(R.drawable.bg_16a_eu_handconfig1);
            mLy16AHelp.setVisibility(View.VISIBLE);
            mLyRp200Help.setVisibility(View.GONE);
        }
        
    }
    @Override
    public void onClick(View v) {
        switch(v.getId()){
        case R.id.back_ly:
            startActivity(new Intent(ConfigHand1.this, ConfigRouter3.class));
            finish();
            // The SDK string is parsed to an int, and the custom transition is applied only when
            // the API level is above 5. It is called after finish so that it applies to this
            // switch of activities.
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
        // Returning false for every key leaves further handling of the key to the system as well.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            startActivity(new Intent(ConfigHand1.this, ConfigRouter3.class));
            finish();
            if(Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
                overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
            }
        }
        return false;
    }
    private LinearLayout backLy;
    
    public void help(View v){
        // Help type 0 only picks a specific image in ConfigHand1help when the device type is "0".
        // For other device types, none of its branches match and the layout defaults stay.
        startConfigHandHelp(0);
    }
    
    /**
     * 16a 无线关闭布局的点击响应
     */
    public void wifiClosedLyOnclickListener(View view)
    {
        startConfigHandHelp(1);
    }
    /**
     * 16a 无线指示灯闪烁布局的点击响应
     */
    public void wifiBlinkLyOnclickListener(View view)
    {
        startConfigHandHelp(2);
    }
    
    public void ok(View v){
        startActivity(new Intent(ConfigHand1.this, ConfigHand2.class));
        finish();
        if(Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
            overridePendingTransition(R.anim.slide_left, R.anim.zoomout);
        }
    }
    
    /**
     * 启动帮助页面
     * @param helpType 帮助页面类型 0 rp200 1 16a页面 无线关闭 2 16a页面 无线指示灯闪烁
     */
    private void startConfigHandHelp(int helpType)
    {
        // The help type travels as the "HelpType" extra, which ConfigHand1help reads with a
        // default of 0.
        Intent intent = new Intent(ConfigHand1.this, ConfigHand1help.class);
        intent.putExtra("HelpType", helpType);
        startActivity(intent);
        // This screen finishes, so the help page's back action launches a new ConfigHand1 instead
        // of returning to this one.
        finish();
        if(Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
            overridePendingTransition(R.anim.slide_left, R.anim.zoomout);
        }
    }
}
