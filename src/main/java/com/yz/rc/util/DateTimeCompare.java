package com.yz.rc.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class DateTimeCompare {

	/** Compares two "HH:mm" times: 1 when the first is later, -1 when earlier, 0 when equal or unreadable. */
	public static int compare_date(String date1, String date2) {
		// "HH:mm" times parse onto one day, so "00:10" counts as earlier than "23:50". A fresh
		// format is built each call because SimpleDateFormat can't be shared safely between
		// threads.
		return compare(new SimpleDateFormat("HH:mm"), date1, date2);
	}

	/** The same for "yyyy-MM-dd HH:mm". */
	public static int compareDate(String date1, String date2) {
		return compare(new SimpleDateFormat("yyyy-MM-dd HH:mm"), date1, date2);
	}

	/**
	 * A null or unreadable time returns 0, the same as equal times.
	 */
	private static int compare(DateFormat df, String date1, String date2) {
		try {
			long t1 = df.parse(date1).getTime();
			long t2 = df.parse(date2).getTime();
			return t1 > t2 ? 1 : (t1 < t2 ? -1 : 0);
		} catch (Exception e) {
			return 0;
		}
	}
}
