/*
 * Requests go through DomFactory tagged LOAD_MACHINE or UN_BIND_MACHINE. onCallBack closes the
 * progress dialog, stores the new list or the reply text, then sends the handler a message whose
 * what is the status and whose arg1 is the request id. The handler refreshes the rows and the
 * no_data view, shows a toast, or, after a successful unbind, shows the reply and loads the list
 * again.
 */
package cn.garrotro.health.ui.machine;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.garrotro.health.R;
import cn.garrotro.health.config.ConfigHttpThreadIdManager;
import cn.garrotro.health.dom.BaseDomAdapter;
import cn.garrotro.health.dom.DomCallBackListener;
import cn.garrotro.health.dom.DomFactory;
import cn.garrotro.health.model.MachineInfo;
import cn.garrotro.health.ui.base.BaseFragment;
import cn.garrotro.health.ui.base.FragmentMrg;

import java.util.ArrayList;

/**
 * 已绑定的设备：解绑，或输入SN码绑定新设备
 */
public class MachineListFragment extends BaseFragment implements View.OnClickListener, DomCallBackListener {

	/** 与InputSNFragment绑定时的设备类型一致 */
	private static final String MACHINE_TYPE = "02";

	private ListView listMachine;
	/**
	 * The adapter is built on this same list, so the list is cleared and refilled in place rather
	 * than replaced.
	 */
	private ArrayList<MachineInfo> machines = new ArrayList<MachineInfo>();
	private String retStr;

	public static Fragment newInstance() {
		return new MachineListFragment();
	}

	@Override
	public int getViewLayoutId() {
		return R.layout.machine_list_fragment;
	}

	@Override
	public void initView() {
		((TextView) findViewById(R.id.tv_title)).setText("我的设备");
		findViewById(R.id.btn_title_back).setOnClickListener(this);
		findViewById(R.id.btn_inpu_sn).setOnClickListener(this);
		listMachine = (ListView) findViewById(R.id.grid_machine);
		listMachine.setAdapter(new ArrayAdapter<MachineInfo>(mContext, R.layout.item_machine, R.id.tv_label, machines) {
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				// Rows count from 1, so position 0 shows 设备1 followed by that row's insertDt.
				View view = super.getView(position, convertView, parent);
				((TextView) view.findViewById(R.id.tv_label)).setText("设备" + (position + 1) + "  绑定于 " + getItem(position).insertDt);
				// Set on each call because rows are reused; the listener captures this call's
				// position, so it unbinds the device now shown.
				view.findViewById(R.id.btn_remove).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showProgressDialog("正在解绑...");
						DomFactory.unBindMachine(ConfigHttpThreadIdManager.UN_BIND_MACHINE, mContext, machines.get(position), MachineListFragment.this);
					}
				});
				return view;
			}
		});
		// Also runs when the page returns from InputSNFragment, since the view is rebuilt and
		// initView runs again, so a newly bound device shows up.
		loadMachines();
	}

	private void loadMachines() {
		showProgressDialog("正在加载……");
		DomFactory.loadMachines(ConfigHttpThreadIdManager.LOAD_MACHINE, mContext, MACHINE_TYPE, this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_title_back) {
			FragmentMrg.toBack(this);
		} else if (id == R.id.btn_inpu_sn) {
			toFragment(InputSNFragment.newInstance(), true);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onCallBack(int what, int status, Object... obj) throws Exception {
		cancelProgressDialog();
		// Only a successful load carries a list; any failure, and a successful unbind, carry text
		// in obj[0].
		if (status == BaseDomAdapter.MSG_SUCCESS && what == ConfigHttpThreadIdManager.LOAD_MACHINE) {
			machines.clear();
			machines.addAll((ArrayList<MachineInfo>) obj[0]);
		} else {
			retStr = obj[0].toString();
		}
		// arg1 carries what, so the handler can tell a finished load from an unbind.
		callback.sendMessage(callback.obtainMessage(status, what, 0));
	}

	private Handler callback = new Handler() {
		public void handleMessage(Message msg) {
			if (getActivity() == null) {
				return;
			}
			if (msg.what != BaseDomAdapter.MSG_SUCCESS) {
				showToast(retStr);
			} else if (msg.arg1 == ConfigHttpThreadIdManager.LOAD_MACHINE) {
				((ArrayAdapter<?>) listMachine.getAdapter()).notifyDataSetChanged();
				findViewById(R.id.no_data).setVisibility(machines.isEmpty() ? View.VISIBLE : View.GONE);
			} else {
				// 解绑成功，重新加载列表
				showToast(retStr);
				loadMachines();
			}
		}
	};
}
