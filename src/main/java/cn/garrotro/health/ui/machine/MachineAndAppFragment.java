/*
 * Shows a list of apps. initView shows a progress dialog and requests the list with loadApp for
 * the current user id. onCallBack closes the dialog, keeps the list or the error text in a field
 * and signals the handler, which passes the list to the adapter or shows the text as a toast.
 */
package cn.garrotro.health.ui.machine;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.garrotro.health.R;
import cn.garrotro.health.config.ConfigDataManager;
import cn.garrotro.health.config.ConfigHttpThreadIdManager;
import cn.garrotro.health.dom.BaseDomAdapter;
import cn.garrotro.health.dom.DomCallBackListener;
import cn.garrotro.health.dom.DomFactory;
import cn.garrotro.health.model.AppInfo;
import cn.garrotro.health.ui.adapter.BindingAppListAdapter;
import cn.garrotro.health.ui.base.BaseFragment;
import cn.garrotro.health.ui.base.FragmentMrg;

import java.util.List;

/**
 * 设备相关的应用
 */
public class MachineAndAppFragment extends BaseFragment implements View.OnClickListener, DomCallBackListener {

	private BindingAppListAdapter mAdapter;
	/**
	 * Written in onCallBack before the message is sent, then read by the handler.
	 */
	private List<AppInfo> apps;
	private String retStr;

	public static Fragment newInstance() {
		return new MachineAndAppFragment();
	}

	@Override
	public int getViewLayoutId() {
		return R.layout.machine_or_app_fragment;
	}

	@Override
	public void initView() {
		((TextView) findViewById(R.id.tv_title)).setText("设备应用");
		findViewById(R.id.btn_title_back).setOnClickListener(this);
		mAdapter = new BindingAppListAdapter(mContext, null);
		((ListView) findViewById(R.id.binding_app_list)).setAdapter(mAdapter);
		showProgressDialog("正在加载……");
		// THREAD_ID_LOAD_APP is the only request this page makes, so onCallBack ignores what.
		DomFactory.loadApp(ConfigHttpThreadIdManager.THREAD_ID_LOAD_APP, mContext, ConfigDataManager.getUserId(mContext), this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_title_back) {
			FragmentMrg.toBack(this);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onCallBack(int what, int status, Object... obj) throws Exception {
		cancelProgressDialog();
		if (status == BaseDomAdapter.MSG_SUCCESS) {
			apps = (List<AppInfo>) obj[0];
		} else {
			retStr = obj[0].toString();
		}
		callback.sendEmptyMessage(status);
	}

	/**
	 * Bound to the looper of the thread that constructs the fragment, so adapter updates and
	 * toasts run there whichever thread called onCallBack.
	 */
	private Handler callback = new Handler() {
		public void handleMessage(Message msg) {
			// Drops a reply that arrives after the page has left its activity.
			if (getActivity() == null) {
				return;
			}
			if (msg.what == BaseDomAdapter.MSG_SUCCESS) {
				mAdapter.updateAdapter(apps);
			} else {
				showToast(retStr);
			}
		}
	};
}
