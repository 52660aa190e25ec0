/*
 * Hosts the fragment pages: onCreate sets the act_fragment_frame layout, and FragmentMrg places
 * pages in R.id.content, so that view has to be in this layout.
 */
package cn.garrotro.health.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import cn.garrotro.health.R;

/**
 * 承载Fragment的Activity基类
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements CommonActivity {

	protected Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.act_fragment_frame);
	}

	@Override
	public void toFragment(Fragment fragment, boolean isBack) {
		// The two-argument form switches pages without the enter animation.
		toFragment(fragment, isBack, false);
	}

	@Override
	public void toFragment(Fragment fragment, boolean isBack, boolean isInAnimation) {
		FragmentMrg.toFragment(this, fragment, isBack, isInAnimation);
	}
}
