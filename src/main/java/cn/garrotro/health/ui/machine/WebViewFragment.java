/*
 * Shows one web page on a titled screen. newInstance packs the address, title and script flag into
 * the arguments bundle, and initView reads them back to set the title, turn scripts on or off and
 * load the page. The title back button leaves through FragmentMrg.
 */
package cn.garrotro.health.ui.machine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.garrotro.health.R;
import cn.garrotro.health.ui.base.BaseFragment;
import cn.garrotro.health.ui.base.FragmentMrg;

/**
 * 网页
 */
public class WebViewFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * @param javaScript 是否允许网页运行脚本
	 */
	public static Fragment newInstance(String url, String title, boolean javaScript) {
		WebViewFragment fragment = new WebViewFragment();
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putString("title", title);
		bundle.putBoolean("javaScript", javaScript);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public int getViewLayoutId() {
		return R.layout.webview_fragment;
	}

	@Override
	public void initView() {
		((TextView) findViewById(R.id.tv_title)).setText(getArguments().getString("title"));
		findViewById(R.id.btn_title_back).setOnClickListener(this);
		WebView web = (WebView) findViewById(R.id.web);
		web.getSettings().setJavaScriptEnabled(getArguments().getBoolean("javaScript"));
		// A plain WebViewClient keeps link navigation inside this view instead of handing it to
		// another app.
		web.setWebViewClient(new WebViewClient());
		web.loadUrl(getArguments().getString("url"));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_title_back) {
			FragmentMrg.toBack(this);
		}
	}
}
