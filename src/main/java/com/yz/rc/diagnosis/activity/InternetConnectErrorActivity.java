/*
 * Displays the internet connection error layout without a title bar and closes itself when the
 * back area is tapped; no other view is given a listener.
 */
package com.yz.rc.diagnosis.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yz.uh.R;

/**
 * 互联网连接错误页面
 */

public class InternetConnectErrorActivity extends Activity implements OnClickListener {

    private LinearLayout backLy;

    private TextView titleTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because the window feature can no longer be requested
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(R.layout.diagnosis_internet_connect_error_page);
        init();
    }

    private void init() {
        backLy = (LinearLayout) super.findViewById(R.id.back_ly);
        backLy.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_ly)
            finish();

    }

}
