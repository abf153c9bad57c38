/*
 * Sends on/off switching commands over UDP to a device at remoteIp, port 48899, and counts its
 * acknowledgements. The thread that ConnectSocket starts listens on local port 48899 and appends
 * "1" to the caller's list for each reply that reads exactly +OK. sendDataOn or sendDataOff
 * creates the send socket that the other send methods rely on, so one of them must run first. The
 * time passed to the constructor is embedded in both switch commands. DisConnectSocket closes the
 * listener and clears rthread to end the loop.
 */
package com.yz.rc.local.activity;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

public class SwitchUdpthread implements Runnable {

	/**
	 * Read from the plug.ip system property with a fallback, but the constructor always overwrites
	 * it.
	 */
	private String remoteIp = System.getProperty("plug.ip", "10.10.100.254");

	/**
	 * Belongs to the caller, so after sending, its size counts the acknowledgements received.
	 */
	private List<String> list = new ArrayList<String>();
	private String ok;
	private String recv="";
	private String sRecvData;
	private Thread rthread = null;

	private DatagramSocket sUdp = null;
	private DatagramSocket rUdp = null;
	private DatagramPacket sPacket = null;
	private DatagramPacket rPacket = null;
	
	private final int remotePort = 48899;
	private final int localPort = 48899;

	private String currentSCodes = "UTF-8";
	private String currentRCodes = "UTF-8";
	private String time;
	private byte[] rBuffer = new byte[1024];
	private byte[] sBuffer = null;
	
	/**
	 * time is inserted into the switch commands exactly as given.
	 */
	public SwitchUdpthread(List<String> list,String remoteIp, String time) {
		this.list = list;
		this.remoteIp=remoteIp;
		this.time=time;
	}

	private void startThread() {
		if (rthread == null) {
			System.out.println("\u935a\ue21a\u59e9\u93ba\u30e6\u6579\u7efe\u8de8\u25bc");
			rthread = new Thread(this);
			rthread.start();
		}
	}

	private void stopThread() {
		if (rthread != null) {
			rthread = null;
		}
	}

	/**
	 * Binds the listener on 48899 and starts the receiver. If binding fails, it tears everything
	 * down through DisConnectSocket and returns false.
	 */
	public boolean ConnectSocket() {
		boolean result = false;
		try {
			if (rUdp == null) {
				rUdp = new DatagramSocket(localPort);
			}

			if (rPacket == null) {
				rPacket = new DatagramPacket(this.rBuffer, this.rBuffer.length);
			}
			startThread();
			result = true;
		} catch (SocketException se) {
			DisConnectSocket();
			System.out.println("open udp port error:" + se.getMessage());
		}
		return result;
	}


	/**
	 * Creates the send socket if needed, so this or sendDataOff must run before the other send
	 * methods.
	 */
	public void sendDataOn() throws IOException, InterruptedException { 
		
		if (sUdp == null) {
			sUdp = new DatagramSocket();
		}
		// With time "30" the command is AT+YZSWITCH=1,ON,30 followed by CR LF. The AT commands
		// below end in a bare LF.
		String command = "AT+YZSWITCH=1,ON,"+time+"\r\n";  
		sBuffer = command.getBytes(currentSCodes);
		sPacket = new DatagramPacket(this.sBuffer, sBuffer.length, InetAddress.getByName(remoteIp), remotePort);
		System.out.println("@@@@@@@@@@@@@@@@----" + command + "---@@@@@@@@@@@@@@@@@");
		sUdp.send(sPacket);
	}
	public void sendDataOff() throws IOException, InterruptedException { 
		
		if (sUdp == null) {
			sUdp = new DatagramSocket();
		}
		// Same form as the ON command with OFF in its place.
		String command = "AT+YZSWITCH=1,OFF,"+time+"\r\n"; 
		sBuffer = command.getBytes(currentSCodes);
		sPacket = new DatagramPacket(this.sBuffer, sBuffer.length, InetAddress.getByName(remoteIp), remotePort);
		System.out.println("@@@@@@@@@@@@@@@@----" + command + "---@@@@@@@@@@@@@@@@@");
		sUdp.send(sPacket);
	}

	public void sendDataOk() throws IOException {
		String ok = "+ok";
		sBuffer = ok.getBytes(currentSCodes);
		sPacket = new DatagramPacket(this.sBuffer, sBuffer.length, InetAddress.getByName(remoteIp), remotePort);
		System.out.println("@@@@@@@@@@@@@@@@----" + ok + "---@@@@@@@@@@@@@@@@@");
		sUdp.send(sPacket);
	}

	public void sendDataChuanKou() throws IOException {
		String command = "AT+EPHY=off\n";
		sBuffer = command.getBytes(currentSCodes);
		sPacket = new DatagramPacket(this.sBuffer, sBuffer.length, InetAddress.getByName(remoteIp), remotePort);
		System.out.println("@@@@@@@@@@@@@@@@----AT+EPHY=off---@@@@@@@@@@@@@@@@@");
		sUdp.send(sPacket);
	}

	public void sendDataWmodeSta() throws IOException, InterruptedException {
		String command = "AT+WMODE=STA\n";
		sBuffer = command.getBytes(currentSCodes);
		sPacket = new DatagramPacket(this.sBuffer, sBuffer.length, InetAddress.getByName(remoteIp), remotePort);
		System.out.println("@@@@@@@@@@@@@@@@----" + command + "---@@@@@@@@@@@@@@@@@");
		sUdp.send(sPacket);
	}

	public void sendDataWmodeApSta() throws IOException, InterruptedException {
		String command = "AT+WMODE=APSTA\n";
		sBuffer = command.getBytes(currentSCodes);
		sPacket = new DatagramPacket(this.sBuffer, sBuffer.length, InetAddress.getByName(remoteIp), remotePort);
		System.out.println("@@@@@@@@@@@@@@@@----" + command + "---@@@@@@@@@@@@@@@@@");
		sUdp.send(sPacket);
	}

	public void sendDataWskeyOpen() throws IOException, InterruptedException {
		sBuffer = "AT+WSKEY=OPEN,NONE\n".getBytes(currentSCodes);
		sPacket = new DatagramPacket(this.sBuffer, sBuffer.length, InetAddress.getByName(remoteIp), remotePort);
		System.out.println("@@@@@@@@@@@@@@@@----" + "AT+WSKEY" + "---@@@@@@@@@@@@@@@@@");
		// Sends the same packet twice with 500 ms between sends, so the call blocks for about one
		// second.
		for (int i = 0; i < 2; i++) {
			System.out.println("AT+WSKEY=OPEN,NONE");
			sUdp.send(sPacket);
			Thread.sleep(500);
		}
		
	}

	public void sendDataHfAllShow() throws IOException, InterruptedException {
		sBuffer = "AT+FAPSTA=on\n".getBytes(currentSCodes);
		sPacket = new DatagramPacket(this.sBuffer, sBuffer.length, InetAddress.getByName(remoteIp), remotePort);
		System.out.println("@@@@@@@@@@@@@@@@----" + "AT+FAPSTA" + "---@@@@@@@@@@@@@@@@@");
		sUdp.send(sPacket);
	}

	public void sendDataATZ() throws IOException, InterruptedException {
		sBuffer = "AT+Z\n".getBytes(currentSCodes);
		sPacket = new DatagramPacket(this.sBuffer, sBuffer.length, InetAddress.getByName(remoteIp), remotePort);
		System.out.println("@@@@@@@@@@@@@@@@----" + "AT+Z" + "---@@@@@@@@@@@@@@@@@");
		sUdp.send(sPacket);
	}

	public void sendDataATQ() throws IOException, InterruptedException {
		String command = "AT+Q\n";
		sBuffer = command.getBytes(currentSCodes);
		System.out.println("@@@@@@@@@@@@@@@@----" + command + "---@@@@@@@@@@@@@@@@@");
		sPacket = new DatagramPacket(this.sBuffer, sBuffer.length, InetAddress.getByName(remoteIp), remotePort);
		sUdp.send(sPacket);
	}

	public void sendDataWslk() throws IOException {
		sBuffer = "AT+WSLK\n".getBytes(currentSCodes);
		sPacket = new DatagramPacket(this.sBuffer, sBuffer.length, InetAddress.getByName(remoteIp), remotePort);
		System.out.println("@@@@@@@@@@@@@@@@----" + "AT+WSLK" + "---@@@@@@@@@@@@@@@@@");
		sUdp.send(sPacket);
	}

	@Override
	public void run() {
		Thread hread = Thread.currentThread();
		// Sleeps 200 ms before each receive. Exceptions are printed and the loop goes on until
		// rthread no longer points to this thread.
		while (hread == rthread) {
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

	private void recvData() throws Exception {
		try {
			// setData resets the packet length to the full buffer, so a short earlier datagram
			// does not limit the size of the next one.
			if (rPacket == null) {
				rPacket = new DatagramPacket(rBuffer, rBuffer.length);
				rPacket.setData(rBuffer);
			} else {
				rPacket.setData(rBuffer);
			}
			rUdp.receive(rPacket);
			// only the bytes of this datagram; the buffer is reused between receives
			sRecvData = new String(rPacket.getData(), 0, rPacket.getLength(), currentRCodes).trim();

			System.out.println("\u93c0\u8dfa\u57cc\u93c1\u7248\u5d41\u6d93\ufffd=" + sRecvData);
			// The match is exact and case-sensitive, so +ok or any reply with extra text after +OK
			// is not counted.
			if("+OK".equals(sRecvData)) {
				list.add("1");
			}
		} catch (IOException ie) {
			System.out.println("recvdata error:" + ie.getMessage());
		}
	}

	/**
	 * Closing rUdp makes a blocked receive fail with an IOException, which recvData logs. Clearing
	 * rthread then ends run() at its next check.
	 */
	public void DisConnectSocket() {
		System.out.println("\u93c2\ue15e\u7d11\u6769\u70b4\u5e34-------");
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
	 * DatagramSocket.isConnected is true only after connect() has been called on the socket, not
	 * merely because it is bound. Returns false when there is no listener.
	 */
	public boolean isConnected() {
		boolean flag;
		if (rUdp != null) {
			flag = rUdp.isConnected() ? true : false;
		} else {
			flag = false;
		}
		return flag;
	}

}
