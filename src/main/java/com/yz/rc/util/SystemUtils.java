/*
 * Reads the app's own versionName from PackageManager, or returns the string "-1" when the lookup
 * throws.
 */
package com.yz.rc.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class SystemUtils {
    /**
     * 获取版本号
     * @param context
     * @return
     */
    public static String getCurrSfVer(Context context) {
        // This fallback is kept whenever any exception is swallowed below.
        String code = "-1";
        try {
            PackageManager pm = context.getPackageManager();
            code = pm.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {

        }
        return code;
    }
}
