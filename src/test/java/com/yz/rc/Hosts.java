package com.yz.rc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

/** The hosts the app talks to, for tests and the start: stand-in server, plug stand-in, Wi-Fi. */
public class Hosts {
	public static final String APP_IP = "198.18.0.1";
	public static final String PLUG_IP = "198.18.0.2";
	private static Process plug;

	/** Starts the stand-in server and the plug stand-in once, and points the app's settings at them. */
	public static synchronized void up() throws Exception {
		// Set before any screen reads them, since the app takes these hosts from the properties.
		System.setProperty("stomp.host", "127.0.0.1");
		System.setProperty("plug.ip", PLUG_IP);
		// Each Robolectric sandbox (e.g. another graphics mode) loads its own copy of the stand-in: one server serves them all.
		if (!reachable("127.0.0.1", stubs.cloud.CloudServer.PORT)) stubs.cloud.CloudServer.start();
		// LocalActivityManager (MainActivity's tabs) asks for the SDK sandbox, which Robolectric's package manager lacks.
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
		// support-v4 keeps one LocalBroadcastManager, with the receivers of earlier tests' screens, for the JVM.
		ReflectionHelpers.setStaticField(android.support.v4.content.LocalBroadcastManager.class, "mInstance", null);
		// Skipped when a plug already answers, such as one started by hand, or when this JVM has
		// started one.
		if (plug == null && !reachable(PLUG_IP, 8899)) {
			// waitFor lets the "up" step finish before "run" is started.
			new ProcessBuilder("bash", "stubs/plug/netns.sh", "up").inheritIO().start().waitFor();
			plug = new ProcessBuilder("bash", "stubs/plug/netns.sh", "run").redirectErrorStream(true)
					.redirectOutput(new File("target/plug.log")).start();
			Runtime.getRuntime().addShutdownHook(new Thread(() -> plug.destroy()));
			// Waits at most 100 × 100 ms = 10 s for the plug to listen. If it never does, it
			// carries on without failing.
			for (int i = 0; i < 100 && !reachable(PLUG_IP, 8899); i++) Thread.sleep(100);
		}
	}

	/**
	 * Uses a 200 ms connect timeout. Any failure, refusal included, counts as unreachable.
	 */
	static boolean reachable(String ip, int port) {
		try (Socket s = new Socket()) {
			s.connect(new java.net.InetSocketAddress(ip, port), 200);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** The phone is on the plugs' network with this address (Robolectric's shadow Wi-Fi). */
	public static void wifi(String ssid) throws Exception {
		WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getByName(APP_IP));
		shadowOf(info).setSSID(ssid);
		shadowOf(wm).setConnectionInfo(info);
	}

	/** Runs the main looper until the condition holds (background work posts back to it). */
	public static <T> T await(Callable<T> until) throws Exception {
		// Gives up after 200 rounds of 50 ms, about 10 s plus idle time.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			T v = until.call();
			// Null and false mean "not yet". Any other value, such as a found view, is returned.
			if (v != null && !Boolean.FALSE.equals(v)) return v;
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	/** Draws the activity's window into target/screens/NAME.png. */
	public static void png(Activity a, String name) throws Exception {
		View v = a.getWindow().getDecorView();
		// A fixed 480×800 layout, so the images don't depend on the test's screen qualifiers.
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 800);
		Bitmap b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		new File("target/screens").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
