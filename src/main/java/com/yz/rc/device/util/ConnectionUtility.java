/*
 * Holds one STOMP connection, built from the stored host, port and credentials, and connects it
 * before each subscription. addMessageHandler calls reconnect first, and registers the handler
 * only if connecting succeeds. shutdown calls stopThread, then disconnects the connection if it
 * exists and reports itself connected.
 */
package com.yz.rc.device.util;

import com.yz.rc.util.Logger;

import java.util.concurrent.locks.ReentrantLock;

import pk.aamir.stompj.Connection;
import pk.aamir.stompj.MessageHandler;
import pk.aamir.stompj.StompJException;

public class ConnectionUtility {
	private final String host;
	private final int port;
	private final String user;
	private final String password;
	private static final int TIMEOUT = 60 * 1000;
	
	private Connection connection;
	
	private volatile boolean mCanThreadRun = true;
	private Thread mThread = null;
	private final ReentrantLock mReentrantLock = new ReentrantLock();
	
	public ConnectionUtility(String host,int port,String user,String password,String threadName) {
		this.host = host;
		this.port = port;
		this.user = user;
		this.password = password;
	}
	
	public void addMessageHandler(String destination,MessageHandler handler) {
		try {
			reconnect();
		} catch (Exception e1) {
			// If connecting fails, the destination is not subscribed and the handler is not added,
			// and the caller is not told.
			return;
		}
		connection.subscribe(destination, true);
		connection.addMessageHandler(destination, handler);
	}
	/**
	 * 重连
	 * @throws Exception 
	 */
	private final void reconnect() throws Exception{
		if (connection==null) {
			Logger.d("new connect");
			// The Connection is created once; later calls reuse it and only call connect again.
			connection = new Connection(host, port, user, password);
		}
		Logger.d("reconnect");
		try {
			connection.connect();
		} catch (StompJException e) {
			Logger.d(e.getMessage());
			// The StompJException is wrapped, with its cause kept, so callers only handle a plain
			// Exception.
			throw new Exception("not net",e);
		}
		Logger.d("has connect, return");
	}

	/**
	 * 关闭线程 
	 */
	private void stopThread() {}

	public void shutdown() {
		Logger.d("ConnectUtils shutdown");
		// 先结束线程
		stopThread();
		if (connection != null && connection.isConnected())
			try {
				connection.disconnect();
			} catch (Exception e) {
			}
	}

}
