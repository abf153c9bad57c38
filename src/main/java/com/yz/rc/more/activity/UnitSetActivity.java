/*
 * Lets the user pick a currency unit from a fixed list, send the matching country to the server,
 * and save both locally once the server accepts. onCreate builds one row per unit key and marks
 * the row whose unit equals the stored preference. A row tap records the chosen unit and its first
 * country. The Done callback then runs the request on a pool thread, and the result comes back as
 * an enum through a main-thread Handler that closes the progress dialog and shows a toast.
 */
package com.yz.rc.more.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.yz.rc.common.data.UserPreference;
import com.yz.rc.common.ui.CustomDialog;
import com.yz.rc.common.util.ThreadPoolUtils;
import com.yz.rc.more.http.HttpSetUnit;
import com.yz.rc.util.Logger;
import com.yz.rc.util.TipViewUtils;
import com.yz.uh.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UnitSetActivity extends Activity {

	private UnitAdapter mAdapterUnit = null;
	private ListView mLvUnit = null;
	
	//单位到国家的映射，用于 提交 单位 对应国家
	private Map<String, List<String>> mMapUnitData = null;
	/**
	 * Holds one entry per unit key, in map iteration order, so an index here equals the ListView
	 * position the click listener receives.
	 */
	private List<UnitAdapterData> mListUnitAdapterDatas = new ArrayList<UnitAdapterData>();
	
	private UserPreference mUserPreference = null;
	private Handler mHandler = null;
	/**
	 * Index of the checked row, set in onCreate when a key equals the stored unit; if none matches
	 * it keeps the int default 0.
	 */
	private int mListItemPositionLast;
	
	/**
	 * mCurCountry and mCurCurrency stay null until a row is tapped; the Done callback sends
	 * mCurCountry and the Handler saves whichever of the two is non-null.
	 */
	private String mCurCountry = null;
	private String mCurCurrency = null;
	
	/**
	 * A new dialog is made for each request in modifyUnit, and the Handler dismisses whichever one
	 * is current.
	 */
	private CustomDialog mCustomDialog = null;
	
	/**
	 * @category android life circle
	 */
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_coset_unit);
		
		mUserPreference = UserPreference.initInstance( getApplicationContext() );
		
		mLvUnit = (ListView)findViewById(R.id.more_unit_set_lv);
		
		mMapUnitData = createUnitData();
		int num = 0;
		// HashMap iteration order is not insertion order, so rows appear in hash order; the
		// adapter and the click listener both index this same list, so they agree.
		for( String tmp: mMapUnitData.keySet() ){
			
			UnitAdapterData unitAdapterData = new UnitAdapterData();
			unitAdapterData.mUnit = tmp;
			
			if( tmp.equals( mUserPreference.getCurrencyUnit() ) ){
				unitAdapterData.isChoosed = true;
				mListItemPositionLast = num;
			}
			else{
				unitAdapterData.isChoosed = false;
			}
			
			mListUnitAdapterDatas.add( unitAdapterData );
			++num;
		}
		
		mAdapterUnit = new UnitAdapter( mListUnitAdapterDatas );
		mLvUnit.setAdapter( mAdapterUnit );
		mLvUnit.setOnItemClickListener( new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parentView, View childView,
					int position, long rowId) {
				Logger.d( String.valueOf(position) );
				
				// Clearing the previous row's flag before setting the new one keeps at most one
				// row checked.
				if( -1 != mListItemPositionLast )
					mListUnitAdapterDatas.get( mListItemPositionLast ).isChoosed = false;
				
				mListItemPositionLast = position;
				mListUnitAdapterDatas.get( position ).isChoosed = true;
				
				mCurCurrency = mListUnitAdapterDatas.get( position ).mUnit;
				// Only the first country of the unit's list is kept, e.g. a key mapped to
				// {"CN","JP"} yields "CN".
				mCurCountry = mMapUnitData.get( mListUnitAdapterDatas.get( position ).mUnit ).get( 0 );
				// Redraws the rows so getView moves the check mark to the new selection.
				mAdapterUnit.notifyDataSetChanged();
				
			}
		});
		
		// The Handler is created on the main thread, so messages posted by the worker run there,
		// where the dialog and toasts may be touched.
		mHandler = new Handler(){

			public void handleMessage(Message msg) {
				
				mCustomDialog.dismiss();
				
				super.handleMessage(msg);
				
				// The worker stores the result enum under "ret"; enums are Serializable, so it
				// fits in the Bundle.
				HttpRequestRetFlag ret = (HttpRequestRetFlag) (msg.getData().getSerializable(
						"ret"));
				
				switch (ret) {
				case HTTP_SOCKET_TIMEOUT:
					TipViewUtils.createToast( getApplicationContext(), getString( R.string.common_socket_timeout_error ) );
					break;
				case HTTP_CONN_TIMEOUT:
					TipViewUtils.createToast( getApplicationContext(), getString( R.string.common_conn_timeout_error ) );
					break;
					
				case HTTP_UNKNOW_ERROR:
					TipViewUtils.createToast( getApplicationContext(), getString( R.string.common_unknow_error ) );
					break;

				case SETUNIT_OK:
					
					// Preferences change only after the server reports success, and only for
					// values the user actually picked.
					if( null != mCurCurrency )
						UserPreference.initInstance( getApplicationContext() ).setCurrencyUnit( mCurCurrency );
					
					if( null != mCurCountry )
						UserPreference.initInstance( getApplicationContext() ).setCountry( mCurCountry );
					
					TipViewUtils.createToast( getApplicationContext(), getString( R.string.common_unit_set_ok ) );
					break;
					
				// SETUNIT_ERROR falls through into default, which only breaks.
				case SETUNIT_ERROR:
					TipViewUtils.createToast( getApplicationContext(), getString( R.string.common_unit_set_error ) );
				default:
					break;
				}
				
			}
			
		};
		
	}
	
	private void modifyUnit( final String uid, final String token, final String country ){
		
		mCustomDialog = new CustomDialog( this, R.style.AskDialogStyle, CustomDialog.AlertType.DIALOG_COMMIT );
		mCustomDialog.show();
		
		ThreadPoolUtils.execute( new Runnable() {
			
			public void run() {
				try{
					
					// The network call runs on a pool thread, not the UI thread; its enum result
					// is what the Handler switches on.
					HttpRequestRetFlag ret = new HttpSetUnit( getApplicationContext()).setUnit( uid, token, country );
					
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putSerializable( "ret", ret );
					msg.setData( bundle );
					mHandler.sendMessage( msg );
					
				}catch( Exception e ){
					// On an exception no message is sent, so the Handler is not invoked for this
					// request.
					e.printStackTrace();
				}
				
			}
		} );
		
	}
	
	/**
	 * @category callbacks
	 */
	public void cbUnitSetDone( View view ){
		//response the change 
		//on change : service, local config file
		
		modifyUnit( mUserPreference.getUserId(), mUserPreference.getUserToken(), mCurCountry );
	}
	
	public void cbUnitSetBack( View view ){
		handleFinish();
	}
	
	/**
	 * @category utils
	 */
	private void handleFinish(){
	
		finish();
		// The SDK string is parsed to an int, and the custom exit animation is applied only when
		// the level is above 5.
		if (Integer.valueOf(android.os.Build.VERSION.SDK).intValue() > 5)  
			overridePendingTransition(R.anim.zoomin, R.anim.slide_right);  
	}
	
	/**
	 * Back closes the screen through handleFinish, so the exit animation also plays for the
	 * hardware key; false is returned for every key.
	 */
	public boolean onKeyDown( int keyCode, KeyEvent event ){
		if ( keyCode == KeyEvent.KEYCODE_BACK )
			handleFinish();	
		return false;
	}
	
	private Map<String, List<String> > createUnitData(){
		// This local shadows the field of the same name; onCreate assigns the returned map to the
		// field.
		Map<String, List<String> > mMapUnitData = new HashMap<String, List<String>>();
		
		// Each key is a currency symbol string shown as a row label, mapped to one or more country
		// codes; the first code is the one submitted.
		mMapUnitData.put( "\u00a5", Arrays.asList( new String[]{"CN", "JP"} ) );
		mMapUnitData.put( "peso", Arrays.asList( new String[]{"MX"} ) );
		mMapUnitData.put( "\u20a9", Arrays.asList( new String[]{"KR"} ) );
		mMapUnitData.put( "\u0e3f", Arrays.asList( new String[]{"TH"} ) );
		mMapUnitData.put( "$", Arrays.asList( new String[]{"US"} ) );
		mMapUnitData.put( "HK$", Arrays.asList( new String[]{"HK"} ) );
		mMapUnitData.put( "\u20aa", Arrays.asList( new String[]{"IL"} ) );
		mMapUnitData.put( "\u20ac", Arrays.asList( new String[]{"GR", "FR", "NL", "BF", "IT", "ES", "DE"} ) );
		mMapUnitData.put( "S$", Arrays.asList( new String[]{"SG"} ) );
		mMapUnitData.put( "z\u0142", Arrays.asList( new String[]{"PL"} ) );
		mMapUnitData.put( "kr", Arrays.asList( new String[]{"SE"} ) );
		mMapUnitData.put( "\u00a3", Arrays.asList( new String[]{"UK"} ) );

		
		return mMapUnitData;
	}
	
	/**
	 * @category Adapter
	 */
	private class UnitAdapter extends BaseAdapter{

		private LayoutInflater mLyInflater = LayoutInflater.from( getApplicationContext() );
		private List<UnitAdapterData> mListUnitData =null;
		
		public UnitAdapter( List<UnitAdapterData> listUnitData ){
			mListUnitData = listUnitData;
		}
		
		public int getCount() {
			return mListUnitData.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Uses the ViewHolder pattern so recycled rows skip inflating and finding their views
		 * again.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder viewHolder = null;
			
			if ( null == convertView ){
				
				viewHolder = new ViewHolder();
				convertView = mLyInflater.inflate( R.layout.more_unit_set_lv_item, null );
				viewHolder.mTvUnit = (TextView)convertView.findViewById( R.id.more_coset_unit_lv_item_tv_unit );
				viewHolder.mIvCheck = (ImageView)convertView.findViewById( R.id.more_coset_unit_lv_item_iv_check );
				convertView.setTag( viewHolder );
			}
			else
				viewHolder = (ViewHolder)convertView.getTag();
			
			//set val
			viewHolder.mTvUnit.setText( mListUnitData.get(position).mUnit );
			// Visibility is set on every bind because a recycled row keeps the check state of
			// whatever row it last showed.
			if (mListUnitData.get(position).isChoosed)
				viewHolder.mIvCheck.setVisibility( View.VISIBLE );
			else
				viewHolder.mIvCheck.setVisibility( View.GONE );
			return convertView;
		}		}

	private class ViewHolder{
		public TextView mTvUnit;
		public ImageView mIvCheck;
	}
	
	/**
	 * Row model: the unit label and whether its check mark is shown.
	 */
	private class UnitAdapterData{
		public String mUnit = null;
		public boolean isChoosed = false;
	}
	
	//result flags of the http request
	public enum HttpRequestRetFlag {
		 /**
		  * Values the worker posts back; each one selects a toast in the Handler, and only
		  * SETUNIT_OK also saves the preferences.
		  */
		 HTTP_SOCKET_TIMEOUT, HTTP_CONN_TIMEOUT,
		 HTTP_UNKNOW_ERROR, SETUNIT_OK, SETUNIT_ERROR
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
}
