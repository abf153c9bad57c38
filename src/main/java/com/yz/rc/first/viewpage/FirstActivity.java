/*
 * Hosts a two-page swipe screen: page 0 is a LoginFragment and page 1 a LocalDeviceFragment, both
 * built once in initPagerViewer and served to the ViewPager from the same list by the inner
 * adapter. Selecting a page calls that fragment's onFragmentSelected, so every fragment in the
 * list must implement FragmentSelectedListener. A stored preference flag can make the activity
 * close itself on creation, and the back key leaves for WhichLogin.
 */
package com.yz.rc.first.viewpage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Window;

import com.yz.rc.appstart.WhichLogin;
import com.yz.rc.common.data.UserPreference;
import com.yz.rc.local.activity.LocalDeviceFragment;
import com.yz.rc.user.activity.LoginFragment;
import com.yz.rc.util.Logger;
import com.yz.uh.R;

import java.util.ArrayList;
import java.util.List;

public class FirstActivity extends FragmentActivity {

	ViewPager                 mViewPager = null;
	/**
	 * Holds the pages in display order; both the adapter's item index and the selected-page index
	 * read from this one list.
	 */
	private List<Fragment>    mListFragment = new ArrayList<Fragment>();
	
	private UserPreference userP = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must run before super.onCreate and setContentView, because window features can no longer
		// be requested once content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.first_view_page);
		
		userP = UserPreference.initInstance(this);
		// With the flag at "0" the activity finishes and the flag flips to "1", so the next
		// creation stays open; finish only schedules the close, so initPagerViewer below still
		// runs.
		if("0".equals(userP.getIsFirstPageAgain())){
			FirstActivity.this.finish();
			userP.setIsFirstPageAgain("1");
		}
		initPagerViewer();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.d("========");
	}
	
	private void initPagerViewer()
	{
		mListFragment.add(new LoginFragment());
		mListFragment.add(new LocalDeviceFragment());
		
		mViewPager = (ViewPager)findViewById(R.id.first_viewpage);
		mViewPager.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager()));
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageSelected(int index) {
				((FragmentSelectedListener)mListFragment.get(index)).onFragmentSelected();
			}
		});
	}
	
	/**
	 * Returns the list's fragments by index, so page count and page order follow mListFragment
	 * exactly.
	 */
	public class MyViewPagerAdapter extends FragmentPagerAdapter{

		public MyViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int index) {
			return mListFragment.get(index);
		}
		@Override
		public int getCount() {
			return mListFragment.size();
		}
	}
	
	public interface FragmentSelectedListener
	{
		void onFragmentSelected();
	}
	
	public void startAnim(){
		// Build.VERSION.SDK is a string and is parsed here; the transition is applied only above
		// level 5, e.g. "4" skips it and "8" applies it.
		if(Integer.valueOf(android.os.Build.VERSION.SDK)> 5){
			this.overridePendingTransition(R.anim.slide_left, R.anim.zoomout);
		}
	}
	public void startAnimFinish(){
		if(Integer.valueOf(android.os.Build.VERSION.SDK)> 5){
			this.overridePendingTransition(R.anim.slide_left, R.anim.zoomout);
		}
		this.finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens WhichLogin, finishes this screen and plays the reverse transition; false is
		// returned for every key, so the event is reported as not consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent(FirstActivity.this.getApplicationContext(), WhichLogin.class);
			startActivity(i);
			FirstActivity.this.finish();
			if(Integer.valueOf(android.os.Build.VERSION.SDK)> 5){
				overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
			}
		}
		return false;
	}
}
