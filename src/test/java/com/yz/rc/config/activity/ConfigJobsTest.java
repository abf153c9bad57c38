/*
 * Robolectric tests walking the plug set-up screens: choosing the router type, joining the plug's
 * access point, sending the home network's password, and the SmartConfig screen. Each test starts
 * from Hosts.up() and a fresh UserPreference. Helpers register accounts on the cloud server, seed
 * Wi-Fi scan results and poll the main looper until a condition holds. They also launch whichever
 * activity the previous one started. A test that binds a plug unbinds it in a finally block so the
 * next test finds it free.
 */
package com.yz.rc.config.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yz.rc.Hosts;
import com.yz.rc.common.data.UserPreference;
import com.yz.rc.device.activity.MainActivity;
import com.yz.rc.device.http.HttpBind;
import com.yz.rc.device.http.HttpDeleteDevice;
import com.yz.rc.user.http.HttpRegist;
import com.yz.rc.user.http.UserResult;
import com.yz.uh.R;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConfigJobsTest {
	/**
	 * Counts sign-ins in this run; with the time suffix it keeps account names from repeating.
	 */
	static int n;
	Context app;
	UserPreference userP;

	@Before
	public void up() throws Exception {
		Hosts.up();
		// Dropping the static instance first, so initInstance builds one on this test's
		// application rather than handing back an earlier test's.
		UserPreference.userP = null;
		app = RuntimeEnvironment.getApplication();
		userP = UserPreference.initInstance(app);
	}

	/** Signs a new account in, as the sign-in screens leave it. */
	void signIn() throws Exception {
		// For example, the third sign-in with nanoTime ending in 457 gives cfg3457.
		String name = "cfg" + (++n) + System.nanoTime() % 1000;
		UserResult r = new HttpRegist(app).regist(name, "secret1", name + "@mail.test", "8", "");
		// Stored where the screens read the account from.
		userP.setUserId(r.getUid());
		userP.setUserToken(r.getToken());
	}

	WifiManager wifi() {
		return (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
	}

	/** The phone's Wi-Fi scan shows the home network and the plug's access point. */
	void scan() {
		// ConfigHand2 lists only the second network, as its test asserts; HomeNet is the network
		// the plug is later told to join.
		ScanResult home = new ScanResult(), plug = new ScanResult();
		home.SSID = "HomeNet";
		home.capabilities = "[WPA2-PSK-CCMP][ESS]";
		home.level = -40;
		plug.SSID = "Reco0100000123";
		plug.capabilities = "[WPA2-PSK-CCMP][ESS]";
		plug.level = -60;
		shadowOf(wifi()).setScanResults(Arrays.asList(home, plug));
	}

	/** Hosts.await with room for the screens' own countdowns (up to about a minute). */
	static void awaitLong(Callable<Boolean> until) throws Exception {
		// 1200 rounds of 50 ms give about 60 s; each round first runs the main looper's pending
		// work so posted UI updates land, and the final check fails the test if the condition
		// still does not hold.
		for (int i = 0; i < 1200 && !until.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue("timed out", until.call());
	}

	static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Starts the activity the given one started last. */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		// Taking the intent removes it from the queue, so each start is checked once; the new
		// activity is built from that same intent so its extras reach it.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	@Test
	public void routerChainFromServerListAndByHand() throws Exception {
		signIn();
		String sn = null;
		// Tries two serials and keeps the first one the server binds with "1"; the assertion below
		// fails only when neither binds.
		for (String[] p : new String[][] { { "0100000123", "1234" }, { "0212345678", "5678" } }) {
			if ("1".equals(new HttpBind(app).bind(userP.getUserId(), p[0], p[1], userP.getUserToken()))) {
				sn = p[0];
				break;
			}
		}
		assertNotNull("a plug to bind", sn);
		try {
			ConfigRouter0 r0 = Robolectric.buildActivity(ConfigRouter0.class).setup().get();
			ListView lv = r0.findViewById(R.id.lv);
			// The server's list holds just the bound plug, one row.
			Hosts.await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
			View row = lv.getAdapter().getView(0, null, lv);
			assertEquals(sn, ((TextView) row.findViewById(R.id.tv)).getText().toString());
			lv.performItemClick(row, 0, 0);
			// Picking the row records the plug type from the serial's prefix: 01 gives "0",
			// anything else "1".
			assertEquals(sn.startsWith("01") ? "0" : "1", userP.getIsWhatReco());
			assertEquals(sn, userP.getAddSn());
			ConfigRouter1 r1 = next(r0, ConfigRouter1.class);
			r1.help(null);
			next(r1, ConfigRouter1help.class);
			r1.ok(null);
			ConfigRouter3 r3 = next(r1, ConfigRouter3.class);
			r3.one(null);
			next(r3, ConfigRouter3help1.class);
			r3.ok(null);
			ConfigHand1 h1 = next(r3, ConfigHand1.class);
			// The rp200 block shows only for a 01 serial, the same split as the type above.
			assertEquals(sn.startsWith("01") ? View.VISIBLE : View.GONE,
					h1.findViewById(R.id.ly_config_hand1_page_rp200).getVisibility());
			h1.help(null);
			next(h1, ConfigHand1help.class);
		} finally {
			// Runs even when an assertion fails, so later tests can bind the plug again.
			new HttpDeleteDevice(app).change(userP.getUserId(), sn, userP.getUserToken(), "");
		}
		// No plug left to configure: the list is empty and the type is picked by hand on the user tab.
		ConfigRouter0 r0 = Robolectric.buildActivity(ConfigRouter0.class).setup().get();
		ListView lv = r0.findViewById(R.id.lv);
		Hosts.await(() -> lv.getAdapter() != null);
		assertEquals(0, lv.getAdapter().getCount());
		// Tapping user_tv shows the by-type chooser; three() then records type "2".
		r0.findViewById(R.id.user_tv).performClick();
		assertEquals(View.VISIBLE, r0.findViewById(R.id.config_route_zero_ly_by_type).getVisibility());
		r0.three(null);
		assertEquals("2", userP.getIsWhatReco());
		next(r0, ConfigRouter1.class);
		// signed in elsewhere since: the list's error row draws, and the app says so
		userP.setUserToken("stale");
		ListView stale = Robolectric.buildActivity(ConfigRouter0.class).setup().get().findViewById(R.id.lv);
		Hosts.await(() -> stale.getAdapter() != null);
		// Drawing the row is what raises the dialog, so getView is called by hand.
		stale.getAdapter().getView(0, null, stale);
		assertEquals(app.getString(R.string.other_login_handler_msg1), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void hand2JoinsThePlugsAccessPoint() throws Exception {
		// The phone starts on HomeNet; the plug's access point is only in the scan.
		Hosts.wifi("HomeNet");
		scan();
		ConfigHand2 a = Robolectric.buildActivity(ConfigHand2.class).setup().get();
		ListView lv = a.findViewById(R.id.xListView);
		// Position 0 is the header, so the plug's network is clicked at position 1.
		assertEquals("the header and only the plug's access point", 2, lv.getAdapter().getCount());
		lv.performItemClick(null, 1, 1);
		((EditText) popup().findViewById(R.id.config_page_net_msg_pwd_et)).setText("12345678");
		popup().findViewById(R.id.config_page_net_msg_ok_btn).performClick();
		View nextBtn = a.findViewById(R.id.next_btn);
		awaitLong(() -> nextBtn.getVisibility() == View.VISIBLE);
		// preSharedKey holds the passphrase in quotes, and the plain text is also kept in
		// UserPreference under the plug's SSID.
		assertEquals("\"12345678\"", wifi().getConfiguredNetworks().get(0).preSharedKey);
		assertEquals("12345678", userP.getPwdBySsid("Reco0100000123"));
		nextBtn.performClick();
		assertEquals(ConfigHand3.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/** A saved password, but the phone ends up on another network: the failure shows and the spinner stops. */
	@Test
	public void hand2SaysSoWhenThePhoneEndsUpElsewhere() throws Exception {
		Hosts.wifi("HomeNet");
		scan();
		WifiBean saved = new WifiBean();
		saved.setSsid("Reco0100000123");
		saved.setPwd("12345678");
		// With a password already saved for this SSID, the click below joins without the password
		// popup.
		userP.setPwdBySsid(saved);
		ConfigHand2 a = Robolectric.buildActivity(ConfigHand2.class).setup().get();
		((ListView) a.findViewById(R.id.xListView)).performItemClick(null, 1, 1);
		// String.valueOf guards against a null SSID while no network is connected.
		Hosts.await(() -> String.valueOf(wifi().getConnectionInfo().getSSID()).contains("Reco"));
		// Moves the phone back to HomeNet after it reached the plug; this is the failure the
		// screen must report.
		Hosts.wifi("HomeNet");
		TextView connecting = a.findViewById(R.id.connecting_tv);
		awaitLong(() -> app.getString(R.string.config_method_3_tv_1).equals(connecting.getText().toString()));
		assertEquals(View.GONE, a.findViewById(R.id.progressbar).getVisibility());
	}

	/** A WEP network whose capabilities hold three tags is listed like any other. */
	@Test
	public void hand3ListsAWepNetworkWithThreeTags() throws Exception {
		Hosts.wifi("Reco0100000123");
		ScanResult wep = new ScanResult();
		wep.SSID = "OldNet";
		// Three bracketed tags, where the other scans use two.
		wep.capabilities = "[WEP][ESS][WPS]";
		wep.level = -50;
		shadowOf(wifi()).setScanResults(Arrays.asList(wep));
		ConfigHand3 a = Robolectric.buildActivity(ConfigHand3.class).setup().get();
		ListView lv = a.findViewById(R.id.xListView);
		Hosts.await(() -> lv.getAdapter() != null);
		assertEquals("the header and the WEP network", 2, lv.getAdapter().getCount());
	}

	/** ConfigHand3 with the phone on the given network: picks HomeNet, types its password, waits for the result. */
	ConfigHand3 hand3(String phoneSsid, int ticks) throws Exception {
		Hosts.wifi(phoneSsid);
		scan();
		ConfigHand3 a = Robolectric.buildActivity(ConfigHand3.class).setup().get();
		ListView lv = a.findViewById(R.id.xListView);
		Hosts.await(() -> lv.getAdapter() != null);
		// Position 1 is HomeNet, the first network after the header.
		lv.performItemClick(null, 1, 1);
		((EditText) popup().findViewById(R.id.config_page_net_msg_pwd_et)).setText("homepass");
		popup().findViewById(R.id.config_page_net_msg_ok_btn).performClick();
		// The result shows when the bar passes its maximum (100 ticks of 800 ms); a shorter bar ends the wait sooner.
		((ProgressBar) popup().findViewById(R.id.config_page_progress_bar)).setMax(ticks);
		// ly_config hides once a result page is up; the caller checks which one.
		awaitLong(() -> a.findViewById(R.id.ly_config).getVisibility() == View.GONE);
		return a;
	}

	@Test
	public void hand3ConfiguresThePlugAndFindsItAtHome() throws Exception {
		ConfigHand3 a = hand3("Reco0100000123", 45);
		// Started on the plug's access point, so the success page shows.
		assertEquals(View.VISIBLE, a.findViewById(R.id.ly_success_result).getVisibility());
		a.success(null);
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/** The phone was not on the plug's access point: the unknown-result page, its help pages and the report. */
	@Test
	public void hand3FromTheHomeNetworkShowsUnknownResult() throws Exception {
		signIn();
		// Started on HomeNet, so the result page is the unknown one.
		ConfigHand3 a = hand3("HomeNet", 12);
		assertEquals(View.VISIBLE, a.findViewById(R.id.ly_unknow_result).getVisibility());
		a.two(null);
		next(a, ConfigHand3help2.class);
		a.one(null);
		ConfigHand3help1 h = next(a, ConfigHand3help1.class);
		h.suggest(null);
		ConfigHand3Help1Suggest s = next(h, ConfigHand3Help1Suggest.class);
		((EditText) s.findViewById(R.id.content_et)).setText("unreachable");
		s.findViewById(R.id.commit_tv).performClick();
		Hosts.await(s::isFinishing);
		// The server's newest report must carry the text typed above.
		Map<String, String> r = stubs.cloud.CloudServer.start().reports.get(stubs.cloud.CloudServer.start().reports.size() - 1);
		assertEquals("unreachable", r.get("content"));
	}

	/** Wi-Fi off leaves the network name blank; with Wi-Fi on the password goes out and the plug's MAC shows. */
	@Test
	public void smartConfigShowsThePlugsMac() throws Exception {
		Hosts.wifi("HomeNet");
		DhcpInfo d = new DhcpInfo();
		d.ipAddress = 0x010012C6; // 198.18.0.1, first octet in the low byte
		// Read the same way, this is 255.255.255.0.
		d.netmask = 0x00FFFFFF;
		shadowOf(wifi()).setDhcpInfo(d);
		// Wi-Fi is off while the screen first builds, so it has no network name to show.
		wifi().setWifiEnabled(false);
		ActivityController<SmartConfigActivityDemo> c = Robolectric.buildActivity(SmartConfigActivityDemo.class).setup();
		SmartConfigActivityDemo a = c.get();
		TextView ssid = a.findViewById(R.id.ssid);
		assertEquals("", ssid.getText().toString());
		wifi().setWifiEnabled(true);
		// A full stop-and-restart cycle makes the screen read the network again now that Wi-Fi is
		// on.
		c.pause().stop().restart().start().resume();
		assertTrue(ssid.getText().toString().contains("HomeNet"));
		((EditText) a.findViewById(R.id.pwd)).setText("homepass");
		a.findViewById(R.id.connect).performClick();
		// 100000123 is 0x5F5E17B; the mask keeps 0xF5E17B, so the toast must name ACCF23F5E17B.
		String mac = String.format("ACCF23%06X", 100000123L & 0xFFFFFF);
		Hosts.await(() -> ShadowToast.showedToast(app.getString(R.string.tip_device_config_success, mac)));
		// Ends the activity so its work stops before the next test.
		c.pause().stop().destroy();
	}
}
