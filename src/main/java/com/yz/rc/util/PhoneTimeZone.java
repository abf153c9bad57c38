/*
 * Formats the device's current UTC offset, including DST, as GMT±hh:mm, or as plain "GMT" at zero
 * offset.
 */
package com.yz.rc.util;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class PhoneTimeZone {
	public String getTimeZone(){
		Calendar calendar = Calendar.getInstance(Locale.getDefault());
		int zoneOffset = calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);
		// Integer division truncates toward zero, and the minutes use abs. For example,
		// -12,600,000 ms gives zone -3 and minutes 30, which becomes "GMT-03:30". Likewise
		// +19,800,000 ms gives "GMT+05:30".
		int zone = zoneOffset / 60 / 60 / 1000;
		int minutes = Math.abs(zoneOffset / 60 / 1000 % 60);
		String mm = minutes < 10 ? "0" + minutes : String.valueOf(minutes);
		String timeZone = TimeZone.getDefault().getDisplayName();
		if(zoneOffset < 0) {
			if(zone > -10){
				timeZone = "GMT-0" + (-zone) + ":" + mm;
			}else{
				timeZone = "GMT-" + (-zone) + ":" + mm;
			}
		} else if(zoneOffset > 0) {
			if(zone < 10){
				timeZone = "GMT+0" + zone + ":" + mm;
			}else{
				timeZone = "GMT+" + zone + ":" + mm;
			}
		} else {
			timeZone = "GMT";
		}
		return timeZone;
	}
}
