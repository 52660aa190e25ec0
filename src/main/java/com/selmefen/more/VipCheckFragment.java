/*
 * Shows the account's VIP status. onCreateView shows a progress dialog and requests the VIP state
 * URL. onSuccess or onFailed closes the dialog, then fills the state text or shows an error. A
 * member sees the remaining question count; anyone else sees the server's offer text.
 */
package com.selmefen.more;

import org.json.JSONObject;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selmefen.BaseFragment;
import com.selmefen.FragmentMrg;
import com.selmefen.R;
import com.selmefen.http.ComveeHttp;
import com.selmefen.http.ComveeHttpErrorControl;
import com.selmefen.http.ComveePacket;
import com.selmefen.http.OnHttpListener;
import com.selmefen.util.UrlMrg;
import com.selmefen.widget.TitleBarView;

/**
 * VIP服务：服务器上的会员状态；会员显示本月剩余的提问次数
 */
public class VipCheckFragment extends BaseFragment implements View.OnClickListener, OnHttpListener {

	public static VipCheckFragment newInstance() {
		return new VipCheckFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setMenuNone();
		mRoot = inflater.inflate(R.layout.fragment_vip_check, container, false);
		TitleBarView bar = (TitleBarView) findViewById(R.id.title);
		setTitle("VIP服务", bar);
		bar.setLeftButtonText("返回", this);
		showProDialog("加载中,请稍后...");
		ComveeHttp http = new ComveeHttp(getApplicationContext(), UrlMrg.VIP_STATE);
		http.setOnHttpListener(1, this);
		http.startAsynchronous();
		return mRoot;
	}

	@Override
	public void onSuccess(int what, byte[] data, boolean fromCache) {
		// Closed first so the dialog goes away even when parsing fails.
		cancelProDialog();
		try {
			ComveePacket packet = ComveePacket.fromJsonString(data);
			// Only result code 1 counts as success; other codes toast the server message.
			if (packet.getResultCode() != 1) {
				ComveeHttpErrorControl.parseError(getActivity(), packet);
				return;
			}
			JSONObject body = packet.getJSONObject("body");
			TextView state = (TextView) findViewById(R.id.tv_vip_state);
			// Only exactly 1 means member; any other number shows offer. A missing key throws into
			// the generic failure toast.
			if (body.getInt("isMember") == 1) {
				// E.g. memberUseCount 3 puts 3 in place of %d.
				state.setText(String.format("您是VIP会员，本月还可以向医生提问%d次", body.getInt("memberUseCount")));
			} else {
				state.setText(body.getString("offer"));
			}
		} catch (Exception e) {
			showToast("加载数据失败!");
		}
	}

	@Override
	public void onFailed(int what, int errorCode) {
		cancelProDialog();
		ComveeHttpErrorControl.parseError(getActivity(), errorCode);
	}

	@Override
	public void onClick(View v) {
		// Only the back button is wired to this listener.
		FragmentMrg.toBack(this);
	}
}
