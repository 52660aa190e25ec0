/*
 * A vertical wheel that draws its string list around the middle and follows a finger drag as a
 * live offset. On release it moves the selection by whole rows and tells the listener. setData and
 * setSelected change the selection without notifying it.
 */
package cn.garrotro.health.widget;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滚动选择器：选中项在中间，上下拖动一行高度切换一项，松手时通知选中项
 */
public class PickerView extends View {

	public interface onSelectListener {
		void onSelect(String text);
	}

	private List<String> mData = new ArrayList<String>();
	private int mSelected;
	private onSelectListener mListener;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mRowHeight;
	private float mDownY;
	private float mMove;

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Each row is 40 dip tall, and both dragging and drawing use this height.
		mRowHeight = 40 * context.getResources().getDisplayMetrics().density;
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setData(List<String> data) {
		mData = data;
		// New data starts on its middle item, e.g. a 121-item list selects index 60.
		mSelected = data.isEmpty() ? 0 : data.size() / 2;
		invalidate();
	}

	/** 选中与text相同的项，不通知监听 */
	public void setSelected(String text) {
		int index = mData.indexOf(text);
		if (index >= 0) {
			mSelected = index;
			invalidate();
		}
	}

	/** 当前显示的选中项 */
	public String getSelected() {
		// Throws if no data has been set, because index 0 of an empty list does not exist.
		return mData.get(mSelected);
	}

	public void setOnSelectListener(onSelectListener listener) {
		mListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			mMove = event.getY() - mDownY;
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 向上拖动选后面的项
			int index = Math.max(0, Math.min(mData.size() - 1, mSelected - Math.round((event.getY() - mDownY) / mRowHeight)));
			mMove = 0;
			if (index != mSelected && !mData.isEmpty()) {
				mSelected = index;
				if (mListener != null) {
					mListener.onSelect(mData.get(index));
				}
			}
			invalidate();
			break;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centerY = getHeight() / 2f + mMove;
		for (int i = 0; i < mData.size(); i++) {
			float y = centerY + (i - mSelected) * mRowHeight;
			// Rows lying more than one row height outside the view are not drawn.
			if (y < -mRowHeight || y > getHeight() + mRowHeight) {
				continue;
			}
			boolean selected = i == mSelected;
			mPaint.setTextSize(mRowHeight * (selected ? 0.6f : 0.45f));
			mPaint.setColor(selected ? Color.rgb(0x33, 0x33, 0x33) : Color.rgb(0xaa, 0xaa, 0xaa));
			// Adding a third of the text size lowers the baseline so the text looks centred on y.
			canvas.drawText(mData.get(i), getWidth() / 2f, y + mPaint.getTextSize() / 3, mPaint);
		}
	}
}
