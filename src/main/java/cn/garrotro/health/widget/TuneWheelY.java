/*
 * The vertical ruler; returning true from isVertical makes dragging upward raise the value and
 * puts the ticks on the left edge.
 */
package cn.garrotro.health.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 刻度尺（纵向）
 */
public class TuneWheelY extends TuneWheel {

	public TuneWheelY(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected boolean isVertical() {
		return true;
	}
}
