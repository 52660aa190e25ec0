/*
 * First-run welcome page: the start button records that the welcome was seen and opens the member
 * selection page, and back closes the whole activity.
 */
package cn.garrotro.health.ui.index;

import android.view.View;

import cn.garrotro.health.R;
import cn.garrotro.health.activity.GarrotroHealthActivity;
import cn.garrotro.health.config.ConfigDataManager;
import cn.garrotro.health.ui.base.BaseFragment;
import cn.garrotro.health.ui.member.MemberChooseNormalFragment;

/**
 * 首次使用欢迎界面
 * Fragment
 *
 */
public class WelcomeFragment extends BaseFragment implements View.OnClickListener{
	
	public static WelcomeFragment newInstance() {
		return new WelcomeFragment();
	}
	
	@Override
	public int getViewLayoutId() {
		return R.layout.welcome_fragment;
	}
	

	@Override
	public void initView() {
		findViewById(R.id.btn_start).setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_start:
			ConfigDataManager.setWelcome(getActivity(), true);
			toFragment(MemberChooseNormalFragment.newInstance(), true);
			break;
		}
	}

	@Override
	public boolean onBackPress() {
		((GarrotroHealthActivity)getActivity()).finish();
		// Back finishes the host activity, which must be a GarrotroHealthActivity for the cast to
		// succeed.
		return true;
	}
	
}
