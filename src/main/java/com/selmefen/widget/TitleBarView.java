/*
 * A blue title bar laid out in code, with a centered title and left and right buttons that stay
 * hidden until a setter configures them. The buttons carry the ids R.id.btn_top_left and
 * R.id.btn_top_right, so a shared click listener can tell them apart and findViewById can reach
 * them.
 */
package com.selmefen.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmefen.R;

/**
 * 标题栏：左按钮（R.id.btn_top_left）、标题、右按钮（R.id.btn_top_right）；按钮设置后才显示
 */
public class TitleBarView extends RelativeLayout {

	private final TextView title;
	private final Button left, right;

	public TitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.rgb(0x3a, 0x8e, 0xe6));
		title = new TextView(context);
		title.setTextColor(Color.WHITE);
		// setTextSize with a plain number uses scaled pixels, so the title follows the user's font
		// size setting.
		title.setTextSize(18);
		LayoutParams center = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		center.addRule(CENTER_IN_PARENT);
		addView(title, center);
		left = button(context, R.id.btn_top_left, ALIGN_PARENT_LEFT);
		right = button(context, R.id.btn_top_right, ALIGN_PARENT_RIGHT);
	}

	private Button button(Context context, int id, int align) {
		Button b = new Button(context);
		b.setId(id);
		b.setGravity(Gravity.CENTER);
		b.setVisibility(View.GONE);
		// Buttons fill the bar's height and take only the width their content needs.
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lp.addRule(align);
		addView(b, lp);
		return b;
	}

	public void setTitle(String text) {
		title.setText(text);
	}

	/**
	 * @param iconRes 按钮图标
	 * @param textRes 按钮文字，0为默认文字（左：菜单）
	 */
	public void setLeftButton(int iconRes, int textRes, View.OnClickListener l) {
		set(left, iconRes, textRes == 0 ? "菜单" : getContext().getString(textRes), l);
	}

	/**
	 * @param textRes 按钮文字，0为默认文字（右：我的）
	 */
	public void setRightButton(int iconRes, int textRes, View.OnClickListener l) {
		set(right, iconRes, textRes == 0 ? "我的" : getContext().getString(textRes), l);
	}

	public void setLeftButtonText(String text, View.OnClickListener l) {
		set(left, 0, text, l);
	}

	public void setRightButtonText(String text, View.OnClickListener l) {
		set(right, 0, text, l);
	}

	/**
	 * An icon of 0 leaves the button's current background. A later call replaces the text and
	 * listener, and the button is always made visible; for example setLeftButton(icon, 0, l) shows
	 * 菜单 with that icon.
	 */
	private static void set(Button b, int iconRes, String text, View.OnClickListener l) {
		if (iconRes != 0) {
			b.setBackgroundResource(iconRes);
		}
		b.setText(text);
		b.setOnClickListener(l);
		b.setVisibility(View.VISIBLE);
	}
}
