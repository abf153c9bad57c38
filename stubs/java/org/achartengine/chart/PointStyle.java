package org.achartengine.chart;

/**
 * Stand-in for the AChartEngine chart library: the point marks a line series can draw.
 */
public enum PointStyle {
	POINT, CIRCLE
}
