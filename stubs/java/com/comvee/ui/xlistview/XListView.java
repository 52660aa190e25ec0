/*
 * Stand-in for the com.comvee library's XListView: a ListView with one header that refreshes when
 * pulled down at the top, and a footer that loads more when tapped or scrolled to.
 */
package com.comvee.ui.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final int PULL_DISTANCE = 60;

	private final TextView mHeader;
	private final TextView mFooter;
	private IXListViewListener mListener;
	private boolean mPullRefresh = true;
	private boolean mPullLoad;
	private boolean mRefreshing;
	private boolean mLoading;
	private String mRefreshTime = "";
	private float mDownY = -1;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		addHeaderView(mHeader, null, false);
		mFooter = new TextView(context);
		mFooter.setGravity(Gravity.CENTER);
		mFooter.setPadding(0, 20, 0, 20);
		mFooter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(mFooter, null, false);
		setOnScrollListener(this);
		showHeader(0);
		setPullLoadEnable(false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mPullRefresh = enable;
		showHeader(0);
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoad = enable;
		mFooter.setVisibility(enable ? VISIBLE : GONE);
		mFooter.setText("查看更多");
	}

	public void setRefreshTime(String time) {
		mRefreshTime = time == null ? "" : time;
		showHeader(mHeader.getHeight());
	}

	/** Asks the listener for more at once, whether or not loading by scrolling is enabled. */
	public void startLoadMore() {
		if (mLoading || mListener == null) {
			return;
		}
		mLoading = true;
		mFooter.setText("正在加载...");
		mListener.onLoadMore();
	}

	public void stopLoadMore() {
		mLoading = false;
		mFooter.setText("查看更多");
	}

	public void stopRefresh() {
		mRefreshing = false;
		showHeader(0);
	}

	private void showHeader(int height) {
		mHeader.setText(mRefreshing ? "正在刷新..." : (height >= PULL_DISTANCE ? "松开刷新数据" : "下拉刷新") + "\n最后更新：" + mRefreshTime);
		mHeader.setVisibility(mPullRefresh && (height > 0 || mRefreshing) ? VISIBLE : GONE);
		mHeader.setHeight(mRefreshing ? PULL_DISTANCE : Math.max(height, 0));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mPullRefresh && !mRefreshing && getFirstVisiblePosition() == 0 && mDownY >= 0) {
				showHeader((int) (ev.getRawY() - mDownY) / 2);
			}
			break;
		default:
			if (mPullRefresh && !mRefreshing && mDownY >= 0 && (ev.getRawY() - mDownY) / 2 >= PULL_DISTANCE
					&& getFirstVisiblePosition() == 0 && mListener != null) {
				mRefreshing = true;
				mListener.onRefresh();
			}
			mDownY = -1;
			showHeader(0);
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int first, int visible, int total) {
		if (mPullLoad && total > visible && first + visible >= total) {
			startLoadMore();
		}
	}
}
