/*
 * Decodes a drawable resource as an RGB_565 bitmap, which has no alpha channel and uses two bytes
 * per pixel instead of four, and wraps it in a BitmapDrawable.
 */
package com.yz.rc.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class ImageLoaderUtils {

    public static Drawable getDrawable(Resources res, int resource) {
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inPreferredConfig = Bitmap.Config.RGB_565;

        Bitmap mBitmap = BitmapFactory.decodeResource(res, resource, option);
        return new BitmapDrawable(res, mBitmap);
    }
}
