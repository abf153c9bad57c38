/*
 * Holds the settings and live request state for one file download: source URL, save path, rename
 * and resume switches, a listener, the xUtils request handle and its last known state. The fields
 * are only stored and returned here; nothing in this class starts a request or updates the state
 * on its own.
 */
package com.yz.rc.downloadmanager;

import com.lidroid.xutils.http.HttpHandler;

import java.io.File;

/**
 * One download: where from, where to, and the running request and its state.
 */
public class DownloadInfo {
	/**
	 * Stored as given; this class never reads the flag itself.
	 */
	private boolean autoRename;
	private boolean autoResume;
	private String fileSavePath;
	private String downloadUrl;
	private DownLoadManagerImpl.DownLoadManagerListener downloadManagerListener;
	/**
	 * Starts as null, so readers must allow for no state being set yet.
	 */
	private HttpHandler.State state;
	/**
	 * Null until a request handle is stored with setHandler.
	 */
	private HttpHandler<File> handler;

	public boolean isAutoRename() {
		return autoRename;
	}

	public void setAutoRename(boolean autoRename) {
		this.autoRename = autoRename;
	}

	public boolean isAutoResume() {
		return autoResume;
	}

	public void setAutoResume(boolean autoResume) {
		this.autoResume = autoResume;
	}

	public String getFileSavePath() {
		return fileSavePath;
	}

	public void setFileSavePath(String fileSavePath) {
		this.fileSavePath = fileSavePath;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public DownLoadManagerImpl.DownLoadManagerListener getDownloadManagerListener() {
		return downloadManagerListener;
	}

	public void setDownloadManagerListener(DownLoadManagerImpl.DownLoadManagerListener downloadManagerListener) {
		this.downloadManagerListener = downloadManagerListener;
	}

	public HttpHandler.State getState() {
		return state;
	}

	public void setState(HttpHandler.State state) {
		this.state = state;
	}

	public HttpHandler<File> getHandler() {
		return handler;
	}

	public void setHandler(HttpHandler<File> handler) {
		this.handler = handler;
	}
}
