/*
 * Broadcasts a fixed discovery command to the subnet's broadcast address on port 48899 and gathers
 * device replies on a background receiver, which copies selected reply fields into invertorList.
 * ConnectSocket binds the listener and starts the thread. SendData derives the broadcast address
 * from the local IP given to the constructor, sends three copies and closes its socket.
 * sendDataATQ reuses the address helper that SendData stores, so SendData has to run first.
 */
package com.yz.rc.config.activity;

import android.widget.EditText;

import com.yz.rc.local.activity.GetBroadcastAddr;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * @ClassName: RouterUdpthread 
 * @Description: 路由器广播UDP
 */
public class RouterUdpthread implements Runnable {
	private EditText etshowrdata = null;	// 提供一个显示接收数据的界面
	private Thread rthread = null;
	private String remoteIP;	// IP地址	
	private DatagramSocket sUdp = null;	// 用于发送
	private DatagramSocket rUdp = null;	// 用于接收
	private DatagramPacket sPacket = null;	// 用于发送
	private DatagramPacket rPacket = null;	// 用于接收
	private GetBroadcastAddr gba;
	private final int remotePort = 48899;	/*目标端口*/
	private final int localPort = 48899;	/*监听端口*/
	
	private String sRecvData;	// 存储接收到的字符串
	
	/**
	 * Both flags start false. When set, SendData parses the command as hex text and recvData
	 * formats replies as hex instead of decoding UTF-8.
	 */
	private boolean isSHex = false;	// 数据传输结构默认为字符
	private boolean isRHex = false;
	
	private String currentSCodes = "UTF-8";	// 当前编码
	private String currentRCodes = "UTF-8";
	private byte[] rBuffer = new byte[1024];	// 接收数据缓存
	private byte[] fBuffer = null;	// 16进制数据接收缓存
	private byte[] sBuffer = null;	// 发送数据缓存
	
	private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
	
    public List<String> invertorList;
	private String localip;
	public RouterUdpthread(List<String> invertorList,String ip) {
		this.invertorList=invertorList;
		localip=ip;
	}
	private void startThread() {
		if (rthread == null) {
			rthread = new Thread(this);
			rthread.start();
		}
	}

	private void stopThread() {
		if (rthread != null) {
			rthread = null;
		}
	}

	@Override
	public void run() {
		// Same stop-flag loop as the receiver elsewhere: a 200 ms pause, exceptions printed, and
		// exit once rthread no longer names this thread.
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
	 * @Method: recvHexData
	 * @param len
	 * @return
	 */
	private String recvHexData(int len) {
		// Copies only the len received bytes and renders each as two upper-case hex digits; for
		// example, bytes 0x0A and 0xFF give 0AFF.
		fBuffer = new byte[len];
		System.arraycopy(rBuffer, 0, fBuffer, 0, len);
		
		StringBuilder sb = new StringBuilder(fBuffer.length);
		String rHex;
		
		for (int i = 0; i < fBuffer.length; i++) {
			rHex = Integer.toHexString(fBuffer[i] & 0xFF);
			if (rHex.length() == 1) {
				rHex = '0' + rHex;
			}
			sb.append(rHex.toUpperCase());
		}
		return sb.toString().trim();
	}
	/**
	 * @throws Exception
	 * @Method: recvData
	 * @Description: 接收数据
	 */
	private void recvData() throws Exception {
		try {
			System.out.println("\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u79f8\u7889\u62f7\u951f\u65a4\u62f7\u951f\ufffd");
			// A fresh buffer and packet on each call keep bytes of an earlier reply out of the
			// array.
			rBuffer=new byte[1024];
			rPacket = new DatagramPacket(rBuffer, rBuffer.length);
			rPacket.setData(rBuffer);
			
			rUdp.receive(rPacket);
			if (isRHex) {
				sRecvData = recvHexData(rPacket.getLength());
			} else {
				sRecvData = new String(rPacket.getData(), currentRCodes).trim();
			}
		
			System.out.println(sRecvData+"%%%");
			// Takes the fields at indexes 2, 5, 8 and so on. For example, a,b,c,d,e,f adds c and
			// f, and a trailing group shorter than three fields is ignored, so five fields add
			// only the third.
			String[] receivedata= sRecvData.split(",");
            if(receivedata.length > 0){
	             for(int i= 1; i <=receivedata.length/3;i++){
	            	 invertorList.add(receivedata[i*3-1]);
	              }
			}	 
			
		} catch (IOException ie) {
			System.out.println("recvdata error:" + ie.getMessage());
		}
	}

	/**
	 * @Method: CharInRange
	 * @Description: 判断该字符是否符合条件
	 * @param c
	 * @return
	 */
	private boolean CharInRange(char c) {
		boolean flag = false;
		
		// Accepts hex digits in either case.
		if (c >= '0' && c <= '9') {
			flag = true;
		}
		if (c >= 'a' && c <= 'f') {
			flag = true;
		}
		if (c >= 'A' && c <= 'F') {
			flag = true;
		}
		
		return flag;
	}
	
	/**
	 * @Method: StrToByte
	 * @Description: 将代表16进制的字符串转换成byte类型
	 * @param s
	 * @return
	 */
	private byte StrToByte(String s) {
		// Parses s as base 16 and narrows the result to a byte, so FF (255) becomes -1.
		return Integer.valueOf(String.valueOf(Integer.parseInt(s, 16))).byteValue();
	}
	
	/**
	 * @Method: SendHexData
	 * @Description: 
	 * @param SData
	 */
	private void SendHexData(String SData) {
		int datalen = SData.getBytes().length;
		int bytelen;
		
		// The buffer size is half the character count rounded up, one byte per pair of digits.
		if (datalen % 2 == 0) {
			bytelen = datalen / 2;
		} else {
			bytelen = datalen / 2 + 1;
		}
		
		sBuffer = new byte[bytelen];
		int i = 0;
		int j = 0;
		
		while (i < datalen) {
			// Skips non-hex characters between groups. A digit followed by a non-digit becomes a
			// byte of its own, and both characters are stepped over. For example, 1A2 fills 0x1A
			// and then 0x02.
			while (i >= 0 && !CharInRange(SData.charAt(i))) {
				i = i + 1;
			}
			if (i + 1 < datalen) {
				if (CharInRange(SData.charAt(i + 1))) {
					sBuffer[j] = StrToByte(SData.substring(i, i+2));
					i = i + 2;
					j = j + 1;
				} else {
					sBuffer[j] = StrToByte(String.valueOf(SData.charAt(i)));
					i = i + 2;
					j = j + 1;
				}
			} else {
				sBuffer[j] = StrToByte(String.valueOf(SData.charAt(i)));
				i = i + 2;
				j = j + 1;
			}
		}
	}
	
	/**
	 * @Method: SendData
	 * @Description: 发送数据
	 */
	public void  SendData() {
		String sendData="HF-A11ASSISTHREAD";
			try {
				if (sUdp == null) {
					sUdp = new DatagramSocket();
				}
				
				if (isSHex) {
					SendHexData(sendData);
				} else {
					sBuffer = sendData.getBytes(currentSCodes);
				}
			
				// The broadcast address comes from GetBroadcastAddr built on the constructor's
				// local IP; the helper is kept in gba for sendDataATQ.
				gba=new GetBroadcastAddr(localip);
				sPacket = new DatagramPacket(sBuffer, sBuffer.length, InetAddress.getByName(gba.getBroadCast()), remotePort);

				
				// Three identical broadcasts go out back to back, with no pause.
				for(int i=0;i<3;i++){
				
					sUdp.send(sPacket);
					
				}
				
			} catch (IOException ie) {
				ie.printStackTrace();
			} finally {				
				// The sending socket is closed and cleared after every call, so each call opens a
				// new ephemeral port.
				sUdp.close();		
				sUdp = null;
				sPacket = null;
			}
	}
	public void sendDataATQ() throws IOException, InterruptedException{
		
		try {
			if (sUdp == null) {
				sUdp = new DatagramSocket();
			}
			
			String sendData = "AT+Q\n";			// 发送的数据
			
			// 发送数据前准备相应缓存
				sBuffer = sendData.getBytes(currentSCodes);
			
				sPacket = new DatagramPacket(sBuffer, sBuffer.length, InetAddress.getByName(gba.getBroadCast()), remotePort);
				sUdp.send(sPacket);
				
			
			
			
		} catch (IOException ie) {
			ie.printStackTrace();
		} finally {				
			sUdp.close();		
			sUdp = null;
			sPacket = null;
		}
	
	}
	
	/**
	 * @Method: ConnectSocket
	 * @return
	 */
	public boolean ConnectSocket() {
		boolean flag = false;

		try {
			if (rUdp == null) {
				// Listens on the same port 48899 that the broadcasts target; a bind failure tears
				// everything down and returns false.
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
	 * @Method: DisConnectSocket
	 */
	public void DisConnectSocket() {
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
	 * @param remoteIP the remoteIP to set
	 */
	public void setRemoteIP(String remoteIP) {
		this.remoteIP = remoteIP;
	}
	
	/**
	 * 
	 * @Method: printlnByte 
	 * @Description:
	 * @param bytes
	 * @throws Exception
	 */
	public static void printlnByte(byte[] bytes) throws Exception{
		// Prints each byte as two upper-case hex digits and appends @#$%; for example, {0x05,
		// 0xAB} prints 05AB@#$%.
		int length = bytes.length;
		StringBuilder sb = new StringBuilder();
		for(int i=0;i<length;i++){
			int n = bytes[i]&0xff;
			if(n<16){
				sb.append(0);
			}
			sb.append(Integer.toHexString(n).toUpperCase());
		}
		System.out.println(sb.toString()+"@#$%");
	}

	
}
