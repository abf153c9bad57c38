/*
 * Drives a device over UDP with text commands and collects its replies. Each sendData method
 * encodes one command as UTF-8 and sends it from sUdp to remoteIp on port 48899. Some commands are
 * fixed and some are built from the WifiBean, and a few are sent several times with pauses.
 * ConnectSocket binds rUdp to local port 48899 and starts a thread whose run loop receives
 * datagrams and appends each decoded, trimmed reply to the list handed to the constructor. Only
 * sendDataHf creates sUdp, so it must run before any other send method; DisConnectSocket closes
 * rUdp and clears rthread, which ends the loop.
 */
package com.yz.rc.config.activity;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

public class CheckUdpthread implements Runnable {
	private String ok;
	// UDP Parames
	private String remoteIp = System.getProperty("plug.ip", "10.10.100.254");
	private final int remotePort =48899;
	/**
	 * Text of the most recent reply; each receive overwrites it.
	 */
	private String sRecvData;
	private final int localPort = 48899;
	/**
	 * The constructor replaces this with the caller's list, so replies added by the receive thread
	 * land in a list the caller already holds.
	 */
	private List<String> list = new ArrayList<String>();
	
	/**
	 * The loop in run keeps going only while this field still refers to the thread running it, so
	 * setting it to null stops the loop.
	 */
	private Thread rthread = null;
	
	/**
	 * sUdp sends from a port the system picks; rUdp listens on localPort.
	 */
	private DatagramSocket sUdp = null;
	private DatagramSocket rUdp = null;
	private DatagramPacket sPacket = null;
	private DatagramPacket rPacket = null;
	
	private String currentSCodes = "UTF-8";
	private String currentRCodes = "UTF-8";
	/**
	 * Receive buffer; DatagramSocket.receive drops whatever part of a datagram goes past these
	 * 1024 bytes.
	 */
	private byte[] rBuffer = new byte[1024];
	private byte[] sBuffer = null;
	
	private WifiBean wifiBean;
	/**
	 * The given list is kept as is, not copied, and the receive thread appends to it.
	 */
	public CheckUdpthread(WifiBean wifiBean,List<String> list){
		this.wifiBean = wifiBean;
		this.list = list;
	}
	/**
	 * Starts a thread only when none is recorded, so repeated ConnectSocket calls do not start a
	 * second receiver.
	 */
	private void startThread(){

		if(rthread == null){
			System.out.println("\u935a\ue21a\u59e9\u93ba\u30e6\u6579\u7efe\u8de8\u25bc");
			rthread = new Thread(this);
			rthread.start();
		}
	}
	
	/**
	 * Only clears the reference; the running thread notices on its next loop check, after any
	 * receive in progress returns or fails.
	 */
	private void stopThread(){
		if(rthread != null)
			rthread = null;
	}
	
	/**
	 * Returns true once rUdp is bound and the receive thread is started. If binding port 48899
	 * fails, for example because the port is in use, it cleans up through DisConnectSocket and
	 * returns false. An existing socket and packet are reused on repeated calls.
	 */
	public boolean ConnectSocket(){
		boolean result = false;
		try {
			if(rUdp == null){
				rUdp = new DatagramSocket(localPort);
			}
			if(rPacket == null){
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
	
	/**
	 * Sends the handshake text 5 times, sleeping 100 ms before each send, so the call takes at
	 * least 500 ms; this is the only method that creates sUdp.
	 */
	public void sendDataHf() throws IOException, InterruptedException{
		if(sUdp == null){
			sUdp = new DatagramSocket();
		}
		
		String command = "HF-A11ASSISTHREAD";
		sBuffer = command.getBytes(currentSCodes);
		sPacket = new DatagramPacket(sBuffer, sBuffer.length, InetAddress.getByName(remoteIp), remotePort);
		for (int i = 0; i < 5; i++) {
			System.out.println("@@@@@@@@@@@@@@@@----"+command+"---@@@@@@@@@@@@@@@@@");
			Thread.sleep(100);
			sUdp.send(sPacket);
		}
		
	}
	
	/**
	 * Needs sUdp from an earlier sendDataHf; the local ok hides the field of the same name.
	 */
	public void sendDataOk() throws IOException{
		String ok = "+ok";
		sBuffer = ok.getBytes(currentSCodes);
		sPacket = new DatagramPacket(sBuffer, sBuffer.length, InetAddress.getByName(remoteIp), remotePort);
			System.out.println("@@@@@@@@@@@@@@@@----"+ok+"---@@@@@@@@@@@@@@@@@");
			sUdp.send(sPacket);
	}
	
	/**
	 * Like the AT commands below, the text ends in a newline and is sent once through sUdp, so
	 * sendDataHf must have run first.
	 */
	public void sendDataChuanKou() throws IOException{
		String command = "AT+EPHY=off"+"\n";
		sBuffer = command.getBytes(currentSCodes);
		sPacket = new DatagramPacket(sBuffer, sBuffer.length, InetAddress.getByName(remoteIp), remotePort);
		System.out.println("@@@@@@@@@@@@@@@@----AT+EPHY=off"+"---@@@@@@@@@@@@@@@@@");
		sUdp.send(sPacket);
		
	}
	
	public void sendDataWmodeSta() throws IOException, InterruptedException{
		String sta = "AT+WMODE=STA"+"\n";
		sBuffer = sta.getBytes(currentSCodes);
		sPacket = new DatagramPacket(sBuffer, sBuffer.length, InetAddress.getByName(remoteIp), remotePort);
		System.out.println("@@@@@@@@@@@@@@@@----"+ sta +"---@@@@@@@@@@@@@@@@@");
		sUdp.send(sPacket);
	}
	/**
	 * Differs from sendDataWmodeSta only in the mode value.
	 */
	public void sendDataWmodeApSta() throws IOException, InterruptedException{
		String sta = "AT+WMODE=APSTA"+"\n";
		sBuffer = sta.getBytes(currentSCodes);
		sPacket = new DatagramPacket(sBuffer, sBuffer.length, InetAddress.getByName(remoteIp), remotePort);
		System.out.println("@@@@@@@@@@@@@@@@----"+ sta +"---@@@@@@@@@@@@@@@@@");
		sUdp.send(sPacket);
	}
	/**
	 * Builds the command from the WifiBean's SSID and sends it 3 times, sleeping 500 ms after each
	 * send, about 1.5 s in all; a null SSID shows up as the text null.
	 */
	public void sendDataWssid() throws IOException, InterruptedException{
		String command = "AT+WSSSID="+wifiBean.getSsid()+"\n";
		sBuffer = command.getBytes(currentSCodes);
		sPacket = new DatagramPacket(sBuffer, sBuffer.length, InetAddress.getByName(remoteIp), remotePort);
		System.out.println("@@@@@@@@@@@@@@@@----AT+WSSID"+"---@@@@@@@@@@@@@@@@@");
		for(int i =0;i<3;i++){
			System.out.println("@@!!AT+WSSSID="+wifiBean.getSsid()+"\n");
			sUdp.send(sPacket);
			Thread.sleep(500);
		}
		
	}
	/**
	 * Joins method, match and password with commas, so values M, N and P give "AT+WSKEY=M,N,P"
	 * plus a newline; sent 2 times, 500 ms apart.
	 */
	public void sendDataWskey() throws IOException, InterruptedException{
		String command = "AT+WSKEY="+wifiBean.getPwMethod()+","+ wifiBean.getPwMatch()+","
				+wifiBean.getPwd()+"\n";
		sBuffer = command.getBytes(currentSCodes);
		sPacket = new DatagramPacket(sBuffer, sBuffer.length, InetAddress.getByName(remoteIp), remotePort);
		System.out.println("@@@@@@@@@@@@@@@@----AT+WSKEY"+"---@@@@@@@@@@@@@@@@@");
		for(int i =0;i<2;i++){
			// the password itself is not logged
			System.out.println("@@!!AT+WSKEY="+wifiBean.getPwMethod()+","+ wifiBean.getPwMatch()+",******"+"\n");
			sUdp.send(sPacket);
			Thread.sleep(500);
		}
		
	}
	
	/**
	 * Fixed form with OPEN and NONE in place of the WifiBean values, sent 2 times with 500 ms
	 * pauses like sendDataWskey.
	 */
	public void sendDataWskeyOpen() throws IOException, InterruptedException{
		String command = "AT+WSKEY=OPEN,NONE"+"\n";
		sBuffer = command.getBytes(currentSCodes);
		sPacket = new DatagramPacket(sBuffer, sBuffer.length, InetAddress.getByName(remoteIp), remotePort);
		System.out.println("@@@@@@@@@@@@@@@@----AT+WSKEY"+"---@@@@@@@@@@@@@@@@@");
		for(int i =0;i<2;i++){
			System.out.println("AT+WSKEY=OPEN,NONE");
			sUdp.send(sPacket);
			Thread.sleep(500);
		}
		
	}
	
	
	public void sendDataHfAllShow() throws IOException, InterruptedException{
		String command = "AT+FAPSTA=on"+"\n";
		sBuffer = command.getBytes(currentSCodes);
		sPacket = new DatagramPacket(sBuffer, sBuffer.length, InetAddress.getByName(remoteIp), remotePort);
		System.out.println("@@@@@@@@@@@@@@@@----AT+FAPSTA"+"---@@@@@@@@@@@@@@@@@");
		sUdp.send(sPacket);
	}
	
	public void sendDataATZ() throws IOException, InterruptedException{
		String command = "AT+Z"+"\n";
		sBuffer = command.getBytes(currentSCodes);
		sPacket = new DatagramPacket(sBuffer, sBuffer.length, InetAddress.getByName(remoteIp), remotePort);
		System.out.println("@@@@@@@@@@@@@@@@----AT+Z"+"---@@@@@@@@@@@@@@@@@");
		sUdp.send(sPacket);
		
	}
	
	/**
	 * Logs before building the packet; otherwise it sends once like the other single-send methods.
	 */
	public void sendDataATQ() throws IOException, InterruptedException{
		String sendData  = "AT+Q"+"\n";
		sBuffer = sendData.getBytes(currentSCodes);
		System.out.println("@@@@@@@@@@@@@@@@----"+sendData +"---@@@@@@@@@@@@@@@@@");
		sPacket = new DatagramPacket(sBuffer, sBuffer.length, InetAddress.getByName(remoteIp), remotePort);
		sUdp.send(sPacket);
	}
	
	
	public void sendDataWslk() throws IOException{
		String command = "AT+WSLK"+"\n";
		sBuffer = command.getBytes(currentSCodes);
		sPacket = new DatagramPacket(sBuffer, sBuffer.length, InetAddress.getByName(remoteIp), remotePort);
			System.out.println("@@@@@@@@@@@@@@@@----AT+WSLK"+"---@@@@@@@@@@@@@@@@@");
			sUdp.send(sPacket);
		
	}

	@Override
	public void run() {
		// Each pass sleeps 200 ms, then blocks in receive until a datagram arrives. Every
		// exception, interrupts included, is printed and the loop goes on, so only clearing
		// rthread ends it.
		while(Thread.currentThread() == rthread){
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
	
	private void recvData() throws Exception{
			try {
				// rPacket can be null here after DisConnectSocket, so it is rebuilt on demand.
				// setData resets the offset to 0 and the length to the full buffer; without it,
				// receive would cap the next reply at the previous reply's length.
				if(rPacket == null){
					rPacket = new DatagramPacket(rBuffer, rBuffer.length);
					rPacket.setData(rBuffer);
				}else
					rPacket.setData(rBuffer);
				
				// Blocks until a datagram arrives; closing rUdp in DisConnectSocket makes it throw
				// an IOException, caught below, and a null rUdp throws a NullPointerException that
				// run prints.
				rUdp.receive(rPacket);

				// Decodes only the getLength() bytes of this reply; trim() removes only whitespace
				// and control bytes at the ends.
				sRecvData=  new String(rPacket.getData(), rPacket.getOffset(), rPacket.getLength(), currentRCodes).trim();
				// For example, a datagram holding "+ok\r\n" has length 5 and adds "+ok".
				list.add(sRecvData);
			}  catch (IOException ie) {
				System.out.println("recvdata error:" + ie.getMessage());
			}
	}
	
	
	
	
	/**
	 * Closes and drops the receive socket and packet, then clears rthread; sUdp stays open.
	 */
	public void DisConnectSocket(){
		System.out.println("\u93c2\ue15e\u7d11\u6769\u70b4\u5e34-------");
		if(rUdp != null){
			rUdp.close();
			rUdp = null;
		}
		if(rPacket != null){
			rPacket = null;
		}
		stopThread();
	}
	
	/**
	 * False when rUdp is null; otherwise it reports DatagramSocket.isConnected, which only
	 * connect() sets, not the binding done in ConnectSocket.
	 */
	public boolean isConnected(){
		if(rUdp != null)
			if(rUdp.isConnected())
				return true;
			else
				return false;
		else
			return false;
	}
	
}
