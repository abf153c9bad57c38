/*
 * Broadcasts UDP packets to the activity's broadcast address and listens for replies on the same
 * port, 49999. Callers open the socket first; sending does nothing while the socket is null.
 * startReceiving hands this client to a UdpReceiveThread, which reads the shared socket, buffer,
 * packet and receiving flag until stopReceiving clears the flag.
 */
package com.velmevan.smartconfig.lib;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

final class UdpClient
{
    public UdpClient(SmartConfigActivity configActivity){
        mConfigActivity = configActivity;
        port = 49999;
        receiveBuffer = new byte[512];
        receiving = true;
        try{
            // If the broadcast address cannot be resolved, mInetAddress stays null and the stack
            // trace is only printed.
            mInetAddress = InetAddress.getByName(configActivity.broadcastIp);
        }catch (UnknownHostException e){
            e.printStackTrace();
        }
    }

    private int port;
    byte[] receiveBuffer;
    DatagramPacket receivePacket;
    boolean receiving;
    DatagramSocket socket;
    final SmartConfigActivity mConfigActivity;
    private DatagramPacket sendPacket;
    private InetAddress mInetAddress;

    public final void closeSocket()
    {
        if (socket != null)
        {
            socket.close();
            socket = null;
        }
    }

    public final void openSocket()
    {
        try {
            // Created unbound so that broadcast and address reuse are set before the socket binds
            // to the port.
            socket = new DatagramSocket(null);
            socket.setBroadcast(true);
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(port));
            return;
        }catch (SocketException e) {
            e.printStackTrace();
        }
    }

    public final void sendPacket(byte[] paramArrayOfByte){
        if(socket==null){
        }else{
            sendPacket=new DatagramPacket(paramArrayOfByte, paramArrayOfByte.length, mInetAddress, port);
            try{
                socket.send(sendPacket);
            }catch(IOException e){
                e.printStackTrace();
            }
        }
    }

    public final void startReceiving(){
        receiving = true;
        receivePacket = new DatagramPacket(receiveBuffer, receiveBuffer.length);
        new UdpReceiveThread(this).start();
    }

    public final void stopReceiving(){
        receiving = false;
    }
}
