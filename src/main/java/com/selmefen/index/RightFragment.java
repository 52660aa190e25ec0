/*
 * Shows the stored nickname and avatar on fragment_right and opens PersonFragment from the person
 * button. The labels are filled in onResume and again whenever requestMembersList is called.
 * Nicknames longer than eight characters are cut to the first eight followed by "...".
 */
package com.selmefen.index;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selmefen.BaseFragment;
import com.selmefen.R;
import com.selmefen.WojkAndroidActivity;
import com.selmefen.person.PersonFragment;
import com.selmefen.util.MylySettingInfo;
import com.selmefen.widget.RoundAngleImageView;

public class RightFragment extends BaseFragment implements View.OnClickListener {

	private RoundAngleImageView head;
	private TextView username;

	
	public static RightFragment newInstance() {
		return new RightFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		mRoot = inflater.inflate(R.layout.fragment_right, container, false);
		init();
		return mRoot;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	private void init() {
		head = (RoundAngleImageView) findViewById(R.id.head);
		username = (TextView) findViewById(R.id.username);
		findViewById(R.id.btn_person).setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// A ten-character nickname shows its first eight characters plus "..."; a nickname of
		// eight characters or fewer is shown as it is.
		if (MylySettingInfo.getUserNichen(mContext).length() > 8){
			username.setText(MylySettingInfo.getUserNichen(mContext).substring(0, 8)
					+ "...");
		}
		else{
			username.setText(MylySettingInfo.getUserNichen(mContext));
		}

		// The avatar is loaded from the stored photo URL through the activity's shared static
		// image loader.
		WojkAndroidActivity.IMG_LOADER.display(head, MylySettingInfo.getUserPhotoUrl(mContext));
	}

	/**
	 * Repeats the onResume refresh; the null check skips it when called before onCreateView has
	 * run init.
	 */
	public void requestMembersList() {
		if(username!=null){
			if (MylySettingInfo.getUserNichen(mContext).length() > 8){
				username.setText(MylySettingInfo.getUserNichen(mContext).substring(0, 8)
						+ "...");
			}
			else{
				username.setText(MylySettingInfo.getUserNichen(mContext));
			}
			WojkAndroidActivity.IMG_LOADER.display(head, MylySettingInfo.getUserPhotoUrl(mContext));
			
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_person:
			// btn_person is the only click this fragment handles.
			toFragment(PersonFragment.newInstance(), true);

			break;
		}
	}

	@Override
	public boolean onBackPress() {
		return false;
	}
}
