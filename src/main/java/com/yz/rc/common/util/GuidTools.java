/*
 * Lays a drawable over an activity's root view until the user taps it. The tap removes the overlay
 * and stores the key as true in the private "guide" preferences, so later calls for that key
 * return at once.
 */
package com.yz.rc.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 引导图: shows a drawable once over the whole window; a tap removes it and remembers key.
 */
public class GuidTools {

	public static void setGuidImage(Activity activity, int viewId, int drawableId, final String key) {
		final SharedPreferences sp = activity.getSharedPreferences("guide", Context.MODE_PRIVATE);
		if (sp.getBoolean(key, false)) {
			return;
		}
		View view = activity.findViewById(viewId);
		final ViewGroup root = (ViewGroup) (view != null ? view.getRootView()
				: activity.getWindow().getDecorView());
		// The overlay carries the key as its tag, so a second call made before the tap adds no
		// duplicate.
		if (root.findViewWithTag(key) != null) {
			return;
		}
		final ImageView guideIv = new ImageView(activity);
		guideIv.setTag(key);
		guideIv.setImageResource(drawableId);
		guideIv.setScaleType(ImageView.ScaleType.FIT_XY);
		// Because it is clickable, the overlay consumes touches instead of passing them to views
		// beneath.
		guideIv.setClickable(true);
		guideIv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				root.removeView(guideIv);
				sp.edit().putBoolean(key, true).commit();
			}
		});
		root.addView(guideIv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}
}
