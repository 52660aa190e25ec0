package com.selmefen.more;

import android.os.Bundle;

/**
 * 116114预约挂号横幅与首页广告的网页
 */
public class Web114116 extends WebFragment {

	public static Web114116 newInstance(String url) {
		Web114116 frag = new Web114116();
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putString("title", "详情");
		frag.setArguments(bundle);
		return frag;
	}
}
