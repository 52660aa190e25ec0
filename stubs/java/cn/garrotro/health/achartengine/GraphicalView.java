/*
 * Stand-in for the chart library's chart view (part of the small line-chart replacement): draws
 * each series as a line through its points on the renderer's axis range, with grid, axes, Y
 * values and the X text labels.
 */
package cn.garrotro.health.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.view.View;

import cn.garrotro.health.achartengine.chart.PointStyle;
import cn.garrotro.health.achartengine.model.XYMultipleSeriesDataset;
import cn.garrotro.health.achartengine.model.XYSeries;
import cn.garrotro.health.achartengine.renderer.XYMultipleSeriesRenderer;
import cn.garrotro.health.achartengine.renderer.XYSeriesRenderer;

public class GraphicalView extends View {

	private final XYMultipleSeriesDataset mDataset;
	private final XYMultipleSeriesRenderer mRenderer;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(context);
		mDataset = dataset;
		mRenderer = renderer;
	}

	public void repaint() {
		postInvalidate();
	}

	/**
	 * Draws no legend, chart title or axis titles, and takes its X range only from the labels and
	 * points, unlike the chart library, which draws these and also honours X axis limits set on
	 * the renderer.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		XYMultipleSeriesRenderer r = mRenderer;
		int[] m = r.margins; // top, left, bottom, right
		float left = m[1], top = m[0], right = getWidth() - m[3], bottom = getHeight() - m[2] - r.labelsTextSize * 2;
		canvas.drawColor(r.marginsColor);
		if (r.applyBackgroundColor) {
			mPaint.setColor(r.backgroundColor);
			canvas.drawRect(left, top, right, bottom, mPaint);
		}
		double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		for (double x : r.xTextLabels.keySet()) {
			minX = Math.min(minX, x);
			maxX = Math.max(maxX, x);
		}
		for (XYSeries s : mDataset.series) {
			for (double[] p : s.points) {
				minX = Math.min(minX, p[0]);
				maxX = Math.max(maxX, p[0]);
				minY = Math.min(minY, p[1]);
				maxY = Math.max(maxY, p[1]);
			}
		}
		if (!Double.isNaN(r.yAxisMin)) {
			minY = r.yAxisMin;
		}
		if (!Double.isNaN(r.yAxisMax)) {
			maxY = r.yAxisMax;
		}
		if (minX > maxX || minY > maxY) {
			return;
		}
		double spanX = maxX > minX ? maxX - minX : 1, spanY = maxY > minY ? maxY - minY : 1;
		float w = right - left, h = bottom - top;
		mPaint.setTextSize(r.labelsTextSize);
		mPaint.setStrokeWidth(1);
		mPaint.setPathEffect(null);
		for (int i = 0; i <= r.yLabels; i++) {
			double v = minY + spanY * i / Math.max(r.yLabels, 1);
			float y = (float) (bottom - (v - minY) / spanY * h);
			if (r.showGrid) {
				mPaint.setColor(r.axesColor & 0x33ffffff);
				canvas.drawLine(left, y, right, y, mPaint);
			}
			mPaint.setColor(r.yLabelsColor);
			mPaint.setTextAlign(r.yLabelsAlign);
			// Y labels always show one decimal here, where the chart library writes whole values
			// without one.
			canvas.drawText(String.format("%.1f", v), left - 4, y + r.labelsTextSize / 3, mPaint);
		}
		mPaint.setTextAlign(Paint.Align.CENTER);
		for (java.util.Map.Entry<Double, String> label : r.xTextLabels.entrySet()) {
			float x = (float) (left + (label.getKey() - minX) / spanX * w);
			if (r.showGrid) {
				mPaint.setColor(r.axesColor & 0x33ffffff);
				canvas.drawLine(x, top, x, bottom, mPaint);
			}
			mPaint.setColor(r.xLabelsColor);
			canvas.drawText(label.getValue(), x, bottom + r.labelsTextSize * 1.5f, mPaint);
		}
		mPaint.setColor(r.axesColor);
		canvas.drawLine(left, bottom, right, bottom, mPaint);
		canvas.drawLine(left, top, left, bottom, mPaint);
		for (int i = 0; i < mDataset.series.size() && i < r.renderers.size(); i++) {
			XYSeriesRenderer sr = r.renderers.get(i);
			mPaint.setColor(sr.color);
			mPaint.setStrokeWidth(2);
			mPaint.setPathEffect(sr.stroke.intervals == null ? null : new DashPathEffect(sr.stroke.intervals, 0));
			float px = 0, py = 0;
			boolean first = true;
			for (double[] p : mDataset.series.get(i).points) {
				float x = (float) (left + (p[0] - minX) / spanX * w), y = (float) (bottom - (p[1] - minY) / spanY * h);
				if (!first) {
					canvas.drawLine(px, py, x, y, mPaint);
				}
				// Only circles get a marker; the chart library also draws a dot for POINT.
				if (sr.pointStyle == PointStyle.CIRCLE) {
					mPaint.setStyle(sr.fillPoints ? Paint.Style.FILL : Paint.Style.STROKE);
					canvas.drawCircle(x, y, r.pointSize / 2, mPaint);
					mPaint.setStyle(Paint.Style.FILL);
				}
				px = x;
				py = y;
				first = false;
			}
		}
	}
}
