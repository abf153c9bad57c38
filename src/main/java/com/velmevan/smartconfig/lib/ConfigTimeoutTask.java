/*
 * Runs on resultHandler SMART_CONFIG_TIMEOUT ms after sending ends, unless a single-mode success
 * removed it first. It always closes the dialog, then reports the collected status in multiple
 * mode or a timeout in single mode.
 */
package com.velmevan.smartconfig.lib;

final class ConfigTimeoutTask implements Runnable {
    ConfigTimeoutTask(SmartConfigActivity configActivity) {
        mConfigActivity = configActivity;
    }

    final SmartConfigActivity mConfigActivity;

    @Override
    public final void run() {
        mConfigActivity.onDismissConfigDialog();
        if (mConfigActivity.deviceCountMode == SmartConfigActivity.DEVICE_COUNT_MULTIPLE)
            mConfigActivity.onSuccess(mConfigActivity.configStatus);
        else if (mConfigActivity.deviceCountMode == SmartConfigActivity.DEVICE_COUNT_ONE)
            mConfigActivity.onSingleConfigTimeout();
        return;
    }
}
