/*
 * Callback with no arguments, for being told that a pan was applied.
 */
package cn.garrotro.health.achartengine.tools;

public interface PanListener {
	void panApplied();
}
