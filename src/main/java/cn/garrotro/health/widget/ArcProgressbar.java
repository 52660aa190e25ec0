/*
 * Draws a 270-degree grey track and, on the same circle, a coloured arc whose length in degrees is
 * the progress clamped to 0–270. Both setters redraw at once.
 */
package cn.garrotro.health.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆弧进度条：底弧270度，进度为所占的度数（0-270）
 */
public class ArcProgressbar extends View {

	private static final int MAX = 270;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mBarColor = Color.RED;
	private int mProgress;

	public ArcProgressbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setBarColor(int color) {
		mBarColor = color;
		invalidate();
	}

	public void setProgress(int progress) {
		mProgress = Math.max(0, Math.min(MAX, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The stroke is a twelfth of the shorter side, and the oval is inset by that much so the
		// thick line stays inside the view.
		float stroke = Math.min(getWidth(), getHeight()) / 12f;
		mPaint.setStrokeWidth(stroke);
		RectF oval = new RectF(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
		mPaint.setColor(Color.rgb(0xe0, 0xe0, 0xe0));
		// 135 degrees is measured clockwise from three o'clock, so the 90-degree gap sits at the
		// bottom.
		canvas.drawArc(oval, 135, MAX, false, mPaint);
		mPaint.setColor(mBarColor);
		canvas.drawArc(oval, 135, mProgress, false, mPaint);
	}
}
