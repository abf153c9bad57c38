/*
 * Drives the app's task screens under Robolectric the way a user would. Each test registers a
 * fresh user through the app's own HTTP request classes and binds the first CloudServer plug that
 * accepts the bind. It then taps views, answers dialogs and checks the outcome twice: on screen,
 * and in the task list the server returns. Screens started for a result are chained by hand: next
 * builds the activity the app last started, back replays the picker's result into the caller, and
 * pause/stop then restart/resume on the caller's controller model leaving it and coming back.
 * Asynchronous network replies are waited for with Hosts.await, which is given either a condition
 * or a lambda whose non-null value it returns.
 */
package com.yz.rc.task.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.yz.rc.Hosts;
import com.yz.rc.common.data.DBManager;
import com.yz.rc.common.data.UserPreference;
import com.yz.rc.device.activity.DeviceActivity;
import com.yz.rc.device.activity.MainActivity;
import com.yz.rc.device.activity.SdDShiTimeZoneActivity;
import com.yz.rc.device.activity.SingleDeviceActivity;
import com.yz.rc.device.activity.SingleTimeActivity;
import com.yz.rc.device.http.HttpAddSuperTask;
import com.yz.rc.device.http.HttpBind;
import com.yz.rc.device.http.HttpDeleteDevice;
import com.yz.rc.device.http.HttpGetTask;
import com.yz.rc.device.http.HttpModifyDeviceIcon;
import com.yz.rc.ui.XListView;
import com.yz.rc.user.http.HttpLogin;
import com.yz.rc.user.http.HttpRegist;
import com.yz.rc.user.http.UserResult;
import com.yz.rc.util.TimeZoneUtils;
import com.yz.uh.R;

import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.cloud.CloudServer;

/**
 * The task jobs, run as a user does against the stand-in server: each test signs up, binds a plug
 * of stubs/plugs.csv and starts from MainActivity (or the screen the job opens on).
 */
@RunWith(RobolectricTestRunner.class)
public class TaskJobsTest {
	/**
	 * Set up in signIn and shared by every helper. token is reassigned by tests that sign in
	 * again, so later server queries use the token that is still valid.
	 */
	Context ctx;
	UserPreference userP;
	/**
	 * sn stays null until a bind succeeds. It is the plug that add, tasks and the screens'
	 * expected target all refer to.
	 */
	String userName, uid, token, sn;

	/** Signs up a new user and binds a free plug of stubs/plugs.csv with its key. */
	@Before
	public void signIn() throws Exception {
		Hosts.up();
		ctx = RuntimeEnvironment.getApplication();
		// The static singleton is cleared so that the next line cannot hand back a preference
		// object an earlier test left behind.
		UserPreference.userP = null;
		userP = UserPreference.initInstance(ctx);
		// nanoTime gives each test a user name of its own, so registration never collides with an
		// account made by an earlier test.
		userName = "t" + System.nanoTime();
		UserResult ur = new HttpRegist(ctx).regist(userName, "secret1", userName + "@example.com", "8", "");
		uid = ur.getUid();
		token = ur.getToken();
		// The screens read the user from the preferences, so they act as this freshly registered
		// user.
		userP.setUserId(uid);
		userP.setUserToken(token);
		// Plugs are tried in turn and bind returns "1" on success. The sn == null check stops
		// binding after the first success, so the user owns exactly one plug, and plugs that
		// refuse the bind are skipped.
		for (CloudServer.Plug p : CloudServer.start().plugs.values())
			if (sn == null && "1".equals(new HttpBind(ctx).bind(uid, p.sn, p.key, token))) sn = p.sn;
		// Fails here with a plain cause rather than letting every later step fail on a null serial
		// number.
		assertTrue("no free plug", sn != null);
	}

	@After
	public void unbind() throws Exception {
		// Tries to unbind every plug, not only sn, because newTaskForTwoPlugsIsListedUnderEach
		// binds a second one. Results for plugs this user does not own are ignored.
		for (CloudServer.Plug p : CloudServer.start().plugs.values()) new HttpDeleteDevice(ctx).change(uid, p.sn, token, p.key);
	}

	/**
	 * Creates a task on sn directly through the server request, bypassing the screens. The name is
	 * always "Lamp" and the zone description "GMT+08:00". It returns the result code, which
	 * callers expect to be "1".
	 */
	String add(String type, String time, String repeatDate, String repeatType, String interval) throws Exception {
		return new HttpAddSuperTask(ctx).addSuperTask(uid, sn, type, "Lamp", "1", time, "", "", "0",
				interval, repeatDate, "08", repeatType, "", "GMT+08:00", token);
	}

	/**
	 * Depth-first search for the first view of class c whose context is an owner. The owner check
	 * tells apart lists of the same class that different tabs host inside MainActivity's window,
	 * such as the XListView of TaskActivity and the one of DeviceActivity. It returns null when no
	 * view matches.
	 */
	static <T extends View> T find(View v, Class<T> c, Class<?> owner) {
		if (c.isInstance(v) && owner.isInstance(v.getContext())) return c.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), c, owner);
				if (t != null) return t;
			}
		return null;
	}

	/** The plug's tasks as the server lists them. */
	List<Task> tasks() throws Exception {
		// Tests read get(0) as the first or only task, so they rely on the order the server
		// returns.
		return new HttpGetTask(ctx).getTaskList(uid, sn, token);
	}

	/** MainActivity's task tab: its list, with the given number of tasks showing. */
	XListView taskTab(Activity main, int n) throws Exception {
		// Waits for the list to exist, have an adapter and have one child more than max(n, 1). For
		// n = 0 that means 2 children, for n = 2 it means 3. Position 1 is the first task row.
		// When tasks are expected, it also waits until item 1 is not flagged by getIsErrData as
		// "1".
		return Hosts.await(() -> {
			XListView x = find(main.getWindow().getDecorView(), XListView.class, TaskActivity.class);
			return x != null && x.getAdapter() != null && x.getChildCount() == Math.max(n, 1) + 1
					&& (n == 0 || !"1".equals(((Task) x.getAdapter().getItem(1)).getIsErrData())) ? x : null;
		});
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/**
	 * Simulates a downward pull: DOWN at y = 10, MOVE and UP at y = 10 + dy, 100 ms apart. Tests
	 * use dy = 400 to start the list's pull-to-refresh.
	 */
	static void drag(View v, float dy) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 10 + dy, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 50, 10 + dy, 0));
	}

	@Test
	public void taskTabListsRefreshesSwitchesAndDeletes() throws Exception {
		// Weekdays "0111110" with repeat type "1". The row below shows this as common_workday.
		assertEquals("1", add("1", "07:30", "0111110", "1", "0"));
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// text2 switches MainActivity to the task tab. Every task test starts with this tap.
		main.findViewById(R.id.text2).performClick();
		XListView xl = taskTab(main, 1);
		// Child 0 is not a task row, so the first task is child 1.
		View row = xl.getChildAt(1);
		assertEquals("Lamp", text(row, R.id.name_tv));
		assertEquals("07:30 " + ctx.getString(R.string.common_workday), text(row, R.id.task_tv));
		// pull to refresh shows a task added meanwhile
		assertEquals("1", add("3", "", "0000000", "0", "45"));
		drag(xl, 400);
		xl = taskTab(main, 2);
		// switch the first task off and on again
		for (String active : new String[] {"0", "1"}) {
			((ToggleButton) xl.getChildAt(1).findViewById(R.id.switch_view)).performClick();
			// Tapping the toggle shows a loading dialog, and its closing marks the end of the
			// switch request. The dialog is captured in a local so the lambda can read it.
			Dialog loading = ShadowDialog.getLatestDialog();
			Hosts.await(() -> !loading.isShowing());
			// The first pass expects "0" (off) and the second "1" (on). Both the server and the
			// toggle must agree.
			assertEquals(active, tasks().get(0).getIsActive());
			assertEquals("1".equals(active), ((ToggleButton) xl.getChildAt(1).findViewById(R.id.switch_view)).isChecked());
		}
		// long press the second one and confirm the deletion
		xl.getOnItemLongClickListener().onItemLongClick(xl, xl.getChildAt(2), 2, 2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waits for the to1 toast so the server is queried only after the delete has answered.
		Hosts.await(() -> ctx.getString(R.string.to1).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, tasks().size());
		// The remaining task is the type "1" one, which proves the later type "3" task was the one
		// deleted.
		assertEquals("1", tasks().get(0).getType());
		// The list must shrink back to a single row without a manual refresh.
		taskTab(main, 1);
	}

	@Test
	public void switchRefusedByTheServerLeavesTheToggleAsItWas() throws Exception {
		assertEquals("1", add("1", "07:30", "0111110", "1", "0"));
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.text2).performClick();
		XListView xl = taskTab(main, 1);
		// the same account signs in on another phone, so the server refuses the switch
		token = new HttpLogin(ctx).login11(userName, "secret1", "").getToken();
		((ToggleButton) xl.getChildAt(1).findViewById(R.id.switch_view)).performClick();
		Hosts.await(() -> ctx.getString(R.string.common_failed).equals(ShadowToast.getTextOfLatestToast()));
		// Runs anything the failure posted to the main thread before the toggle's state is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1", tasks().get(0).getIsActive());
		// The server still has the task active, and the toggle must have stayed checked to match.
		assertTrue(((ToggleButton) xl.getChildAt(1).findViewById(R.id.switch_view)).isChecked());
	}

	/** The next screen the app started, built and shown. */
	static <T extends Activity> ActivityController<T> next(Class<T> c) {
		// Takes the next activity started anywhere in the application and fails if it is of
		// another class. getNextStartedActivity consumes the entry, so each started screen can be
		// fetched only once.
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		// Built from the started intent so its extras reach the new activity. setup runs it
		// through create, start and resume.
		return Robolectric.buildActivity(c, i).setup();
	}

	/** A picker started for a result hands its choice back to the caller. */
	static void back(Activity caller, Activity picker) {
		// back_ly is the picker's back button. The picker must finish itself and have set a result
		// before it is replayed.
		picker.findViewById(R.id.back_ly).performClick();
		assertTrue(picker.isFinishing());
		// Separately built activities do not pass results to each other here. receiveResult
		// matches the picker's starting intent to the request the caller made and calls the
		// caller's onActivityResult.
		shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	static void pickTime(int h, int m) {
		// Assumes the latest dialog is a time picker. Any other dialog fails the cast.
		TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
		d.updateTime(h, m);
		// The positive button fires the app's time listener. Idling then runs what that listener
		// posted.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void pickDate(Calendar c) {
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Calendar months are zero-based, like DatePickerDialog's, so they are passed on
		// unchanged.
		d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	ActivityController<TimeActivity> newTask() throws Exception {
		return newTask(1);
	}

	/** From the task tab's add button to TimeActivity, with the user's count plugs picked in SelectDeviceActivity. */
	ActivityController<TimeActivity> newTask(int count) throws Exception {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.text2).performClick();
		// No tasks exist yet, so this waits for the empty tab with n = 0.
		taskTab(main, 0);
		// Polls the local device table until it holds exactly count devices before the add flow
		// starts. Each poll opens and closes its own DBManager.
		Hosts.await(() -> {
			DBManager db = new DBManager(ctx);
			int n = db.queryAllDevice().size();
			db.closeDB();
			return n == count;
		});
		main.findViewById(R.id.add_iv).performClick();
		ActivityController<TimeActivity> tc = next(TimeActivity.class);
		tc.get().findViewById(R.id.target_tv).performClick();
		// Moves TimeActivity to the background while SelectDeviceActivity is in front, as happens
		// on a device.
		tc.pause().stop();
		SelectDeviceActivity sd = next(SelectDeviceActivity.class).get();
		// Selects the first count rows, so with count = 2 both bound plugs.
		for (int i = 0; i < count; i++) shadowOf((ListView) sd.findViewById(R.id.lv)).performItemClick(i);
		// No receiveResult follows here. The selection reaches TimeActivity when it restarts and
		// resumes, as the target_tv check shows.
		sd.findViewById(R.id.back_ly).performClick();
		tc.restart().resume();
		// With one plug the target shows its serial number. The text for two plugs is checked by
		// the test that uses them.
		if (count == 1) assertEquals(sn, text(tc.get(), R.id.target_tv));
		return tc;
	}

	/** Taps "done" and waits for the saved task to take the app back to MainActivity. */
	void save(Activity t) throws Exception {
		t.findViewById(R.id.compete_tv).performClick();
		// The screen finishes only after the save request has answered.
		Hosts.await(() -> t.isFinishing());
		// A successful save also starts MainActivity, and this checks it was the next screen
		// started.
		assertEquals(MainActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void newFixedTimeTaskOnWeekdaysInAnotherTimeZone() throws Exception {
		ActivityController<TimeActivity> tc = newTask();
		TimeActivity t = tc.get();
		((EditText) t.findViewById(R.id.name_et)).setText("Morning");
		t.findViewById(R.id.time_tv).performClick();
		pickTime(7, 45);
		t.findViewById(R.id.repeat_content_tv).performClick();
		RepeatOrDateActivity r = next(RepeatOrDateActivity.class).get();
		ListView days = r.findViewById(R.id.lv);
		// Items 1 to 5 give "0111110", which the screen labels common_workday and the server
		// stores unchanged, as the assertions show.
		for (int d = 1; d <= 5; d++) shadowOf(days).performItemClick(d);
		back(t, r);
		assertEquals(ctx.getString(R.string.common_workday), text(t, R.id.repeat_content_tv));
		t.findViewById(R.id.timezone_tv).performClick();
		// The time-zone screen is not started for a result. Its choice appears after TimeActivity
		// restarts and resumes.
		tc.pause().stop();
		SdDShiTimeZoneActivity z = next(SdDShiTimeZoneActivity.class).get();
		// Item 14 is the Bogota entry, as the assertion after resume shows.
		shadowOf((ListView) z.findViewById(R.id.lv)).performItemClick(14);
		z.findViewById(R.id.back_ly).performClick();
		tc.restart().resume();
		assertEquals("Bogota GMT-05:00", text(t, R.id.timezone_tv));
		save(t);
		Task k = tasks().get(0);
		// The server keeps both the short zone "-05" and the full description the screen showed.
		assertEquals("1|Morning|07:45|0111110|1|-05|Bogota GMT-05:00", String.join("|", k.getType(), k.getTaskName(),
				k.getTaskTime(), k.getRepeatDate(), k.getRepeatType(), k.getTimeZone(), k.getTimeZoneDesc()));
	}

	@Test
	public void plugWithAPictureCodeOutsideTheIconsIsPicked() throws Exception {
		// Gives the plug picture code "2". The test passes when the add flow can still pick the
		// plug with that code.
		assertEquals("1", new HttpModifyDeviceIcon(ctx).modifyIcon(uid, sn, "2", "", token));
		newTask();
	}

	@Test
	public void newTaskForTwoPlugsIsListedUnderEach() throws Exception {
		// Takes the last plug in iteration order that is not sn.
		CloudServer.Plug o = null;
		for (CloudServer.Plug p : CloudServer.start().plugs.values()) if (!p.sn.equals(sn)) o = p;
		// If another user owns that plug, it is unbound with the owner's own credentials first so
		// that the bind below can succeed.
		CloudServer.User was = o.owner == null ? null : CloudServer.start().users.get(o.owner);
		if (was != null) new HttpDeleteDevice(ctx).change(was.uid, o.sn, was.token, o.key);
		assertEquals("1", new HttpBind(ctx).bind(uid, o.sn, o.key, token));
		TimeActivity t = newTask(2).get();
		t.findViewById(R.id.time_tv).performClick();
		pickTime(7, 45);
		t.findViewById(R.id.repeat_content_tv).performClick();
		RepeatOrDateActivity r = next(RepeatOrDateActivity.class).get();
		// Item 0 of the repeat list, with the rest left unpicked.
		shadowOf((ListView) r.findViewById(R.id.lv)).performItemClick(0);
		back(t, r);
		// The combined target text for both plugs is read before saving. Each plug's copy of the
		// task must carry exactly this as its object.
		String both = text(t, R.id.target_tv);
		save(t);
		for (String s : new String[] {sn, o.sn}) {
			Task k = new HttpGetTask(ctx).getTaskList(uid, s, token).get(0);
			assertEquals("07:45|" + both, k.getTaskTime() + "|" + k.getObject());
		}
	}

	/** RepeatOrDateActivity's date: switched to a date, picked in the date and time dialogs. */
	void pickRepeatDate(TimeActivity t, Calendar day) {
		// switch_view puts the picker in date mode, and date_tv opens a date dialog followed by a
		// time dialog. The time is always 23:59 on the given day.
		t.findViewById(R.id.repeat_content_tv).performClick();
		RepeatOrDateActivity r = next(RepeatOrDateActivity.class).get();
		r.findViewById(R.id.switch_view).performClick();
		r.findViewById(R.id.date_tv).performClick();
		pickDate(day);
		pickTime(23, 59);
		back(t, r);
	}

	@Test
	public void newTimeRangeTaskOnADate() throws Exception {
		TimeActivity t = newTask().get();
		t.findViewById(R.id.shijianduan_tab_tv).performClick();
		t.findViewById(R.id.time_start_tv).performClick();
		pickTime(9, 0);
		t.findViewById(R.id.time_end_tv).performClick();
		pickTime(10, 30);
		Calendar day = Calendar.getInstance();
		// Tomorrow, so the chosen date and 23:59 lie in the future and the save is accepted.
		day.add(Calendar.DAY_OF_MONTH, 1);
		pickRepeatDate(t, day);
		// %tF formats the day as year-month-day with dashes, followed by the fixed 23:59 picked in
		// pickRepeatDate.
		String date = String.format("%tF 23:59", day);
		assertEquals(date, text(t, R.id.repeat_content_tv));
		save(t);
		Task k = tasks().get(0);
		// The range is stored as type "2" with repeat type "2", and the date string the screen
		// showed is stored as its repeat time.
		assertEquals("2|09:00|10:30|2|" + date, String.join("|", k.getType(), k.getStartTime(), k.getEndTime(),
				k.getRepeatType(), k.getRepeatTime()));
	}

	@Test
	public void newDelayTaskWithALoop() throws Exception {
		TimeActivity t = newTask().get();
		// yanshi_tab_tv switches TimeActivity to the delay form.
		t.findViewById(R.id.yanshi_tab_tv).performClick();
		t.findViewById(R.id.close_rl).performClick();
		t.findViewById(R.id.time_long_select_tv).performClick();
		SelectTimeActivity st = next(SelectTimeActivity.class).get();
		// Item 4 gives a length of 0 hours 45 minutes, as the label check below shows.
		shadowOf((ListView) st.findViewById(R.id.lv)).performItemClick(4);
		back(t, st);
		assertEquals(ctx.getString(R.string.common_hour_min, 0, 45), text(t, R.id.time_long_select_tv));
		t.findViewById(R.id.xunhuanTv).performClick();
		XunHuanActivity x = next(XunHuanActivity.class).get();
		// Turning the loop on enables date_tv, which in XunHuanActivity opens a time picker for
		// the loop length.
		x.findViewById(R.id.switch_view).performClick();
		x.findViewById(R.id.date_tv).performClick();
		pickTime(1, 30);
		back(t, x);
		assertEquals(ctx.getString(R.string.common_xunhuan_hour_min_over, 1, 30), text(t, R.id.xunhuanTv));
		save(t);
		Task k = tasks().get(0);
		// The interval is the 45-minute delay. The minutes field is the loop length of 1 h 30
		// converted to minutes: 1 × 60 + 30 = 90.
		assertEquals("3|0|45|90|3|0", String.join("|", k.getType(), k.getState(), k.getInterval(), k.getMinutes(),
				k.getRepeatType(), k.getTimeZone()));
	}

	@Test
	public void tappedTaskIsEditedInTimeActivity() throws Exception {
		// "1111111" is the pattern the edit screen then shows as common_everyday.
		assertEquals("1", add("1", "07:30", "1111111", "1", "0"));
		String id = tasks().get(0).getTaskId();
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.text2).performClick();
		// Tapping the row opens TimeActivity filled in with the task's values.
		shadowOf(taskTab(main, 1)).performItemClick(1);
		TimeActivity t = next(TimeActivity.class).get();
		assertEquals("07:30", text(t, R.id.time_tv));
		assertEquals(ctx.getString(R.string.common_everyday), text(t, R.id.repeat_content_tv));
		t.findViewById(R.id.time_tv).performClick();
		pickTime(21, 15);
		// After the tap on close_rl the saved task has state "0".
		t.findViewById(R.id.close_rl).performClick();
		save(t);
		Task k = tasks().get(0);
		// The same task id proves the task was edited in place rather than added anew.
		assertEquals(id + "|21:15|0|1111111", String.join("|", k.getTaskId(), k.getTaskTime(), k.getState(),
				k.getRepeatDate()));
	}

	@Test
	public void editedTaskKeepsItsZoneAndRepeatPastThePickerAndARefusedDelay() throws Exception {
		// Added with zone "-05" and the Bogota description, so the edit screen has a non-default
		// zone to keep.
		assertEquals("1", new HttpAddSuperTask(ctx).addSuperTask(uid, sn, "1", "Lamp", "1", "07:30", "", "", "0",
				"0", "0111110", "-05", "1", "", "Bogota GMT-05:00", token));
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.text2).performClick();
		shadowOf(taskTab(main, 1)).performItemClick(1);
		ActivityController<TimeActivity> tc = next(TimeActivity.class);
		TimeActivity t = tc.get();
		// the repeat picker is opened and left as it was
		t.findViewById(R.id.repeat_content_tv).performClick();
		tc.pause().stop();
		back(t, next(RepeatOrDateActivity.class).get());
		tc.restart().resume();
		assertEquals("Bogota GMT-05:00", text(t, R.id.timezone_tv));
		// a delay without its length is refused, then the fixed time is saved
		t.findViewById(R.id.yanshi_tab_tv).performClick();
		t.findViewById(R.id.compete_tv).performClick();
		assertEquals(ctx.getString(R.string.common_please_choose_duration), ShadowToast.getTextOfLatestToast());
		// Switching back to the fixed-time tab must bring back a saveable form with the values
		// loaded from the task.
		t.findViewById(R.id.dingshi_tab_tv).performClick();
		save(t);
		Task k = tasks().get(0);
		assertEquals("-05|Bogota GMT-05:00|0111110|1", String.join("|", k.getTimeZone(), k.getTimeZoneDesc(),
				k.getRepeatDate(), k.getRepeatType()));
	}

	@Test
	public void taskInThePastIsRefused() throws Exception {
		TimeActivity t = newTask().get();
		t.findViewById(R.id.time_tv).performClick();
		// Midnight today is earlier than the current time in every minute except the first of the
		// day, so the time is in the past.
		pickTime(0, 0);
		pickRepeatDate(t, Calendar.getInstance());
		t.findViewById(R.id.compete_tv).performClick();
		// The refusal comes as a toast. The screen stays open and nothing reaches the server.
		Hosts.await(() -> ctx.getString(R.string.time_activity_shedingshijianbuxiaoyudangqian).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(tasks().isEmpty());
		assertTrue(!t.isFinishing());
	}

	/** From the device tab's plug to SingleDeviceActivity, its task tab and its add button. */
	SingleTimeActivity singleTime() throws Exception {
		// Opens the device tab, MainActivity's default, and finds its list by the DeviceActivity
		// context. It waits until the list has an item-click listener, so a click is not lost
		// before the list is ready.
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		XListView devices = Hosts.await(() -> {
			XListView x = find(main.getWindow().getDecorView(), XListView.class, DeviceActivity.class);
			return x != null && x.getOnItemClickListener() != null ? x : null;
		});
		// Position 1 is the first plug row.
		shadowOf(devices).performItemClick(1);
		SingleDeviceActivity sd = next(SingleDeviceActivity.class).get();
		// task_tv switches SingleDeviceActivity to its task view, and add_task_iv opens
		// SingleTimeActivity.
		sd.findViewById(R.id.task_tv).performClick();
		sd.findViewById(R.id.add_task_iv).performClick();
		SingleTimeActivity t = next(SingleTimeActivity.class).get();
		// The target is preset to this plug, so no device picker is involved.
		assertEquals(sn, text(t, R.id.target_tv));
		return t;
	}

	@Test
	public void newTaskForOnePlugFromItsScreen() throws Exception {
		SingleTimeActivity t = singleTime();
		t.findViewById(R.id.shijianduan_tab_tv).performClick();
		t.findViewById(R.id.time_start_tv).performClick();
		pickTime(22, 0);
		t.findViewById(R.id.time_end_tv).performClick();
		// 22:00 to 06:30 crosses midnight and is accepted because the range repeats on chosen
		// days.
		pickTime(6, 30);
		t.findViewById(R.id.repeat_content_tv).performClick();
		RepeatOrDateActivity r = next(RepeatOrDateActivity.class).get();
		// Items 0 and 6 give the repeat pattern "1000001" checked below.
		shadowOf((ListView) r.findViewById(R.id.lv)).performItemClick(0);
		shadowOf((ListView) r.findViewById(R.id.lv)).performItemClick(6);
		back(t, r);
		t.findViewById(R.id.compete_tv).performClick();
		Hosts.await(() -> t.isFinishing());
		Task k = tasks().get(0);
		assertEquals("2|22:00|06:30|1000001|1", String.join("|", k.getType(), k.getStartTime(), k.getEndTime(),
				k.getRepeatDate(), k.getRepeatType()));
	}

	@Test
	public void oneOffRangeEndingBeforeItStartsIsRefused() throws Exception {
		SingleTimeActivity t = singleTime();
		t.findViewById(R.id.shijianduan_tab_tv).performClick();
		t.findViewById(R.id.time_start_tv).performClick();
		pickTime(22, 0);
		t.findViewById(R.id.time_end_tv).performClick();
		pickTime(21, 0);
		t.findViewById(R.id.compete_tv).performClick();
		assertEquals(ctx.getString(R.string.common_task_end_time_can_not_less_this_time), ShadowToast.getTextOfLatestToast());
		assertTrue(tasks().isEmpty());
	}

	@Test
	public void delayRefusedWithoutADurationLeavesTheFixedTimeTaskAsChosen() throws Exception {
		SingleTimeActivity t = singleTime();
		t.findViewById(R.id.time_tv).performClick();
		pickTime(23, 59);
		t.findViewById(R.id.repeat_content_tv).performClick();
		RepeatOrDateActivity r = next(RepeatOrDateActivity.class).get();
		shadowOf((ListView) r.findViewById(R.id.lv)).performItemClick(0);
		shadowOf((ListView) r.findViewById(R.id.lv)).performItemClick(6);
		back(t, r);
		t.findViewById(R.id.yanshi_tab_tv).performClick();
		t.findViewById(R.id.compete_tv).performClick();
		assertEquals(ctx.getString(R.string.common_please_choose_duration), ShadowToast.getTextOfLatestToast());
		t.findViewById(R.id.dingshi_tab_tv).performClick();
		t.findViewById(R.id.compete_tv).performClick();
		Hosts.await(() -> t.isFinishing());
		Task k = tasks().get(0);
		// The expected zone is derived from what the screen shows, so the test does not depend on
		// the machine's default zone.
		assertEquals("1|23:59|1000001|1|" + TimeZoneUtils.formatTimeZoneAsShortName(text(t, R.id.timezone_tv)),
				String.join("|", k.getType(), k.getTaskTime(), k.getRepeatDate(), k.getRepeatType(), k.getTimeZone()));
	}

	@Test
	public void taskWithoutAPlugIsRefused() throws Exception {
		TimeActivity t = newTask().get();
		// Opening the device picker and backing out with no row tapped leaves no plug chosen, as
		// the refusal toast shows.
		t.findViewById(R.id.target_tv).performClick();
		next(SelectDeviceActivity.class).get().findViewById(R.id.back_ly).performClick();
		t.findViewById(R.id.time_tv).performClick();
		pickTime(23, 59);
		t.findViewById(R.id.compete_tv).performClick();
		assertEquals(ctx.getString(R.string.common_please_choose_devices), ShadowToast.getTextOfLatestToast());
		assertTrue(!t.isFinishing());
	}

	@Test
	public void taskListAfterASignInElsewhereAsksToSignInAgain() throws Exception {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.text2).performClick();
		XListView xl = taskTab(main, 0);
		// the same account signs in on another phone
		ShadowToast.reset();
		// The new token makes the one the app holds stale, so the refresh that follows is refused.
		token = new HttpLogin(ctx).login11(userName, "secret1", "").getToken();
		drag(xl, 400);
		// The to5 toast comes first, then a dialog titled other_login_handler_msg1 offers to sign
		// in again.
		Hosts.await(() -> ctx.getString(R.string.to5).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(ctx.getString(R.string.other_login_handler_msg1),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}
}
