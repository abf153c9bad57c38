/*
 * Stand-in for the AChartEngine chart library: a view that draws the dataset as a line chart
 * (grid, axes, labels, lines, points and values) with the renderer's settings on each draw.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.Map;

/**
 * This stub has no touch handling, so the chart cannot be panned or zoomed as AChartEngine's view
 * can.
 */
public class GraphicalView extends View {
	private final XYMultipleSeriesDataset mDataset;
	private final XYMultipleSeriesRenderer mRenderer;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(context);
		mDataset = dataset;
		mRenderer = renderer;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		XYMultipleSeriesRenderer r = mRenderer;
		float ts = r.getLabelsTextSize();
		// Margins come from the label text size here, not from the renderer's margins as in
		// AChartEngine.
		float left = ts * 3, top = ts, right = getWidth() - ts, bottom = getHeight() - ts * 2;
		canvas.drawColor(r.getMarginsColor());
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(r.getBackgroundColor());
		canvas.drawRect(left, top, right, bottom, mPaint);

		// Unset ranges are fitted to the points.
		double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		for (int i = 0; i < mDataset.getSeriesCount(); i++) {
			XYSeries s = mDataset.getSeriesAt(i);
			for (int k = 0; k < s.getItemCount(); k++) {
				minX = Math.min(minX, s.getX(k));
				maxX = Math.max(maxX, s.getX(k));
				minY = Math.min(minY, s.getY(k));
				maxY = Math.max(maxY, s.getY(k));
			}
		}
		minX = Double.isNaN(r.getXAxisMin()) ? minX : r.getXAxisMin();
		maxX = Double.isNaN(r.getXAxisMax()) ? maxX : r.getXAxisMax();
		minY = Double.isNaN(r.getYAxisMin()) ? minY : r.getYAxisMin();
		maxY = Double.isNaN(r.getYAxisMax()) ? maxY : r.getYAxisMax();
		if (minX > maxX || minY > maxY) {
			minX = minY = 0;
			maxX = maxY = 1;
		}
		double sx = (right - left) / (maxX > minX ? maxX - minX : 1);
		double sy = (bottom - top) / (maxY > minY ? maxY - minY : 1);

		mPaint.setTextSize(ts);
		mPaint.setStrokeWidth(1);
		// This stub always draws five Y labels, whatever the renderer's Y label count, while the X
		// label count below is honoured.
		for (int i = 0; i <= 4; i++) {
			double v = minY + (maxY - minY) * i / 4;
			float y = (float) (bottom - (v - minY) * sy);
			line(canvas, r.isShowGrid(), left, y, right, y);
			text(canvas, format(v), left / 2, y + ts / 3, r.getYLabelsAlign(), r.getLabelsColor());
		}
		for (int i = 0; i < r.getXLabels(); i++) {
			double v = minX + (maxX - minX) * i / Math.max(1, r.getXLabels() - 1);
			float x = (float) (left + (v - minX) * sx);
			line(canvas, r.isShowGrid(), x, top, x, bottom);
			text(canvas, format(v), x, bottom + ts * 1.3f, r.getXLabelsAlign(), r.getLabelsColor());
		}
		for (Map.Entry<Double, String> e : r.getXTextLabels().entrySet()) {
			float x = (float) (left + (e.getKey() - minX) * sx);
			if (x >= left - 1 && x <= right + 1) {
				line(canvas, r.isShowGrid(), x, top, x, bottom);
				text(canvas, e.getValue(), x, bottom + ts * 1.3f, r.getXLabelsAlign(), r.getLabelsColor());
			}
		}
		mPaint.setColor(r.getAxesColor());
		canvas.drawLine(left, top, left, bottom, mPaint);
		canvas.drawLine(left, bottom, right, bottom, mPaint);

		canvas.save();
		canvas.clipRect(left - r.getPointSize(), 0, right + r.getPointSize(), bottom + r.getPointSize());
		for (int i = 0; i < mDataset.getSeriesCount() && i < r.getSeriesRendererCount(); i++) {
			XYSeries s = mDataset.getSeriesAt(i);
			XYSeriesRenderer sr = r.getSeriesRendererAt(i);
			Path path = new Path();
			for (int k = 0; k < s.getItemCount(); k++) {
				float x = (float) (left + (s.getX(k) - minX) * sx), y = (float) (bottom - (s.getY(k) - minY) * sy);
				if (k == 0) {
					path.moveTo(x, y);
				} else {
					path.lineTo(x, y);
				}
				mPaint.setColor(sr.getColor());
				mPaint.setStrokeWidth(sr.getLineWidth());
				mPaint.setStyle(sr.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
				// Any style other than CIRCLE becomes a single dot here, whereas AChartEngine
				// draws each style's own shape.
				if (sr.getPointStyle() == PointStyle.CIRCLE) {
					canvas.drawCircle(x, y, r.getPointSize(), mPaint);
				} else {
					canvas.drawPoint(x, y, mPaint);
				}
				if (r.isDisplayChartValues()) {
					mPaint.setTextSize(r.getChartValuesTextSize());
					text(canvas, format(s.getY(k)), x, y - sr.getChartValuesSpacing(), Paint.Align.CENTER, sr.getColor());
				}
			}
			mPaint.setColor(sr.getColor());
			mPaint.setStrokeWidth(sr.getLineWidth());
			mPaint.setStyle(Paint.Style.STROKE);
			canvas.drawPath(path, mPaint);
		}
		// No chart title, axis titles or legend are drawn in this stub, though AChartEngine's line
		// chart draws them when the renderer turns them on.
		canvas.restore();
	}

	private void line(Canvas canvas, boolean show, float x1, float y1, float x2, float y2) {
		if (show) {
			mPaint.setColor(mRenderer.getGridColor());
			canvas.drawLine(x1, y1, x2, y2, mPaint);
		}
	}

	private void text(Canvas canvas, String text, float x, float y, Paint.Align align, int color) {
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(color);
		mPaint.setTextAlign(align);
		canvas.drawText(text, x, y, mPaint);
	}

	private static String format(double v) {
		return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(Math.round(v * 100) / 100.0);
	}
}
