/*
 * A popup menu whose rows are TextViews in a vertical layout. addItems appends rows numbered by
 * insertion order, and a tap closes the popup then reports that number. addItemsPic puts icons on
 * rows already added, so it must be called after addItems.
 */
package com.selmefen.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 下拉菜单：一行一项，点击后回调项的序号并收起
 */
public class CustomMenuPopWindow extends PopupWindow {

	public interface OnItemClickListener {
		public void onItemClick(int index);
	}

	private final Activity activity;
	private final LinearLayout items;
	private OnItemClickListener listener;

	public CustomMenuPopWindow(Activity activity) {
		// The content is a new LinearLayout sized to wrap its rows. The popup is focusable, so it
		// takes key input while shown.
		super(new LinearLayout(activity), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		this.activity = activity;
		items = (LinearLayout) getContentView();
		items.setOrientation(LinearLayout.VERTICAL);
		items.setBackgroundColor(Color.rgb(0x33, 0x33, 0x33));
		// A non-null background works together with setOutsideTouchable so that touching outside
		// closes the popup.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setOutsideTouchable(true);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	public void addItems(String[] names) {
		for (String name : names) {
			// The index is taken before the row is added, so numbering continues across calls.
			// Example: three items in one call get 0 to 2, and a later call starts at 3.
			final int index = items.getChildCount();
			TextView item = new TextView(activity);
			item.setText(name);
			item.setTextColor(Color.WHITE);
			item.setGravity(Gravity.CENTER_VERTICAL);
			item.setCompoundDrawablePadding(12);
			item.setPadding(30, 20, 40, 20);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The popup closes before the listener runs.
					dismiss();
					if (listener != null) {
						listener.onItemClick(index);
					}
				}
			});
			items.addView(item);
		}
	}

	/**
	 * 各项左侧的图标，依次对应addItems的各项
	 */
	public void addItemsPic(Integer[] pics) {
		// The loop stops at the shorter of the two counts, so extra icons or rows without icons
		// are skipped. A resource id of 0 leaves the other sides empty.
		for (int i = 0; i < pics.length && i < items.getChildCount(); i++) {
			((TextView) items.getChildAt(i)).setCompoundDrawablesWithIntrinsicBounds(pics[i], 0, 0, 0);
		}
	}
}
