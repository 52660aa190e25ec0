/*
 * Static helpers with no shared state, covering screen-unit conversion, edit box and list view
 * set-up, text checks and styling, and a package lookup. Each method works only on what it is
 * given.
 */
package cn.garrotro.health.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 工具类
 */
public class Util {

	public static int Dip2Px(Context cxt, int dip) {
		// Adding 0.5 before the int cast rounds to nearest, e.g. 3 dip at density 1.5 gives 4.5 +
		// 0.5 and so 5.
		return (int) (dip * cxt.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 按测量的小时取血糖时段（ConfigParams.SUGAR_TIME_STR1 的下标）： 凌晨0-4点，空腹5-7点，早餐后8-10点，午餐前11点，
	 * 午餐后12-15点，晚餐前16-17点，晚餐后18-20点，睡前21-23点
	 */
	public static int getPosition(int hour) {
		// The checks run in ascending order, so each branch covers the hours from the previous
		// bound up to its own, e.g. hour 11 fails the tests for 5, 8 and 11 and returns 3. A
		// negative hour returns 0 and any hour of 21 or more returns 7.
		if (hour < 5) {
			return 0;
		} else if (hour < 8) {
			return 1;
		} else if (hour < 11) {
			return 2;
		} else if (hour < 12) {
			return 3;
		} else if (hour < 16) {
			return 4;
		} else if (hour < 18) {
			return 5;
		} else if (hour < 21) {
			return 6;
		}
		return 7;
	}

	/**
	 * 输入框有内容时在右侧显示清除按钮，点击清空
	 */
	public static void setEditWithClearButton(final EditText edt, int drawableRes) {
		final Drawable clear = edt.getResources().getDrawable(drawableRes);
		// setCompoundDrawables draws with the bounds the drawable already has, so they are set
		// here first.
		clear.setBounds(0, 0, clear.getIntrinsicWidth(), clear.getIntrinsicHeight());
		edt.addTextChangedListener(new android.text.TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only the right drawable is set, so any left, top or bottom drawable on the field
				// is cleared on every text change.
				edt.setCompoundDrawables(null, null, s.length() > 0 ? clear : null, null);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(android.text.Editable s) {
			}
		});
		edt.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A tap clears the text only on release, only while the icon shows, and only when
				// it lands right of the icon's left edge measured inside the right padding.
				if (event.getAction() == MotionEvent.ACTION_UP && edt.getCompoundDrawables()[2] != null
						&& event.getX() > edt.getWidth() - edt.getPaddingRight() - clear.getIntrinsicWidth()) {
					edt.setText("");
				}
				// Returning false lets the field's own touch handling, such as focus and cursor
				// placement, still run.
				return false;
			}
		});
	}

	public static void showEditError(EditText edt, String msg) {
		edt.requestFocus();
		edt.setError(msg);
	}

	public static boolean isNumber(String str) {
		return !TextUtils.isEmpty(str) && str.matches("\\d+");
	}

	/**
	 * 按所有行的高度设置ListView的高度
	 * 
	 * @param extra 另加的高度
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView, int extra) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is built fresh with no recycled view and measured with no size limits.
			View item = adapter.getView(i, null, listView);
			item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			height += item.getMeasuredHeight();
		}
		android.view.ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows, so n rows add n-1 dividers. An empty adapter gives just
		// extra.
		params.height = height + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0) + extra;
		listView.setLayoutParams(params);
	}

	/**
	 * 文字的 [start,end) 部分显示为color颜色；区间不在文字内时原样返回
	 */
	public static CharSequence setTextEffect(String text, int start, int end, String color) {
		SpannableString span = new SpannableString(text);
		if (start >= 0 && start <= end && end <= text.length()) {
			span.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return span;
	}

	/**
	 * 是否含有表情符号
	 */
	public static boolean containsEmoji(String str) {
		for (int i = 0; i < str.length(); i++) {
			int type = Character.getType(str.charAt(i));
			if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 应用是否已安装
	 */
	public static boolean checkApkExist(Context cxt, String packageName) {
		if (TextUtils.isEmpty(packageName)) {
			return false;
		}
		try {
			cxt.getPackageManager().getApplicationInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
