/*
 * Runnable that asks the activity reached through the send thread's listener to show its config
 * dialog.
 */
package com.velmevan.smartconfig.lib;

final class ShowConfigDialogRunnable implements Runnable
{
    ShowConfigDialogRunnable(ConfigSendThread sendThread)
    {
        mSendThread = sendThread;
    }

    final ConfigSendThread mSendThread;

    public final void run()
    {
        mSendThread.connectListener.activity.self.onShowConfigDialog();
    }
}
