package com.yz.rc;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric cannot launch a tab's activity through ActivityThread.startActivityNow, as
 * LocalActivityManager does; this launches it as that does: the child is created and started
 * with the host as its parent, and its window is returned; dispatchResume and dispatchStop move
 * the children along. Registered for all tests in robolectric.properties.
 */
@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {
	@RealObject private LocalActivityManager real;
	private final Map<String, ActivityController<? extends Activity>> children = new LinkedHashMap<>();
	private boolean resumed, stopped;

	@Implementation
	protected Window startActivity(String id, Intent intent) throws Exception {
		ActivityController<? extends Activity> c = children.get(id);
		if (c == null) {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			c = Robolectric.buildActivity(cls, intent).create().start().postCreate(null);
			ReflectionHelpers.setField(c.get(), "mParent", ReflectionHelpers.getField(real, "mParent"));
			if (resumed) c.resume();
			children.put(id, c);
		}
		return c.get().getWindow();
	}

	@Implementation
	protected Activity getActivity(String id) {
		ActivityController<? extends Activity> c = children.get(id);
		return c == null ? null : c.get();
	}

	@Implementation
	protected void dispatchResume() {
		if (resumed) return;
		for (ActivityController<? extends Activity> c : children.values()) (stopped ? c.restart() : c).resume();
		resumed = true;
		stopped = false;
	}

	@Implementation
	protected void dispatchStop() {
		if (stopped) return;
		for (ActivityController<? extends Activity> c : children.values()) (resumed ? c.pause() : c).stop();
		resumed = false;
		stopped = true;
	}
}
