/*
 * Stand-in for the AChartEngine chart library: one series of (x, y) points.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYSeries {
	/**
	 * AChartEngine's XYSeries returns the title through getTitle; this stub keeps the title but
	 * has no getter for it.
	 */
	private final String mTitle;
	private final List<double[]> mPoints = new ArrayList<double[]>();

	public XYSeries(String title) {
		mTitle = title;
	}

	public synchronized void add(double x, double y) {
		mPoints.add(new double[] { x, y });
	}

	public synchronized void clear() {
		mPoints.clear();
	}

	public synchronized int getItemCount() {
		return mPoints.size();
	}

	public synchronized double getX(int index) {
		return mPoints.get(index)[0];
	}

	public synchronized double getY(int index) {
		return mPoints.get(index)[1];
	}

	public synchronized double getMaxY() {
		double max = -Double.MAX_VALUE;
		for (double[] p : mPoints) {
			max = Math.max(max, p[1]);
		}
		return max;
	}
}
