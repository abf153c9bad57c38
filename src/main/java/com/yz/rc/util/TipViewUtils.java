/*
 * Shows a short toast from either literal text or a string resource id.
 */
package com.yz.rc.util;

import android.content.Context;
import android.widget.Toast;

public class TipViewUtils {

    public static void createToast(Context context, String content) {
        Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
    }

    /**
     * resId is resolved as a string resource through the given context.
     */
    public static void createToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
