/*
 * Stand-in for the chart library's point styles (part of the small line-chart replacement).
 */
package cn.garrotro.health.achartengine.chart;

public enum PointStyle {
	POINT, CIRCLE
}
