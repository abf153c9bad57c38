/*
 * Talks to plugs on the local network. UDP scan requests go out to port 48899, and replies come in
 * on a socket bound to that same local port; switch and delay commands go over short TCP
 * connections to port 8899. start() creates a receive thread and a HandlerThread, and all sends
 * plus the end-of-scan publish run on that handler, so start() must come before any call that
 * sends. Each scan clears the working list, the receive thread merges each reply into it by sn,
 * and 2000 ms later HandleRecvDataRunnable copies it into the published list and broadcasts
 * SCAN_RETURN.
 */
package com.yz.rc.local.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.content.LocalBroadcastManager;

import com.yz.rc.util.Logger;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 局域网通信类
 */
public class LocalSocket {
	private final int LOCAL_PORT = 48899;
	private final int REMOTE_UDP_PORT = 48899;
	private final int REMOTE_TCP_PORT = 8899;
	private final String ENCODE = "UTF-8";
	/**
	 * Replies that arrive within 2000 ms of a scan are gathered, then published together. A TCP
	 * command waits as long for its reply.
	 */
	private final int RECV_DATA_TIMEOUT = 2000;

	/**
	 * startScan tests and clears this flag under mReentrantLockCanScan, and HandleRecvDataRunnable
	 * sets it again, so only one collection window is open at a time.
	 */
	private boolean mCanSendScan = true;
	/**
	 * UDP 和 TCP 的入口
	 */
	private DatagramSocket mSendUdp = null;
	private DatagramSocket mRecvUdp = null;
	private DatagramPacket mSendPacket = null;
	private DatagramPacket mRecvPacket = null;
	/**
	 * A fresh array replaces this after each datagram, so bytes left over from a longer earlier
	 * reply never trail a shorter one.
	 */
	private byte[] mRecvBuffer = new byte[1024];
	private byte[] mSendBuffer = new byte[1024];
	/**
	 * 发送命令Socket
	 */
	private Socket mSocketSendCommond = null;

	/**
	 * UDP接收数据线程
	 */
	private Thread mRecvThread = null;

	/**
	 * 发送命令线程
	 */
	private HandlerThread mHandlerThreadSendCommand = null;
	private Handler mHandlerSendCommand = null;

	/**
	 * 需要发送广播的列表，提供给外层
	 */
	private List<ScanBean> mListScanResult = new ArrayList<ScanBean>();
	/**
	 * 本次扫描过程中收到回复的设备列表
	 */
	private List<ScanBean> mListScanResultTmp = new ArrayList<ScanBean>();
	/**
	 * There is one shared instance, so startScan can cancel a pending publish by identity before
	 * posting it again.
	 */
	private HandleRecvDataRunnable mHandleRecvDataRunnable = new HandleRecvDataRunnable();

	private ReentrantLock mReentrantLockRecvThread = new ReentrantLock();
	private ReentrantLock mReentrantLockCanScan = new ReentrantLock();

	/**
	 * 收包线程是否可以运行，在stop里可以针对该变量控制线程，使用锁的原因是，该变量在多个线程在读写
	 */
	private volatile boolean mCanRecvThreadRun = true;

	private LocalBroadcastManager mLocalBroadcastManager = null;

	/**
	 * @param context
	 *            ，不得为空
	 */
	public LocalSocket(Context context) {
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
		mRecvPacket = new DatagramPacket(mRecvBuffer, mRecvBuffer.length);
	}

	public List<ScanBean> getRecvDataList() {
		// Every bean is copied field by field under the list lock. Callers get beans they can keep
		// while the handler thread replaces the list.
		List<ScanBean> tmplist = new ArrayList<ScanBean>(mListScanResult.size());
		synchronized (mListScanResult) {
			for (int i = 0; i < mListScanResult.size(); i++) {
				ScanBean tmp = new ScanBean();
				tmp.setImgIndex(new String(mListScanResult.get(i).getImgIndex()));
				tmp.setIp(new String(mListScanResult.get(i).getIp()));
				tmp.setIsOnline(new String(mListScanResult.get(i).getIsOnline()));
				tmp.setIsPowerOn(new String(mListScanResult.get(i).getIsPowerOn()));
				tmp.setMac(new String(mListScanResult.get(i).getMac()));
				tmp.setPower(mListScanResult.get(i).getPower());
				tmp.setSn(new String(mListScanResult.get(i).getSn()));
				tmplist.add(tmp);
			}
		}
		return tmplist;
	}

	/**
	 * 设置是否可以扫描
	 * */
	public void setCanScan(boolean canScan) {
		mCanSendScan = canScan;
	}

	public void sendLocalTask(String remoteIp, DelayParams params) {
		// For example, status 1, minutes 30 and task time 5 give AT+YZDELAY=1,1,30,5 followed by
		// CR LF.
		String commond = "AT+YZDELAY=1," + params.getStatus() + "," + params.getMinutes() + "," + params.getTaskTime() + "\r\n";
		sendTcpCommand(commond, remoteIp);
	}

	/**
	 * 发起局域网扫描指令 该命令放入异步handler中，防止上层阻塞在该处
	 * 
	 * @return true 发起扫描指令成功 false 发起失败
	 */
	public boolean startScan(String remoteIp) {
		boolean started = false;
		// The test and the clear happen under one lock, so two callers cannot both start a scan.
		// The lock is released before sending, and the send itself is only queued, so the caller
		// never waits on the network.
		mReentrantLockCanScan.lock();
		if (mCanSendScan) {
			mCanSendScan = false;
			mReentrantLockCanScan.unlock();
			sendUdpCommond("YZ-RECOSCAN", remoteIp);
			// Cancelling any pending publish and posting again restarts the 2000 ms collection
			// window from this scan.
			mHandlerSendCommand.removeCallbacks(mHandleRecvDataRunnable, null);
			mHandlerSendCommand.postDelayed(mHandleRecvDataRunnable, RECV_DATA_TIMEOUT);
			started = true;
		} else {
			mReentrantLockCanScan.unlock();
		}
		return started;
	}

	public void closeDevice(String time,String remoteIp) {
		sendTcpCommand("AT+YZSWITCH=1,off," + time + "\r\n", remoteIp);
	}

	public void openDevice(String time,String remoteIp) {
		sendTcpCommand("AT+YZSWITCH=1,on," + time + "\r\n", remoteIp);
	}

	/**
	 * 发送UDP命令
	 * 
	 * @param 命令
	 */
	private void sendUdpCommond(String command, String ip) {
		// The working list is emptied before the request is queued, so the new window holds only
		// replies to this scan.
		synchronized (mListScanResultTmp) {
			mListScanResultTmp.clear();
		}
		mHandlerSendCommand.post(new SendUdpCommandRunnable(command, ip));
	}

	/**
	 * 发送TCP命令
	 * 
	 * @param 命令
	 */
	private void sendTcpCommand(String command, String ip) {
		mHandlerSendCommand.post(new SendTcpCommandRunnable(command, ip));
	}

	private void sendLocalBroadcast(Intent intent) {
		if (mLocalBroadcastManager != null) {
			mLocalBroadcastManager.sendBroadcast(intent);
		}
	}

	/**
	 * 发送命令线程和 接收UDP数据线程开启
	 */
	public void start() {
		if (mRecvThread == null) {
			// stop() cleared the flag; a new receive thread must run again.
			mCanRecvThreadRun = true;
			mRecvThread = new Thread(new RecvRunnable(), "local_recv_thread");
			mRecvThread.start();
		}
		if (mHandlerThreadSendCommand == null) {
			mHandlerThreadSendCommand = new HandlerThread("send_commond_handlerThread");
			mHandlerThreadSendCommand.start();
			mHandlerSendCommand = new Handler(mHandlerThreadSendCommand.getLooper());
		}
	}

	/**
	 * 发送命令线程和 接收UDP数据线程结束，逐个释放Socket资源 若应用程序不想使用该类时，需要调用该函数
	 */

	public void stop() {
		if (mRecvThread != null) {
			// The loop checks this flag under the same lock and breaks at its next check.
			mReentrantLockRecvThread.lock();
			mCanRecvThreadRun = false;
			mReentrantLockRecvThread.unlock();
			mRecvThread.interrupt();
			mRecvThread = null;
		}
		if (mRecvUdp != null) {
			mRecvUdp.close();
			mRecvUdp.disconnect();
			mRecvUdp = null;
		}
		if (mSendUdp != null) {
			mSendUdp.close();
			mSendUdp = null;
		}
		if (mHandlerSendCommand != null) {
			mHandlerSendCommand.removeCallbacksAndMessages(null);
			mHandlerSendCommand = null;
		}
		if (mHandlerThreadSendCommand != null) {
			// quit() ends the looper thread, and queued messages are not delivered. Both
			// references are cleared so that start() builds a new pair.
			mHandlerThreadSendCommand.quit();
			mHandlerThreadSendCommand = null;
			mHandlerSendCommand = null;
		}
	}

	/**
	 * 按sn查找设备在本次扫描列表中的位置，未找到返回-1
	 * */
	private int getBeanPositionInrecvList(ScanBean bean) {
		int i = 0;
		ScanBean tmp = null;
		for (i = 0; i < mListScanResultTmp.size(); i++) {
			tmp = mListScanResultTmp.get(i);
			if (tmp.getSn().equals(bean.getSn())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 维护扫描后的在线设备列表，新设备加入，已有设备更新开关状态和功率
	 * */
	private void updateRecvList(ScanBean bean) {
		ScanBean tmpBean = null;
		// Replies are deduplicated by sn. A repeat answer from the same plug updates only its
		// power-on state and power, and keeps the first IP and MAC.
		int index = getBeanPositionInrecvList(bean);
		if (index == -1) {
			mListScanResultTmp.add(bean);
		} else {
			tmpBean = mListScanResultTmp.get(index);
			tmpBean.setIsPowerOn(bean.getIsPowerOn());
			tmpBean.setPower(bean.getPower());
		}
	}

	/**
	 * 分析返回的扫描数据
	 * */
	private void analyzeRecvData(String recvData) {
		// Datagrams containing the scan command itself or ERR are dropped before parsing. The
		// request can reach this listener because it is sent to the port this socket binds.
		if (recvData.contains("YZ-RECOSCAN") || recvData.contains("ERR")) {
			return;
		}
		if (recvData.equals("")) {
			Logger.d("local socket no data");
			return;
		}
		ScanBean bean = null;
		String[] receivedata = recvData.split(",");
		if (receivedata.length == 5 || receivedata.length == 6 && !receivedata[2].contains("HF-")) {
			// The sn must parse as an int because the sort below compares sns with
			// Integer.parseInt.
			if (!isNumericSn(receivedata[2])) {
				Logger.d("local socket invalid sn");
				return;
			}
			bean = new ScanBean();
			if (receivedata.length == 5) {
				// With exactly five fields this loop runs once, filling the bean from fields 0 to
				// 4 and leaving power unset.
				for (int i = 1; i <= (receivedata.length / 5); i++) {
					bean.setImgIndex("1");
					bean.setIp(receivedata[i * 5 - 5]);
					bean.setMac(receivedata[i * 5 - 4]);
					bean.setSn(receivedata[i * 5 - 3]);
					bean.setIsOnline(receivedata[i * 5 - 2]);
					bean.setIsPowerOn(receivedata[i * 5 - 1]);
					if (receivedata.length > 5) {
						bean.setPower(Double.parseDouble(receivedata[i * 5]));
					}
					updateRecvList(bean);
				}
			} else if (receivedata.length == 6) {
				bean.setImgIndex("1");
				bean.setIp(receivedata[0]);
				bean.setMac(receivedata[1]);
				bean.setSn(receivedata[2]);
				bean.setIsOnline(receivedata[3]);
				bean.setIsPowerOn(receivedata[4]);
				double power;
				try {
					power = Double.parseDouble(receivedata[5]);
					// The field counts tenths, rounded half up to one decimal: 235 becomes 23.5. A
					// non-numeric field drops the whole reply.
					power = new BigDecimal(power * 0.1).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
				} catch (NumberFormatException e) {
					Logger.d("local socket invalid power");
					return;
				}
				bean.setPower(power);
				updateRecvList(bean);
			}
			/**
			 * 按sn排序
			 * */
			Collections.sort(mListScanResultTmp, new Comparator<ScanBean>() {
				public int compare(ScanBean o1, ScanBean o2) {
					if (Integer.parseInt(o1.getSn()) > Integer.parseInt(o2.getSn())) {
						return 1;
					}
					return -1;
				}
			});
		}
	}

	private boolean isNumericSn(String sn) {
		try {
			Integer.parseInt(sn);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private void handleRecvData() {
		String recvData = "";
		// The working-list lock is held while parsing, so HandleRecvDataRunnable never copies the
		// list mid-update.
		synchronized (mListScanResultTmp) {
			try {
				// getData returns the whole 1024-byte buffer, not just the received length. trim()
				// strips the trailing NUL padding along with whitespace.
				recvData = new String(mRecvPacket.getData(), ENCODE);
				recvData = recvData.trim();
				Logger.d(recvData);
				analyzeRecvData(recvData);
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		}
	}

	private class RecvRunnable implements Runnable {// 接收线程

		@Override
		public void run() {

			try {
				if (mRecvUdp == null) {
					// The socket is created unbound so that SO_REUSEADDR can be set before bind.
					// It then listens on port 48899 on all local addresses.
					mRecvUdp = new DatagramSocket(null);
					mRecvUdp.setReuseAddress(true);
					mRecvUdp.bind(new InetSocketAddress(LOCAL_PORT));
				}
				while (true) {
					mReentrantLockRecvThread.lock();
					if (!mCanRecvThreadRun) {
						mReentrantLockRecvThread.unlock();
						break;
					}
					mReentrantLockRecvThread.unlock();
					// This blocks until a datagram arrives. Closing mRecvUdp in stop() makes it
					// throw SocketException, which ends the thread through the first catch.
					mRecvUdp.receive(mRecvPacket);
					handleRecvData();
					mRecvBuffer = new byte[1024];
					mRecvPacket.setData(mRecvBuffer);
				}

			} catch (SocketException e) {
				Logger.d("recv udp " + e.toString());
			} catch (IOException e) {
				Logger.d(" local recv exception " + e.toString());
				e.printStackTrace();
			}

		}

	}

	/**
	 * 发送TCP命令线程
	 **/
	private class SendTcpCommandRunnable implements Runnable {

		private String mCommand = null;
		private String mIp = null;

		public SendTcpCommandRunnable(String command, String ip) {
			mCommand = command;
			mIp = ip;
		}

		@Override
		public void run() {
			try {
				if (mSocketSendCommond == null) {
					// A new connection is opened for each command, because a successful run closes
					// and clears the socket at the end.
					mSocketSendCommond = new Socket(InetAddress.getByName(mIp), REMOTE_TCP_PORT);
					// A plug that never replies must not hold up the commands queued behind it.
					mSocketSendCommond.setSoTimeout(RECV_DATA_TIMEOUT);
				}

				OutputStream outputStream = mSocketSendCommond.getOutputStream();
				Reader reader = new InputStreamReader(mSocketSendCommond.getInputStream());
				outputStream.write(mCommand.getBytes("utf-8"));
				outputStream.flush();
				char[] buffer = new char[16];
				StringBuffer stringBuffer = new StringBuffer();
				// This is a single read of at most 16 chars. It waits up to the socket timeout,
				// and a timeout lands in the catch below without any broadcast.
				reader.read(buffer);
				stringBuffer.append(buffer);
				if (stringBuffer.toString().contains("ok")) {
					/**
					 * TCP命令执行成功，返回命令，广播出去
					 **/
					Bundle bundle = new Bundle();
					// Receivers get the target IP and the exact command string, CR LF included.
					bundle.putString("ip", mIp);
					bundle.putString("command", mCommand);
					Intent intent = new Intent(LocalService.LocalServiceAction.CONTROL_RETURN);
					intent.putExtras(bundle);
					sendLocalBroadcast(intent);
				}
				mSocketSendCommond.close();
				outputStream.close();
				mSocketSendCommond = null;
			} catch (Exception e) {
				e.printStackTrace();
				// A failed command drops its socket, so the next command opens one to its own IP.
				if (mSocketSendCommond != null) {
					try {
						mSocketSendCommond.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					mSocketSendCommond = null;
				}
			}
		}

	}

	private class HandleRecvDataRunnable implements Runnable {

		@Override
		public void run() {
			// Locks are taken as mListScanResult, then mListScanResultTmp. The other users each
			// take only one of the two.
			synchronized (mListScanResult) {
				synchronized (mListScanResultTmp) {
					// The published list is rebuilt from copies, so later parsing into the working
					// list does not change what clients read.
					mListScanResult.clear();
					if (mListScanResultTmp.size() > 0) {
						for (int i = 0; i < mListScanResultTmp.size(); i++) {
							ScanBean tmp = new ScanBean();
							tmp.setImgIndex(new String(mListScanResultTmp.get(i).getImgIndex()));
							tmp.setIp(new String(mListScanResultTmp.get(i).getIp()));
							tmp.setIsOnline(new String(mListScanResultTmp.get(i).getIsOnline()));
							tmp.setIsPowerOn(new String(mListScanResultTmp.get(i).getIsPowerOn()));
							tmp.setMac(new String(mListScanResultTmp.get(i).getMac()));
							tmp.setPower(mListScanResultTmp.get(i).getPower());
							tmp.setSn(new String(mListScanResultTmp.get(i).getSn()));
							mListScanResult.add(tmp);
						}
					}
					// SCAN_RETURN is sent even when no plug answered. Scanning is re-enabled only
					// after the publish.
					Intent intent = new Intent(LocalService.LocalServiceAction.SCAN_RETURN);
					sendLocalBroadcast(intent);
					mReentrantLockCanScan.lock();
					mCanSendScan = true;
					mReentrantLockCanScan.unlock();
				}

			}

		}
	}

	/**
	 * 发送UDP命令线程
	 * */
	private class SendUdpCommandRunnable implements Runnable {

		private String mCommand = null;
		private String mIp = null;

		public SendUdpCommandRunnable(String command, String ip) {
			mCommand = command;
			mIp = ip;
		}

		@Override
		public void run() {
			try {
				if (mSendUdp == null) {
					// The send socket is created lazily on an ephemeral local port and kept across
					// sends until stop() closes it.
					mSendUdp = new DatagramSocket();
				}
				String tmp = mCommand;
				mSendBuffer = tmp.getBytes(ENCODE);
				// It is addressed to the given IP on the plugs' UDP port 48899. The auto-scan
				// passes the subnet broadcast address here.
				mSendPacket = new DatagramPacket(mSendBuffer, mSendBuffer.length, InetAddress.getByName(mIp), REMOTE_UDP_PORT);
				mSendUdp.send(mSendPacket);
			} catch (Exception e) {
				// A failure, such as an unresolvable IP, is only printed. The collection window
				// still closes after 2000 ms with whatever replies arrived.
				e.printStackTrace();
			}
		}
	}

}
