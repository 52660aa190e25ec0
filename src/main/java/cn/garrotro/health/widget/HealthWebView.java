/*
 * A WebView that passes every scroll offset change to one optional listener after the normal
 * handling. Setting a new listener replaces the old one, and null turns forwarding off.
 */
package cn.garrotro.health.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 可监听滚动的WebView
 */
public class HealthWebView extends WebView {

	public interface ScrollInterface {
		void onSChanged(int l, int t, int oldl, int oldt);
	}

	private ScrollInterface mScroll;

	public HealthWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCustomScrollChangeListener(ScrollInterface scroll) {
		mScroll = scroll;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mScroll != null) {
			mScroll.onSChanged(l, t, oldl, oldt);
		}
	}
}
