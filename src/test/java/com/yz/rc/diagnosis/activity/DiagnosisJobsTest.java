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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DiagnosisJobsTest {
	Context app;

	@Before
	public void up() throws Exception {
		Hosts.up();
		// Clearing the static instance keeps an earlier test's preferences from carrying over.
		UserPreference.userP = null;
		app = RuntimeEnvironment.getApplication();
	}

	/** Runs a diagnosis with the phone on the plug's access point; it ends after 105 ticks of 370 ms. */
	DiagnosisActivity diagnose() throws Exception {
		DiagnosisActivity a = Robolectric.buildActivity(DiagnosisActivity.class).setup().get();
		View result = a.findViewById(R.id.diagnosis_page_result_ly);
		// Hosts.await gives up with an AssertionError, and one wait is shorter than a run of 105 x
		// 370 ms = 38.85 s. Up to six waits are therefore chained until the result shows.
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
		// A null view is passed because the click is handled by position.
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

		// A dynamic port keeps the SMTP server clear of any port already taken.
		GreenMail mail = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		mail.start();
		try {
			mail.setUser("sender@mail.example", "sender@mail.example", "YOUR_PASSWORD");
			// These mail.smtp properties are what should send the report to the local GreenMail
			// server.
			System.setProperty("mail.smtp.host", "127.0.0.1");
			System.setProperty("mail.smtp.port", String.valueOf(mail.getSmtp().getPort()));
			a.findViewById(R.id.diagnosis_page_send_email_btn).performClick();
			Intent i = shadowOf(a).getNextStartedActivity();
			SendEmailActivity s = Robolectric.buildActivity(SendEmailActivity.class, i).setup().get();
			s.findViewById(R.id.tv).performClick();
			View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
			((EditText) pop.findViewById(R.id.diagnosis_send_email_name_et)).setText("Ann");
			// A mistyped address is refused with a toast.
			((EditText) pop.findViewById(R.id.diagnosis_send_email_my_email_et)).setText("ann.mail.test");
			pop.findViewById(R.id.diagnosis_send_email_pop_input_email_msg_confirm_btn).performClick();
			assertEquals(app.getString(R.string.user_regist_email_error_toast), ShadowToast.getTextOfLatestToast());
			((EditText) pop.findViewById(R.id.diagnosis_send_email_my_email_et)).setText("ann@mail.test");
			pop.findViewById(R.id.diagnosis_send_email_pop_input_email_msg_confirm_btn).performClick();
			// This waits up to 10 s for exactly one message.
			assertTrue(mail.waitForIncomingEmail(10000, 1));
			MimeMessage m = mail.getReceivedMessages()[0];
			assertEquals("sn 0100000123 test report", m.getSubject());
			assertTrue(GreenMailUtil.getBody(m).contains("Email address:ann@mail.test"));
		} finally {
			mail.stop();
		}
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
