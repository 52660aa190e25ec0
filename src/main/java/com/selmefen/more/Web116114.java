/*
 * Creates a WebFragment page whose arguments carry the given URL under "url" and a fixed details
 * title under "title".
 */
package com.selmefen.more;

import android.os.Bundle;

/**
 * 116114预约挂号横幅与首页广告的网页
 */
public class Web116114 extends WebFragment {

	public static Web116114 newInstance(String url) {
		Web116114 frag = new Web116114();
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putString("title", "详情");
		frag.setArguments(bundle);
		return frag;
	}
}
