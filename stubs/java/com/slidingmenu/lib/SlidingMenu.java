/*
 * Stand-in for the SlidingMenu library (com.slidingmenu.lib): a small working replacement with the
 * members the app calls. The content lies over a left menu and, in mode LEFT_RIGHT, a right menu;
 * showing a menu slides the content aside and shows that menu.
 */
package com.slidingmenu.lib;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int LEFT_RIGHT = 2;

	private final FrameLayout mMenu;
	private final FrameLayout mSecondaryMenu;
	private final FrameLayout mContent;
	private int mMode = LEFT;
	private int mBehindOffset;
	private int mShadowWidth;
	private float mFadeDegree;
	private Drawable mShadow;
	private Drawable mSecondaryShadow;
	/** 0: the content shows, LEFT or RIGHT: that menu shows. */
	private int mShowing = -1;

	public SlidingMenu(Context context) {
		super(context);
		mMenu = new FrameLayout(context);
		mSecondaryMenu = new FrameLayout(context);
		mContent = new FrameLayout(context);
		addView(mMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.LEFT));
		addView(mSecondaryMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
		addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		showContent();
	}

	public FrameLayout getContentFrame() {
		return mContent;
	}

	public void setContent(View view) {
		mContent.removeAllViews();
		mContent.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int res) {
		mMenu.removeAllViews();
		LayoutInflater.from(getContext()).inflate(res, mMenu, true);
	}

	public void setSecondaryMenu(int res) {
		mSecondaryMenu.removeAllViews();
		LayoutInflater.from(getContext()).inflate(res, mSecondaryMenu, true);
	}

	public void setMode(int mode) {
		if (mode != LEFT && mode != RIGHT && mode != LEFT_RIGHT) {
			throw new IllegalStateException("SlidingMenu mode must be LEFT, RIGHT, or LEFT_RIGHT");
		}
		mMode = mode;
	}

	public void setShadowDrawable(int res) {
		mShadow = getContext().getResources().getDrawable(res);
	}

	public void setSecondaryShadowDrawable(int res) {
		mSecondaryShadow = getContext().getResources().getDrawable(res);
	}

	/**
	 * Kept but not used: the shadow covers the whole content here, while the SlidingMenu library
	 * draws a strip of this width at the content's edge.
	 */
	public void setShadowWidth(int width) {
		mShadowWidth = width;
	}

	public void setShadowWidthRes(int res) {
		setShadowWidth((int) getContext().getResources().getDimension(res));
	}

	/**
	 * This stub dims the content with the degree; the SlidingMenu library fades the menu behind
	 * instead.
	 */
	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
	}

	public void setBehindOffset(int offset) {
		mBehindOffset = offset;
		mMenu.setPadding(0, 0, offset, 0);
		mSecondaryMenu.setPadding(offset, 0, 0, 0);
	}

	public void setBehindOffsetRes(int res) {
		setBehindOffset((int) getContext().getResources().getDimension(res));
	}

	public void showMenu() {
		show(LEFT);
	}

	public void showSecondaryMenu() {
		show(mMode == LEFT_RIGHT ? RIGHT : LEFT);
	}

	public void showContent() {
		show(-1);
	}

	/** Shows the content when a menu shows, else the (left) menu. */
	public void toggle() {
		if (isMenuShowing()) {
			showContent();
		} else {
			showMenu();
		}
	}

	/** True while either menu shows. */
	public boolean isMenuShowing() {
		return mShowing != -1;
	}

	public boolean isSecondaryMenuShowing() {
		return mShowing == RIGHT;
	}

	/**
	 * Jumps to the new state at once; the SlidingMenu library animates the slide and lets it be
	 * dragged.
	 */
	private void show(int which) {
		if (which == LEFT && mMode == RIGHT) {
			which = RIGHT;
		}
		mShowing = which;
		mMenu.setVisibility(which == LEFT ? VISIBLE : INVISIBLE);
		mSecondaryMenu.setVisibility(which == RIGHT ? VISIBLE : INVISIBLE);
		int slide = getWidth() - mBehindOffset;
		mContent.setTranslationX(which == LEFT ? slide : which == RIGHT ? -slide : 0);
		mContent.setForeground(which == -1 ? null : which == LEFT ? mShadow : mSecondaryShadow);
		mContent.setAlpha(which == -1 ? 1f : 1f - mFadeDegree / 2);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		show(mShowing);
	}
}
