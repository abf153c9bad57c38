package com.yz.rc.jpush;

import java.util.Random;

public class DeviceId {

	/** A random string of letters and digits of the given length, used as the push id. */
	public String getRandomString(int length) {
		String base = "abcdefghijklmnopqrstuvwxyz0123456789";
		Random random = new Random();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < length; i++) {
			// Each character is drawn uniformly from the 36 letters and digits. Length 0 gives an
			// empty string.
			sb.append(base.charAt(random.nextInt(base.length())));
		}
		return sb.toString();
	}
}
