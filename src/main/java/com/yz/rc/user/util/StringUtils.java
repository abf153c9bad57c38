package com.yz.rc.user.util;

public class StringUtils {

	/** 手机号码: 11 digits starting with 1 and a second digit 3 to 9. */
	public static boolean isMobileNO(String mobiles) {
		// Null gives false. "12345678901" fails on its second digit.
		return mobiles != null && mobiles.matches("1[3-9]\\d{9}");
	}

	/** 密码: 6 to 16 letters or digits. */
	public static boolean isVaildPwd(String pwd) {
		// Null gives false, and any symbol fails, as in "abc12!".
		return pwd != null && pwd.matches("[A-Za-z0-9]{6,16}");
	}
}
