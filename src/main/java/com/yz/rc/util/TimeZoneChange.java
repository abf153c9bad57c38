/*
 * Converts "yyyy-MM-dd HH:mm" timestamps into the device's time zone. The target zone is the fixed
 * GMT offset string from PhoneTimeZone, so it reflects the offset at the moment of the call and
 * not the rules of a named zone.
 */
package com.yz.rc.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Converts times from a given time zone to the device time zone
 */
public class TimeZoneChange {
	/**
	 * The time is parsed as wall-clock time in timeZone, which is any ID TimeZone.getTimeZone
	 * accepts, and then formatted in the device offset. For example, "2000-01-01 00:00" in GMT
	 * becomes "2000-01-01 08:00" at GMT+08:00.
	 */
	public String getTime(String timeZone, String time){
		PhoneTimeZone pTimeZone = new PhoneTimeZone();
		String pZone = pTimeZone.getTimeZone();
		
		SimpleDateFormat from = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		from.setTimeZone(TimeZone.getTimeZone(timeZone));
		Date date = null;
		try {
			date = from.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		SimpleDateFormat to = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		to.setTimeZone(TimeZone.getTimeZone(pZone));
		return to.format(date);
	}
	
	/**
	 * Reads a fixed timestamp string as GMT and formats it in the device's default zone. It
	 * returns "" if parsing fails.
	 */
	public String getTime1() throws ParseException{
		String to = "";
		// date to format
		SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Calendar nowCal = Calendar.getInstance();
		TimeZone localZone = nowCal.getTimeZone();
		simple.setTimeZone(localZone);
		
		// date from format
		SimpleDateFormat simple1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		simple1.setTimeZone(TimeZone.getTimeZone("GMT"));
		Date fromDate = new Date();
		Date fromData = null;
		try {
			fromData = simple1.parse("2013-12-12 12:12");
			to = simple.format(fromData);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return to;
	}
}
