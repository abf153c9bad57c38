package com.yz.rc.diagnosis.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.yz.rc.Hosts;
import com.yz.rc.common.data.DBManager;
import com.yz.rc.common.data.UserPreference;
import com.yz.uh.R;

import jakarta.mail.internet.MimeMessage;

import java.net.DatagramSocket;
import java.net.SocketException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DiagnosisJobsTest {
	Context app;

	@Before
	public void up() throws Exception {
		Hosts.up();
		UserPreference.userP = null;
		app = RuntimeEnvironment.getApplication();
	}

	/** Runs a diagnosis with the phone on the plug's access point; it ends after 105 ticks of 370 ms. */
	DiagnosisActivity diagnose() throws Exception {
		DiagnosisActivity a = Robolectric.buildActivity(DiagnosisActivity.class).setup().get();
		View result = a.findViewById(R.id.diagnosis_page_result_ly);
		for (int i = 0; i < 6 && result.getVisibility() != View.VISIBLE; i++) {
			try {
				Hosts.await(() -> result.getVisibility() == View.VISIBLE);
			} catch (AssertionError e) {
				// still running
			}
		}
		assertEquals(View.VISIBLE, result.getVisibility());
		return a;
	}

	/** Clicks the only error row and returns the page it opened. */
	static String openError(DiagnosisActivity a) {
		ListView lv = a.findViewById(R.id.diagnosis_page_result_error_content_lv);
		assertEquals(1, lv.getAdapter().getCount());
		lv.performItemClick(null, 0, 0);
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	/**
	 * The plug answers every query. Its replies never match the blank "" literals of the first
	 * commit, so the run always ends in "connection to the device was lost" (meant, left as is).
	 */
	@Test
	public void diagnosisStoresTheResultAndMailsTheReport() throws Exception {
		Hosts.wifi("Reco0100000123");
		DiagnosisActivity a = diagnose();
		assertEquals(app.getString(R.string.diagnosis_page_state_2_tv_end, 1),
				((TextView) a.findViewById(R.id.diagnosis_page_state_2_tv)).getText().toString());
		assertEquals(ConnectErrorActivity.class.getName(), openError(a));
		DBManager db = new DBManager(app);
		assertEquals("0100000123", db.queryResultBean().getGateWaySn());
		assertEquals("198.18.0.2", db.queryResultBean().getInvertorIp());

		GreenMail mail = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		mail.start();
		try {
			// the account comes from the settings; until its password is set the login is refused
			mail.setUser("reports@mail.test", "reports@mail.test", "report-pass");
			System.setProperty("mail.user", "reports@mail.test");
			System.setProperty("mail.smtp.host", "127.0.0.1");
			System.setProperty("mail.smtp.port", String.valueOf(mail.getSmtp().getPort()));
			a.findViewById(R.id.diagnosis_page_send_email_btn).performClick();
			Intent i = shadowOf(a).getNextStartedActivity();
			SendEmailActivity s = Robolectric.buildActivity(SendEmailActivity.class, i).setup().get();
			View pop = send(s, "ann.mail.test");
			// A mistyped address is refused with a toast.
			assertEquals(app.getString(R.string.user_regist_email_error_toast), ShadowToast.getTextOfLatestToast());
			((EditText) pop.findViewById(R.id.diagnosis_send_email_my_email_et)).setText("ann@mail.test");
			pop.findViewById(R.id.diagnosis_send_email_pop_input_email_msg_confirm_btn).performClick();
			String failed = app.getString(R.string.send_email_activity_send_failed);
			Hosts.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(failed));
			assertNull(popup().findViewById(R.id.diagnosis_send_email_pop_success_btn));
			// sent again through the same popup, now with the password
			System.setProperty("mail.password", "report-pass");
			send(s, "ann@mail.test");
			assertTrue(mail.waitForIncomingEmail(10000, 1));
			MimeMessage m = mail.getReceivedMessages()[0];
			assertEquals("sn 0100000123 test report", m.getSubject());
			assertTrue(GreenMailUtil.getBody(m).contains("Email address:ann@mail.test"));
			Hosts.await(() -> popup().findViewById(R.id.diagnosis_send_email_pop_success_btn) != null);
		} finally {
			mail.stop();
			System.clearProperty("mail.user");
			System.clearProperty("mail.password");
		}
	}

	static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Opens the address popup, types a name and the address, and confirms. */
	static View send(SendEmailActivity s, String address) {
		s.findViewById(R.id.tv).performClick();
		View pop = popup();
		((EditText) pop.findViewById(R.id.diagnosis_send_email_name_et)).setText("Ann");
		((EditText) pop.findViewById(R.id.diagnosis_send_email_my_email_et)).setText(address);
		pop.findViewById(R.id.diagnosis_send_email_pop_input_email_msg_confirm_btn).performClick();
		return pop;
	}

	static boolean portFree() {
		try (DatagramSocket s = new DatagramSocket(48899)) {
			return true;
		} catch (SocketException e) {
			return false;
		}
	}

	/** Leaving the page while it runs stops the run, which frees its UDP port. */
	@Test
	public void leavingADiagnosisStopsIt() throws Exception {
		Hosts.wifi("Reco0100000123");
		ActivityController<DiagnosisActivity> c = Robolectric.buildActivity(DiagnosisActivity.class).setup();
		Hosts.await(() -> !portFree());
		c.get().findViewById(R.id.back_ly).performClick();
		c.pause().stop().destroy();
		Hosts.await(DiagnosisJobsTest::portFree);
	}

	/** With the phone's Wi-Fi switched off the plug counts as unreachable. */
	@Test
	public void wifiOffShowsCannotConnect() throws Exception {
		Hosts.wifi("Reco0100000123");
		((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
		DiagnosisActivity a = diagnose();
		assertEquals(InvertorConnectErrorActivity.class.getName(), openError(a));
	}
}
