/*
 * Writes debug messages to the Android log under one fixed tag.
 */
package com.yz.rc.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "rc";

    /**
     * 输出调试日志
     * @param msg
     */
    public static void d(String msg) {
        // String.valueOf logs a null message as the text "null".
        Log.d(TAG, String.valueOf(msg));
    }
}
