/*
 * Stand-in for the camera port's camera driver (a device, so no real camera is opened). A test or
 * the start holds a picture up to the camera with the static CameraManager.setFrame(Bitmap), before
 * or after the scan screen opens; the next preview frame asked for with requestPreviewFrame (by
 * CaptureActivityHandler, while previewing) is that picture, taken once.
 */
package com.zxing.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

public final class CameraManager {

	private static CameraManager cameraManager;
	private static Bitmap frame;

	private boolean previewing;
	private Handler previewHandler;
	private int previewMessage;

	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager();
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	/** Puts a picture in front of the camera. */
	public static void setFrame(Bitmap bitmap) {
		synchronized (CameraManager.class) {
			frame = bitmap;
			if (cameraManager != null) {
				cameraManager.deliver();
			}
		}
	}

	/**
	 * Never throws here; the port's driver throws IOException when the camera cannot be opened.
	 */
	public void openDriver(SurfaceHolder holder) throws IOException {
	}

	public void closeDriver() {
		stopPreview();
	}

	public void startPreview() {
		synchronized (CameraManager.class) {
			previewing = true;
		}
	}

	public void stopPreview() {
		synchronized (CameraManager.class) {
			previewing = false;
			previewHandler = null;
		}
	}

	/** The next frame is sent to handler as message (obj = the Bitmap). */
	public void requestPreviewFrame(Handler handler, int message) {
		synchronized (CameraManager.class) {
			previewHandler = handler;
			previewMessage = message;
			deliver();
		}
	}

	private void deliver() {
		if (previewing && previewHandler != null && frame != null) {
			previewHandler.obtainMessage(previewMessage, frame).sendToTarget();
			previewHandler = null;
			frame = null;
		}
	}
}
