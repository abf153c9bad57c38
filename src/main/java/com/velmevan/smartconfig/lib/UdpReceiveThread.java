/*
 * Reads datagrams from the client's socket while its receiving flag is set and decodes each one as
 * UTF-8. Replies containing "smart_config" go to the activity's handler as message 4096, with the
 * marker removed and the rest trimmed.
 */
package com.velmevan.smartconfig.lib;

import android.os.Message;
import android.util.Log;

import java.io.IOException;

final class UdpReceiveThread extends Thread {
    final UdpClient udpClient;

    UdpReceiveThread(UdpClient client) {
        udpClient = client;
    }

    public final void run() {
        Log.i(udpClient.mConfigActivity.tag, "config udp receive thread start ....");
        // The flag is checked only between receives, so clearing it takes effect after the current
        // receive returns or fails.
        while(udpClient.receiving){
            try {
                if(udpClient.socket==null){
                    continue;
                }
                udpClient.socket.receive(udpClient.receivePacket);
                int dataLength=udpClient.receivePacket.getLength();
                if(dataLength>0){
                    // Only the first dataLength bytes are decoded, because the reused buffer can
                    // still hold bytes from an earlier, longer packet.
                    String receiveStr=new String(udpClient.receiveBuffer, 0, dataLength, "UTF-8");
                    Log.i(udpClient.mConfigActivity.tag, (new StringBuilder()).append("receiveStr:").append(receiveStr).toString());
                    if(receiveStr.contains("smart_config")){
                        Message message=udpClient.mConfigActivity.self.getHandler().obtainMessage();
                        message.what=4096;
                        // For example, "smart_config 12" becomes "12".
                        message.obj=receiveStr.replace("smart_config", "").trim();
                        udpClient.mConfigActivity.self.getHandler().sendMessage(message);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Log.i(udpClient.mConfigActivity.tag,"config udp receive thread stop ....");
    }
}
