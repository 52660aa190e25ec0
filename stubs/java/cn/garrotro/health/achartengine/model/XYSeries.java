/*
 * Stand-in for the chart library's series (part of the small line-chart replacement): points in
 * the order added.
 */
package cn.garrotro.health.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYSeries {

	public final String title;
	public final List<double[]> points = new ArrayList<double[]>();

	public XYSeries(String title) {
		this.title = title;
	}

	public void add(double x, double y) {
		points.add(new double[] { x, y });
	}

	public void clear() {
		points.clear();
	}
}
