/*
 * Robolectric tests that pin down several helpers used by the task, device and update screens. The
 * tests cover how repeat-day digit strings become flag strings and labels, how the default time
 * zone is turned into names, and how task times in one zone are shown in another. They also check
 * which drawable an icon index picks, the top value of the power and energy charts, and whether
 * only Wi-Fi counts as Wi-Fi. Several tests change the JVM-wide default zone, so every test ends
 * by restoring it.
 */
package com.yz.rc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageView;

import com.yz.rc.common.util.StringUtils;
import com.yz.rc.device.activity.Energy;
import com.yz.rc.device.activity.PowerPoint;
import com.yz.rc.device.util.GetDeviceIcon;
import com.yz.rc.device.util.GetListMax;
import com.yz.uh.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/** Rules the task, device and update screens rest on: repeat days, zone names, icons, chart scale, Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {
	/**
	 * The Robolectric application context supplies the string resources, drawables and
	 * connectivity service that the helpers need.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * JUnit builds a fresh instance for each test, so this is the zone in force just before each
	 * test runs.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		// The default zone is global to the JVM, so skipping this would leak a test's zone into
		// later tests.
		TimeZone.setDefault(zone);
	}

	@Test
	public void presetDayChoicesGetTheirOwnLabels() {
		// Mode 0 yields seven Sunday-first flags and mode 1 yields a label. For example, "0111110"
		// marks Monday to Friday, which matches the preset "12345".
		String[][] cases = { { "12345", "0111110", "Workdays" }, { "1234567", "1111111", "Every day" },
				{ "67", "1000001", "Weekends" } };
		for (String[] c : cases) {
			assertEquals(c[1], StringUtils.getDateByNum(c[0], 0, ctx));
			assertEquals(c[2], StringUtils.getDateByNum(c[0], 1, ctx));
		}
	}

	@Test
	public void otherDaysBecomeSundayFirstFlagsAndShortNames() {
		// the repeat page puts Sunday last: Sunday, Monday and Wednesday come as "137"
		assertEquals("1101000", StringUtils.getDateByNum("137", 0, ctx));
		// The flags for "137" are Sunday-first, but the short names run Monday-first with Sunday
		// last.
		assertEquals("Mon,Wed,Sun", StringUtils.getDateByNum("137", 1, ctx));
		// Digit order does not matter, since "54321" gives the same flags as "12345".
		assertEquals("0111110", StringUtils.getDateByNum("54321", 0, ctx));
		// Empty input gives all zeros in mode 0, while null input gives an empty label in mode 1.
		assertEquals("0000000", StringUtils.getDateByNum("", 0, ctx));
		assertEquals("", StringUtils.getDateByNum(null, 1, ctx));
	}

	@Test
	public void zoneNamesPadTheHourAndKeepTheSign() {
		// zone, full name's tail, short name sent to the server, the phone's zone for task times
		String[][] cases = { { "Asia/Shanghai", "GMT+08:00", "08", "GMT+08:00" },
				{ "Asia/Kamchatka", "GMT+12:00", "12", "GMT+12:00" },
				{ "America/Bogota", "GMT-05:00", "-05", "GMT-05:00" },
				{ "Pacific/Honolulu", "GMT-10:00", "-10", "GMT-10:00" }, { "UTC", "GMT+00:00", "00", "GMT" } };
		for (String[] c : cases) {
			TimeZone.setDefault(TimeZone.getTimeZone(c[0]));
			String full = TimeZoneUtils.getDefaultTimeZoneAsFullName(ctx);
			// The full name ends with a space and then the signed, zero-padded GMT offset.
			assertTrue(full, full.endsWith(" " + c[1]));
			assertEquals(c[1], TimeZoneUtils.formatTimeZoneAsLongName(full));
			// The short name drops "GMT" and the minutes, and also drops a plus sign. For example,
			// "GMT+08:00" becomes "08" but "GMT-05:00" becomes "-05".
			assertEquals(c[2], TimeZoneUtils.formatTimeZoneAsShortName(full));
			assertEquals(c[2], TimeZoneUtils.formatTimeZoneAsShortName(c[1]));
			// For a zero offset the phone zone is plain "GMT", whereas the long name is
			// "GMT+00:00".
			assertEquals(c[3], new PhoneTimeZone().getTimeZone());
		}
	}

	@Test
	public void zoneNamesKeepHalfHoursAndDaylightSaving() {
		String[][] cases = { { "Asia/Kolkata", "GMT+05:30", "GMT+05:30" }, { "Pacific/Marquesas", "GMT-09:30", "GMT-09:30" },
				// one of these two is in daylight saving time on any day of the year
				{ "Pacific/Auckland", "GMT+13:00", "GMT+12:00" }, { "America/New_York", "GMT-04:00", "GMT-05:00" } };
		for (String[] c : cases) {
			TimeZone.setDefault(TimeZone.getTimeZone(c[0]));
			// The expected offset depends on the day the test runs, so it is picked from the
			// zone's current daylight state.
			String now = TimeZone.getDefault().inDaylightTime(new Date()) ? c[1] : c[2];
			assertEquals(now, new PhoneTimeZone().getTimeZone());
			String full = TimeZoneUtils.getDefaultTimeZoneAsFullName(ctx);
			assertTrue(full, full.endsWith(" " + now));
		}
	}

	@Test
	public void taskTimesAreShownInThePhonesZone() {
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		assertEquals("2016-01-02 04:30", new TimeZoneChange().getTime("GMT", "2016-01-01 20:30"));
		// 11:30 at GMT+10:00 is 01:30 GMT, which is 09:30 at GMT+08:00.
		assertEquals("2016-01-01 09:30", new TimeZoneChange().getTime("GMT+10:00", "2016-01-01 11:30"));
		TimeZone.setDefault(TimeZone.getTimeZone("America/Bogota"));
		// 04:30 GMT minus five hours is 23:30, which falls on the previous day and year.
		assertEquals("2015-12-31 23:30", new TimeZoneChange().getTime("GMT", "2016-01-01 04:30"));
	}

	@Test
	public void pickedIconIndexSelectsItsPicture() {
		String[][] cases = { { "1", "reco" }, { "4", "l01" }, { "6", "l3" }, { "9", "l6" }, { "10", "e1" },
				{ "20", "e11" }, { "33", "e24" } };
		for (String[] c : cases) {
			ImageView iv = new ImageView(ctx);
			new GetDeviceIcon(ctx, iv).getIconByIndex(c[0]);
			// The check compares the resource id the background drawable was created from with the
			// id of the expected drawable name.
			assertEquals(c[0], ctx.getResources().getIdentifier(c[1], "drawable", ctx.getPackageName()),
					shadowOf(iv.getBackground()).getCreatedFromResId());
		}
		// An index with no picture, a leading zero or null leaves the background unset.
		for (String none : new String[] { "2", "01", "34", null }) {
			ImageView iv = new ImageView(ctx);
			new GetDeviceIcon(ctx, iv).getIconByIndex(none);
			assertNull(none, iv.getBackground());
		}
	}

	@Test
	public void chartTopIsTheLargestValueEvenWhenAllAreNegative() {
		List<PowerPoint> power = new ArrayList<PowerPoint>();
		List<Energy> energy = new ArrayList<Energy>();
		GetListMax max = new GetListMax();
		// An empty list gives 0.
		assertEquals(0, max.CalculationMax(power), 0);
		assertEquals(0, max.CalculationMaxEnergy(energy), 0);
		for (double v : new double[] { -3, -1.5, -2 }) {
			PowerPoint p = new PowerPoint();
			p.setpValue(v);
			power.add(p);
			Energy e = new Energy();
			// The energy values become -6, -3 and -4, so their maximum is -3. With a starting
			// value of 0 the result would wrongly stay at 0.
			e.seteValue(v * 2);
			energy.add(e);
		}
		assertEquals(-1.5, max.CalculationMax(power), 0);
		assertEquals(-3, max.CalculationMaxEnergy(energy), 0);
	}

	@Test
	public void onlyAWifiConnectionCountsAsWifi() {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		assertFalse(NetUtils.IsWifi(ctx));
		shadowOf(cm).setActiveNetworkInfo(null);
		// With no active network the check returns false rather than failing.
		assertFalse(NetUtils.IsWifi(ctx));
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(NetUtils.IsWifi(ctx));
	}
}
