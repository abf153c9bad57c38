package com.yz.rc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import android.support.v4.view.ViewPager;

import com.yz.rc.appstart.Appstart;
import com.yz.rc.appstart.GuideActivity;
import com.yz.rc.appstart.WhichLogin;
import com.yz.uh.R;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: launches the launcher, Appstart, with the stand-ins running, lets its 3-second
 * timer run and follows it on first use through the four-page guide's start button to the
 * sign-in screen, writing a PNG of each under target/screens.
 * README: bash stubs/plug/netns.sh up && mvn -q test -Dtest=StartTest
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
	@Test
	public void appStartsAndReachesTheSignInScreen() throws Exception {
		Hosts.up();
		Activity start = Robolectric.buildActivity(Appstart.class).setup().get();
		Hosts.png(start, "Appstart");
		// Moves the main looper clock 3 s forward so Appstart's timer fires and opens the next
		// screen.
		ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
		Intent next = shadowOf(start).getNextStartedActivity();
		System.out.println("screen opened: " + next.getComponent().getClassName());
		// Fresh test preferences count as first use, so the guide opens rather than a sign-in
		// screen.
		assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
		// Built from the started intent so the guide gets the extras Appstart put in it.
		Activity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.contentPager);
		// The jump below goes to the last of these four pages.
		assertEquals(4, pager.getAdapter().getCount());
		// Page index 3 without animation, so no scroll has to settle before the start button is
		// clicked.
		pager.setCurrentItem(3, false);
		ShadowLooper.idleMainLooper();
		Hosts.png(guide, "GuideActivity");
		guide.findViewById(R.id.start_ib).performClick();
		next = shadowOf(guide).getNextStartedActivity();
		assertEquals(WhichLogin.class.getName(), next.getComponent().getClassName());
		Activity login = Robolectric.buildActivity(WhichLogin.class, next).setup().get();
		Hosts.png(login, "WhichLogin");
	}
}
