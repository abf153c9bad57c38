/*
 * Talks to a device over UDP. The public send methods encode command strings as UTF-8 and send
 * them through sUdp to remoteIp on port 48899. A background thread started by ConnectSocket reads
 * replies on rUdp, which is bound to local port 48899. Replies are appended to the recvDataList
 * passed to the constructor, and long scan replies are also parsed into WifiBean entries in the
 * caller's wifiBeanList, so the caller sees both lists fill in as replies arrive. Only sendDataHf
 * and sendDataWifikit214028Read create sUdp, so one of them must run before the other send
 * methods.
 */
package com.yz.rc.diagnosis.activity;

import com.yz.rc.config.activity.WifiBean;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

public class DiagnosisUdpthread implements Runnable {
	// 定义变量
	private String remoteIp = System.getProperty("plug.ip", "10.10.100.254");
	private final int remotePort = 48899;// UDP端口号
	private final int localPort = 48899;// UDP端口号

	private String sRecvData;// RECV获取到数据

	private String currentSCodes = "UTF-8";
	private String currentRCodes = "UTF-8";

	/**
	 * Receive buffer; a datagram longer than 1024 bytes is cut to this size by receive.
	 */
	private byte[] rBuffer = new byte[1024];
	private byte[] sBuffer = null;

	private List<String> recvDataList = new ArrayList<String>();
	private List<WifiBean> wifiBeanList = new ArrayList<WifiBean>();
	private WifiBean wifiBean;
	private String udpState = null;
	private Thread rthread = null;
	private DatagramSocket sUdp = null;
	private DatagramSocket rUdp = null;
	private DatagramPacket sPacket = null;
	private DatagramPacket rPacket = null;

	private String ok;

	public DiagnosisUdpthread(List<String> recvDataList, List<WifiBean> wifiBeanList, String udpState) {
		super();
		this.recvDataList = recvDataList;
		this.wifiBeanList = wifiBeanList;
		this.udpState = udpState;
	}

	/**
	 * Starts at most one reader thread; a second call while rthread is set does nothing.
	 */
	private void startThread() {
		if (rthread == null) {
			rthread = new Thread(this);
			rthread.start();
		}
	}

	/**
	 * Clearing rthread is what stops the reader: on each pass, run checks whether it is still the
	 * current rthread and exits when it is not.
	 */
	private void stopThread() {
		if (rthread != null) {
			rthread = null;
		}
	}

	/**
	 * 建立Socket连接
	 */
	public boolean ConnectSocket() {
		// Reuses an existing socket and packet, so repeated calls after a success do not rebind
		// the port. If binding fails, for example because port 48899 is already held, everything
		// is torn down and false is returned.
		boolean result = false;
		try {
			if (rUdp == null) {
				rUdp = new DatagramSocket(localPort);
			}
			if (rPacket == null) {
				rPacket = new DatagramPacket(rBuffer, rBuffer.length);
			}
			startThread();
			result = true;
		} catch (SocketException se) {
			DisConnectSocket();
			System.out.println("open udp port error:" + se.getMessage());
		}
		return result;
	}

	// 发送WIFIKIT-214028-READ搜索WIFI模组
	public void sendDataWifikit214028Read() throws InterruptedException {
		// Creates the shared send socket on first use, on an ephemeral local port, then sends the
		// search string five times 100 ms apart. An IOException is caught here and only sets
		// udpState, while an InterruptedException from the sleep propagates to the caller.
		try {
			if (sUdp == null) {
				sUdp = new DatagramSocket();
			}

			String wi = "WIFIKIT-214028-READ";
			sBuffer = wi.getBytes(currentSCodes);
			sPacket = new DatagramPacket(sBuffer, sBuffer.length, InetAddress.getByName(remoteIp), remotePort);
			System.out.println("@@@@@@@@@@@@@@@@----" + wi + "---@@@@@@@@@@@@@@@@@");

			for (int i = 0; i < 5; i++) {
				Thread.sleep(100);
				sUdp.send(sPacket);
			}
		} catch (IOException ie) {
			udpState = "close";
			System.out.println("aasenddata error:" + ie.getMessage());
		}

	}

	// HF-A11ASSISTHREAD
	public void sendDataHf() throws IOException {
		// Creates sUdp if needed, then sends the command three times back to back with no delay;
		// any IOException propagates to the caller.
		if (sUdp == null) {
			sUdp = new DatagramSocket();
		}

		String command = "HF-A11ASSISTHREAD";

		sBuffer = command.getBytes(currentSCodes);
		sPacket = new DatagramPacket(sBuffer, sBuffer.length, InetAddress.getByName(remoteIp), remotePort);
		System.out.println("@@@@@@@@@@@@@@@@----" + command + "---@@@@@@@@@@@@@@@@@");
		for (int i = 0; i < 3; i++) {
			sUdp.send(sPacket);
		}
	}

	/**
	 * AT指令之检测模块存在AT+PLANG	命令格式：AT+PLANG\n
	 */
	// 发送AT+PLANG\n
	public void sendDataCheckHf() throws IOException, InterruptedException {
		// Uses sUdp without creating it, so one of the two methods above must already have run, or
		// send throws NullPointerException.
		String command = "AT+PLANG\n";
		sBuffer = command.getBytes(currentSCodes);
		sPacket = new DatagramPacket(sBuffer, sBuffer.length, InetAddress.getByName(remoteIp), remotePort);
		System.out.println("@@@@@@@@@@@@@@@@----" + command + "---@@@@@@@@@@@@@@@@@");
		sUdp.send(sPacket);
	}

	// +ok
	public void sendDataOk() throws IOException {
		String ok = "+ok";
		sBuffer = ok.getBytes(currentSCodes);
		sPacket = new DatagramPacket(sBuffer, sBuffer.length, InetAddress.getByName(remoteIp), remotePort);
		System.out.println("@@@@@@@@@@@@@@@@----" + ok + "---@@@@@@@@@@@@@@@@@");
		sUdp.send(sPacket);
	}

	/**
	 * AT+WMODE	命令格式：AT+WMODE\n
	 */
	// AT+WMODE\n
	public void sendDataWmode() throws IOException, InterruptedException {
		String sta = "AT+WMODE\n";
		sBuffer = sta.getBytes(currentSCodes);
		sPacket = new DatagramPacket(sBuffer, sBuffer.length, InetAddress.getByName(remoteIp), remotePort);
		System.out.println("@@@@@@@@@@@@@@@@----" + sta + "---@@@@@@@@@@@@@@@@@");
		for (int i = 0; i < 3; i++) {
			sUdp.send(sPacket);
		}

	}

	/**
	 * AT+WANN	命令格式：AT+WANN\n
	 */
	// AT+WANN\n
	public void sendDataWann() throws IOException {
		sBuffer = "AT+WANN\n".getBytes(currentSCodes);
		sPacket = new DatagramPacket(sBuffer, sBuffer.length, InetAddress.getByName(remoteIp), remotePort);
		System.out.println("@@@@@@@@@@@@@@@@----AT+WANN---@@@@@@@@@@@@@@@@@");
		sUdp.send(sPacket);
	}

	/**
	 * AT指令之局域网参数：AT+LANN命令格式：AT+LANN\n
	 */
	// AT+LANN\n
	public void sendDataLann() throws IOException {
		sBuffer = "AT+LANN\n".getBytes(currentSCodes);
		sPacket = new DatagramPacket(sBuffer, sBuffer.length, InetAddress.getByName(remoteIp), remotePort);
		System.out.println("@@@@@@@@@@@@@@@@----AT+LANN---@@@@@@@@@@@@@@@@@");
		sUdp.send(sPacket);
	}

	/**
	 * AT+WSLK	命令格式：AT+WSLK\n
	 */
	// AT+WSLK\n
	public void sendDataWslk() throws IOException {

		sBuffer = "AT+WSLK\n".getBytes(currentSCodes);
		sPacket = new DatagramPacket(sBuffer, sBuffer.length, InetAddress.getByName(remoteIp), remotePort);
		System.out.println("@@@@@@@@@@@@@@@@----AT+WSLK---@@@@@@@@@@@@@@@@@");
		sUdp.send(sPacket);

	}

	/**
	 * AT+WSKEY	命令格式：AT+WSKEY\n
	 */
	// AT+WSKEY\n
	public void sendDataWskey() throws IOException {
		sBuffer = "AT+WSKEY\n".getBytes(currentSCodes);
		sPacket = new DatagramPacket(sBuffer, sBuffer.length, InetAddress.getByName(remoteIp), remotePort);
		System.out.println("@@@@@@@@@@@@@@@@----AT+WSKEY---@@@@@@@@@@@@@@@@@");
		sUdp.send(sPacket);
	}

	/**
	 * PING google
	 * AT+PING=173.194.72.103
	 */
	public void sendDataPingGoogle() throws IOException, InterruptedException { // AT+PING
		String sendData = "AT+PING=173.194.72.103\n";
		sBuffer = sendData.getBytes(currentSCodes);
		System.out.println("@@@@@@@@@@@@@@@@----" + sendData + "---@@@@@@@@@@@@@@@@@");
		sPacket = new DatagramPacket(sBuffer, sBuffer.length, InetAddress.getByName(remoteIp), remotePort);
		sUdp.send(sPacket);
	}

	/**
	 * PING 服务器
	 */
	public void sendDataPingSol() throws IOException, InterruptedException { // AT+PING
		String sendData = "AT+PING=203.0.113.10\n";
		sBuffer = sendData.getBytes(currentSCodes);
		System.out.println("@@@@@@@@@@@@@@@@----" + sendData + "---@@@@@@@@@@@@@@@@@");
		sPacket = new DatagramPacket(sBuffer, sBuffer.length, InetAddress.getByName(remoteIp), remotePort);
		sUdp.send(sPacket);
	}

	/**
	 * 发送AT+Q
	 */
	public void sendDataATQ() throws IOException, InterruptedException { // AT+Q
		String sendData = "AT+Q\n";
		sBuffer = sendData.getBytes(currentSCodes);
		System.out.println("@@@@@@@@@@@@@@@@----" + sendData + "---@@@@@@@@@@@@@@@@@");
		sPacket = new DatagramPacket(sBuffer, sBuffer.length, InetAddress.getByName(remoteIp), remotePort);
		sUdp.send(sPacket);
	}

	// 接收数据
	@Override
	public void run() {
		// Sleeps 200 ms before each receive. Any exception from a pass is printed and the loop
		// keeps going, so only clearing rthread ends it.
		while (true) {
			if (Thread.currentThread() == rthread) {
				try {
					Thread.sleep(200);
					recvData();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else
				break;
		}
	}

	// 接受数据
	private void recvData() throws Exception {

		try {
			// Setting the data on each pass restores the packet length to the full buffer, because
			// receive shrinks it to the size of the last datagram.
			if (rPacket == null) {
				rPacket = new DatagramPacket(rBuffer, rBuffer.length);
				rPacket.setData(rBuffer);
			} else
				rPacket.setData(rBuffer);
			// Blocks until a datagram arrives. Closing rUdp in DisConnectSocket makes this throw;
			// the exception is caught below, so run can then see the cleared rthread and exit.
			rUdp.receive(rPacket);
			// Only the received length is decoded, and the text is trimmed, so surrounding
			// whitespace and line breaks do not count toward the length checks below.
			sRecvData = new String(rPacket.getData(), 0, rPacket.getLength(), currentRCodes).trim();

			if (sRecvData.length() > 2) {
				recvDataList.add(sRecvData);
				// Only replies longer than 50 characters are parsed as scan results; shorter ones
				// are kept in recvDataList only.
				if (sRecvData.length() > 50) {

					// 扫描结果：前两行为表头，其余每行为一个WIFI
					String[] receivedata = sRecvData.split("\n");
					for (int j = 2; j < receivedata.length; j++) {
						WifiBean wifiBean = new WifiBean();
						String single = receivedata[j];
						// Rows of 15 characters or fewer are skipped. A longer row needs at least
						// five comma-separated fields, or indexing throws; run catches that, and
						// the rest of that reply goes unparsed. For example a,HomeNet,b,NONE,70
						// gives SSID HomeNet, method and match NONE, and strength 70.
						if (single.length() > 15) {

							String[] singledata = single.split(",");
							wifiBean.setSsid(singledata[1]);

							if (!"NONE".equals(singledata[3])) {

								// The security field is split on a slash into method and match,
								// and a second part must exist. A method longer than ten
								// characters loses its first seven, so an 11-character method
								// keeps its last 4.
								String[] password = singledata[3].split("/");
								String method = password[0];
								if (method.length() > 10) {

									wifiBean.setPwMethod(method.substring(7));

								} else {
									wifiBean.setPwMethod(method);
								}

								wifiBean.setPwMatch(password[1]);

							} else {
								wifiBean.setPwMethod(singledata[3]);
								wifiBean.setPwMatch(singledata[3]);
							}

							wifiBean.setStrength(singledata[4]);
							wifiBeanList.add(wifiBean);
						}
					}

				}
			}

		} catch (IOException ie) {
			System.out.println("\u93c2\ue15d\u7c21@@@@@@@@@@@@@@@@@@@@@@@@@");
			System.out.println("recvdata error:" + ie.getMessage());
		}
	}

	// 关闭Socket连接
	public void DisConnectSocket() {

		// The socket is closed before rthread is cleared, so a blocked receive fails and the
		// reader then stops. The packet is dropped so that ConnectSocket builds a fresh one. sUdp
		// is left open.
		if (rUdp != null) {
			rUdp.close();
			rUdp = null;
		}
		if (rPacket != null) {
			rPacket = null;
		}

		stopThread();
	}

	public boolean isUdpConnected() {
		// This returns false if called before ConnectSocket or after DisConnectSocket.
		DatagramSocket socket = rUdp;
		return socket != null && socket.isBound();
	}
}
