/*
 * Drives the LAN-mode screens through Robolectric against plugs reached over the network. It
 * covers the device grid, scanning after a mid-scan list read and a service restart, a command
 * sent to an address that never answers, icon and name editing, the help page's access-point join,
 * and delay tasks. setUp resets shared static state and registers one created LocalService
 * instance as the service any screen binds to. Screens opened through screen() are recorded so
 * tearDown can destroy them, newest first. Waits go through until(), which advances the main
 * looper's clock and polls a condition, while plugPower() reads a plug's power straight from the
 * plug over UDP.
 */
package com.yz.rc.local.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import com.yz.rc.Hosts;
import com.yz.rc.common.data.DBManager;
import com.yz.rc.common.data.UserPreference;
import com.yz.rc.first.viewpage.FirstActivity;
import com.yz.rc.ui.XListView;
import com.yz.rc.util.NetUtils;
import com.yz.rc.util.WifiUtils;
import com.yz.uh.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * LAN mode against the plug stand-ins (198.18.0.2 and .3): the device page of FirstActivity,
 * icons and names, joining a plug's access point, delay tasks.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LanJobsTest {
	/**
	 * The Robolectric application that helpers read system services from, such as WifiManager and
	 * the started-activity queue.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Every controller opened through screen(), in opening order; tearDown walks it backwards so a
	 * screen is destroyed before the one that started it.
	 */
	private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();
	/**
	 * Created in setUp and destroyed in tearDown; tests call onBind on its instance to get the
	 * binder directly, the same binder screens receive.
	 */
	private ServiceController<LocalService> service;

	@Before
	public void setUp() throws Exception {
		Hosts.up();
		// Drops the static preference instance left by an earlier test.
		UserPreference.userP = null;
		// WifiUtils is a singleton that would keep an earlier test's WifiManager
		java.lang.reflect.Field f = WifiUtils.class.getDeclaredField("mInstance");
		// The field is read by reflection, so access checks are turned off before writing it.
		f.setAccessible(true);
		// A static field takes a null target; setting it to null makes the next WifiUtils use
		// build a fresh instance for this test.
		f.set(null, null);
		// the system binds the app's own LocalService
		service = Robolectric.buildService(LocalService.class).create();
		// Binding LocalService's component to this very instance's binder means a screen's
		// bindService reaches the service the test drives and tearDown destroys, not a second one.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocalService.class),
				service.get().onBind(null));
	}

	@After
	public void tearDown() {
		// Newest first, so a screen goes before the screen that opened it.
		for (int i = screens.size() - 1; i >= 0; i--) {
			// Skips controllers a test already destroyed, such as the device picker and delay page
			// in the delay-task test.
			if (!screens.get(i).get().isDestroyed()) screens.get(i).pause().stop().destroy();
		}
		// The service goes last, after every screen has passed through destroy.
		service.destroy();
	}

	private <T extends Activity> T open(Class<T> c, Intent i) {
		return screen(c, i).get();
	}

	private <T extends Activity> ActivityController<T> screen(Class<T> c, Intent i) {
		// setup() carries the activity through create, start, postCreate, resume and visible, so
		// its views are laid out when returned.
		ActivityController<T> a = Robolectric.buildActivity(c, i).setup();
		screens.add(a);
		return a;
	}

	private static <T> T until(Callable<T> c) throws Exception {
		// Default of 100 ms steps and 400 tries: up to 40 s of looper time and about 20 s of real
		// sleep.
		return until(100, 400, c);
	}

	/** Runs the main looper, its clock going on step ms a try (twice real time), until the condition holds. */
	private static <T> T until(long step, int tries, Callable<T> c) throws Exception {
		// Each try moves the looper clock step ms, then sleeps step/2 real ms so sockets and
		// threads outside the looper can progress.
		for (int i = 0; i < tries; i++) {
			ShadowLooper.idleMainLooper(step, TimeUnit.MILLISECONDS);
			T v = c.call();
			// Any non-null value other than Boolean.FALSE ends the wait, so a Boolean condition
			// and a value-returning one both work; the value is handed back, as with the
			// WifiConfiguration in helpJoinsAPlugAccessPoint.
			if (v != null && !Boolean.FALSE.equals(v)) return v;
			Thread.sleep(step / 2);
		}
		throw new AssertionError("timed out");
	}

	/** Asks the plug at ip by a fresh YZ-RECOSCAN; returns its isPowerOn field. */
	private static String plugPower(String ip) throws Exception {
		// Created unbound so reuse can be set before binding, letting this socket share port 48899
		// on the app's address.
		DatagramSocket s = new DatagramSocket(null);
		try {
			s.setReuseAddress(true);
			s.bind(new InetSocketAddress(Hosts.APP_IP, 48899));
			// With no reply in 3 s, receive throws SocketTimeoutException, which fails the test
			// or, inside until, ends the wait with that error.
			s.setSoTimeout(3000);
			byte[] out = "YZ-RECOSCAN".getBytes("UTF-8");
			s.send(new DatagramPacket(out, out.length, new InetSocketAddress(ip, 48899)));
			// A 256-byte buffer; a longer reply is cut to its first 256 bytes.
			DatagramPacket in = new DatagramPacket(new byte[256], 256);
			s.receive(in);
			// Field index 4 of the comma-separated reply; a reply with fewer than five fields
			// throws ArrayIndexOutOfBoundsException.
			return new String(in.getData(), 0, in.getLength(), "UTF-8").split(",")[4];
		} finally {
			s.close();
		}
	}

	private static View cell(GridView grid, int position) {
		// getChildAt counts only visible children, so the adapter position is shifted by the first
		// visible one; a position that is off screen yields null.
		return grid.getChildAt(position - grid.getFirstVisiblePosition());
	}

	/** FirstActivity swiped to its second page; returns the grid once the scan shows both plugs. */
	private GridView devicePage(FirstActivity first) throws Exception {
		((ViewPager) first.findViewById(R.id.first_viewpage)).setCurrentItem(1);
		// The grid inside the pull-to-refresh wrapper; the wait holds until both plugs have a
		// cell.
		final GridView grid = ((PullToRefreshGridView) first.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
		until(() -> grid.getChildCount() == 2);
		return grid;
	}

	/** A finger drags the grid down and lets go. */
	private static void pull(View v) {
		// One gesture with a shared down time: down at y 20, moves to 200 and 400 over 100 ms, up
		// at 400, all at x 100, a 380-pixel drag.
		long t = android.os.SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 400, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 400, 0));
	}

	@Test
	public void devicePageScansShowsPlugsAndSwitchesOneOverTcp() throws Exception {
		Hosts.wifi("HomeNet");
		FirstActivity first = open(FirstActivity.class, null);
		final GridView grid = devicePage(first);
		Hosts.png(first, "LocalDevicePage");
		// Cells are labelled by serial number when no name has been saved.
		assertEquals("0100000123", ((TextView) cell(grid, 0).findViewById(R.id.tv)).getText().toString());
		assertEquals("0212345678", ((TextView) cell(grid, 1).findViewById(R.id.tv)).getText().toString());
		// The expected state is the opposite of what the plug reports now, so the test passes from
		// either starting state; e.g. plug reports "1", so the tap must make it "0".
		final String now = "1".equals(plugPower(Hosts.PLUG_IP)) ? "0" : "1";
		cell(grid, 0).findViewById(R.id.local_device_iv_icon).performClick();
		// Each try sends a fresh query, so the wait ends once the plug itself reports the toggled
		// state.
		until(() -> now.equals(plugPower(Hosts.PLUG_IP)));
		// a pull scans again: the plug's reply brings its power while it is on
		final PullToRefreshGridView pullView = (PullToRefreshGridView) first.findViewById(R.id.pull_refresh_grid);
		pull(pullView);
		// Checked right after the drag, so the gesture by itself must start the refresh.
		assertTrue(pullView.isRefreshing());
		until(() -> !pullView.isRefreshing());
		TextView power = (TextView) cell(grid, 0).findViewById(R.id.power_tv);
		// The power text ends in "w" exactly when the plug is now on; with now "0" the assertion
		// expects false.
		assertEquals("1".equals(now), power.getText().toString().endsWith("w"));
	}

	/** A list read during a scan and a stop and start of the service's socket leave scanning working. */
	@Test
	public void scansGoOnAfterAListReadMidScanAndARestart() throws Exception {
		Hosts.wifi("HomeNet");
		// Broadcast address of the Wi-Fi network set just above, used as the scan target.
		final String ip = NetUtils.getBroadCast(app);
		final LocalService.BinderLocalService b = (LocalService.BinderLocalService) service.get().onBind(null);
		assertTrue(b.scanDevice(ip));
		// Reads the list while the scan started above is still collecting.
		b.getDeviceList(); // as a screen does on an earlier scan's broadcast
		until(() -> b.getDeviceList().size() == 2);
		// Called on the instance directly, not through the controller, so tearDown's
		// service.destroy() still runs later.
		service.get().onDestroy();
		assertTrue(b.scanDevice(ip));
		// Keeps calling scanDevice until one returns true, and the list must then hold exactly the
		// two plugs.
		until(() -> b.scanDevice(ip));
		assertEquals(2, b.getDeviceList().size());
	}

	/** A plug that takes a command and never answers holds up no later command to another plug. */
	@Test
	public void aPlugThatNeverAnswersHoldsUpNoLaterCommand() throws Exception {
		Hosts.wifi("HomeNet");
		final LocalService.BinderLocalService b = (LocalService.BinderLocalService) service.get().onBind(null);
		assertTrue(b.scanDevice(NetUtils.getBroadCast(app)));
		// Switches the plug on and waits for the plug to confirm, giving a known state before the
		// close.
		b.openDevice("", Hosts.PLUG_IP);
		until(() -> "1".equals(plugPower(Hosts.PLUG_IP)));
		try (ServerSocket mute = new ServerSocket(8899, 50, InetAddress.getByName("127.0.0.1"))) {
			b.closeDevice("", "127.0.0.1");
			// Sent after the unanswered command; the wait below passes only if this one reaches
			// the plug anyway.
			b.closeDevice("", Hosts.PLUG_IP);
			until(() -> "0".equals(plugPower(Hosts.PLUG_IP)));
		}
	}

	@Test
	public void devicePageWithoutWifiShowsNoDeviceAndOpensHelp() throws Exception {
		// No Hosts.wifi call precedes this, unlike the scanning tests.
		FirstActivity first = open(FirstActivity.class, null);
		((ViewPager) first.findViewById(R.id.first_viewpage)).setCurrentItem(1);
		final View tip = first.findViewById(R.id.ly_tip_no_device);
		until(() -> tip.getVisibility() == View.VISIBLE);
		// The help screen must be the next activity the device page started.
		assertEquals(LocalHelpActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void iconAndNameOfAPlugAreKeptAndShownInTheGrid() throws Exception {
		Hosts.wifi("HomeNet");
		FirstActivity first = open(FirstActivity.class, null);
		final GridView grid = devicePage(first);
		// Opens the icon page for the second plug; its intent is fed to a new controller below.
		cell(grid, 1).findViewById(R.id.local_device_iv_select_area).performClick();
		LocalSelectIconActivity icon = open(LocalSelectIconActivity.class, shadowOf(first).getNextStartedActivity());
		((EditText) icon.findViewById(R.id.local_select_icon_name_et)).setText("Desk lamp");
		GridView icons = (GridView) icon.findViewById(R.id.local_select_icon_gv);
		// Clicks the fifth icon: position 4, id 4.
		icons.performItemClick(icons.getChildAt(4), 4, 4);
		icon.findViewById(R.id.local_select_icon_ok_btn).performClick();
		assertTrue(icon.isFinishing());
		// A pull rescans so the grid rebinds with the saved name and icon.
		pull(first.findViewById(R.id.pull_refresh_grid));
		until(() -> "Desk lamp".equals(((TextView) cell(grid, 1).findViewById(R.id.tv)).getText().toString()));
		ImageView iv = (ImageView) cell(grid, 1).findViewById(R.id.local_device_iv_icon);
		int res = shadowOf(iv.getDrawable()).getCreatedFromResId();
		// Either of two drawables is accepted for the chosen icon.
		assertTrue(res == R.drawable.c5 || res == R.drawable.f5);
		Hosts.png(first, "LocalDeviceIcon");
	}

	/** The help page lists the plugs' access points; a tap with a password joins one. */
	private LocalHelpActivity joinPlugAccessPoint() throws Exception {
		WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		// Two scan results: the home network and one whose SSID carries the first plug's serial.
		shadowOf(wm).setScanResults(Arrays.asList(
				ShadowScanResult.newInstance("HomeNet", "00:11:22:33:44:55", "[WPA2-PSK-CCMP][ESS]", -50, 2412),
				ShadowScanResult.newInstance("Rec_0100000123", "ac:cf:23:00:00:7b", "[WPA2-PSK-CCMP][ESS]", -40, 2437)));
		final LocalHelpActivity help = open(LocalHelpActivity.class, null);
		final XListView list = (XListView) help.findViewById(R.id.xListView);
		// Row 0 is the list header, so more than one child means at least one access point is
		// listed.
		until(() -> list.getChildCount() > 1);
		assertEquals("Rec_0100000123", ((TextView) list.getChildAt(1).findViewById(R.id.tv)).getText().toString());
		// Position 1 is the plug's access point, below the header.
		list.performItemClick(list.getChildAt(1), 1, 0);
		// The password prompt is the latest popup window the application recorded.
		View pop = shadowOf(app).getLatestPopupWindow().getContentView();
		((EditText) pop.findViewById(R.id.config_page_net_msg_pwd_et)).setText("12345678");
		pop.findViewById(R.id.config_page_net_msg_ok_btn).performClick();
		return help;
	}

	@Test
	public void helpJoinsAPlugAccessPoint() throws Exception {
		LocalHelpActivity help = joinPlugAccessPoint();
		final WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		// Returns the first configured network once there is one; null keeps polling.
		WifiConfiguration c = until(() -> wm.getConfiguredNetworks().isEmpty() ? null : wm.getConfiguredNetworks().get(0));
		// WifiConfiguration keeps ASCII SSIDs and passphrases wrapped in double quotes.
		assertEquals("\"Rec_0100000123\"", c.SSID);
		assertEquals("\"12345678\"", c.preSharedKey);
		// the phone associates with the network the app enabled
		Hosts.wifi("Rec_0100000123");
		until(() -> help.isFinishing());
		assertEquals(app.getString(R.string.local_help_success), ShadowToast.getTextOfLatestToast());
		// The password is kept under the access point's SSID once the join succeeds.
		assertEquals("12345678", UserPreference.initInstance(app).getPwdBySsid("Rec_0100000123"));
	}

	@Test
	public void helpTellsWhenTheAccessPointIsNotJoined() throws Exception {
		joinPlugAccessPoint();
		// No association follows the join here, so the wait is for the failure toast.
		until(() -> app.getString(R.string.local_help_fail).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", UserPreference.initInstance(app).getPwdBySsid("Rec_0100000123"));
	}

	/** The delay page with the time picked: hours and minutes later. */
	private static void pickDelay(LocalYshiActivity yshi, int h, int min) {
		// Tapping the time field opens the picker; the latest dialog is taken as that picker.
		yshi.findViewById(R.id.time_tv).performClick();
		TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// e.g. (0, 1) sets a delay of zero hours and one minute before confirming.
		d.updateTime(h, min);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void delayTaskForAPickedPlugIsKeptListedAndRemovedWhenRun() throws Exception {
		Hosts.wifi("HomeNet");
		// The task must switch the plug to the opposite of its current state.
		final String target = "1".equals(plugPower(Hosts.PLUG_IP)) ? "0" : "1";
		ActivityController<FirstActivity> first = screen(FirstActivity.class, null);
		((ViewPager) first.get().findViewById(R.id.first_viewpage)).setCurrentItem(1);
		// Each screen is paused and stopped before the next is built from the intent it started,
		// as when it is covered.
		first.get().findViewById(R.id.task_tv).performClick();
		Intent next = shadowOf(first.get()).getNextStartedActivity();
		first.pause().stop();
		ActivityController<LocalTaskActivity> task = screen(LocalTaskActivity.class, next);
		task.get().findViewById(R.id.add_iv).performClick();
		next = shadowOf(task.get()).getNextStartedActivity();
		task.pause().stop();
		ActivityController<LocalYshiActivity> yshi = screen(LocalYshiActivity.class, next);
		yshi.get().findViewById(R.id.target_tv).performClick();
		next = shadowOf(yshi.get()).getNextStartedActivity();
		yshi.pause().stop();
		Thread.sleep(2500); // the device page's scan holds the service's 2 s collection window
		ActivityController<LocalSelectDeviceActivity> pick = screen(LocalSelectDeviceActivity.class, next);
		final XListView plugs = (XListView) pick.get().findViewById(R.id.xListView);
		// More than two children: the header plus both plugs.
		until(() -> plugs.getChildCount() > 2);
		// Position 1 is the first plug, below the header.
		plugs.performItemClick(plugs.getChildAt(1), 1, 0);
		pick.get().findViewById(R.id.back_ly).performClick();
		pick.pause().stop().destroy();
		// Back on the delay page after the picker is destroyed; the chosen serial must appear.
		yshi.restart().resume();
		assertEquals("0100000123", ((TextView) yshi.get().findViewById(R.id.target_tv)).getText().toString());
		// On or off row, chosen to match the target state.
		yshi.get().findViewById("1".equals(target) ? R.id.open_rl : R.id.close_rl).performClick();
		pickDelay(yshi.get(), 0, 1);
		yshi.get().findViewById(R.id.compete_tv).performClick();
		until(() -> yshi.get().isFinishing());
		yshi.pause().stop().destroy();
		task.restart().resume();
		final XListView tasks = (XListView) task.get().findViewById(R.id.xListView);
		// Returns the name view of the first task row once one exists.
		TextView name = until(() -> tasks.getChildCount() > 1 ? (TextView) tasks.getChildAt(1).findViewById(R.id.name_tv) : null);
		assertEquals("0100000123 " + app.getString("1".equals(target) ? R.string.common_on : R.string.common_off),
				name.getText().toString());
		final DBManager db = new DBManager(app);
		// Exactly one task is stored; the wait that follows uses 1 s steps for up to 150 tries,
		// about 150 s of looper time and 75 s real, to cover the one-minute delay.
		assertEquals(1, db.queryLocalTask().size());
		// within a minute the plug runs the delay and the page drops the task
		until(1000, 150, () -> db.queryLocalTask().isEmpty()
				&& tasks.getChildAt(1).findViewById(R.id.name_tv) == null && target.equals(plugPower(Hosts.PLUG_IP)));
	}

	@Test
	public void aRunDelayTaskForTwoPlugsLeavesTheTaskPage() throws Exception {
		DBManager db = new DBManager(app);
		// Two minutes before now, to the minute; with a one-minute delay both tasks are already
		// past due.
		String start = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(System.currentTimeMillis() - 120000));
		for (String sn : new String[] { "0100000123", "0212345678" }) { // as LocalYshiActivity keeps one task for two plugs
			com.yz.rc.task.activity.Task t = new com.yz.rc.task.activity.Task();
			t.setObject(sn);
			t.setState("1");
			t.setStartTime(start);
			t.setMinutes("1");
			db.addLocalTask(t);
		}
		FirstActivity first = open(FirstActivity.class, null);
		((ViewPager) first.findViewById(R.id.first_viewpage)).setCurrentItem(1);
		first.findViewById(R.id.task_tv).performClick();
		ActivityController<LocalTaskActivity> task = screen(LocalTaskActivity.class, shadowOf(first).getNextStartedActivity());
		// Both tasks being past due, the table must be empty once the task page is set up.
		assertTrue(db.queryLocalTask().isEmpty());
		// Cycling the page through stop and restart makes it show the list again after the tasks
		// are gone.
		task.pause().stop().restart().resume();
		assertEquals("the header and the no-task row", 2, ((XListView) task.get().findViewById(R.id.xListView)).getCount());
	}

	@Test
	public void delayTaskWithoutAPlugAsksForOne() throws Exception {
		// Opened with no intent and no plug chosen.
		LocalYshiActivity yshi = open(LocalYshiActivity.class, null);
		pickDelay(yshi, 0, 30);
		yshi.findViewById(R.id.compete_tv).performClick();
		assertEquals(app.getString(R.string.common_please_choose_devices), ShadowToast.getTextOfLatestToast());
		// The missing plug stops the save, so no task is stored.
		assertTrue(new DBManager(app).queryLocalTask().isEmpty());
	}
}
