/*
 * Stand-in for the chart library's dataset (part of the small line-chart replacement): the series
 * of a chart, paired with its renderers by index.
 */
package cn.garrotro.health.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesDataset {

	public final List<XYSeries> series = new ArrayList<XYSeries>();

	public void addSeries(XYSeries s) {
		series.add(s);
	}

	public void clear() {
		series.clear();
	}
}
