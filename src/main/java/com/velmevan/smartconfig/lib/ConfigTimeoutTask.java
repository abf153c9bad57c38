package com.velmevan.smartconfig.lib;

final class ConfigTimeoutTask implements Runnable {
    ConfigTimeoutTask(SmartConfigActivity configActivity) {
        mConfigActivity = configActivity;
    }

    final SmartConfigActivity mConfigActivity;

    @Override
    public final void run() {
        mConfigActivity.onDismissConfigDialog();
        // In multiple mode the timeout is the normal end and reports the count; in single mode it
        // means no device replied.
        if (mConfigActivity.deviceCountMode == -1)
            mConfigActivity.onSuccess(mConfigActivity.configStatus);
        else if (mConfigActivity.deviceCountMode == 1)
            mConfigActivity.onSingleConfigTimeout();
        return;
    }
}
