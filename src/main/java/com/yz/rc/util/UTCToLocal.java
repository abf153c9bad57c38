package com.yz.rc.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class UTCToLocal {

	/** Reads date in inFormat as UTC and writes it in outFormat in the phone's time zone. */
	public String getTime(String date, String inFormat, String outFormat) throws ParseException {
		SimpleDateFormat in = new SimpleDateFormat(inFormat);
		in.setTimeZone(TimeZone.getTimeZone("UTC"));
		SimpleDateFormat out = new SimpleDateFormat(outFormat);
		out.setTimeZone(TimeZone.getDefault());
		// With inFormat "HH:mm", "08:00" read as UTC comes out as "16:00" on a UTC+8 phone.
		// Unreadable input throws ParseException.
		return out.format(in.parse(date));
	}
}
