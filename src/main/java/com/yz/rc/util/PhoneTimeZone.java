package com.yz.rc.util;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class PhoneTimeZone {
	public String getTimeZone(){
		int zoneOffset = Calendar.getInstance(Locale.getDefault()).get(Calendar.ZONE_OFFSET);
		// Whole hours only, from the standard offset without DST. A +05:30 zone gives zone 5 and
		// "GMT+05:00".
		int zone = zoneOffset / 60 / 60 / 1000;
		String timeZone = TimeZone.getDefault().getDisplayName();
		if(zone < 0) {
			if(zone > -10){
				timeZone = "GMT-0" + (-zone) + ":00";
			}else{
				timeZone = "GMT-" + (-zone) + ":00";
			}
		} else if(zone > 0) {
			if(zone < 10){
				timeZone = "GMT+0" + zone + ":00";
			}else{
				timeZone = "GMT+" + zone + ":00";
			}
		} else {
			timeZone = "GMT";
		}
		return timeZone;
	}
}
