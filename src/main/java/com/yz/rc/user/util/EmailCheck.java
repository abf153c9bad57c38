/*
 * Checks with one regular expression whether a string is an email address.
 */
package com.yz.rc.user.util;

public class EmailCheck {

	/** name@domain.tld, without spaces. */
	public static boolean isEmail(String email) {
		return email != null && email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}");
	}
}
