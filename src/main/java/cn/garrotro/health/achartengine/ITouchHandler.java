/*
 * Interface for a chart touch handler: handleTouch takes a MotionEvent and returns a boolean, and
 * pan and zoom listeners can be added or removed.
 */
package cn.garrotro.health.achartengine;

import android.view.MotionEvent;

import cn.garrotro.health.achartengine.tools.PanListener;
import cn.garrotro.health.achartengine.tools.ZoomListener;

public interface ITouchHandler {
	boolean handleTouch(MotionEvent event);
	void addPanListener(PanListener listener);
	void removePanListener(PanListener listener);
	void addZoomListener(ZoomListener listener);
	void removeZoomListener(ZoomListener listener);
}
