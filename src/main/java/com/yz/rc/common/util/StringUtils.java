/*
 * Converts a string of repeat-day digits into either a seven-character weekday mask or a localized
 * display label.
 */
package com.yz.rc.common.util;

import android.content.Context;

import com.yz.uh.R;

public class StringUtils {
	
    /**
     * Digits 1 to 6 mean Monday to Saturday and 7 means Sunday, but the mask is ordered Sunday
     * first, so "135" gives "0101010". A format of 0 returns the mask and any other value returns
     * the label; null or empty input gives "0000000" and an empty label.
     */
    public static String getDateByNum(String str, int format, Context context){
    	String date = "";
    	String sunday = "0";
    	String monday = "0";
    	String tuesday = "0";
    	String wednesday = "0";
    	String thursday = "0";
    	String friday = "0";
    	String saturday = "0";
    	char[] c;
    	StringBuffer contentTv = new StringBuffer();
    	if(!"".equals(str) && str != null) {
    		// Only these exact strings get the workday, everyday or weekend label; "54321" falls
    		// through to the loop and gets a list of days.
    		if("12345".equals(str)) {
    			date = "0111110";
    			contentTv.append(context.getString(R.string.common_workday));
    		} else if("1234567".equals(str)) {
    			date = "1111111";
    			contentTv.append(context.getString(R.string.common_everyday));
    		} else if("67".equals(str)) {
    			date = "1000001";
    			contentTv.append(context.getString(R.string.common_weekend));
    		} else {
    			// Characters other than 1 to 7 are ignored, and a repeated digit sets the same
    			// flag but adds its label twice. Labels follow input order, while the mask always
    			// follows the fixed day order.
    			for(int i=0;i<str.length();i++){
    				char temp = str.charAt(i);
    				if("1".equals(String.valueOf(temp))){
    					monday = "1";
    					contentTv.append(context.getString(R.string.common_short_monday))
    					.append(context.getString(R.string.common_comma));
    				}else if("2".equals(String.valueOf(temp))){
    					tuesday = "1";
    					contentTv.append(context.getString(R.string.common_short_tuesday))
    					.append(context.getString(R.string.common_comma));
    				}else if("3".equals(String.valueOf(temp))){
    					wednesday = "1";
    					contentTv.append(context.getString(R.string.common_short_wednesday))
    					.append(context.getString(R.string.common_comma));
    				}else if("4".equals(String.valueOf(temp))){
    					thursday = "1";
    					contentTv.append(context.getString(R.string.common_short_thursday))
    					.append(context.getString(R.string.common_comma));
    				}else if("5".equals(String.valueOf(temp))){
    					friday = "1";
    					contentTv.append(context.getString(R.string.common_short_friday))
    					.append(context.getString(R.string.common_comma));
    				}else if("6".equals(String.valueOf(temp))){
    					saturday = "1";
    					contentTv.append(context.getString(R.string.common_short_saturday))
    					.append(context.getString(R.string.common_comma));
    				}else if("7".equals(String.valueOf(temp))){
    					sunday = "1";
    					contentTv.append(context.getString(R.string.common_short_sunday))
    					.append(context.getString(R.string.common_comma));
    				}
    			}
    			date = sunday+monday+tuesday+wednesday+thursday+friday+saturday;
    			// drop the trailing separator from the display text
    			if(contentTv.length() > 0) {
    				// Rebuilds the buffer from its first length minus one characters; if only
    				// invalid digits were given, the buffer is empty and this step is skipped.
    				c = new char[contentTv.length()-1];
    				contentTv.getChars(0, contentTv.length()-1, c, 0);
    				contentTv.setLength(0);
    				contentTv.append(c);
    			}
    		}
    	} else {
    		date = "0000000";
    	}
    	// Label mode discards the mask built above; for the shortcut inputs the label is the
    	// single workday, everyday or weekend text.
    	if(format != 0) {
    		date = new String(contentTv);
    	}
    	return date;
    }

}
