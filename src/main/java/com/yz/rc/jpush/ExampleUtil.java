package com.yz.rc.jpush;

public class ExampleUtil {

	/** True for null, "" or blank text. */
	public static boolean isEmpty(String s) {
		// trim removes only characters up to U+0020, so other whitespace counts as text.
		return s == null || s.trim().length() == 0;
	}
}
