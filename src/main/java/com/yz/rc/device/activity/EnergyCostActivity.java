/*
 * Shows one device's power and energy history as swipeable line-chart pages: a day view of power
 * readings, a last-7-days view and a month view of energy. Each request runs on a ThreadPoolUtils
 * thread as the runnable, chosen by the whatRun field, and passes its list to the handler with a
 * message code. The handler drops replies whose code no longer matches whatRun, stores the list
 * and calls initDate, which rebuilds every page and a new pager adapter. Opening the screen or
 * tapping the day tab first loads one day (whatRun 4, message 8) next to a blank lead page, then
 * starts a day-history request (whatRun 1, message 1). If the user swipes to that blank page
 * first, isSkip is recorded, and the history view opens on its second-last page instead of the
 * last.
 */
package com.yz.rc.device.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yz.rc.common.data.UserPreference;
import com.yz.rc.common.errhandler.OtherLoginHandler;
import com.yz.rc.common.ui.CustomDialog;
import com.yz.rc.common.util.ThreadPoolUtils;
import com.yz.rc.config.activity.WifiAdmin;
import com.yz.rc.device.http.HttpGetItemPower;
import com.yz.rc.device.ui.Chart;
import com.yz.rc.device.util.FontType;
import com.yz.rc.device.util.GetListMax;
import com.yz.rc.util.TimeZoneUtils;
import com.yz.uh.R;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class EnergyCostActivity extends Activity implements View.OnClickListener  {

	// 返回键
    private LinearLayout backLy;
    // 天
    private TextView dayTv;
    // 最近7天
    private TextView last7DayTv;
    // 月
    private TextView monthTv;
    /**
     * Selects both the request the runnable makes and the reply the handler accepts. 1 is day
     * history (message 1), 2 is last 7 days (message 2), 3 is months (message 3) and 4 is the
     * first single-day load (message 8). It starts at 4 so onCreate does the first-day load, and
     * the handler switches it to 1 after that.
     */
    private int whatRun = 4;
    //启动加载提示题
    private CustomDialog dialog;

  	// 页面滚动控件
  	private ViewPager pager;
  	/**
  	 * Page views for the pager. initDate replaces this with a new list each time it runs, and
  	 * builds a new adapter from it.
  	 */
  	private List<View> guides = new ArrayList<View>();	  
  	private int curPos = 0;                   	// 当前一画面的位置
  	private ImageView curDot;         	// 当前一点
    /**
     * Pager index of the blank lead page that initDate(4) adds. The page listener reacts to it.
     */
    private static final int TO_THE_END = 0;			   				// 到尽头的flag
  	/**
  	 * Index of the real day page in that layout. Selecting it does nothing.
  	 */
  	private static final int LEAVE_FROM_END = 1;			   			// 离尽头的flag
  	//电量值数组
	private List<Power> power=new ArrayList<Power>();
	//电能值数组
	private List<Energy> energy=new ArrayList<Energy>();
	
    private WifiAdmin wifiAdmin;
    private String deviceId;
    private ImageView open;
    private LinearLayout usernameLy;
    private EditText usernameEt;
    private LinearLayout emailLy;
    private EditText emailEt;
    private LinearLayout pwdLy;
    private EditText pwdEt;
    // 用户信息
    private UserPreference userP;
    // 折线图画面
	private GraphicalView mChartView;
	// 折线
	private XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();
	// 折线设定
	private XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();
	private int zone;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sd_energycost_page);

    	initView();
    }
	/**
	 * Long-form zone name built from the user's stored zone. It stays null when the stored value
	 * is empty or null, and is passed as it is to every request.
	 */
	private String timeZone;
	private String sysZone;
	private int offset;
	/**
	 * The handler sets this to 1 right after the first-day page is drawn, and initDate(1) sets it
	 * back to 0 at its end. The page listener shows a loading dialog only while it is 1.
	 */
	private int isRequestFinish=0;//为1时表示进页面后的日历史数据请求尚未处理完
	/**
	 * Set to 1 when the user selects the blank lead page in day mode, which makes initDate(1) open
	 * on the second-last page. Each tab click resets it to 0.
	 */
	private int isSkip=0;//是否要跳到next页

    /**
     * Wires the back button and the three tab labels to onClick. It then starts the first request
     * with whatRun still at its initial 4, behind a loading dialog that the handler cancels.
     */
    private void initView() {
        // 返回键    	
    	backLy = (LinearLayout) super.findViewById(R.id.back_ly);
    	backLy.setOnClickListener(this);
    	
    	// 天    	
    	dayTv =  (TextView) super.findViewById(R.id.day_tv);
    	dayTv.setOnClickListener(this);
    	
    	// 最近7天    	
    	last7DayTv =  (TextView) super.findViewById(R.id.last7_tv);
    	last7DayTv.setOnClickListener(this); 
    	
    	// 月    	
    	monthTv =  (TextView) super.findViewById(R.id.month_tv);
    	monthTv.setOnClickListener(this);  
    	
        // 用户信息
        userP = UserPreference.initInstance(this);
        
		String timeZoneStr=userP.getTimeZone();
		// An empty or a null stored zone both leave timeZone null. "".equals(null) is false, so
		// the second test still catches null.
		if(!"".equals(timeZoneStr)&&timeZoneStr!=null){
			timeZone=TimeZoneUtils.formatTimeZoneAsLongName(timeZoneStr);
		}
        // 加载
		dialog = new CustomDialog(this, R.style.AskDialogStyle,CustomDialog.AlertType.DIALOG_LOADING);
		dialog.show();
        // 网络请求
		ThreadPoolUtils.execute(runnable);

    }
    
    
	/**
	 * 初始化数据资源
	 * @param flg 1表示日查询，2表示7日查询，3表示月查询,4表示进页面查询
	 */	
	
	private void initDate(int flg) throws ParseException{

	// Each branch builds every page from the stored list and replaces the pager's adapter, so
	// nothing from the previous view is kept. A flg outside 1 to 4 does nothing. Dates are parsed
	// as yyyy-MM-dd, and a bad date throws ParseException out to the handler before the adapter is
	// set.
	if(flg==1){

		guides=new ArrayList<View>();
		        
		// Builds one page per Power entry, in list order. The pager later opens near the end of
		// that list.
		for (int i = 0; i < power.size(); i++) {
			
	    	LayoutInflater layoutIn = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE); 

	    	View view = layoutIn.inflate(R.layout.sd_energy_cost_chart_view, null);
				    	
			// 折线图 
			LinearLayout chartLy = (LinearLayout)view.findViewById(R.id.chart_ly);	

			// 日期
			TextView dateTv = (TextView)view.findViewById(R.id.date_tv);	
			dateTv.setText(new SimpleDateFormat("yyyy.MM.dd").format(new SimpleDateFormat("yyyy-MM-dd").parse(power.get(i).getDate())));
			
			// Y轴文字
			TextView yTv = (TextView)view.findViewById(R.id.y_tv);	
			
			// 总电能单位
			TextView energyDwTv = (TextView)view.findViewById(R.id.energy_dw_tv);	
			
			// 总电能
			TextView energyTv = (TextView)view.findViewById(R.id.energy_tv);	
			
			//cost value unit
			TextView mTvSum = (TextView) view.findViewById(R.id.cost_dw_tv);
			// The cost label is a format string filled with the user's currency unit. Every page
			// in every branch gets the same label.
			mTvSum.setText(String.format(getApplicationContext().getString(
					R.string.sd_enegy_cost_label_cost), userP.getCurrencyUnit()));
			
			// Y轴数值单位换算处理
        	List<PowerPoint> pointList = power.get(i).getpPoint();
        	// Picks the y-axis unit from the value GetListMax.CalculationMax returns for the
        	// points. From 1000 up to under a million, each point is divided by 1000 and the label
        	// is kW. From a million up to under 100 million, each point is divided by a million
        	// and the label is MW. Otherwise the points and the label are left as they are. For
        	// example, a result of 2500 gives kW and turns a point of 1800 into 1.8. setpValue
        	// changes the PowerPoint objects in place, so the power list holds the scaled values
        	// afterwards.
        	double max = new GetListMax().CalculationMax(pointList);
        	List<PowerPoint> p= new ArrayList<PowerPoint>();
			if (max>= 1000 && max< 1000* 1000) {
				yTv.setText("kW");
				for (int j = 0; j < pointList.size(); j++) {
					PowerPoint point = pointList.get(j);
					point.setpValue(point.getpValue() / 1000);
					p.add(point);
				}
			} else if (max>= 1000* 1000&& max< 1000* 1000* 100) {
				yTv.setText("MW");

				for (int j = 0; j < pointList.size(); j++) {
					PowerPoint point = pointList.get(j);
					point.setpValue(point.getpValue() / (1000 * 1000));
					p.add(point);
				}
			} else {
				p= pointList;
			}
			
			// 总电能
			double eValue = Double.parseDouble(power.get(i).getEnergy());
			energyDwTv.setText(getString(R.string.common_energy_kwh));
			BigDecimal  bg1 = new BigDecimal(eValue/1000);
	        double energyKwh = bg1.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue(); 
			energyTv.setText(energyKwh + "");

	        // The day's cost is shown rounded half-up to two decimals.
	        BigDecimal  bg = new BigDecimal(power.get(i).getCurrCost());
	        double f1 = bg.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();   			
			// 总费用
			TextView costTv = (TextView)view.findViewById(R.id.cost_tv);				
			costTv.setText(f1 + "");
			FontType typeFont = new FontType(this,costTv);
			typeFont.setTextType();
			
			FontType typeFont2 = new FontType(this,energyTv);
			typeFont2.setTextType();
			// 初始化表
			mDataset=new XYMultipleSeriesDataset();
			mRenderer = new XYMultipleSeriesRenderer();    		
		    Chart chart = new Chart(getApplicationContext(),mDataset,mRenderer);    		
	        chart.setPowerChart(p);
	        
	        mChartView = ChartFactory.getLineChartView(getApplicationContext(), mDataset, mRenderer);
	        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
	        mChartView.setLayoutParams(params);
	        chartLy.addView(mChartView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

			guides.add(view);
			
		}
		GuidePagerAdapter adapter = new GuidePagerAdapter(guides);
		pager = (ViewPager) findViewById(R.id.contentPager);
		pager.setAdapter(adapter);
		// Normally opens on the last page. After a swipe to the blank lead page (isSkip), it opens
		// one page earlier, for example index 5 of 7 pages instead of 6.
		if(isSkip==1)
			pager.setCurrentItem(power.size()-2);
		else
			pager.setCurrentItem(power.size()-1);//当flg==1时，默认显示此处
		// Marks the day-history reply as handled, so the page listener stops showing a loading
		// dialog.
		isRequestFinish=0;
		
	}else if(flg==2){
		
		/*用ViewAdapter实现分组*/
		guides=new ArrayList<View>();			    
		// Splits energy into pages of seven, with any short page first. The list is reversed, cut
		// into chunks from its start, each chunk is reversed back, and then the chunk order is
		// reversed. With 17 entries e0..e16, the chunks e16..e10, e9..e3 and e2..e0 become pages
		// e0..e2, e3..e9 and e10..e16. The energy field is left in reversed order.
		Collections.reverse(energy); 

		// The page count is the ceiling of size/7, so 17 entries give 3 pages.
		int pageSize=0;
		if(energy.size()%7!=0){
			pageSize=energy.size()/7+1;						    	
		}else{						    		
			pageSize=energy.size()/7;						    		
		}
		
		List<List<Energy>> list = new ArrayList<List<Energy>>();
		for(int m=0;m<pageSize;m++){
			List<Energy> listc=new ArrayList<Energy>();
			int end=(m+1)*7;
			// Only the last chunk can be shorter, so its end is clamped to the list size.
			if(m==pageSize-1){
				end=energy.size();
			}
			for(int n=(m*7);n<end;n++){
				listc.add(energy.get(n));
			}
			Collections.reverse(listc); 
			list.add(listc);
		}
		Collections.reverse(list); 
		
		for (int i = 0; i < list.size(); i++) {
			
	    	LayoutInflater layoutIn = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE); 

	    	View view = layoutIn.inflate(R.layout.sd_energy_cost_chart_view, null);
				    	
			// 折线图 
			LinearLayout chartLy = (LinearLayout)view.findViewById(R.id.chart_ly);	
			
			//选择历史数据
			TextView dateTv = (TextView)view.findViewById(R.id.date_tv);	
			TextView mTvSum = (TextView) view.findViewById(R.id.cost_dw_tv);
			mTvSum.setText(String.format(getApplicationContext().getString(R.string.sd_enegy_cost_label_cost), userP.getCurrencyUnit()));
			
			String date0 = null;
			//设置日期轴单位
			List<String> t=new ArrayList<String>();
			// Builds the page title from the entries' yyyy.MM months, keeping a month only when it
			// differs from the one before it. A page inside one month shows that month. A page
			// spanning several months shows the first and last month joined by a hyphen.
			for(int k=0;k<list.get(i).size();k++){
				SimpleDateFormat   sdf   =   new SimpleDateFormat("yyyy-MM-dd");  
                SimpleDateFormat   sdf1   =   new SimpleDateFormat("yyyy.MM");  
                Date date = sdf.parse(list.get(i).get(k).getDate());
                String   date1   =   sdf1.format(date);
                if(k==0){
                    date0=date1;
                    t.add(date0);
                }else if(!date0.equals(date1)){
                    t.add(date1);
                    date0=date1;
                }
   	        }
			if(t.size()==1){
		      	   dateTv.setText(t.get(0)); 
			}else{
               dateTv.setText(t.get(0)+"-"+t.get(t.size()-1));
			}
			
			// X轴文字
			TextView xTv = (TextView)view.findViewById(R.id.x_tv);
			xTv.setText(getString(R.string.common_date));
			// Y轴文字
			TextView yTv = (TextView)view.findViewById(R.id.y_tv);	
			
			// 总电能单位
			TextView energyDwTv = (TextView)view.findViewById(R.id.energy_dw_tv);	
			
			// Y轴数值单位换算处理
        	List<Energy> pointList = list.get(i);
        	new GetListMax().CalculationMaxEnergy(pointList);
        	List<Energy> p= new ArrayList<Energy>();
			// The y-axis is always kWh in this view, unlike the day view.
			yTv.setText(getString(R.string.common_kwh));
			energyDwTv.setText(getString(R.string.common_energy_kwh));
			// Each value is divided by 1000 and rounded half-up to two places; both branches do
			// the same thing. seteValue writes the result back into the Energy object, so the
			// chart and the totals below work in kWh.
			for (int j = 0; j < pointList.size(); j++) {
				Energy pointj = pointList.get(j);
				double value=pointj.geteValue()/1000;
				BigDecimal  bg = new BigDecimal(value);
				double f1;
				if(value >=1){
		  			f1 = bg.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
				}else{
					f1 = bg.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();   
				}
				pointj.seteValue(f1);
				p.add(pointj);
			}
			
			// 总费用
			TextView costTv = (TextView)view.findViewById(R.id.cost_tv);
			double cost=0.0;
			double total=0;
			// Adds up the page's costs and its already-rounded kWh values, then rounds each sum to
			// two places again to hide double addition error. For example, 1.23 + 0.45 shows as
			// 1.68.
			for(int c=0;c<p.size();c++){
				cost=cost+p.get(c).getCost();
				total=total+p.get(c).geteValue();
			}

			TextView energyTv = (TextView)view.findViewById(R.id.energy_tv);
	        BigDecimal  bg = new BigDecimal(total);
	        double f1 = bg.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
			energyTv.setText(f1 + "");
			
	        BigDecimal  bg1 = new BigDecimal(cost);
			double f2 = bg1.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
			costTv.setText(f2+"");
						
			FontType typeFont = new FontType(this,costTv);
			typeFont.setTextType();
			
			FontType typeFont2 = new FontType(this,energyTv);
			typeFont2.setTextType();
			
			// 初始化表
			mDataset=new XYMultipleSeriesDataset();
			mRenderer = new XYMultipleSeriesRenderer();    		
		    Chart chart = new Chart(getApplicationContext(),mDataset,mRenderer);    		
	        chart.setLast7DaysChart(p);
	        
	        mChartView = ChartFactory.getLineChartView(getApplicationContext(), mDataset, mRenderer);
	        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
	        mChartView.setLayoutParams(params);
	        chartLy.addView(mChartView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

			guides.add(view);
			
		}
		GuidePagerAdapter adapter = new GuidePagerAdapter(guides);
		pager = (ViewPager) findViewById(R.id.contentPager);
		pager.setAdapter(adapter);
		// Opens on the last page, which holds the last seven entries in the original order.
		pager.setCurrentItem(list.size()-1);
		
	}else if(flg==3){
		
		/*用ViewAdapter实现分组*/
		guides=new ArrayList<View>();			    
		// Month view, split into pages by year. After the reverse, t collects each year (yyyy)
		// that differs from the one before it, and its size becomes the page count.
		Collections.reverse(energy);
		String date0 = null;

		//设置日期轴单位
		List<String> t=new ArrayList<String>();
		for(int k=0;k<energy.size();k++){
			SimpleDateFormat   sdf   =   new SimpleDateFormat("yyyy-MM-dd");  
            SimpleDateFormat   sdf1   =   new SimpleDateFormat("yyyy");  
            Date date = sdf.parse(energy.get(k).getDate());
            String   date1   =   sdf1.format(date);
            if(k==0){
                date0=date1;
                t.add(date0);
            }else if(!date0.equals(date1)){
                t.add(date1);
                date0=date1;
            }
		}
		int pageSize=t.size();
		List<List<Energy>> list = new ArrayList<List<Energy>>();
		// With exactly two years, entries that share the year of the first reversed entry (the
		// original last one) go to listc and the rest go to listc1. The list is then reversed so
		// that year's page comes last and is the one the pager opens on. Any other year count puts
		// the whole reversed list on one page.
		if(pageSize==2){
			HashSet<String> set=new  HashSet<String>();
			List<Energy> listc=new ArrayList<Energy>();
			List<Energy> listc1=new ArrayList<Energy>();
			for(int i=0;i<energy.size();i++){
				SimpleDateFormat   sdf   =   new SimpleDateFormat("yyyy-MM-dd");  
	            SimpleDateFormat   sdf1   =   new SimpleDateFormat("yyyy");  
	            Date date = sdf.parse(energy.get(i).getDate());
	            String   date1   =   sdf1.format(date);
	            if(i==0){
                      set.add(date1);
	            }
	            if(set.contains(date1)){
	            	listc.add(energy.get(i));
	            }else{
	            	listc1.add(energy.get(i));
	            }
			}
			list.add(listc);
			list.add(listc1);
		}else{
			list.add(energy);
		}
		Collections.reverse(list); 
		
		for (int i = 0; i < pageSize; i++) {
			
	    	LayoutInflater layoutIn = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE); 

	    	View view = layoutIn.inflate(R.layout.sd_energy_cost_chart_view, null);
				    	
			// 折线图 
			LinearLayout chartLy = (LinearLayout)view.findViewById(R.id.chart_ly);	
			
			//选择历史数据
			TextView dateTv = (TextView)view.findViewById(R.id.date_tv);	

		   	SimpleDateFormat   sdf   =   new SimpleDateFormat("yyyy-MM-dd");  
            SimpleDateFormat   sdf1   =   new SimpleDateFormat("yyyy");  
            // The page title is the year of the page's first entry.
            Date date = sdf.parse(list.get(i).get(0).getDate());
            String   date1   =   sdf1.format(date);
		    dateTv.setText(date1); 
			
			// X轴文字
			TextView xTv = (TextView)view.findViewById(R.id.x_tv);
			xTv.setText(getString(R.string.common_moonth));
			
			// Y轴文字
			TextView yTv = (TextView)view.findViewById(R.id.y_tv);	
			
			// 总电能单位
			TextView energyDwTv = (TextView)view.findViewById(R.id.energy_dw_tv);	
			
			//cost value unit
			TextView mTvSum = (TextView) view.findViewById(R.id.cost_dw_tv);
			mTvSum.setText(String.format(getApplicationContext().getString(
					R.string.sd_enegy_cost_label_cost), userP.getCurrencyUnit()));
			
			// Y轴数值单位换算处理
        	List<Energy> pointList = list.get(i);
        	new GetListMax().CalculationMaxEnergy(pointList);
        	List<Energy> p= new ArrayList<Energy>();
			yTv.setText(getString(R.string.common_kwh));
			energyDwTv.setText(getString(R.string.common_energy_kwh));
			// Same kWh scaling as the 7-day view, written back into the Energy objects in place.
			for (int j = 0; j < pointList.size(); j++) {
				Energy pointj = pointList.get(j);
				double value=pointj.geteValue()/1000;
				BigDecimal  bg = new BigDecimal(value);
				double f1;
				if(value >=1){
		  			f1 = bg.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
				}else{
					f1 = bg.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();   
				}
				pointj.seteValue(f1);
				p.add(pointj);
			}
			
			// 总费用
			TextView costTv = (TextView)view.findViewById(R.id.cost_tv);
			double cost=0.0;
			double total=0;
			for(int c=0;c<p.size();c++){
				cost=cost+p.get(c).getCost();
				total=total+p.get(c).geteValue();
			}

			TextView energyTv = (TextView)view.findViewById(R.id.energy_tv);
	        BigDecimal  bg = new BigDecimal(total);
	        double f1 = bg.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
			energyTv.setText(f1 + "");
			
	        BigDecimal  bg1 = new BigDecimal(cost);
			double f2 = bg1.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
			costTv.setText(f2+"");
						
			FontType typeFont = new FontType(this,costTv);
			typeFont.setTextType();
			
			FontType typeFont2 = new FontType(this,energyTv);
			typeFont2.setTextType();
			
			// 初始化表
			mDataset=new XYMultipleSeriesDataset();
			mRenderer = new XYMultipleSeriesRenderer();    		
		    Chart chart = new Chart(getApplicationContext(),mDataset,mRenderer);  
		    // Reverses the page back to the original order before charting. The chart gets
		    // list.get(i) rather than p, but both hold the same objects, which are already scaled
		    // to kWh. On the single-page path, list.get(0) is energy itself, so this also restores
		    // the field's original order.
		    Collections.reverse(list.get(i));
	        chart.setMonthChart(list.get(i));
	        
	        mChartView = ChartFactory.getLineChartView(getApplicationContext(), mDataset, mRenderer);
	        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
	        mChartView.setLayoutParams(params);
	        chartLy.addView(mChartView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

			guides.add(view);
			
			
		}
		GuidePagerAdapter adapter = new GuidePagerAdapter(guides);
		pager = (ViewPager) findViewById(R.id.contentPager);
		pager.setAdapter(adapter);
		// Opens on the last page, the year of the original last entry.
		pager.setCurrentItem(list.size()-1);
	}else if(flg==4){
		
		// First load: one real day page built from power.get(0) the same way as a day-view page,
		// plus a blank page in front of it that holds only the cost label.
		guides=new ArrayList<View>();	
		
	    LayoutInflater layoutIn = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE); 

	    View view = layoutIn.inflate(R.layout.sd_energy_cost_chart_view, null);
			    	
		// 折线图 
		LinearLayout chartLy = (LinearLayout)view.findViewById(R.id.chart_ly);	

		// 日期
		TextView dateTv = (TextView)view.findViewById(R.id.date_tv);	
		dateTv.setText(new SimpleDateFormat("yyyy.MM.dd").format(new SimpleDateFormat("yyyy-MM-dd").parse(power.get(0).getDate())));
			
		// Y轴文字
		TextView yTv = (TextView)view.findViewById(R.id.y_tv);	
			
		// 总电能单位
		TextView energyDwTv = (TextView)view.findViewById(R.id.energy_dw_tv);	
			
		// 总电能
		TextView energyTv = (TextView)view.findViewById(R.id.energy_tv);	
			
	    //cost value unit
		TextView mTvSum = (TextView) view.findViewById(R.id.cost_dw_tv);
		mTvSum.setText(String.format(getApplicationContext().getString(
					R.string.sd_enegy_cost_label_cost), userP.getCurrencyUnit()));
			
		// Y轴数值单位换算处理
        	List<PowerPoint> pointList = power.get(0).getpPoint();
        	double max = new GetListMax().CalculationMax(pointList);
        	List<PowerPoint> p= new ArrayList<PowerPoint>();
			if (max>= 1000 && max< 1000* 1000) {
				yTv.setText("kW");
				for (int j = 0; j < pointList.size(); j++) {
					PowerPoint point = pointList.get(j);
					point.setpValue(point.getpValue() / 1000);
					p.add(point);
				}
			} else if (max>= 1000* 1000&& max< 1000* 1000* 100) {
				yTv.setText("MW");

				for (int j = 0; j < pointList.size(); j++) {
					PowerPoint point = pointList.get(j);
					point.setpValue(point.getpValue() / (1000 * 1000));
					p.add(point);
				}
			} else {
				p= pointList;
			}
			
			// 总电能
		   double eValue = Double.parseDouble(power.get(0).getEnergy());
			energyDwTv.setText(getString(R.string.common_energy_kwh));
			BigDecimal  bg1 = new BigDecimal(eValue/1000);
	        double energyKwh = bg1.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue(); 
			energyTv.setText(energyKwh + "");

	        BigDecimal  bg = new BigDecimal(power.get(0).getCurrCost());
	        double f1 = bg.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();   			
			// 总费用
			TextView costTv = (TextView)view.findViewById(R.id.cost_tv);				
			costTv.setText(f1 + "");
			FontType typeFont = new FontType(this,costTv);
			typeFont.setTextType();
			
			FontType typeFont2 = new FontType(this,energyTv);
			typeFont2.setTextType();
			// 初始化表
			mDataset=new XYMultipleSeriesDataset();
			mRenderer = new XYMultipleSeriesRenderer();    		
		    Chart chart = new Chart(getApplicationContext(),mDataset,mRenderer);    		
	        chart.setPowerChart(p);
	        
	        mChartView = ChartFactory.getLineChartView(getApplicationContext(), mDataset, mRenderer);
	        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
	        mChartView.setLayoutParams(params);
	        chartLy.addView(mChartView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		    // The blank page goes at index 0 (TO_THE_END) and the real page at index 1. The pager
		    // opens on 1, and the user can swipe back to 0 while the day history loads.
		    View view1 = layoutIn.inflate(R.layout.sd_energy_cost_chart_view, null);
    		mTvSum = (TextView) view1.findViewById(R.id.cost_dw_tv);
			mTvSum.setText(String.format(getApplicationContext().getString(
				R.string.sd_enegy_cost_label_cost), userP.getCurrencyUnit()));

			guides.add(view1);
			guides.add(view);
			
		
		GuidePagerAdapter adapter = new GuidePagerAdapter(guides);
		pager = (ViewPager) findViewById(R.id.contentPager);
		pager.setAdapter(adapter);
		pager.setCurrentItem(1);//当flg==4时，默认显示此处

		// The listener is registered only here. It stays on the pager when later views replace the
		// adapter, but it acts only while whatRun is 1.
		pager.setOnPageChangeListener(new MyOnPageChangeListener());
	}
	
	}
	
	/**
	 * 事件监听
	 * @param v
	 */
	@Override
	public void onClick(View v) {

    	// Each tab tap resets isSkip, highlights the chosen tab and sets whatRun before starting
    	// the request. The order matters because the runnable reads whatRun when it begins and the
    	// handler drops replies for any other value. The day tab sets 4, not 1, so it repeats the
    	// first-day load and the history request that follows it.
    	switch (v.getId()){

    	case R.id.back_ly:
    	{
    		//跳转
    		Intent intent = new Intent(getApplicationContext(),SingleDeviceActivity.class);
    		startActivity(intent);    		
        	// 结束Activity
        	finish();
        	// Build.VERSION.SDK is a string and is parsed here. The custom exit animation runs
        	// only above API level 5.
        	if(Integer.valueOf(Build.VERSION.SDK)>5){
        		EnergyCostActivity.this.overridePendingTransition(R.anim.zoomin, R.anim.slide_right);   
        	}    		
    	}
    	break;
    	
    	case R.id.day_tv:
    	{
    		isSkip=0;
    		// 日
        	dayTv.setTextColor(getResources().getColor(R.color.white));
        	last7DayTv.setTextColor(getResources().getColor(R.color.sd_co));
        	monthTv.setTextColor(getResources().getColor(R.color.sd_co));
        	whatRun = 4;
        	
        	// 加载
    		dialog = new CustomDialog(this, R.style.AskDialogStyle,CustomDialog.AlertType.DIALOG_LOADING);
    		dialog.show();
        	// 请求
    		ThreadPoolUtils.execute(runnable);
    	}
    	break;
    	
    	case R.id.last7_tv:
    	{
    		isSkip=0;
    		// 最近7天
    		dayTv.setTextColor(getResources().getColor(R.color.sd_co));
        	last7DayTv.setTextColor(getResources().getColor(R.color.white));
        	monthTv.setTextColor(getResources().getColor(R.color.sd_co));
        	whatRun = 2;

        	// 加载
    		dialog = new CustomDialog(this, R.style.AskDialogStyle,CustomDialog.AlertType.DIALOG_LOADING);
    		dialog.show();
        	// 请求
    		ThreadPoolUtils.execute(runnable);
    	}
    	break;
    	
    	case R.id.month_tv:
    	{
    		isSkip=0;
    		//月
    		dayTv.setTextColor(getResources().getColor(R.color.sd_co));
        	last7DayTv.setTextColor(getResources().getColor(R.color.sd_co));
        	monthTv.setTextColor(getResources().getColor(R.color.white));
        	whatRun = 3;

        	// 加载
    		dialog = new CustomDialog(this, R.style.AskDialogStyle,CustomDialog.AlertType.DIALOG_LOADING);
    		dialog.show();
        	// 请求
    		ThreadPoolUtils.execute(runnable);
    	}
    	break;
    	
    	default:
    	break;
    	}		
	}
    /**
     * 返回键跳转回设备画面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key does the same as the back button: it opens the device screen and finishes
        // this one. The method returns false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {      
    		//跳转
    		Intent intent = new Intent(getApplicationContext(),SingleDeviceActivity.class);
    		startActivity(intent);
        	// 结束Activity
        	finish();
        	if(Integer.valueOf(Build.VERSION.SDK)>5){
        		EnergyCostActivity.this.overridePendingTransition(R.anim.zoomin, R.anim.slide_right);   
        	}    		
        }
    	return false;
    }
    
    
	/**
	 * 数据处理线程
	 */
	Runnable runnable = new Runnable() {
	
			// Runs on a ThreadPoolUtils thread. It fills local power or energy lists here, off the
			// main thread, and sends each with its message; the handler stores it on the main thread.
			@Override
			public void run() {
			// Local copies, so a tab switch or another request cannot change them mid-run.
			final int whatRun = EnergyCostActivity.this.whatRun;
			List<Power> power = null;
			List<Energy> energy = null;
			try {	
				
				if(whatRun == 1){
					
					// 根据指定设备获得电量
				   	power =new HttpGetItemPower(getApplicationContext()).getPower(userP.getUserId() ,userP.getUserToken(),userP.getCurrSn(),timeZone,"6");

				   	if(power == null && "".equals(power)){
			        	handler.sendEmptyMessage(2);
				   	}else{
						// Only the first element's isErr is read. "1" sends message 6 and "2"
						// sends message 7. Otherwise, or for an empty list, the whole list goes to
						// the handler as message 1.
						if(power.size()>0){
				   		if("1".equals(power.get(0).getIsErr())){// 其它异常
				   			handler.sendEmptyMessage(6);
				   		}else if("2".equals(power.get(0).getIsErr())){// 被踢出
				   			handler.sendEmptyMessage(7);
				   		}else{
				   			// 消息返回
				   			handler.obtainMessage(1, power).sendToTarget();
				   		}
						}else{
				   			// 消息返回
				   			handler.obtainMessage(1, power).sendToTarget();
						}
				   	}
				   	
				}else if(whatRun==2){
					
					// 最近7天数据
					energy =new HttpGetItemPower(getApplicationContext()).getEnergy(userP.getUserId() ,userP.getUserToken(),userP.getCurrSn(),timeZone,"0","-1");

				   	if(energy == null&&"".equals(energy)){
			        	handler.sendEmptyMessage(2);
				   	}else{
				   		for(int i=0;i<energy.size();i++){
				   			System.out.println(energy.get(i).getDate());
				   		}
				   		// Same first-element error check as the day request; the data goes out as
				   		// message 2.
				   		if(energy.size()>0){
				   		if("1".equals(energy.get(0).getIsErr())){// 其它异常
				   			handler.sendEmptyMessage(6);
				   		}else if("2".equals(energy.get(0).getIsErr())){// 被踢出
				   			handler.sendEmptyMessage(7);
				   		}else{
				   			// 消息返回
				   			handler.obtainMessage(2, energy).sendToTarget();
				   		}
				   		}else{
				   			handler.obtainMessage(2, energy).sendToTarget();
				   		}
				   	}	
				   	
				}else if(whatRun==3){

					// 月份数据
					energy =new HttpGetItemPower(getApplicationContext()).getEnergy(userP.getUserId() ,userP.getUserToken(),userP.getCurrSn(),timeZone,"-1","0");
					
				   	if(energy == null&&"".equals(energy)){
			        	handler.sendEmptyMessage(3);
				   	}else{
				   		// After the same first-element check, the month data goes out as message
				   		// 3.
				   		if(energy.size()>0){
				   		if("1".equals(energy.get(0).getIsErr())){// 其它异常
				   			handler.sendEmptyMessage(6);
				   		}else if("2".equals(energy.get(0).getIsErr())){// 被踢出
				   			handler.sendEmptyMessage(7);
				   		}else{
				   			// 消息返回
				   			handler.obtainMessage(3, energy).sendToTarget();
				   		}
				   		}else{
				   			handler.obtainMessage(3, energy).sendToTarget();
				   		}
				   	}	
				   	
				}else if(whatRun==4){

					// 根据指定设备获得电量
				   	power =new HttpGetItemPower(getApplicationContext()).getPower(userP.getUserId() ,userP.getUserToken(),userP.getCurrSn(),timeZone,"0");
				   	if(power == null && "".equals(power)){
			        	handler.sendEmptyMessage(2);
				   	}else{
						// The first-day reply is sent as message 8, which the handler turns into
						// the day-history request.
						if(power.size()>0){
				   		if("1".equals(power.get(0).getIsErr())){// 其它异常
				   			handler.sendEmptyMessage(6);
				   		}else if("2".equals(power.get(0).getIsErr())){// 被踢出
				   			handler.sendEmptyMessage(7);
				   		}else{
				   			// 消息返回
				   			handler.obtainMessage(8, power).sendToTarget();
				   		}
						}else{
				   			handler.obtainMessage(8, power).sendToTarget();
				   		}
				   	}	
				}
			} catch (Exception e) {
				// Any exception in the request or the checks, including a null list, is reported
				// as message 6. The handler then closes the dialog and shows the error toast.
				handler.sendEmptyMessage(6);
				Thread.currentThread().interrupt();
			}
			
		}
	};

	/**
	 * 消息 Handler
	 */

	private Handler handler = new Handler() {

		
		@Override
		public void handleMessage(Message msg) {
			// Each switch below has one case, so a message runs at most one block. A break inside
			// a case only leaves its own switch, and the switches after it then match nothing.
			switch (msg.what) {
			
			case 1: {
				// 日查询返回数据
				if(whatRun == 1){
					dialog.cancel();
					power = (List<Power>) msg.obj;
					try {
						initDate(1);
					} catch (ParseException e) {
						e.printStackTrace();
					}	
				}
			}
			break;
			}
			switch (msg.what) {
			
			case 2: {
				// 7日查询返回数据
				if(whatRun != 2) break;
				energy = (List<Energy>) msg.obj;
				dialog.cancel();
				try {
					initDate(2);	
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			break;
			}
			switch (msg.what) {
			
			case 3: {
				// 月份查询返回数据
				if(whatRun != 3) break;
				energy = (List<Energy>) msg.obj;
				dialog.cancel();
				try {
					initDate(3);	
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			break;
			}
			switch (msg.what) {
			
			case 4: {
				dialog.cancel();
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.user_regist_toast_format) , 2000).show();
			}
			break;
			}
			switch (msg.what) {
			
			case 5: {
				dialog.cancel();
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.to6) , 2000).show();
			}
			break;
			}
			switch (msg.what) {
			
			case 6: {

				// 取得异常，或错误画面
				dialog.cancel();
				// 消息框
				Toast.makeText(getApplicationContext(), getString(R.string.common_request_error) , 2000).show();
			}
			break;
			}
			switch (msg.what) {
			
			case 7: {
				// 被顶下
				dialog.cancel();
				// Code 7 comes from an isErr of "2", and its handling is passed to
				// OtherLoginHandler.
				new OtherLoginHandler(EnergyCostActivity.this);
			}
			break;
			}
			
			switch (msg.what) {
			
			case 8: {
				// 初始化画面
				if(whatRun != 4) break;
				power = (List<Power>) msg.obj;
				dialog.cancel();
				try {
					// The first-day page is drawn before the follow-up request starts. whatRun is
					// set to 1 before execute because the runnable copies it when it starts; from
					// then on the handler accepts only message 1. If initDate throws, no follow-up
					// request is started.
					initDate(4);
					isRequestFinish=1;
					whatRun=1;
					ThreadPoolUtils.execute(runnable);
				} catch (ParseException e) {
					e.printStackTrace();
				}	
			}
			break;
			}

			super.handleMessage(msg);
		}
	};
	
	/**
	 * Watches the pager for index 0, which is the blank lead page in the first-load layout.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			// 画面所在的位置
			switch (position) {
			case TO_THE_END:// 在尽头时
				// Selecting index 0 in day mode records isSkip, so the incoming history opens one
				// page before its end. While that history is still pending, a loading dialog is
				// shown, and the message 1 branch cancels it.
				if(whatRun==1){//只有为天查询的时候可以skip
					isSkip=1;
					if(isRequestFinish==1)
					{
						dialog = new CustomDialog(EnergyCostActivity.this, R.style.AskDialogStyle,CustomDialog.AlertType.DIALOG_LOADING);
						dialog.show();
					}
				}	
				break;
			case LEAVE_FROM_END:// 离开尽头时
				break;
			}
		}
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
	}

}
