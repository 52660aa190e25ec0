/*
 * Stand-in for the chart library's series renderer (part of the small line-chart replacement):
 * how one series is drawn.
 */
package cn.garrotro.health.achartengine.renderer;

import android.graphics.Color;

import cn.garrotro.health.achartengine.chart.PointStyle;

public class XYSeriesRenderer {

	public PointStyle pointStyle = PointStyle.POINT;
	public boolean fillPoints;
	public int color = Color.BLUE;
	public BasicStroke stroke = BasicStroke.SOLID;

	public void setPointStyle(PointStyle style) {
		pointStyle = style;
	}

	public void setFillPoints(boolean fill) {
		fillPoints = fill;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setStroke(BasicStroke stroke) {
		this.stroke = stroke;
	}
}
