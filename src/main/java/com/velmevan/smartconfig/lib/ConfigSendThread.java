/*
 * Sends the Wi-Fi password off the UI thread by coding each value as the length of a UDP packet.
 * It first asks the UI thread to show the config dialog and sends a preamble. It then sends a
 * framed password group plus checksum pwdRepeat times, schedules the activity's timeout task and
 * waits before ending. All counts and delays come from the activity's fields. An interrupted sleep
 * is printed and skipped, so sending goes on.
 */
package com.velmevan.smartconfig.lib;

import android.util.Log;

final class ConfigSendThread extends Thread{
    public final void run() {
        final ConfigSendThread self = this;
        self.connectListener.activity.self.runOnUiThread(new ShowConfigDialogRunnable(self));
        SmartConfigActivity manager = self.connectListener.activity.self;
        byte[] bytes;
        int repeat;

        // The preamble is preambleRepeat packets of preambleValue bytes, one every preambleDelay
        // ms; with the defaults that is 200 packets of 76 bytes over about two seconds.
        bytes = manager.createFilledBytes(manager.preambleValue);
        repeat = 1;

        do {
            if (repeat > manager.preambleRepeat) {
                break;
            } else {
                manager.udpClient.sendPacket(bytes);
                try {
                    Thread.sleep(manager.preambleDelay);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                repeat++;
            }
        } while (true);
        String pwd = manager.password;
        Log.i(manager.tag, (new StringBuilder()).append("pwd length:").append(pwd.length()).toString());
        // The group holds 89, then 76 plus each character's code, then 86; for example "ab" gives
        // packet lengths 89, 173, 174, 86.
        int[] pkgs = new int[2 + pwd.length()];
        int i = 0 + 1;
        pkgs[0] = 89;
        for (int j = 0; j < pwd.length(); ) {
            pkgs[i] = 76 + pwd.charAt(j);
            j++;
            i++;
        }

        pkgs[-1 + pkgs.length] = 86;

        int pkgId = 1;
        int k;
        int checksum;

        do{
            // After the last group, the timeout is posted to resultHandler, so its clock starts
            // only once sending has finished; the thread then sleeps receiveWait ms and exits.
            if (pkgId > manager.pwdRepeat){
                manager = self.connectListener.activity.self;
                manager.resultHandler.postDelayed(manager.timeoutTask, self.connectListener.activity.SMART_CONFIG_TIMEOUT);
                try {
                    Thread.sleep(self.connectListener.activity.receiveWait);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                break;
            }else{
                k = 0;
                while (k < pkgs.length){
                    int count =1;
                    // The first and last values are each sent three times; every value in between
                    // is sent once.
                    if (k == 0 || k == -1 + pkgs.length) {
                        count = 3;
                    }
                    int m = 1;
                    while (m <= count) {
                        byte[] arrayOfByte = SmartConfigActivity.createFilledBytes(pkgs[k]);
                        manager.udpClient.sendPacket(arrayOfByte);
                        if (k != pkgs.length) {
                            try {
                                Thread.sleep(manager.charDelay);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        m++;
                    }
                    // Every copy is followed by one charDelay pause, and each value then gets one
                    // more, so a single-copy value is followed by two pauses.
                    if (k != pkgs.length) {
                        try {
                            Thread.sleep(manager.charDelay);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    k++;
                }
                //每组发送完后停顿，再发送三次校验包，然后停顿后发送下一组
                try {
                    Thread.sleep(manager.groupDelay);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The checksum length depends only on the password length: for 8 characters it is
                // 256 + 8 + 76 = 340 bytes, sent three times with charDelay between copies and
                // checksumDelay after the last.
                checksum = 256 + pwd.length() + 76;
                Log.i(manager.tag, (new StringBuilder()).append("checksum:").append(checksum).toString());
                k = 1;

                do {
                    if (k > 3) {
                        try {
                            Thread.sleep(manager.checksumDelay);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        pkgId++;
                        break;
                    } else {
                        byte[] arrayOfByte = SmartConfigActivity.createFilledBytes(checksum);
                        manager.udpClient.sendPacket(arrayOfByte);
                        int x=3;
                        if (k < x)
                        {
                            try
                            {
                                Thread.sleep(manager.charDelay);
                            }
                            catch (InterruptedException e)
                            {
                                e.printStackTrace();
                            }
                        }
                        k++;
                    }
                }while (true);
            }

        }while (true);
    }

    final ConnectClickListener connectListener;

    ConfigSendThread(ConnectClickListener connectListener)
    {
        super();
        this.connectListener = connectListener;
    }
}
