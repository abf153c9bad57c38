package com.yz.rc.more.activity;

import java.security.MessageDigest;

public class MD5Utils {

	/** MD5 of the UTF-8 bytes as 32 lowercase hex digits, as the server keeps the password. */
	public static String getMD5String(String s) {
		try {
			byte[] b = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < b.length; i++) {
				// "| 0x100" then substring(1) keeps leading zeros. For example, byte 0x0A gives
				// "10a" and then "0a".
				sb.append(Integer.toHexString((b[i] & 0xFF) | 0x100).substring(1));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
