/*
 * Profile editor. onCreateView fills nickname, sex, birthday and intro from MylySettingInfo. Save
 * validates the form and posts the values to the modify-person URL. Only a reply with code 1
 * copies those values into local settings and goes back. The four fields carry the submitted
 * values from onClick to onSuccess.
 */
package com.selmefen.person;

import java.text.SimpleDateFormat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;

import com.selmefen.BaseFragment;
import com.selmefen.FragmentMrg;
import com.selmefen.R;
import com.selmefen.http.ComveeHttp;
import com.selmefen.http.ComveeHttpErrorControl;
import com.selmefen.http.ComveePacket;
import com.selmefen.http.OnHttpListener;
import com.selmefen.util.MylySettingInfo;
import com.selmefen.util.UrlMrg;
import com.selmefen.widget.TitleBarView;

/**
 * 编辑个人资料：昵称、性别、生日、简介，保存到服务器和本机
 */
public class PersonEditFragment extends BaseFragment implements View.OnClickListener, OnHttpListener {

	/**
	 * Captured at save time and written locally only after the server accepts them.
	 */
	private String nickname, sex, birthday, intro;

	public static PersonEditFragment newInstance() {
		return new PersonEditFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setMenuNone();
		mRoot = inflater.inflate(R.layout.fragment_person_edit, container, false);
		TitleBarView bar = (TitleBarView) findViewById(R.id.title);
		setTitle("编辑资料", bar);
		bar.setLeftButtonText("返回", this);
		bar.setRightButtonText("保存", this);
		((EditText) findViewById(R.id.edt_nickname)).setText(MylySettingInfo.getUserNichen(mContext));
		((RadioButton) findViewById("2".equals(MylySettingInfo.getUserSex(mContext)) ? R.id.rb_woman : R.id.rb_man)).setChecked(true);
		((EditText) findViewById(R.id.edt_birthday)).setText(MylySettingInfo.getUserBornTime(mContext));
		((EditText) findViewById(R.id.edt_intro)).setText(MylySettingInfo.getUserSimpleIntro(mContext));
		return mRoot;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.btn_top_right) {
			FragmentMrg.toBack(this);
			return;
		}
		nickname = ((EditText) findViewById(R.id.edt_nickname)).getText().toString().trim();
		// Encodes the radio choice back as "2" or "1".
		sex = ((RadioButton) findViewById(R.id.rb_woman)).isChecked() ? "2" : "1";
		birthday = ((EditText) findViewById(R.id.edt_birthday)).getText().toString().trim();
		intro = ((EditText) findViewById(R.id.edt_intro)).getText().toString().trim();
		// Trimmed first, so a nickname of only spaces is rejected; intro may be empty.
		if (TextUtils.isEmpty(nickname)) {
			showToast("昵称不能为空");
			return;
		}
		try {
			// Non-lenient parsing rejects impossible days such as a 30th of February instead of
			// rolling them over. An empty birthday also fails here, so a birthday is required.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			format.setLenient(false);
			format.parse(birthday);
		} catch (Exception e) {
			showToast("生日格式为yyyy-MM-dd");
			return;
		}
		// onSuccess or onFailed closes the dialog.
		showProDialog("保存中,请稍后...");
		ComveeHttp http = new ComveeHttp(getApplicationContext(), UrlMrg.MODIFY_PERSON);
		http.setPostValueForKey("nickname", nickname);
		http.setPostValueForKey("sex", sex);
		http.setPostValueForKey("birthday", birthday);
		http.setPostValueForKey("intro", intro);
		http.setOnHttpListener(1, this);
		http.startAsynchronous();
	}

	@Override
	public void onSuccess(int what, byte[] data, boolean fromCache) {
		cancelProDialog();
		try {
			ComveePacket packet = ComveePacket.fromJsonString(data);
			if (packet.getResultCode() != 1) {
				ComveeHttpErrorControl.parseError(getActivity(), packet);
				return;
			}
			// Local settings change only here, after code 1, using the values captured in onClick.
			MylySettingInfo.setUserNichen(mContext, nickname);
			MylySettingInfo.setUserSex(mContext, sex);
			MylySettingInfo.setUserBornTime(mContext, birthday);
			MylySettingInfo.setUserSimpleIntro(mContext, intro);
			showToast("保存成功");
			FragmentMrg.toBack(this);
		} catch (Exception e) {
			// A reply that is not valid JSON ends here without touching local settings.
			showToast("保存失败");
		}
	}

	@Override
	public void onFailed(int what, int errorCode) {
		cancelProDialog();
		ComveeHttpErrorControl.parseError(getActivity(), errorCode);
	}
}
