/*
 * Runs a four-page swipeable guide shown on first launch. onCreate inflates the four page layouts
 * into a list that HelpPagerAdapter feeds to the ViewPager. A page-change listener slides a cursor
 * dot whose step width is measured just before drawing. The button on the last page marks the
 * guide as done and opens WhichLogin.
 */
package com.yz.rc.appstart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.yz.rc.common.data.UserPreference;
import com.yz.rc.config.activity.HelpPagerAdapter;
import com.yz.uh.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of App guide page
 *
 *
 */

public class GuideActivity extends Activity {
	private static final int TO_THE_END = 0;
	private static final int LEAVE_FROM_END = 1;

	private ViewPager pager;
	HelpPagerAdapter adapter;
	int extraIndex;
	int screenW = 0;
	private List<View> guides = new ArrayList<View>();
	private ProgressBar progressBarOne;
	private ProgressBar progressBarTwo;

	ImageView guideOneImage;
	ImageView guideTwoImage;

	ImageView guideImageView1;
	ImageView guideImageView2;
	ImageView guideImageView3;
	ImageView guideImageView4;
	private ImageView curDot;
	private int offset;
	private int curPos = 0;

	int startIndex = 1;
	int flag = 1;
	int pendingIndex;
	private HorizontalScrollView horizontalScrollView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.app_welcome_page);

		LayoutInflater mLi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// guide1
		View view1 = mLi.inflate(R.layout.appstart_guide_one, null);
		guideOneImage = (ImageView) view1.findViewById(R.id.ImageView01);
		guides.add(view1);

		// guide2
		View view2 = mLi.inflate(R.layout.appstart_guide_two, null);
		guides.add(view2);
		// guide3
		View view3 = mLi.inflate(R.layout.appstart_guide_three, null);
		guides.add(view3);

		// guide4
		View view4 = mLi.inflate(R.layout.appstart_guide_four, null);
		ImageButton startBtn = (ImageButton) view4.findViewById(R.id.start_ib);
		startBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Writing "0" here is what makes Appstart skip this guide on later launches.
				UserPreference.initInstance(getApplicationContext())
						.setIsFirstUse("0");
				Intent i = new Intent(getApplicationContext(),
						WhichLogin.class);
				startActivity(i);
				GuideActivity.this.finish();
			}

		});
		guides.add(view4);

		// add cursor
		curDot = (ImageView) this.findViewById(R.id.cur_dot);
		// The dot's width is unknown during onCreate, so it is read in a pre-draw callback;
		// returning true lets drawing continue, and the value is refreshed on every pre-draw.
		curDot.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					public boolean onPreDraw() {
						offset = curDot.getWidth();
						return true;
					}
				});

		adapter = new HelpPagerAdapter(guides);
		pager = (ViewPager) findViewById(R.id.contentPager);
		pager.setAdapter(adapter);

		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The cursor moves before curPos is updated because the animation starts from the
				// previous position.
				moveCursorTo(position);
				curPos = position;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * Slides the dot horizontally by whole dot widths from the current page to index; with a 20 px
	 * dot, going from page 1 to page 2 animates x from 20 to 40.
	 */
	private void moveCursorTo(int index) {
		TranslateAnimation animation = new TranslateAnimation(curPos * offset,
				index * offset, 0, 0);
		animation.setDuration(300);
		// Keeping the end state leaves the dot at index * offset, which matches where the next
		// animation starts once curPos becomes index.
		animation.setFillAfter(true);
		curDot.startAnimation(animation);
	}

}
