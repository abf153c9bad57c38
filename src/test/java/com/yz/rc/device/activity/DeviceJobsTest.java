/*
 * End-to-end Robolectric tests drive the device screens of a signed-in app against the CloudServer
 * that the tests read through CloudServer.start(). signIn registers a new user and puts its uid
 * and token into the UserPreference singleton, so MainActivity opens signed in. unbind releases
 * plug SN after every test. The helpers bind, main, row and line feed one another: the plug is
 * bound, the list is loaded, the list is laid out, and a row is returned for clicking. Each check
 * compares what the screen shows with the server's plug record, polling through Hosts.await until
 * the asynchronous requests settle.
 */
package com.yz.rc.device.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ToggleButton;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.iflytek.cloud.speech.SpeechRecognizer;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.yz.rc.Hosts;
import com.yz.rc.common.data.UserPreference;
import cn.jpush.android.api.JPushInterface;

import com.yz.rc.config.activity.ConfigRouter1;
import com.yz.rc.device.http.HttpAddSuperTask;
import com.yz.rc.device.http.HttpBind;
import com.yz.rc.device.http.HttpModifyItemSetting;
import com.yz.rc.device.http.HttpDeleteDevice;
import com.yz.rc.device.http.HttpModifyDeviceIcon;
import com.yz.rc.device.http.HttpSwitch;
import com.yz.rc.device.util.ChatMsgEntity;
import com.yz.rc.task.activity.TimeActivity;
import com.yz.rc.ui.XListView;
import com.yz.rc.user.http.HttpLogin;
import com.yz.rc.user.http.HttpRegist;
import com.yz.rc.user.http.UserResult;
import com.yz.rc.util.TimeZoneUtils;
import com.yz.uh.R;
import com.zxing.camera.CameraManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import stubs.cloud.CloudServer;

/** The device jobs, each from a signed-in MainActivity against the stand-ins (one sandbox with StartTest: NATIVE). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceJobsTest {
	/**
	 * Every test uses this single plug, and KEY is its device key. The QR test encodes the two as
	 * "SN,KEY", while the typed keys "9999" and "12 34" are expected to be refused.
	 */
	static final String SN = "0100000123", KEY = "1234";
	UserPreference userP;
	android.app.Application app;

	/**
	 * The user name carries System.nanoTime() so each run registers a new account. The preference
	 * gets everything the app reads at start-up: name, password, uid, token, auto-login "1" and
	 * the device's default zone.
	 */
	@Before
	public void signIn() throws Exception {
		Hosts.up();
		app = RuntimeEnvironment.getApplication();
		// Clearing the singleton makes initInstance bind the preference to this test's
		// application, not to one from an earlier test.
		UserPreference.userP = null;
		userP = UserPreference.initInstance(app);
		String name = "dev" + System.nanoTime();
		UserResult ur = new HttpRegist(app).regist(name, "secret1", name + "@x.org", "GMT+00:00", "p");
		userP.setUserName(name);
		userP.setPwd("secret1");
		userP.setUserId(ur.getUid());
		userP.setUserToken(ur.getToken());
		userP.setAutoLoginFlag("1");
		userP.setTimeZone(TimeZoneUtils.getDefaultTimeZoneAsFullName(app));
	}

	@After
	public void unbind() throws Exception {
		// This uses the token held in the preference. deletingWithAStaleSessionSaysItFailed
		// therefore puts a fresh token back before it ends, so this release can still succeed.
		new HttpDeleteDevice(app).change(userP.getUserId(), SN, userP.getUserToken(), KEY);
	}

	/** Binds the plug to this user, after its last owner (another test's user) has let it go. */
	String bind() throws Exception {
		// The plug's owner is a uid, which is used to find that user's record. Its uid and token
		// are needed to release the plug before this user can bind it. A plug with no owner skips
		// the release.
		CloudServer.User o = plug().owner == null ? null : CloudServer.start().users.get(plug().owner);
		if (o != null) new HttpDeleteDevice(app).change(o.uid, SN, o.token, KEY);
		return new HttpBind(app).bind(userP.getUserId(), SN, KEY, userP.getUserToken());
	}

	CloudServer.Plug plug() {
		return CloudServer.start().plugs.get(SN);
	}

	MainActivity main() throws Exception {
		// setup() brings the activity to resumed. The wait ends when load_rl is GONE, which means
		// the first device list load has finished.
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		Hosts.await(() -> dev(m).findViewById(R.id.load_rl).getVisibility() == View.GONE);
		return m;
	}

	static DeviceActivity dev(MainActivity m) {
		// The device tab is the child activity registered under "A" in MainActivity's manager.
		return (DeviceActivity) m.manager.getActivity("A");
	}

	static View row(MainActivity m, int i) throws Exception {
		XListView l = (XListView) dev(m).findViewById(R.id.xListView);
		return Hosts.await(() -> {
			// The list is measured and laid out at 480x800 on every poll, because a ListView
			// creates its row views only during layout. Child index i + 1 skips the header.
			// Subtracting the first visible position turns an adapter position into a child index,
			// so row 0 with nothing scrolled is child 1.
			l.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			l.layout(0, 0, 480, 800);
			return l.getChildAt(i + 1 - l.getFirstVisiblePosition());
		});
	}

	static String text(View v, int id) {
		TextView t = (TextView) v.findViewById(id);
		// Returning null when the view has no such TextView lets await predicates call equals on
		// it without throwing.
		return t == null ? null : t.getText().toString();
	}

	static Intent next() {
		// Each call takes the next recorded start from the queue, and it returns null when nothing
		// was started; singleDeviceUserRowOpensNoTaskAfterTheTasksTab relies on that null.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** A finger on the first row drags the list down, holds past the long-press time and lets go. */
	static void pull(View v) {
		// The finger goes down at y 10 and is dragged 390 px to y 400 within 50 ms. The main
		// looper is then idled for 1 s, so any pending long-press callback comes due, and the
		// finger lifts at t + 1050.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1050, MotionEvent.ACTION_UP, 100, 400, 0));
	}

	@Test
	public void mainTabsAndAddButton() throws Exception {
		MainActivity m = main();
		// The add button depends on the tab. On the first tab it opens AddDeviceActivity. On the
		// second (pager item 1) it opens TimeActivity and sets the task flag to "1". On the third
		// it is hidden.
		m.findViewById(R.id.add_iv).performClick();
		assertEquals(AddDeviceActivity.class.getName(), next().getComponent().getClassName());
		m.findViewById(R.id.text2).performClick();
		assertEquals(1, m.pager.getCurrentItem());
		m.findViewById(R.id.add_iv).performClick();
		assertEquals(TimeActivity.class.getName(), next().getComponent().getClassName());
		assertEquals("1", userP.getTaskFlag());
		m.findViewById(R.id.text3).performClick();
		assertEquals(2, m.pager.getCurrentItem());
		assertEquals(View.INVISIBLE, m.findViewById(R.id.add_iv).getVisibility());
	}

	@Test
	public void deviceListSwitchLiveRefreshAndOpen() throws Exception {
		assertEquals("1", bind());
		// The plug is switched on before the list opens, because the row shows power_rl in place
		// of the switch button only while the plug is on.
		new HttpSwitch(app).change(userP.getUserId(), SN, userP.getUserToken(), "1");
		MainActivity m = main();
		View r = row(m, 0);
		assertEquals(plug().name, text(r, R.id.name_tv));
		// switch off from the row, where the plug's power shows in place of the button
		View power = r.findViewById(R.id.power_rl);
		assertEquals(View.VISIBLE, power.getVisibility());
		power.performClick();
		// This waits both for the server to show the plug off and for the row's progress bar to
		// go, so the request has finished its round trip.
		Hosts.await(() -> !plug().on && row(m, 0).findViewById(R.id.item_progressbar).getVisibility() == View.GONE);
		// switched on elsewhere: the row shows the power pushed over STOMP
		String w = String.format("%.1fW", plug().watts);
		Hosts.await(() -> {
			new HttpSwitch(app).change(userP.getUserId(), SN, userP.getUserToken(), "1");
			return w.equals(text(row(m, 0), R.id.power_tv));
		});
		// renamed elsewhere: pull to refresh shows the new name, and opens no row menu
		new HttpModifyDeviceIcon(app).modifyIcon(userP.getUserId(), SN, "5", "Lamp", userP.getUserToken());
		pull(dev(m).findViewById(R.id.xListView));
		Hosts.await(() -> "Lamp".equals(text(row(m, 0), R.id.name_tv)));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// tap opens the plug
		XListView l = (XListView) dev(m).findViewById(R.id.xListView);
		// Position 1 is the first plug, because the header sits at position 0.
		l.performItemClick(row(m, 0), 1, 0);
		assertEquals(SingleDeviceActivity.class.getName(), next().getComponent().getClassName());
		assertEquals(SN, userP.getCurrSn());
	}

	/** The push service delivers a notice; the next list load shows its dialog, whose button acts on the plug. */
	AlertDialog notice(MainActivity m, String type, String taskId) throws Exception {
		// The notice's JSON carries type, sn and task_id, and its title "Notice <type>" becomes
		// the dialog message. The poll returns the latest dialog only while it is showing that
		// exact message, so a dialog left from an earlier notice is never returned.
		JPushInterface.deliver(app, "Notice " + type, "{\"type\":\"" + type + "\",\"sn\":\"" + SN + "\",\"task_id\":\"" + taskId + "\"}");
		pull(dev(m).findViewById(R.id.xListView));
		return Hosts.await(() -> {
			AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && ("Notice " + type).equals(shadowOf(d).getMessage().toString().trim()) ? d : null;
		});
	}

	@Test
	public void pushNoticesActOnThePlug() throws Exception {
		assertEquals("1", bind());
		// Only the delay notice (120) and the before-task notice (10) are switched on. That is
		// what makes notice types "1" and "4" meaningful for this plug.
		Setting s = new Setting();
		s.setDelayTime("120");
		s.setAfterTime("10");
		s.setBeforeTime("10");
		s.setIsPowerOff("0");
		s.setIsOffLine("0");
		s.setIsBefore("1");
		s.setIsAfter("0");
		s.setIsDelay("1");
		assertEquals("1", new HttpModifyItemSetting(app).modifySetting(userP.getUserId(), SN, s, userP.getUserToken()));
		new HttpSwitch(app).change(userP.getUserId(), SN, userP.getUserToken(), "1");
		// The call returns only "1" and not the new task's id, so the next line fetches the id
		// from the server.
		assertEquals("1", new HttpAddSuperTask(app).addSuperTask(userP.getUserId(), SN, "3", "Later", "0", "", "", "", "0", "600",
				"0000000", "00", "0", "", "", userP.getUserToken()));
		// reduce((a, b) -> b) keeps the last task for SN, that is, the one just added. get()
		// throws if there is none.
		String id = CloudServer.start().tasks.stream().filter(t -> SN.equals(t.get("sn"))).reduce((a, b) -> b).get().get("task_id");
		MainActivity m = main();
		// on too long: "close now" switches it off
		notice(m, "1", "0").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Hosts.await(() -> !plug().on);
		// "no notice" turns that notice off in the plug's settings
		notice(m, "1", "0").getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		Hosts.await(() -> "0".equals(plug().settings.get("is_delay")));
		// before a task: "cancel task" deletes it
		notice(m, "4", id).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Hosts.await(() -> CloudServer.start().tasks.stream().noneMatch(t -> id.equals(t.get("task_id"))));
		// the same notice again: the task is gone, so the app says it failed
		notice(m, "4", id).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Hosts.await(() -> app.getString(R.string.to3).equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * This opens the menu for row 0 (position 1, after the header) and clicks an item. Item 0
	 * starts the icon screen and shows no dialog, so null is returned. Item 1 leads to the delete
	 * confirmation, which is returned.
	 */
	AlertDialog longPress(MainActivity m, int item) throws Exception {
		XListView l = (XListView) dev(m).findViewById(R.id.xListView);
		l.getOnItemLongClickListener().onItemLongClick(l, row(m, 0), 1, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		return item == 0 ? null : (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void longPressEditsIconAndNameOrDeletes() throws Exception {
		assertEquals("1", bind());
		// The controller is kept so that pause().resume() can make the list reload after the
		// rename.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity m = c.get();
		// Waiting for the row makes sure the list has loaded before the long press.
		row(m, 0);
		longPress(m, 0);
		Intent i = next();
		assertEquals(SelectIconActivity.class.getName(), i.getComponent().getClassName());
		SelectIconActivity s = Robolectric.buildActivity(SelectIconActivity.class, i).setup().get();
		EditText name = (EditText) s.findViewById(R.id.select_icon_name_et);
		assertEquals(plug().name, name.getText().toString());
		name.setText("Desk lamp");
		GridView g = (GridView) s.findViewById(R.id.select_icon_gv);
		// Clicking grid position 3 is expected to store pic "6" on the server.
		g.performItemClick(g.getAdapter().getView(3, null, g), 3, 3);
		s.findViewById(R.id.select_icon_ok_btn).performClick();
		Hosts.await(s::isFinishing);
		assertEquals("Desk lamp", plug().name);
		assertEquals("6", plug().pic);
		// Pausing and resuming reloads the list, so the new name shows without a pull.
		c.pause().resume();
		Hosts.await(() -> "Desk lamp".equals(text(row(m, 0), R.id.name_tv)));
		// delete: unbinds it
		longPress(m, 1).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The delete has worked once the server shows no owner and the device tab has no name_tv
		// left.
		Hosts.await(() -> plug().owner == null && dev(m).findViewById(R.id.name_tv) == null);
		// deleting a plug that was already unbound elsewhere: the app says it was not deleted
		assertEquals("1", bind());
		pull(dev(m).findViewById(R.id.xListView));
		// the plug's own row, not the empty list's placeholder, before it leaves elsewhere
		Hosts.await(() -> plug().name.equals(text(row(m, 0), R.id.name_tv)));
		// The plug is released on the server behind the app's back, so the app's row still lists
		// it when the delete is tapped. The app then shows to15.
		unbind();
		longPress(m, 1).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Hosts.await(() -> app.getString(R.string.to15).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void deletingWithAStaleSessionSaysItFailed() throws Exception {
		assertEquals("1", bind());
		MainActivity m = main();
		row(m, 0);
		// signed in again elsewhere: this session's token is stale, the delete is refused
		String token = new HttpLogin(app).login11(userP.getUserName(), "secret1", "other").getToken();
		longPress(m, 1).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Hosts.await(() -> app.getString(R.string.to2).equals(ShadowToast.getTextOfLatestToast()));
		// The refused delete leaves the owner unchanged.
		assertEquals(userP.getUserId(), plug().owner);
		userP.setUserToken(token);
	}

	/** From MainActivity's add button into AddDeviceActivity, and its row to the next screen. */
	Intent addRow(int position) throws Exception {
		// Position 0 of the add list leads to the QR scanner, and position 1 to typing the SN.
		main().findViewById(R.id.add_iv).performClick();
		AddDeviceActivity a = Robolectric.buildActivity(AddDeviceActivity.class, next()).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.lv);
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, 0);
		return next();
	}

	/** Waits for the dialog showing that message. */
	AlertDialog dialog(int message) throws Exception {
		// The message is trimmed before it is compared with the string resource. A dialog that is
		// not showing counts as no dialog.
		return Hosts.await(() -> {
			AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
			CharSequence t = d == null || !d.isShowing() ? null : shadowOf(d).getMessage();
			return t != null && t.toString().trim().equals(app.getString(message)) ? d : null;
		});
	}

	/** The "added" dialog goes on to the router set-up, and the plug is the user's, named "Smart Plug". */
	void added() throws Exception {
		dialog(R.string.capture_activity_msg2).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the click's activity start be recorded before next() reads
		// it.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ConfigRouter1.class.getName(), next().getComponent().getClassName());
		assertEquals(userP.getUserId(), plug().owner);
		assertEquals("Smart Plug", plug().name);
		assertEquals(SN, userP.getAddSn());
	}

	@Test
	public void addPlugByQrCode() throws Exception {
		Intent i = addRow(0);
		assertEquals(CaptureActivity.class.getName(), i.getComponent().getClassName());
		// Robolectric's media player needs media info for a source. This gives every source a 200
		// ms length and no preparation delay, so the scan sound can be prepared.
		ShadowMediaPlayer.setMediaInfoProvider(d -> new ShadowMediaPlayer.MediaInfo(200, 0));
		CaptureActivity c = Robolectric.buildActivity(CaptureActivity.class, i).setup().get();
		// surfaceCreated is called directly with the preview's holder, which starts the camera
		// path.
		c.surfaceCreated(((SurfaceView) c.findViewById(R.id.preview_view)).getHolder());
		// The 240x240 QR code for "SN,KEY" is copied into a bitmap pixel by pixel, black for each
		// set module. CameraManager.setFrame then serves that bitmap as the camera frame.
		BitMatrix q = new QRCodeWriter().encode(SN + "," + KEY, BarcodeFormat.QR_CODE, 240, 240);
		Bitmap b = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < 240; y++)
			for (int x = 0; x < 240; x++) b.setPixel(x, y, q.get(x, y) ? Color.BLACK : Color.WHITE);
		CameraManager.setFrame(b);
		added();
	}

	@Test
	public void addPlugByTypedSn() throws Exception {
		Intent i = addRow(1);
		HanderInputActivity h = Robolectric.buildActivity(HanderInputActivity.class, i).setup().get();
		((EditText) h.findViewById(R.id.sn_et)).setText(SN);
		((EditText) h.findViewById(R.id.pwd_et)).setText("9999");
		// a wrong device key: the app says so and binds nothing
		h.findViewById(R.id.ok_tv).performClick();
		// Dismissing this dialog means the later wait inside added() cannot match it.
		dialog(R.string.hander_input_activity_dialog_device_pwd_error).dismiss();
		assertNull(plug().owner);
		((EditText) h.findViewById(R.id.pwd_et)).setText(KEY);
		h.findViewById(R.id.ok_tv).performClick();
		added();
	}

	@Test
	public void aTypedKeyWithASpaceSaysTheAddFailed() throws Exception {
		HanderInputActivity h = Robolectric.buildActivity(HanderInputActivity.class, addRow(1)).setup().get();
		((EditText) h.findViewById(R.id.sn_et)).setText(SN);
		((EditText) h.findViewById(R.id.pwd_et)).setText("12 34");
		h.findViewById(R.id.ok_tv).performClick();
		dialog(R.string.common_add_failed);
		assertNull(plug().owner);
	}

	/**
	 * The controller is kept so that a test can take the screen through pause, stop and destroy.
	 */
	ActivityController<SingleDeviceActivity> singleScreen;

	/** Binds the plug and opens it from its row. */
	SingleDeviceActivity single() throws Exception {
		assertEquals("1", bind());
		MainActivity m = main();
		XListView l = (XListView) dev(m).findViewById(R.id.xListView);
		l.performItemClick(row(m, 0), 1, 0);
		singleScreen = Robolectric.buildActivity(SingleDeviceActivity.class, next()).setup();
		return singleScreen.get();
	}

	/** The threads of java.util.Timer, which only the live power chart starts. */
	static Set<Thread> timers() {
		// This takes a snapshot of the live threads and keeps those named "Timer-…", the default
		// name of a java.util.Timer thread.
		Set<Thread> t = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		t.removeIf(x -> !x.getName().startsWith("Timer-"));
		return t;
	}

	/** The laid-out row of the plug's list whose name_tv shows name. */
	static View line(MyHeadListView l, String name) throws Exception {
		return Hosts.await(() -> {
			// The height of 4000 gives every row room to be laid out at once. The loop then
			// returns the first child whose name_tv equals name, or null so the poll continues.
			l.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
			l.layout(0, 0, 480, 4000);
			for (int i = 0; i < l.getChildCount(); i++) {
				TextView t = (TextView) l.getChildAt(i).findViewById(R.id.name_tv);
				if (t != null && name.equals(t.getText().toString())) return l.getChildAt(i);
			}
			return null;
		});
	}

	@Test
	public void singleDeviceEnergyTabShowsLivePower() throws Exception {
		new HttpSwitch(app).change(userP.getUserId(), SN, userP.getUserToken(), "0");
		// Timer threads that already exist are recorded, so that only those started by this screen
		// are checked later.
		Set<Thread> before = timers();
		SingleDeviceActivity s = single();
		MyHeadListView l = (MyHeadListView) s.findViewById(R.id.lv);
		// The date text starts empty and is filled once the energy data arrives. It is expected to
		// be today in ISO form.
		Hosts.await(() -> !"".equals(l.getDateTv().getText().toString()));
		assertEquals(java.time.LocalDate.now().toString(), l.getDateTv().getText().toString());
		assertEquals(1, l.getCharLy().getChildCount());
		// String.valueOf prints the raw double, for example 12.5 as "12.5", with no unit, unlike
		// the "%.1fW" of the list row.
		String w = String.valueOf(plug().watts);
		Hosts.await(() -> {
			new HttpSwitch(app).change(userP.getUserId(), SN, userP.getUserToken(), "1");
			return w.equals(l.getEnergyTv().getText().toString());
		});
		// closing the screen stops the chart's ticks
		Set<Thread> chart = timers();
		// After removing the threads that existed before, what is left was started by the chart.
		// All of it must end once the screen is destroyed.
		chart.removeAll(before);
		assertFalse(chart.isEmpty());
		singleScreen.pause().stop().destroy();
		Hosts.await(() -> chart.stream().noneMatch(Thread::isAlive));
	}

	@Test
	public void singleDeviceTasksTabListsSwitchesAndDeletes() throws Exception {
		SingleDeviceActivity s = single();
		assertEquals("1", new HttpAddSuperTask(app).addSuperTask(userP.getUserId(), SN, "3", "Later", "0", "", "", "", "0", "600",
				"0000000", "00", "0", "", "", userP.getUserToken()));
		// The test keeps the server's own map for the task, so the later polls can see is_active
		// change and see the map itself leave the task list.
		Map<String, String> t = CloudServer.start().tasks.stream().filter(x -> SN.equals(x.get("sn"))).reduce((a, b) -> b).get();
		s.findViewById(R.id.task_tv).performClick();
		MyHeadListView l = (MyHeadListView) s.findViewById(R.id.lv);
		ToggleButton on = (ToggleButton) line(l, "Later").findViewById(R.id.switch_view);
		// A task that has just been added shows as active.
		assertTrue(on.isChecked());
		on.performClick();
		Hosts.await(() -> "0".equals(t.get("is_active")));
		l.getOnItemLongClickListener().onItemLongClick(l, line(l, "Later"), 1, 0);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Hosts.await(() -> !CloudServer.start().tasks.contains(t));
	}

	@Test
	public void singleDeviceSettingsTabSavesAndSharesThePlug() throws Exception {
		String friend = "friend" + System.nanoTime();
		new HttpRegist(app).regist(friend, "secret1", friend + "@x.org", "GMT+00:00", "p");
		SingleDeviceActivity s = single();
		s.findViewById(R.id.set_tv).performClick();
		MyHeadListView l = (MyHeadListView) s.findViewById(R.id.lv);
		// The auth row becomes visible once the settings tab has loaded.
		Hosts.await(() -> l.getAuthRl().getVisibility() == View.VISIBLE);
		// turn "power-off memory" on and save
		boolean was = l.getPowerOffSwitchView().isChecked();
		l.getPowerOffSwitchView().performClick();
		s.findViewById(R.id.save_tv).performClick();
		Hosts.await(() -> (was ? "0" : "1").equals(plug().settings.get("is_poweroff")));
		// sharing with oneself: the app says one is the owner already
		share(s, userP.getUserName());
		Hosts.await(() -> app.getString(R.string.to14).equals(ShadowToast.getTextOfLatestToast()));
		share(s, friend);
		line(l, friend);
		// After sharing with the friend, the plug has exactly one shared user.
		assertEquals(1, plug().shared.size());
		l.getOnItemLongClickListener().onItemLongClick(l, line(l, friend), 1, 0);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Hosts.await(() -> plug().shared.isEmpty());
	}

	@Test
	public void singleDeviceUserRowOpensNoTaskAfterTheTasksTab() throws Exception {
		String friend = "friend" + System.nanoTime();
		new HttpRegist(app).regist(friend, "secret1", friend + "@x.org", "GMT+00:00", "p");
		SingleDeviceActivity s = single();
		assertEquals("1", new HttpAddSuperTask(app).addSuperTask(userP.getUserId(), SN, "3", "Later", "0", "", "", "", "0", "600",
				"0000000", "00", "0", "", "", userP.getUserToken()));
		s.findViewById(R.id.task_tv).performClick();
		MyHeadListView l = (MyHeadListView) s.findViewById(R.id.lv);
		line(l, "Later");
		s.findViewById(R.id.set_tv).performClick();
		Hosts.await(() -> l.getAuthRl().getVisibility() == View.VISIBLE);
		share(s, friend);
		l.performItemClick(line(l, friend), 1, 0);
		// Clicking the shared user's row starts no activity, so next() returns null.
		assertNull(next());
	}

	void share(SingleDeviceActivity s, String name) throws Exception {
		s.findViewById(R.id.set_add_iv).performClick();
		PopupWindow p = shadowOf(app).getLatestPopupWindow();
		((EditText) p.getContentView().findViewById(R.id.et)).setText(name);
		p.getContentView().findViewById(R.id.btn).performClick();
	}

	/** Waits for the pager to have count pages and show the last, dated date. */
	static void page(EnergyCostActivity e, int count, String date) throws Exception {
		// The poll waits until the adapter has count pages and the last one is current (item 6
		// when count is 7). It then lays the pager out and compares the date of the rightmost
		// child, which is the page on screen.
		ViewPager p = (ViewPager) e.findViewById(R.id.contentPager);
		Hosts.await(() -> {
			if (p.getAdapter() == null || p.getAdapter().getCount() != count || p.getCurrentItem() != count - 1) return null;
			p.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			p.layout(0, 0, 480, 800);
			View last = p.getChildAt(0);
			for (int i = 1; i < p.getChildCount(); i++) if (p.getChildAt(i).getLeft() > last.getLeft()) last = p.getChildAt(i);
			return date.equals(text(last, R.id.date_tv));
		});
	}

	@Test
	public void energyCostDayWeekAndMonthCharts() throws Exception {
		SingleDeviceActivity s = single();
		MyHeadListView l = (MyHeadListView) s.findViewById(R.id.lv);
		Hosts.await(() -> !"".equals(l.getDateTv().getText().toString()));
		l.getSkipLy().performClick();
		EnergyCostActivity e = Robolectric.buildActivity(EnergyCostActivity.class, next()).setup().get();
		java.time.LocalDate today = java.time.LocalDate.now();
		// the day charts of the last 7 days, today's showing
		page(e, 7, today.toString().replace('-', '.'));
		// one page for the last 7 days, dated by their months
		e.findViewById(R.id.last7_tv).performClick();
		// from and to are the year.month of six days ago and of today. If the seven days fall
		// within one month the label is just that month. Otherwise it is both, joined by '-'.
		String from = today.minusDays(6).toString().substring(0, 7).replace('-', '.'), to = today.toString().substring(0, 7).replace('-', '.');
		page(e, 1, from.equals(to) ? to : from + "-" + to);
		// this year's months
		e.findViewById(R.id.month_tv).performClick();
		// The month view is one page, labelled with the current year.
		page(e, 1, String.valueOf(today.getYear()));
	}

	/** The texts of the voice popup's chat. */
	static String chat(ListView lv) {
		StringBuilder b = new StringBuilder();
		// Each message text is followed by '|'. A greeting, a spoken line and a reply therefore
		// give "greeting|spoken|reply|".
		for (int i = 0; i < lv.getAdapter().getCount(); i++) b.append(((ChatMsgEntity) lv.getAdapter().getItem(i)).getText()).append('|');
		return b.toString();
	}

	@Test
	public void voiceSwitchesThePlugByWhatIsSaid() throws Exception {
		assertEquals("1", bind());
		new HttpModifyDeviceIcon(app).modifyIcon(userP.getUserId(), SN, "1", "Kettle", userP.getUserToken());
		new HttpSwitch(app).change(userP.getUserId(), SN, userP.getUserToken(), "0");
		MainActivity m = main();
		m.findViewById(R.id.voice_iv).performClick();
		View pop = shadowOf(app).getLatestPopupWindow().getContentView();
		ListView lv = (ListView) pop.findViewById(R.id.v_lv);
		// The expected transcript is the greeting, then the spoken line, then the success reply.
		String hi = app.getString(R.string.v1) + "|", done = app.getString(R.string.main_activity_label_action_success) + "|";
		// The text set here is what the recognizer reports as heard.
		SpeechRecognizer.setText("Turn on the kettle");
		Hosts.await(() -> (hi + "Turn on the kettle|" + done).equals(chat(lv)));
		assertTrue(plug().on);
		// words that are no command: the app answers it did not work
		pop.findViewById(R.id.v_fl).performClick();
		SpeechRecognizer.setText("hello");
		String failed = app.getString(R.string.main_activity_label_action_failed) + "|";
		Hosts.await(() -> chat(lv).endsWith("|hello|" + failed));
		assertTrue("on the app's side", ((ChatMsgEntity) lv.getAdapter().getItem(lv.getAdapter().getCount() - 1)).getMsgType());
		// the help screen
		pop.findViewById(R.id.vhelp_iv).performClick();
		VoiceHelpActivity h = Robolectric.buildActivity(VoiceHelpActivity.class, next()).setup().get();
		// Tapping the first help section is expected to switch its child block between shown and
		// hidden.
		int shown = h.findViewById(R.id.vhelpc1_child_ly).getVisibility();
		h.findViewById(R.id.vhelp_c1_ly).performClick();
		assertNotEquals(shown, h.findViewById(R.id.vhelpc1_child_ly).getVisibility());
	}

	@Test
	public void closedVoiceWindowSendsNoCommand() throws Exception {
		assertEquals("1", bind());
		new HttpModifyDeviceIcon(app).modifyIcon(userP.getUserId(), SN, "1", "Kettle", userP.getUserToken());
		new HttpSwitch(app).change(userP.getUserId(), SN, userP.getUserToken(), "0");
		MainActivity m = main();
		m.findViewById(R.id.voice_iv).performClick();
		// vback closes the voice window before anything is said.
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.vback_iv).performClick();
		try {
			// said after the window was closed
			SpeechRecognizer.setText("Turn on the kettle");
			shadowOf(Looper.getMainLooper()).idle();
			// The one-second wait gives a late command time to reach the server before the plug is
			// checked.
			Thread.sleep(1000);
			assertFalse(plug().on);
		} finally {
			// Resetting the text to null means no later test hears this phrase.
			SpeechRecognizer.setText(null);
		}
	}
}
