/*
 * Stand-in for the chart library's line strokes (part of the small line-chart replacement).
 */
package cn.garrotro.health.achartengine.renderer;

public class BasicStroke {

	public static final BasicStroke SOLID = new BasicStroke(null);
	public static final BasicStroke DASHED = new BasicStroke(new float[] { 10, 10 });

	public final float[] intervals;

	private BasicStroke(float[] intervals) {
		this.intervals = intervals;
	}
}
