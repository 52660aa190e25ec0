/*
 * Holds a zoom direction flag and a zoom rate, set only by the constructor and read through
 * getters.
 */
package cn.garrotro.health.achartengine.tools;

public class ZoomEvent {
	private boolean mZoomIn;
	private float mZoomRate;

	public ZoomEvent(boolean in, float rate) {
		mZoomIn = in;
		mZoomRate = rate;
	}

	public boolean isZoomIn() {
		return mZoomIn;
	}

	public float getZoomRate() {
		return mZoomRate;
	}

}
