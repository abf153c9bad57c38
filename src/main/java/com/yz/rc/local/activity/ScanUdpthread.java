/*
 * Discovers devices on the local network over UDP: sendDataScan sends a scan command from a socket
 * on a system-chosen port to port 48899 at remoteIp, while the thread that ConnectSocket starts
 * listens on local port 48899. That thread turns each comma-separated reply into a ScanBean and
 * appends it to the caller's list. The other send methods reuse the socket that sendDataScan
 * creates, so sendDataScan must run first. DisConnectSocket closes the listener and clears
 * rthread, which ends the receive loop.
 */
package com.yz.rc.local.activity;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

public class ScanUdpthread implements Runnable {

	/**
	 * The constructor replaces this initial value.
	 */
	private String remoteIp = "192.168.1.255";

	/**
	 * Belongs to the caller and is appended to from the receiver thread, one ScanBean per accepted
	 * reply.
	 */
	private List<ScanBean> list = new ArrayList<ScanBean>();
	private String ok;
	private String sRecvData;
	/**
	 * run() compares its own thread against this field, so setting it to null is how the receive
	 * loop is told to stop.
	 */
	private Thread rthread = null;

	private DatagramSocket sUdp = null;
	private DatagramSocket rUdp = null;
	private DatagramPacket sPacket = null;
	private DatagramPacket rPacket = null;
	
	/**
	 * Replies arrive on the same port number the commands go to, so the listener must own local
	 * port 48899. If that port is already bound, ConnectSocket returns false.
	 */
	private final int remotePort = 48899;
	private final int localPort = 48899;

	private String currentSCodes = "UTF-8";
	private String currentRCodes = "UTF-8";
	/**
	 * A datagram longer than these 1024 bytes is cut off when it is received.
	 */
	private byte[] rBuffer = new byte[1024];
	private byte[] sBuffer = null;

	public ScanUdpthread(List<ScanBean> list,String remoteIp) {
		this.list = list;
		this.remoteIp=remoteIp;
	}

	/**
	 * Starts at most one receiver thread, so calling ConnectSocket again keeps the thread that is
	 * already running.
	 */
	private void startThread() {
		if (rthread == null) {
			System.out.println("\u935a\ue21a\u59e9\u93ba\u30e6\u6579\u7efe\u8de8\u25bc");
			rthread = new Thread(this);
			rthread.start();
		}
	}

	/**
	 * Does not interrupt the thread; run() sees the null on its next loop check.
	 */
	private void stopThread() {
		if (rthread != null) {
			rthread = null;
		}
	}

	/**
	 * Binds the listener and starts the receiver. If binding fails, it tears everything down
	 * through DisConnectSocket and returns false.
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
	 * Creates the send socket that every other send method in this class uses, so call this before
	 * any of them.
	 */
	public void sendDataScan() throws IOException, InterruptedException {
		if (sUdp == null) {
			sUdp = new DatagramSocket();
		}
		String command = "YZ-RECOSCAN";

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

	/**
	 * Sends the same packet twice with 500 ms between sends, so the call blocks for about one
	 * second.
	 */
	public void sendDataWskeyOpen() throws IOException, InterruptedException {
		sBuffer = "AT+WSKEY=OPEN,NONE\n".getBytes(currentSCodes);
		sPacket = new DatagramPacket(this.sBuffer, sBuffer.length, InetAddress.getByName(remoteIp), remotePort);
		System.out.println("@@@@@@@@@@@@@@@@----" + "AT+WSKEY" + "---@@@@@@@@@@@@@@@@@");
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
		// Sleeps 200 ms before each receive. Exceptions are printed and the loop goes on until
		// rthread no longer points to this thread.
		Thread hread = Thread.currentThread();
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
			// A fresh zeroed buffer for each receive keeps leftover bytes from an earlier, longer
			// reply out of the text. The unused zero bytes decode to NUL characters, which trim()
			// strips.
			this.rBuffer = new byte[1024];
			if (rPacket == null) {
				rPacket = new DatagramPacket(rBuffer, rBuffer.length);
				rPacket.setData(rBuffer);
			} else {
				rPacket = new DatagramPacket(rBuffer, rBuffer.length);
				rPacket.setData(rBuffer);
			}

			// Blocks until a datagram arrives or rUdp is closed.
			rUdp.receive(rPacket);
			sRecvData = new String(rPacket.getData(), currentRCodes).trim();

			System.out.println("\u93c0\u8dfa\u57cc\u93c1\u7248\u5d41\u6d93\ufffd=" + sRecvData);
			// reply fields: ip,mac,sn,online,powerOn[,power]
			String[] receivedata = sRecvData.split(",");
			if (receivedata.length > 0) {
				ScanBean bean = new ScanBean();
				// Exactly five fields (ip, mac, sn, online, powerOn): the loop runs once because 5
				// / 5 = 1, and power stays unset.
				if (receivedata.length == 5) {
					for (int i = 1; i <= receivedata.length / 5; i++) {
						bean.setImgIndex("1");
						bean.setIp(receivedata[(i * 5) - 5]);
						bean.setMac(receivedata[(i * 5) - 4]);
						bean.setSn(receivedata[(i * 5) - 3]);
						bean.setIsOnline(receivedata[(i * 5) - 2]);
						bean.setIsPowerOn(receivedata[(i * 5) - 1]);
						if (receivedata.length > 5) {
							bean.setPower(Double.parseDouble(receivedata[(i * 5)]));
						}

						list.add(bean);
					}
				} else if (receivedata.length == 6) {
					bean.setImgIndex("1");
					bean.setIp(receivedata[0]);
					bean.setMac(receivedata[1]);
					bean.setSn(receivedata[2]);
					bean.setIsOnline(receivedata[3]);
					bean.setIsPowerOn(receivedata[4]);
					double value = Double.parseDouble(receivedata[5]);
					double f1 = new BigDecimal(0.1 * value).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
					bean.setPower(f1);
					list.add(bean);
				}

			}
		} catch (IOException ie) {
			System.out.println("recvdata error:" + ie.getMessage());
		}
	}

	/**
	 * Closing rUdp makes a pending receive fail with an IOException, which recvData logs. Clearing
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
