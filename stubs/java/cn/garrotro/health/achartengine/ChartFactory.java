/*
 * Stand-in for the chart library's factory (part of the small line-chart replacement).
 */
package cn.garrotro.health.achartengine;

import android.content.Context;

import cn.garrotro.health.achartengine.model.XYMultipleSeriesDataset;
import cn.garrotro.health.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory {

	/** A view drawing the dataset's series as lines; type is the caller's page type and draws alike. */
	public static GraphicalView getLineChartView(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer, int type) {
		return new GraphicalView(context, dataset, renderer);
	}
}
