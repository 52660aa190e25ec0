/*
 * Callbacks for an applied zoom, which carries a ZoomEvent, and for a zoom reset.
 */
package cn.garrotro.health.achartengine.tools;

public interface ZoomListener {
	void zoomApplied(ZoomEvent e);

	void zoomReset();
}
