/*
 * Talks to the module over UDP on port 48899. Each send method encodes one fixed or
 * WifiBean-derived command as UTF-8 and sends it to remoteIp. A background thread receives replies
 * and appends them to the list handed to the constructor, where the caller reads them.
 * ConnectSocket binds the receiving socket and starts that thread, and DisConnectSocket closes the
 * socket and ends the loop. sendDataHf is the only method that creates the sending socket, so it
 * has to be called before the other send methods.
 */
package com.yz.rc.config.activity;

import com.yz.rc.util.Logger;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: ConfigingUdpthread 
 * @Description: 向模块发送配置命令并接收应答的UDP
 */
public class ConfigingUdpthread implements Runnable {
	private WifiBean wifiBean;
	/**
	 * Target address, overridable through the plug.ip system property; every send resolves it
	 * again with InetAddress.getByName.
	 */
	private String remoteIp = System.getProperty("plug.ip", "10.10.100.254");
	/**
	 * Replaced by the caller's list in the constructor. recvData appends to that same object from
	 * the receiver thread, so the caller sees replies as they arrive.
	 */
	private List<String> list=new ArrayList<String>();
	private String ok;
	/**
	 * Doubles as the stop flag for run: the loop continues only while the running thread is the
	 * one stored here.
	 */
	private Thread rthread = null;
	private DatagramSocket sUdp = null;	// 用于发送
	private DatagramSocket rUdp = null;	// 用于接收
	private DatagramPacket sPacket = null;	// 用于发送
	private DatagramPacket rPacket = null;	// 用于接收
	private final int remotePort = 48899;	/*目标端口*/
	private final int localPort = 48899;	/*监听端口*/

	private String sRecvData;	// 存储接收到的字符串


	private String currentSCodes = "UTF-8";	// 当前编码
	private String currentRCodes = "UTF-8";
	/**
	 * Single reusable receive buffer; DatagramSocket.receive cuts off any datagram longer than
	 * 1024 bytes to fit it.
	 */
	private byte[] rBuffer = new byte[1024];	// 接收数据缓存
	private byte[] sBuffer = null;	// 发送数据缓存


	public ConfigingUdpthread(WifiBean wifiBean,List<String>  list) {
		this.wifiBean=wifiBean;
		this.list=list;
	}
	/**
	 * Starts at most one receiver thread; repeated ConnectSocket calls find rthread set and start
	 * nothing new.
	 */
	private void startThread() {
		if (rthread == null) {
			System.out.println("\u935a\ue21a\u59e9\u93ba\u30e6\u6579\u7efe\u8de8\u25bc");
			rthread = new Thread(this);
			rthread.start();
		}
	}


	/**
	 * Clearing rthread ends run at its next loop check without interrupting it. A receive already
	 * blocked is released by the socket close that DisConnectSocket performs beforehand, which
	 * surfaces as the IOException recvData logs.
	 */
	private void stopThread() {
		if (rthread != null) {
			rthread = null;
		}
	}

	/**
	 * Binds rUdp to local port 48899 and starts the receiver. If binding fails, for example
	 * because the port is already in use, it tears everything down and returns false. An existing
	 * socket and packet are reused on repeat calls.
	 */
	public boolean ConnectSocket() {
		boolean flag = false;

		try {
			if (rUdp == null) {
				rUdp = new DatagramSocket(localPort);
			}

			if (rPacket == null) {
				rPacket = new DatagramPacket(rBuffer, rBuffer.length);
			}

			startThread();

			flag = true;
		} catch (SocketException se) {
			DisConnectSocket();
			System.out.println("open udp port error:" + se.getMessage());
		}

		return flag;
	}
	/**
	 * @throws IOException 
	 * @throws InterruptedException 
	 * */
	public void sendDataHf() throws IOException, InterruptedException{
		if(sUdp == null) {
			// An unbound socket on an ephemeral port, separate from the listening one; every later
			// send method uses it as created here.
			sUdp = new DatagramSocket();
		}
		String command = "HF-A11ASSISTHREAD";
		sBuffer = command.getBytes(currentSCodes);
		sPacket = new DatagramPacket(sBuffer, sBuffer.length, InetAddress.getByName(remoteIp), remotePort);

		System.out.println("@@@@@@@@@@@@@@@@----"+command+"---@@@@@@@@@@@@@@@@@");
		sUdp.send(sPacket);
	}
	
	/**
	 * @throws IOException 
	 * */
	public void sendDataOk() throws IOException{
		String ok = "+ok";
		sBuffer = ok.getBytes(currentSCodes);
		sPacket = new DatagramPacket(sBuffer, sBuffer.length, InetAddress.getByName(remoteIp), remotePort);
		System.out.println("@@@@@@@@@@@@@@@@----"+ok+"---@@@@@@@@@@@@@@@@@");
		sUdp.send(sPacket);
	}

	/**
	 * @throws IOException 
	 * */
	public void sendDataChuanKou() throws IOException{
		String command = "AT+EPHY=off\n";
		sBuffer = command.getBytes(currentSCodes);
		sPacket = new DatagramPacket(sBuffer, sBuffer.length, InetAddress.getByName(remoteIp), remotePort);

		System.out.println("@@@@@@@@@@@@@@@@----"+"AT+EPHY=off"+"---@@@@@@@@@@@@@@@@@");
		sUdp.send(sPacket);
	}
	public void sendDataWmodeSta() throws IOException, InterruptedException{
		String sta = "AT+WMODE=STA\n";
		sBuffer = sta.getBytes(currentSCodes);
		sPacket = new DatagramPacket(sBuffer, sBuffer.length, InetAddress.getByName(remoteIp), remotePort);
		System.out.println("@@@@@@@@@@@@@@@@----"+sta+"---@@@@@@@@@@@@@@@@@");
		sUdp.send(sPacket);
	}
	public void sendDataWmodeApSta() throws IOException, InterruptedException{
		String sta = "AT+WMODE=APSTA\n";
		sBuffer = sta.getBytes(currentSCodes);
		sPacket = new DatagramPacket(sBuffer, sBuffer.length, InetAddress.getByName(remoteIp), remotePort);
		System.out.println("@@@@@@@@@@@@@@@@----"+sta+"---@@@@@@@@@@@@@@@@@");
		sUdp.send(sPacket);
	}

	/**
	 * 发送要连接的路由器SSID
	 * @throws IOException
	 * @throws InterruptedException
	 */
	public void sendDataWssid() throws IOException, InterruptedException {
		// The SSID is concatenated as given. The command is sent three times with a 500 ms sleep
		// after each, blocking the caller for about 1.5 seconds, and only one of the copies needs
		// to arrive.
		sBuffer = ("AT+WSSSID="+wifiBean.getSsid()+"\n").getBytes(currentSCodes);
		sPacket = new DatagramPacket(sBuffer, sBuffer.length, InetAddress.getByName(remoteIp), remotePort);
		System.out.println("@@@@@@@@@@@@@@@@----"+"AT+WSSID"+"---@@@@@@@@@@@@@@@@@");
		for(int i=0;i<3;i++){
			System.out.println("@@!!AT+WSSSID="+wifiBean.getSsid()+"\n");
			sUdp.send(sPacket);
			Thread.sleep(500);
		}
	}

	public void sendDataWskey() throws IOException, InterruptedException{//wpa-apsk,aes
		// Builds AT+WSKEY=method,match,password from the WifiBean fields in that order; for
		// example WPA2PSK, AES and abc give AT+WSKEY=WPA2PSK,AES,abc plus a newline. The log lines
		// print ****** in place of the password, but the packet carries it.
		sBuffer = ("AT+WSKEY="+wifiBean.getPwMethod()+","+wifiBean.getPwMatch()+","+wifiBean.getPwd()+"\n").getBytes(currentSCodes);
		Logger.d("send pwd+ssid+medthodAT+WSKEY="+wifiBean.getPwMethod() + "," + wifiBean.getPwMatch() + "," + "******" + "\n");
		sPacket = new DatagramPacket(sBuffer, sBuffer.length, InetAddress.getByName(remoteIp), remotePort);
		// Two sends with a 500 ms sleep after each, so the call blocks for about one second.
		for(int i=0;i<2;i++){
			System.out.println("@@!!AT+WSKEY="+wifiBean.getPwMethod()+","+wifiBean.getPwMatch()+","+"******"+"\n");
			sUdp.send(sPacket);
			Thread.sleep(500);
		}
	}
	public void sendDataWskeyOpen() throws IOException, InterruptedException{
		// Fixed form for networks without a password, likewise sent twice with 500 ms pauses.
		sBuffer = ("AT+WSKEY=OPEN,NONE\n").getBytes(currentSCodes);
		sPacket = new DatagramPacket(sBuffer, sBuffer.length, InetAddress.getByName(remoteIp), remotePort);
		Logger.d("send No pwd+ssid+medthod"+sBuffer.toString());
		for(int i=0;i<2;i++){
			System.out.println("AT+WSKEY=OPEN,NONE");
			sUdp.send(sPacket);
			Thread.sleep(500);
		}
	}
	/*
	 * 发送 AT+FAPSTA=on
	 */
	public void sendDataHfAllShow() throws IOException, InterruptedException{
		sBuffer = ("AT+FAPSTA=on\n").getBytes(currentSCodes);
		sPacket = new DatagramPacket(sBuffer, sBuffer.length, InetAddress.getByName(remoteIp), remotePort);
		System.out.println("@@@@@@@@@@@@@@@@----"+"AT+FAPSTA"+"---@@@@@@@@@@@@@@@@@");
		sUdp.send(sPacket);
	}
	/*
	 * 软复位
	 */
	public void sendDataATZ() throws IOException, InterruptedException{
		sBuffer = ("AT+Z\n").getBytes(currentSCodes);
		sPacket = new DatagramPacket(sBuffer, sBuffer.length, InetAddress.getByName(remoteIp), remotePort);
		System.out.println("@@@@@@@@@@@@@@@@----"+"AT+Z"+"---@@@@@@@@@@@@@@@@@");
		sUdp.send(sPacket);
	}
	/*
	 * 发送 AT+Q
	 */
	public void sendDataATQ() throws IOException, InterruptedException{
		String sendData = "AT+Q\n";			// 发送的数据

		// 发送数据前准备相应缓存
		sBuffer = sendData.getBytes(currentSCodes);
		System.out.println("@@@@@@@@@@@@@@@@----"+sendData+"---@@@@@@@@@@@@@@@@@");
		sPacket = new DatagramPacket(sBuffer, sBuffer.length, InetAddress.getByName(remoteIp), remotePort);
		sUdp.send(sPacket);
	}
	/*
	 * 检查网络连接状态
	 */
	public void sendDataWslk() throws IOException{
		sBuffer = ("AT+WSLK\n").getBytes(currentSCodes);
		sPacket = new DatagramPacket(sBuffer, sBuffer.length, InetAddress.getByName(remoteIp), remotePort);
		System.out.println("@@@@@@@@@@@@@@@@----"+"AT+WSLK"+"---@@@@@@@@@@@@@@@@@");
		sUdp.send(sPacket);
	}
	@Override
	public void run() {
		// Pauses 200 ms before each receive. Any exception is printed and the loop keeps going
		// until rthread no longer names this thread.
		while (Thread.currentThread() == rthread) {
			try {
				Thread.sleep(200);
				recvData();

			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
	/**
	 * @throws Exception
	 * @Method: recvData
	 * @Description: 接收数据
	 */
	private void recvData() throws Exception {
		try {

			// DisConnectSocket nulls rPacket, so it is recreated here when needed. setData also
			// resets the packet length to the full buffer; receive otherwise leaves it at the
			// previous datagram's size and would truncate the next reply to that length.
			if (rPacket == null) {
				rPacket = new DatagramPacket(rBuffer, rBuffer.length);
				rPacket.setData(rBuffer);
			} else {
				rPacket.setData(rBuffer);
			}
			rUdp.receive(rPacket);

			// getData() returns the whole 1024-byte buffer, not just getLength() bytes, and the
			// buffer is reused, so only the received getLength() bytes are decoded.
			sRecvData = new String(rPacket.getData(), rPacket.getOffset(), rPacket.getLength(), currentRCodes).trim();

			System.out.println("\u95b0\u5d87\u7586\u93c0\u8dfa\u57cc\u951b\ufffd"+sRecvData);
			// Each datagram becomes one list entry in arrival order; a whitespace-only reply adds
			// an empty string after trim.
			list.add(sRecvData);
		} catch (IOException ie) {
			System.out.println("recvdata error:" + ie.getMessage());
		}
	}
	/**
	 * 关闭Socket连接
	 */
	public void DisConnectSocket() {
		System.out.println("\u93c2\ue15e\u7d11\u6769\u70b4\u5e34-------");
		// Closing rUdp releases any receive blocked in the receiver thread before stopThread
		// clears the loop flag; sUdp is not touched here.
		if (rUdp != null) {
			rUdp.close();
			rUdp = null;
		}

		if (rPacket != null) {
			rPacket = null;
		}
		stopThread();
	}

	/**
	 * 判断Socket是否连接
	 * @Method: isConnected
	 * @return
	 */
	public boolean isConnected() {
		boolean flag = false;

		// DatagramSocket.isConnected reports a connect() call on the socket, not merely that it is
		// bound, so a socket opened only by ConnectSocket reads as not connected.
		if (rUdp != null) {
			if (rUdp.isConnected()) {
				flag = true;
			}
		}

		return flag;
	}
}
