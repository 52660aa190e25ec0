/*
 * A horizontal ruler that holds an integer value from 0 to mMax; the unit under the centre line is
 * the current value. A drag moves the ticks with the finger and changes the value. onTouchEvent
 * and onDraw share mValue and mSpace, and a touch moves the value by one unit for each mSpace
 * pixels dragged. Subclasses turn the ruler vertical by overriding isVertical, which both methods
 * consult.
 */
package cn.garrotro.health.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 刻度尺（横向）：拖动刻度改变数值，中线所指即当前值
 */
public class TuneWheel extends View {

	public interface OnValueChangeListener {
		void onValueChange(float value);
	}

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** 每一刻度（一个单位）的像素 */
	protected final float mSpace;
	private OnValueChangeListener mListener;
	private int mValue;
	private int mMax = 100;
	/**
	 * Every mModel units gets a long labelled tick. It must not be zero, because onDraw takes v %
	 * mModel.
	 */
	private int mModel = 10;
	/**
	 * The drag anchor is the touch position and value at ACTION_DOWN. Each move is measured from
	 * here, not from the last event, so rounding never accumulates.
	 */
	private float mDown;
	private int mDownValue;

	public TuneWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSpace = 8 * context.getResources().getDisplayMetrics().density;
	}

	public void setValueChangeListener(OnValueChangeListener listener) {
		mListener = listener;
	}

	/**
	 * @param value 当前值
	 * @param max 最大值
	 * @param model 每隔多少刻度画一条长刻度并标数值
	 */
	public void initViewParam(int value, int max, int model) {
		// The value is stored as given, with no clamping to [0, max], and the listener is not
		// notified.
		mValue = value;
		mMax = max;
		mModel = model;
		invalidate();
	}

	protected boolean isVertical() {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the coordinate along the ruler's axis matters.
		float pos = isVertical() ? event.getY() : event.getX();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDown = pos;
			mDownValue = mValue;
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			// 刻度跟手移动：向左（上）拖动数值变大
			int value = Math.max(0, Math.min(mMax, mDownValue + Math.round((mDown - pos) / mSpace)));
			// The listener fires only when the rounded unit changes, so small moves within one
			// unit stay silent.
			if (value != mValue) {
				mValue = value;
				if (mListener != null) {
					mListener.onValueChange(value);
				}
				invalidate();
			}
			break;
		}
		// Consuming ACTION_DOWN is what makes the view receive the rest of the gesture.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		boolean vertical = isVertical();
		float length = vertical ? getHeight() : getWidth();
		float breadth = vertical ? getWidth() : getHeight();
		float center = length / 2;
		mPaint.setTextSize(mSpace * 1.5f);
		mPaint.setColor(Color.GRAY);
		// The loop covers only the units that fit in half the length on each side, plus one spare,
		// clipped to [0, mMax]. Example: width 320, mSpace 16 and value 50 give 10 units a side,
		// so v runs from 39 to 61.
		for (int v = Math.max(0, mValue - (int) (center / mSpace) - 1); v <= Math.min(mMax, mValue + center / mSpace + 1); v++) {
			float at = center + (v - mValue) * mSpace;
			// A long tick reaches half the breadth and a short one a quarter, measured from the
			// top edge, or from the left edge when vertical.
			float tick = breadth * (v % mModel == 0 ? 0.5f : 0.25f);
			if (vertical) {
				canvas.drawLine(0, at, tick, at, mPaint);
			} else {
				canvas.drawLine(at, 0, at, tick, mPaint);
			}
			if (v % mModel == 0) {
				// Horizontally the label sits two units' height below its tick. Vertically it sits
				// 4 px right of the tick.
				canvas.drawText(String.valueOf(v), vertical ? tick + 4 : at, vertical ? at : tick + mSpace * 2, mPaint);
			}
		}
		// The centre marker is drawn last so it lies over the ticks.
		mPaint.setColor(Color.rgb(0x33, 0x99, 0xff));
		mPaint.setStrokeWidth(3);
		if (vertical) {
			canvas.drawLine(0, center, breadth, center, mPaint);
		} else {
			canvas.drawLine(center, 0, center, breadth, mPaint);
		}
		// Restoring the hairline width keeps the next onDraw's ticks thin.
		mPaint.setStrokeWidth(0);
	}
}
