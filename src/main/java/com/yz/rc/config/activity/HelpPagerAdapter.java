/*
 * Reuses GuidePagerAdapter unchanged: each View in the given list becomes one ViewPager page.
 */
package com.yz.rc.config.activity;

import android.view.View;

import com.yz.rc.device.activity.GuidePagerAdapter;

import java.util.List;

/**
 * 帮助页的ViewPager适配器，与引导页相同
 */
public class HelpPagerAdapter extends GuidePagerAdapter {

	public HelpPagerAdapter(List<View> views) {
		super(views);
	}
}
