/*
 * On click, clears the activity's collected MACs and success count, stores the trimmed password
 * text, then starts a ConfigSendThread with this listener.
 */
package com.velmevan.smartconfig.lib;

import android.view.View;

final class ConnectClickListener implements View.OnClickListener{
    /**
     * Activity whose state each click resets before sending begins.
     */
    final SmartConfigActivity activity;

    ConnectClickListener(SmartConfigActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View paramView)
    {
        activity.configuredMacs.clear();
        activity.configStatus.successAmount = 0;
        activity.password = activity.pwdEt.getText().toString().trim();
        new ConfigSendThread(this).start();
    }
}
