/*
 * Shows a row of page dots. init stores the dot count and the two images, and generatePageControl
 * must then be called on each page change to rebuild the row with the current dot highlighted.
 */
package cn.garrotro.health.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 翻页指示点
 */
public class PageControlView extends LinearLayout {

	private int mCount;
	private int mCurrentRes;
	private int mOtherRes;

	public PageControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param currentRes 当前页的点
	 * @param otherRes 其他页的点
	 */
	public void init(int count, int currentRes, int otherRes) {
		mCount = count;
		mCurrentRes = currentRes;
		mOtherRes = otherRes;
	}

	public void generatePageControl(int currentIndex) {
		removeAllViews();
		for (int i = 0; i < mCount; i++) {
			ImageView dot = new ImageView(getContext());
			dot.setImageResource(i == currentIndex ? mCurrentRes : mOtherRes);
			// Padding is in raw pixels, not dip.
			dot.setPadding(4, 0, 4, 0);
			addView(dot);
		}
	}
}
