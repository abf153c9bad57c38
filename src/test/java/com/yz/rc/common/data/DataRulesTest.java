/*
 * Robolectric tests check the local SQLite task tables kept by DBManager, the parsing of zone
 * names and how LocaleUtils chooses the country and language. Each test gets its context from the
 * Robolectric application. The locale test clears the UserPreference singleton first, so it starts
 * with no saved country.
 */
package com.yz.rc.common.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.yz.rc.task.activity.Task;
import com.yz.rc.util.LocaleUtils;
import com.yz.rc.util.TimeZoneUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Locale;

/** Rules that the stored data rests on: preferences, the local SQLite tables, zone names. */
@RunWith(RobolectricTestRunner.class)
public class DataRulesTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void localTasksAccumulateAndGoByStartTimeAndMinutes() {
		DBManager db = new DBManager(ctx);
		// There are four rows, and two of them are identical in start time and 30 minutes.
		// Deleting by that time and 30 removes both copies, so 4 - 2 = 2 rows are left: the later
		// start and the 90-minute row with the same start.
		for (String[] start : new String[][] { { "201601010800", "30" }, { "201601010900", "30" }, { "201601010800", "30" },
				{ "201601010800", "90" } }) {
			Task t = new Task();
			t.setObject("10000001");
			t.setState("1");
			t.setStartTime(start[0]);
			t.setMinutes(start[1]);
			db.addLocalTask(t);
		}
		assertEquals(4, db.queryLocalTask().size());
		db.delLocalTaskByTime("201601010800", "30");
		List<Task> left = db.queryLocalTask();
		assertEquals(2, left.size());
		// The rows that survive come back in the order they were inserted: the second insert
		// first, then the fourth.
		assertEquals("201601010900", left.get(0).getStartTime());
		// a longer task started in the same minute is still running
		assertEquals("90", left.get(1).getMinutes());
	}

	@Test
	public void currentTaskKeepsOnlyTheLastOne() {
		DBManager db = new DBManager(ctx);
		// Both current-task queries return null while nothing has been stored.
		assertNull(db.queryCurrTask());
		assertNull(db.queryCurrTaskNew());
		Task t = new Task();
		t.setTaskId("1");
		db.addCurrTask(t);
		// The same Task object is stored again under a new id. The table keeps only the latest
		// one, so the query reads "2".
		t.setTaskId("2");
		db.addCurrTask(t);
		assertEquals("2", db.queryCurrTask().getTaskId());
	}

	@Test
	public void aNameWithoutAnOffsetHasNoZone() {
		assertNull(TimeZoneUtils.formatTimeZoneAsLongName("no zone"));
	}

	@Test
	@Config(qualifiers = "en-rGB")
	public void countryComesFromTheSavedChoiceElseTheSystem() {
		// Clearing the static instance makes initInstance build a fresh preference bound to this
		// context.
		UserPreference.userP = null;
		UserPreference p = UserPreference.initInstance(ctx);
		// When no country is saved, the en-GB qualifier is used, and it comes back as "UK", not
		// the ISO code "GB".
		assertEquals("UK", LocaleUtils.getCountry(ctx));
		p.setCountry("DE");
		assertEquals("DE", LocaleUtils.getCountry(ctx));
		LocaleUtils.changeConfigureLanguage(ctx, Locale.SIMPLIFIED_CHINESE);
		assertTrue(LocaleUtils.isCn(ctx));
		LocaleUtils.changeConfigureLanguage(ctx, Locale.ENGLISH);
		assertEquals("en", LocaleUtils.getLanguageFromContext(ctx));
	}
}
