/*
 * Stand-in for the AChartEngine chart library: the point marks a line series can draw.
 */
package org.achartengine.chart;

public enum PointStyle {
	/**
	 * Only two marks here; AChartEngine also has X, triangle, square and diamond.
	 */
	POINT, CIRCLE
}
