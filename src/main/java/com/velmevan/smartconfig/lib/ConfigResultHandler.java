/*
 * Records device MACs reported to this handler's thread on the activity, and ignores any MAC it
 * has already seen. In single-device mode, each new MAC closes the config dialog, cancels the
 * pending timeout task and calls onSuccess with that MAC. In multiple mode, a new MAC only raises
 * the success count and shows a message; the timeout task gives the final report.
 */
package com.velmevan.smartconfig.lib;

import android.os.Handler;
import android.os.Message;

final class ConfigResultHandler extends Handler
{
    ConfigResultHandler(SmartConfigActivity configActivity)
    {
        mConfigActivity = configActivity;
    }

    final SmartConfigActivity mConfigActivity;

    public final void handleMessage(Message paramMessage)
    {
        // Only code 4096 is handled, and its obj is cast to a String MAC; every other message code
        // is ignored.
        if (paramMessage.what == 4096)
        {
            String mac = (String)paramMessage.obj;
            if (mConfigActivity.deviceCountMode == SmartConfigActivity.DEVICE_COUNT_ONE)
            {
                if (!mConfigActivity.configuredMacs.contains(mac))
                {
                    mConfigActivity.onDismissConfigDialog();
                    mConfigActivity.resultHandler.removeCallbacks(mConfigActivity.timeoutTask);
                    mConfigActivity.configStatus.mac = mac;
                    mConfigActivity.onSuccess(mConfigActivity.configStatus);
                    // The MAC is added only after it has been reported, so later messages with the
                    // same MAC fail the contains check and change nothing.
                    mConfigActivity.configuredMacs.add(mac);
                }
            }
            else if (!mConfigActivity.configuredMacs.contains(mac))
            {
                mConfigActivity.configStatus.successAmount = (1 + mConfigActivity.configStatus.successAmount);
                mConfigActivity.onShowDeviceConfigSuccessMsg(mac);
                mConfigActivity.configuredMacs.add(mac);
            }
        }
    }
}
