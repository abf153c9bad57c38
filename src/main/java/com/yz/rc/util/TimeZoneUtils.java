/*
 * Builds and takes apart time zone labels of the form "<localized name> GMT±hh:mm".
 * getDefaultTimeZoneAsFullName produces that form. formatTimeZoneAsLongName pulls out the
 * GMT±hh:mm part, and formatTimeZoneAsShortName reduces such a label to the signed hour text.
 */
package com.yz.rc.util;

import android.content.Context;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TimeZoneUtils {
    /**
     * 获取默认的时区以全名的方式返回
     * @param context
     * @return 返回的值如下格式：中国标准时间 GMT+08:00
     */
    public static String getDefaultTimeZoneAsFullName(Context context) {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        int zoneOffset = calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);
       Logger.d(String.valueOf(zoneOffset));
        // Same offset arithmetic as PhoneTimeZone: +19,800,000 ms gives zone 5 and mm "30". A zero
        // offset gives "GMT+00:00" here rather than "GMT", so the label always has the sign and
        // hh:mm form that the parsers below expect.
        int zone = zoneOffset / 60 / 60 / 1000;
        int minutes = Math.abs(zoneOffset / 60 / 1000 % 60);
        String mm = minutes < 10 ? "0" + minutes : String.valueOf(minutes);
        Locale locale = context.getResources().getConfiguration().locale;
        // The zone name is localized with the app's configured locale, not the JVM default, so it
        // follows changeConfigureLanguage.
        String displayTimezone = TimeZone.getDefault().getDisplayName(locale);
        String timezone;
        if(zoneOffset < 0) {
            if(zone > -10){
                timezone = "GMT-0" + (-zone) + ":" + mm;
            }else{
                timezone = "GMT-" + (-zone) + ":" + mm;
            }
        } else if(zoneOffset > 0) {
            if(zone < 10){
                timezone = "GMT+0" + zone + ":" + mm;
            }else{
                timezone = "GMT+" + zone + ":" + mm;
            }
        } else {
            timezone = "GMT+00:00";
        }
        Logger.d(displayTimezone + " " + timezone);
        return displayTimezone + " " + timezone;
    }

    /**
     * 将全名时间返回为长name
     * @param fullname
     * @return 返回的值如下格式：GMT+08:00
     */
    public static String formatTimeZoneAsLongName(String fullname){
        String longName = null;
        // Matches "GMT", any single sign character, then hh:mm, and returns the first match. For
        // example, "China Standard Time GMT+08:00" gives "GMT+08:00", and text without such a
        // match gives null.
        Pattern p = Pattern.compile("GMT.[0-9][0-9]:[0-9][0-9]");
        Matcher m = p.matcher(fullname);
        if(m.find()){
            Logger.d(m.group());
            longName = m.group();
        }
        return longName;
    }

    /**
     * 将时区长name转为短name
     * @param fullname
     * @return 返回时区值
     */
    public static String formatTimeZoneAsShortName(String fullname){
        // The text after the first "GMT" is taken, so the input must contain "GMT" or tmp[1]
        // throws. "GMT+08:00" gives "08" and "GMT-05:00" gives "-05"; the minutes are dropped.
        String[] tmp = fullname.split("GMT");
        String tmp1 = tmp[1];
        if(tmp1.contains("-")){
            tmp1 = "-" + tmp1.substring(1,3);
        }else if(tmp1.contains("+")){
            tmp1 = tmp1.substring(1,3);
        }
        return tmp1;
    }
}
