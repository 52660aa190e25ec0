/*
 * Stand-in for the chart library's chart renderer (part of the small line-chart replacement): the
 * axis range, labels, colours and the renderer of each series. Settings for touch, zoom, pan and
 * legends are taken and not used, as the replacement draws a still chart with no legend.
 */
package cn.garrotro.health.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import android.graphics.Color;
import android.graphics.Paint;

public class XYMultipleSeriesRenderer {

	public final List<XYSeriesRenderer> renderers = new ArrayList<XYSeriesRenderer>();
	public final TreeMap<Double, String> xTextLabels = new TreeMap<Double, String>();
	public boolean applyBackgroundColor;
	public int backgroundColor = Color.BLACK;
	public int marginsColor = Color.BLACK;
	public int axesColor = Color.LTGRAY;
	public int xLabelsColor = Color.LTGRAY;
	public int yLabelsColor = Color.LTGRAY;
	public Paint.Align yLabelsAlign = Paint.Align.CENTER;
	public float labelsTextSize = 10;
	public int[] margins = { 20, 30, 10, 20 };
	public float pointSize = 3;
	public int yLabels = 5;
	public double yAxisMin = Double.NaN;
	public double yAxisMax = Double.NaN;
	public boolean showGrid;

	public void removeAllRenderers() {
		renderers.clear();
	}

	public void addSeriesRenderer(XYSeriesRenderer renderer) {
		renderers.add(renderer);
	}

	public void setApplyBackgroundColor(boolean apply) {
		applyBackgroundColor = apply;
	}

	public void setBackgroundColor(int color) {
		backgroundColor = color;
	}

	public void setMarginsColor(int color) {
		marginsColor = color;
	}

	public void setAxesColor(int color) {
		axesColor = color;
	}

	public void setXLabelsColor(int color) {
		xLabelsColor = color;
	}

	public void setYLabelsColor(int scale, int color) {
		yLabelsColor = color;
	}

	public void setLabelsColor(int color) {
		xLabelsColor = color;
		yLabelsColor = color;
	}

	public void setYLabelsAlign(Paint.Align align) {
		yLabelsAlign = align;
	}

	public void setLabelsTextSize(float size) {
		labelsTextSize = size;
	}

	public void setMargins(int[] margins) {
		this.margins = margins;
	}

	public void setPointSize(float size) {
		pointSize = size;
	}

	/** The number of numbered X labels; the replacement shows only the text labels. */
	public void setXLabels(int count) {
	}

	public void setYLabels(int count) {
		yLabels = count;
	}

	public void setYAxisMin(double min) {
		yAxisMin = min;
	}

	public void setYAxisMax(double max) {
		yAxisMax = max;
	}

	public void setShowGrid(boolean show) {
		showGrid = show;
	}

	public void addXTextLabel(double x, String text) {
		xTextLabels.put(x, text);
	}

	public void setYTitle(String title) {
	}

	public void setChartTitleTextSize(float size) {
	}

	public void setAxisTitleTextSize(float size) {
	}

	public void setLegendTextSize(float size) {
	}

	public void setShowCustomTextGrid(boolean show) {
	}

	public void setPanEnabled(boolean x, boolean y) {
	}

	public void setAntialiasing(boolean antialiasing) {
	}

	public void setZoomEnabled(boolean enabled) {
	}

	public void setFitLegend(boolean fit) {
	}

	public void setSelectableBuffer(int buffer) {
	}
}
