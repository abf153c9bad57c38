/*
 * Shows a remote image in an ImageView. A bitmap already in the cache is set at once; otherwise a
 * pool thread downloads and decodes it, and the main-thread handler sets it. Both static maps are
 * shared by every instance. A view's most recently requested URL decides whether a finished
 * download is still shown.
 */
package com.yz.rc.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads an image URL into an ImageView on a pool thread; bitmaps are kept in memory by URL.
 */
public class ImageLoader {
	/**
	 * Keyed by URL; entries are only ever added here, and a stream that fails to decode adds none,
	 * so the next call tries again.
	 */
	private static Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	/**
	 * Weak keys let views be collected; a later call for the same view replaces its URL, so an
	 * older download finishing afterwards is cached but not shown.
	 */
	private static Map<ImageView, String> expectedUrls = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private Handler handler;

	public ImageLoader(Context context) {
		// Bound to the main looper so the posted work may touch views.
		handler = new Handler(context.getMainLooper());
	}

	/** With onlyFromCache set, only an image loaded before is shown. */
	public void DisplayImage(final String url, final ImageView imageView, boolean onlyFromCache) {
		// Recorded before the cache check, so even a cache hit stops a pending download from
		// showing in this view.
		expectedUrls.put(imageView, url);
		Bitmap b = cache.get(url);
		if (b != null) {
			imageView.setImageBitmap(b);
			return;
		}
		if (onlyFromCache) {
			return;
		}
		ThreadPoolUtils.execute(new Runnable() {
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					if (bitmap == null) {
						return;
					}
					cache.put(url, bitmap);
					handler.post(new Runnable() {
						public void run() {
							if (url.equals(expectedUrls.get(imageView))) {
								imageView.setImageBitmap(bitmap);
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
