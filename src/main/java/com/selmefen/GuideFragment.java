/*
 * A first-run guide: a pager shows the texts in PAGES, one TextView each, and the close button
 * replaces the guide with the welcome page.
 */
package com.selmefen;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selmefen.user.WelcomeFragment;

/**
 * 首次使用的引导页：翻完几页后进入欢迎页
 */
public class GuideFragment extends BaseFragment implements View.OnClickListener {

	private static final String[] PAGES = { "记录血糖，完成健康任务", "在线咨询医生，预约挂号", "健康评估，了解自己的健康水平" };

	public static GuideFragment newInstance() {
		return new GuideFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// This collapses the sliding menu so the guide shows alone.
		setMenuNone();
		mRoot = inflater.inflate(R.layout.fragment_guide, container, false);
		((ViewPager) findViewById(R.id.img_guide)).setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return PAGES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup pager, int position) {
				// Each page is a TextView built in code. It is added to the pager and returned as
				// its own key, which is why isViewFromObject compares identity and destroyItem
				// removes that same view.
				TextView page = new TextView(mContext);
				page.setText(PAGES[position]);
				page.setTextSize(20);
				page.setGravity(Gravity.CENTER);
				pager.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup pager, int position, Object object) {
				pager.removeView((View) object);
			}
		});
		findViewById(R.id.guide_close).setOnClickListener(this);
		return mRoot;
	}

	@Override
	public void onClick(View v) {
		// canBack is false, so the back key does not return to the guide.
		toFragment(WelcomeFragment.newInstance(), false);
	}
}
