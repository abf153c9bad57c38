/*
 * Builds AChartEngine line charts for power and energy on one shared dataset and multi-series
 * renderer. Each setter adds a new white series with its own renderer and applies the same grid,
 * colour, label and no-pan/no-zoom styling, then fills the series. The no-argument setPowerChart
 * starts a live curve: a Timer ticks every three seconds and posts to a Handler, which appends or
 * shifts points and redraws the view. The list-based setters plot a day's power by hour of day, or
 * energy by list index with day or month labels. setCurrPower feeds the live curve, and
 * cancelTimer stops it.
 */
package com.yz.rc.device.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;

import com.yz.rc.device.activity.Energy;
import com.yz.rc.device.activity.PowerPoint;
import com.yz.rc.device.util.GetListMax;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * 功率实时曲线及电量折线图的绘制
 */

public class Chart {

	/**
	 * The series most recently added by a setter; live ticks change this series in place.
	 */
	private XYSeries mCurrentSeries;
	private XYSeriesRenderer mCurrentRenderer;
	private GraphicalView chart;

	private TimerTask task; 
	private Handler handler; 
	/**
	 * One Timer per Chart; after cancelTimer it cannot schedule again, so a later setPowerChart()
	 * call throws IllegalStateException.
	 */
	private Timer timer = new  Timer(); 
	/**
	 * Scratch buffers for the 51-point window (x 0..50) that updateChart rebuilds on each
	 * scrolling tick; yv is the matching y buffer.
	 */
	int[] xv = new int[51]; 
	private int addX, addY; 
	double[] yv = new double[51]; 
	private XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();
	private XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();
	private Context context;
	/**
	 * Counts handled ticks: the first 50 grow the curve, and from the 51st on it scrolls.
	 */
	int flag = 0; 
	/**
	 * Stays 0 when the four-argument constructor is used, which selects the smaller 18 text size.
	 */
	private float density;
	private double currPower;


	/**
	 * Reads the display density so label sizes can scale; chart stays null here, so this form
	 * suits the list-based setters, which never touch the view.
	 */
	public Chart(Context context, XYMultipleSeriesDataset mDataset,
			XYMultipleSeriesRenderer mRenderer) {
		super();
		this.context = context;
		this.mDataset = mDataset;
		this.mRenderer = mRenderer;
		//获取屏幕密度
		getDensity();
	}

	/**
	 * Form needed by the live curve: it supplies the view that every tick invalidates and the
	 * starting power.
	 */
	public Chart(XYMultipleSeriesDataset mDataset,
			XYMultipleSeriesRenderer mRenderer, GraphicalView chart,
			double currPower) {
		super();
		this.mDataset = mDataset;
		this.mRenderer = mRenderer;
		this.chart = chart;
		this.currPower = currPower;
	}
	
	/**
	 * Stores the display's density scale factor; the label text sizes in every setter branch on
	 * it.
	 */
	private void getDensity() {
		DisplayMetrics metrics = new DisplayMetrics();
		density = context.getResources().getDisplayMetrics().density;
		System.out.println("\u705e\u5fd3\u7bb7\u7035\u55d7\u5bb3"+density);

	}

	/**
	 * Creates a Handler, so it must run on a thread with a Looper, normally the UI thread. X is
	 * fixed at 0..50 and the first Y top is currPower*1.5+1.
	 */
	public void setPowerChart() {

		XYSeries series = new XYSeries(" ");
		mDataset.addSeries(series);
		mCurrentSeries = series;

		XYSeriesRenderer renderer = new XYSeriesRenderer();
		renderer.setColor(Color.WHITE);
		renderer.setPointStyle(PointStyle.POINT);
		renderer.setFillPoints(true);
		renderer.setChartValuesSpacing(20);
		renderer.setLineWidth(3);

		mRenderer.addSeriesRenderer(renderer);

		mRenderer.setShowGrid(true);

		/**
		 * 折线图网格线颜色设置
		 */
		mRenderer.setGridColor(Color.rgb(108, 198, 255));

		/**
		 * 坐标轴颜色设置
		 */
		mRenderer.setAxesColor(Color.rgb(108, 198, 255));

		/**
		 * 坐标轴上坐标刻度值颜色设置
		 */
		mRenderer.setLabelsColor(Color.WHITE);
		mRenderer.setMarginsColor(Color.argb(0x00, 0xff, 0, 0));

		/**
		 * 屏幕后面背景颜色设置
		 */
		mRenderer.setBackgroundColor(0x00000000);
		mRenderer.setXLabelsAlign(Paint.Align.CENTER);
		mRenderer.setYLabelsAlign(Paint.Align.CENTER);
		mRenderer.setShowLegend(false);

		mRenderer.setPanEnabled(false, false);// 设置是否可以拖动
		mRenderer.setZoomEnabled(false, false);
		// Exact float comparison: only a density of exactly 3 gets size 28.
		if (density == 3) {
			mRenderer.setLabelsTextSize(28);
		} else {
			mRenderer.setLabelsTextSize(18);
		}

		mRenderer.setInScroll(false);

		mCurrentRenderer = renderer;

		mCurrentSeries.clear();
		mRenderer.setXAxisMin(0);
		mRenderer.setXAxisMax(50);
		mRenderer.setYAxisMin(0);
		// For example, currPower 100 gives a Y top of 100*1.5+1 = 151; the +1 keeps a nonzero
		// range when power is 0.
		mRenderer.setYAxisMax(currPower * 1.5 + 1);
		mRenderer.setAxisTitleTextSize(11);

		/**
		 * 不显示默认的x轴刻度标签
		 */
		mRenderer.setXLabels(0);
		// First point sits at x 0, so 50 more ticks fill the window to x 50.
		mCurrentSeries.add(0, currPower);

		handler = new Handler() { 
		    @Override 
		    public void handleMessage(Message msg) { 
		        flag++; 
		        // Recomputed every tick from the plotted values: a largest value of 40 gives a top
		        // of 61.
		        mRenderer.setYAxisMax(mCurrentSeries.getMaxY() * 1.5 + 1);
		        // Ticks 1..50 append at x 1..50, giving 51 points at x 0..50; from tick 51
		        // updateChart scrolls instead.
		        if (flag >= 51){ 
		        	 updateChart(); 
		        }else{ 
		        	 updateChart3(); 
		        } 
		        super.handleMessage(msg); 
		    } 
		}; 
		
		// Runs on the Timer's background thread, so it only posts a message and the chart is
		// changed on the Handler's thread.
		task = new TimerTask() {  
            @Override  
            public void run() {  
                Message message = new Message();   
                message.what = 1; 
                handler.sendMessage(message);   
            }  
			  
		};
		// First tick after 500 ms, then one every 3000 ms.
		timer.schedule(task,500, 3000); 

	}

	/**
	 * Stops the live curve's ticks; the screen that shows the chart calls it when it closes.
	 */
	public void cancelTimer() {
		timer.cancel();
	}

	/**
	 * Takes the series out of the dataset, appends currPower at the next x, puts it back and
	 * invalidates the view so the new point is drawn.
	 */
	private void updateChart3() { 
	    addX ++; 
	    mDataset.removeSeries(mCurrentSeries); 
	    mCurrentSeries.add(addX, currPower); 
	    mDataset.addSeries(mCurrentSeries); 
	    chart.invalidate(); 
	} 
	/**
	 * Keeps the 51 x values and moves every y one slot left, dropping the oldest and putting
	 * currPower last. For example, y values [a, b, …, z] at x 0..50 become [b, …, z, currPower].
	 * getY(i+1) reads up to index 50, so the series must hold the 51 points built by the growth
	 * phase.
	 */
	private void updateChart() { 
		addX = 0; 
	    addY = (int) (Math.random()*90); 
	    
 
	    mDataset.removeSeries(mCurrentSeries); 

	    int length = mCurrentSeries.getItemCount(); 
	    if (length > 10) {
	    	 length = 10; 
	    }
 
	    // x值保持不变，y值整体左移一位，最后一个点取当前功率
	    for (int i = 0; i <= 50; i++) { 
	    	 xv[i] = (int)mCurrentSeries.getX(i); 
	    	 if (i == 50) {
	    		 yv[i] =  currPower;
	    	 }else {
	    		 yv[i] = mCurrentSeries.getY(i+1);
	    	 }
	    } 

	    mCurrentSeries.clear();
	    // 点集先清空，为了做成新的点集而准备 
	    
	    for (int k = 0; k <= 50; k++) {
	        mCurrentSeries.add(xv[k], yv[k]); 
	    }
	    mDataset.addSeries(mCurrentSeries); 
	    
	    // 视图更新，没有这一步，曲线不会呈现动态 
	    chart.invalidate();
	} 
	
	/**
	 * Shifts both X bounds right by one once addX exceeds 10; nothing in this class calls it.
	 */
	public void resetRenderer() {

		if (addX > 10) { 
	       mRenderer.setXAxisMin(mRenderer.getXAxisMin() + 1);
	       
	       mRenderer.setXAxisMax(mRenderer.getXAxisMax() + 1);
	    }
		
		
	}
	/**
	 * 按一天中的时间绘制功率曲线
	 * 
	 * @param powerPointList
	 * @throws ParseException
	 */
	public void setPowerChart(List<PowerPoint> powerPointList)
			throws ParseException {
		// Plots each PowerPoint at its hour of day on a 0..24 X axis, labelled every two hours.
		XYSeries series = new XYSeries(" ");
		mDataset.addSeries(series);
		mCurrentSeries = series;

		XYSeriesRenderer renderer = new XYSeriesRenderer();
		renderer.setColor(Color.WHITE);
		renderer.setPointStyle(PointStyle.POINT);
		renderer.setFillPoints(true);
		renderer.setChartValuesSpacing(20);
		renderer.setLineWidth(3);

		mRenderer.addSeriesRenderer(renderer);

		mRenderer.setShowGrid(true);

		/**
		 * 折线图网格线颜色设置
		 */
		mRenderer.setGridColor(Color.rgb(108, 198, 255));

		/**
		 * 坐标轴颜色设置
		 */
		mRenderer.setAxesColor(Color.rgb(108, 198, 255));

		/**
		 * 坐标轴上坐标刻度值颜色设置
		 */
		mRenderer.setLabelsColor(Color.WHITE);
		mRenderer.setMarginsColor(Color.argb(0x00, 0xff, 0, 0));

		/**
		 * 屏幕后面背景颜色设置
		 */
		mRenderer.setBackgroundColor(0x00000000);
		mRenderer.setXLabelsAlign(Paint.Align.CENTER);
		mRenderer.setYLabelsAlign(Paint.Align.CENTER);
		mRenderer.setShowLegend(false);

		mRenderer.setPanEnabled(false, false);// 设置是否可以拖动
		mRenderer.setZoomEnabled(false, false);
		if (density == 3) {
			mRenderer.setLabelsTextSize(28);
		} else {
			mRenderer.setLabelsTextSize(18);
		}

		mRenderer.setInScroll(true);

		mCurrentRenderer = renderer;
		// An empty list leaves the series empty and the axis ranges unset.
		if (powerPointList.size() > 0) {

			String[] yText = new String[powerPointList.size()];
			String[] xText = new String[powerPointList.size()];
			for (int i = 0; i < powerPointList.size(); i++) {
				yText[i] = String.valueOf(powerPointList.get(i).getpValue());
				xText[i] = powerPointList.get(i).getpTime();
			}

			double[][] result = new double[xText.length][2];
			double[] xValue = new double[xText.length];
			for (int i = 0; i < xText.length; i++) {
				String[] timeT;
				// Accepts "HH:mm" or a value with a space before the time. "14:45" gives 14 +
				// 45/60 = 14.75, as does "<date> 14:45:00". A time with no colon makes timeT[1]
				// throw ArrayIndexOutOfBoundsException, and a non-numeric part throws
				// NumberFormatException.
				if (xText[i].split(" ").length > 1) {
					timeT = xText[i].split(" ")[1].split(":");
				} else {
					timeT = xText[i].split(":");
				}

				// 将时:分换算成以小时为单位的x值
				double minutesAsHours = Double.parseDouble(timeT[1])
						/ 60;
				System.out.println(timeT[0]);
				double hours = Double.parseDouble(timeT[0]);
				double time = hours + minutesAsHours;

				xValue[i] = time;
			}

			double[] yValue = new double[yText.length];
			for (int i = 0; i < yText.length; i++) {

				yValue[i] = Double.parseDouble(yText[i]);

			}

			for (int i = 0; i < xValue.length; i++) {
				result[i][0] = xValue[i];
				result[i][1] = yValue[i];
			}

			mCurrentSeries.clear();
			mRenderer.setXAxisMin(0);
			mRenderer.setXAxisMax(24);
			mRenderer.setYAxisMin(0);
			// Top is the GetListMax result times 1.2, so 250 gives 300.
			mRenderer.setYAxisMax(new GetListMax()
					.CalculationMax(powerPointList) * 1.2);
			mRenderer.setAxisTitleTextSize(11);
			// Adds 13 custom labels (0, 2, …, 24) in place of the default ones hidden by
			// setXLabels(0).
			for (int i = 0; i <= 24; i = i + 2)
				mRenderer.addXTextLabel(i, i + "");
			/**
			 * 不显示默认的x轴刻度标签
			 */
			mRenderer.setXLabels(0);

			for (int i = 0; i < result.length; i++) {
				double x, y;
				x = result[i][0];
				y = result[i][1];
				mCurrentSeries.add(x, y);
			}
		}

	}

	/**
	 * 设置曲线图
	 * 
	 * @param energyList
	 */
	public void setLast7DaysChart(List<Energy> energyList) {

		// Plots one circled point per entry at x = list index with its value printed, so the X
		// span follows the list length.
		XYSeries series = new XYSeries(" ");
		mDataset.addSeries(series);
		mCurrentSeries = series;

		XYSeriesRenderer renderer = new XYSeriesRenderer();
		renderer.setColor(Color.WHITE);
		renderer.setPointStyle(PointStyle.CIRCLE);
		renderer.setFillPoints(true);
		renderer.setChartValuesSpacing(20);
		renderer.setLineWidth(3);

		mRenderer.addSeriesRenderer(renderer);

		mRenderer.setShowGrid(true);

		/**
		 * 折线图网格线颜色设置
		 */
		mRenderer.setGridColor(Color.rgb(108, 198, 255));

		/**
		 * 坐标轴颜色设置
		 */
		mRenderer.setAxesColor(Color.rgb(108, 198, 255));

		/**
		 * 坐标轴上坐标刻度值颜色设置
		 */
		mRenderer.setLabelsColor(Color.WHITE);

		mRenderer.setMarginsColor(Color.argb(0x00, 0xff, 0, 0));

		/**
		 * 屏幕后面背景颜色设置
		 */
		mRenderer.setBackgroundColor(0x00000000);
		mRenderer.setXLabelsAlign(Paint.Align.CENTER);
		mRenderer.setYLabelsAlign(Paint.Align.CENTER);
		mRenderer.setShowLegend(false);

		mRenderer.setPanEnabled(false, false);// 设置是否可以拖动
		mRenderer.setZoomEnabled(false, false);
		if (density == 3) {
			mRenderer.setLabelsTextSize(28);
			mRenderer.setChartValuesTextSize(28);
		} else {
			mRenderer.setLabelsTextSize(18);
			mRenderer.setChartValuesTextSize(18);
		}

		mRenderer.setInScroll(true);
		mRenderer.setDisplayChartValues(true);
		mRenderer.setPointSize(8);

		mCurrentRenderer = renderer;
		if (energyList.size() > 0) {

			String[] yText = new String[energyList.size()];

			String[] xText = new String[energyList.size()];
			for (int i = 0; i < energyList.size(); i++) {

				yText[i] = String.valueOf(energyList.get(i).geteValue());
				xText[i] = energyList.get(i).getDate();
			}

			double[][] result = new double[xText.length][2];
			double[] xValue = new double[xText.length];
			for (int i = 0; i < xText.length; i++) {
				xValue[i] = i;
			}

			double[] yValue = new double[yText.length];
			for (int i = 0; i < yText.length; i++) {

				yValue[i] = Double.parseDouble(yText[i]);
			}

			for (int i = 0; i < xValue.length; i++) {
				result[i][0] = xValue[i];
				result[i][1] = yValue[i];
			}

			mCurrentSeries.clear();
			mRenderer.setXAxisMin(-0.5);
			// Pads half a step on each side: 7 entries give -0.5..6.5, so the end points are not
			// drawn on the frame.
			mRenderer.setXAxisMax(energyList.size() - 1 + 0.5);
			mRenderer.setYAxisMin(0);
			mRenderer.setYAxisMax(new GetListMax().CalculationMaxEnergy(energyList) * 1.2);
			mRenderer.setAxisTitleTextSize(11);
			for (int i = 0; i < energyList.size(); i++) {
				try {
					// Turns a "yyyy-MM-dd" date into an "MM.dd" label. If the date does not parse,
					// the stack trace is printed and that x gets no label, but its point is still
					// plotted.
					mRenderer
							.addXTextLabel(i, new SimpleDateFormat("MM.dd")
									.format(new SimpleDateFormat("yyyy-MM-dd")
											.parse(energyList.get(i).getDate())));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}

			/**
			 * 不显示默认的x轴刻度标签
			 */
			mRenderer.setXLabels(0);

			for (int i = 0; i < result.length; i++) {
				double x, y;
				x = result[i][0];
				y = result[i][1];
				mCurrentSeries.add(x, y);
			}
		}
	}

	/**
	 * 设置按月显示的能量数值折线图
	 * 
	 * @param energyList
	 */
	public void setMonthChart(List<Energy> energyList) {

		// Same layout as the per-day chart, but each label shows only the two-digit month parsed
		// from the entry's "yyyy-MM-dd" date.
		XYSeries series = new XYSeries(" ");
		mDataset.addSeries(series);
		mCurrentSeries = series;

		XYSeriesRenderer renderer = new XYSeriesRenderer();
		renderer.setColor(Color.WHITE);
		renderer.setPointStyle(PointStyle.CIRCLE);
		renderer.setFillPoints(true);
		renderer.setChartValuesSpacing(20);
		renderer.setLineWidth(3);

		mRenderer.addSeriesRenderer(renderer);

		mRenderer.setShowGrid(true);

		/**
		 * 折线图网格线颜色设置
		 */
		mRenderer.setGridColor(Color.rgb(108, 198, 255));

		/**
		 * 坐标轴颜色设置
		 */
		mRenderer.setAxesColor(Color.rgb(108, 198, 255));

		/**
		 * 坐标轴上坐标刻度值颜色设置
		 */
		mRenderer.setLabelsColor(Color.WHITE);
		mRenderer.setMarginsColor(Color.argb(0x00, 0xff, 0, 0));

		/**
		 * 屏幕后面背景颜色设置
		 */
		mRenderer.setBackgroundColor(0x00000000);
		mRenderer.setXLabelsAlign(Paint.Align.CENTER);
		mRenderer.setYLabelsAlign(Paint.Align.CENTER);
		mRenderer.setShowLegend(false);

		mRenderer.setPanEnabled(false, false);// 设置是否可以拖动
		mRenderer.setZoomEnabled(false, false);
		if (density == 3) {
			mRenderer.setLabelsTextSize(28);
			mRenderer.setChartValuesTextSize(28);
		} else {
			mRenderer.setLabelsTextSize(18);
			mRenderer.setChartValuesTextSize(18);
		}

		mRenderer.setInScroll(true);
		mRenderer.setDisplayChartValues(true);
		mRenderer.setPointSize(8);

		mCurrentRenderer = renderer;
		if (energyList.size() > 0) {

			String[] yText = new String[energyList.size()];

			String[] xText = new String[energyList.size()];
			for (int i = 0; i < energyList.size(); i++) {

				yText[i] = String.valueOf(energyList.get(i).geteValue());
				xText[i] = energyList.get(i).getDate();
			}

			double[][] result = new double[xText.length][2];
			double[] xValue = new double[xText.length];
			for (int i = 0; i < xText.length; i++) {
				xValue[i] = i;
			}

			double[] yValue = new double[yText.length];
			for (int i = 0; i < yText.length; i++) {

				yValue[i] = Double.parseDouble(yText[i]);
			}

			for (int i = 0; i < xValue.length; i++) {
				result[i][0] = xValue[i];
				result[i][1] = yValue[i];
			}

			mCurrentSeries.clear();
			mRenderer.setXAxisMin(-0.5);
			mRenderer.setXAxisMax(energyList.size() - 1 + 0.5);
			mRenderer.setYAxisMin(0);
			mRenderer.setYAxisMax(new GetListMax()
					.CalculationMaxEnergy(energyList) * 1.2);
			mRenderer.setAxisTitleTextSize(11);
			for (int i = 0; i < energyList.size(); i++) {
				try {
					mRenderer.addXTextLabel(
							i,
							new SimpleDateFormat("MM")
									.format(new SimpleDateFormat("yyyy-MM-dd")
											.parse(energyList.get(i).getDate())));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}

			/**
			 * 不显示默认的x轴刻度标签
			 */
			mRenderer.setXLabels(0);

			for (int i = 0; i < result.length; i++) {
				double x, y;
				x = result[i][0];
				y = result[i][1];
				mCurrentSeries.add(x, y);
			}
		}
	}

	/**
	 * Read on every live tick, so the next appended or newest point uses this value.
	 */
	public void setCurrPower(double currPower) {
		this.currPower = currPower;
	}
}
