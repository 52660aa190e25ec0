/*
 * Binds a device to the current user by its serial number. The input is enabled only when
 * ConfigDataManager reports initialization; otherwise a toast says the user is not logged in. The
 * OK button validates the text and sends it through DomFactory.bindMachine with BIND_TYPE. The
 * callback stores the server text in retStr, and a handler then toasts it and, on success, opens
 * the machine list.
 */
package cn.garrotro.health.ui.machine;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.garrotro.health.R;
import cn.garrotro.health.activity.GarrotroHealthActivity;
import cn.garrotro.health.config.ConfigDataManager;
import cn.garrotro.health.config.ConfigHttpThreadIdManager;
import cn.garrotro.health.dom.BaseDomAdapter;
import cn.garrotro.health.dom.DomCallBackListener;
import cn.garrotro.health.dom.DomFactory;
import cn.garrotro.health.ui.base.BaseFragment;
import cn.garrotro.health.ui.base.FragmentMrg;
import cn.garrotro.health.util.Util;

/**
 * 绑定设备页面
 *
 */
public class InputSNFragment extends BaseFragment implements View.OnClickListener,DomCallBackListener{

	private EditText edtSN;
	
	private final int BIND_TYPE = 2;	
	
	public static InputSNFragment newInstance() {
		return new InputSNFragment();
	}
	

	@Override
	public int getViewLayoutId() {
		return R.layout.input_sn_fragment;
	}

	@Override
	public void initView() {
		findViewById(R.id.btn_ok).setOnClickListener(this);
		findViewById(R.id.btn_title_back).setOnClickListener(this);
		edtSN = (EditText) findViewById(R.id.edt_sn);
		Util.setEditWithClearButton(edtSN, R.drawable.btn_txt_clear);
		edtSN.setEnabled(false);
		if(ConfigDataManager.getInitialization(mContext)){
			edtSN.setEnabled(true);
		}else{
			showToast("您未登录状态，无法绑定设备！");
		}	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			requestAddMachine(edtSN.getText().toString());
			break;
		case R.id.btn_title_back:
			FragmentMrg.toBack(InputSNFragment.this);
			break;
		}
	}

	/**
	 * Checks run in order and stop at the first failure: empty, then Util.isNumber, then length
	 * exactly 10, each showing its own error on the field.
	 */
	private boolean checkEdit(EditText edt) {
		boolean result = false;
		String str = edt.getText().toString();
		if (TextUtils.isEmpty(str)) {
			Util.showEditError(edt, "不能为空！");
		} else if (!Util.isNumber(str)) {
			Util.showEditError(edt, "请输入正确的格式");
		} else if(str.length() != 10) {
			Util.showEditError(edt, "设备SN码有十位数哦");
		} else {
			result = true;
		}
		return result;
	}
	
	private void requestAddMachine(String code) {
		if (checkEdit(edtSN)) {
			// The suffix is split off again below: 0123456789 becomes 0123456789@02, giving
			// 0123456789 as the serial and 02 as the next argument.
			code = code+"@02";
			if(!TextUtils.isEmpty(code) && code.contains("@")){
				showProgressDialog("正在绑定...");
				DomFactory.bindMachine(ConfigHttpThreadIdManager.BIND_MACHINE, mContext,
						BIND_TYPE, code.split("@")[0], code.split("@")[1],
						InputSNFragment.this);
			}else{
				showToast("输入的SN码并不是我们的设备");
			}
		}
	}

	/**
	 * 接口返回的信息
	 */
	private String retStr;
	
	@Override
	public void onCallBack(int what, int status, Object... obj)
			throws Exception {
		cancelProgressDialog();
		// Success and failure both carry their text in obj[0]; the status travels as msg.what so
		// the handler can tell them apart.
		retStr = obj[0].toString();
		callback.sendEmptyMessage(status);
	}
	
	
	/**
	 * 接口返回后提示结果，绑定成功则跳到设备列表
	 */	
	private Handler callback = new Handler() {
		public void handleMessage(Message msg) {
			showToast(retStr);
			if (msg.what == BaseDomAdapter.MSG_SUCCESS) {
				((GarrotroHealthActivity) getActivity())
				.toFragmentAfterIndex(MachineListFragment.newInstance(), true);
			}
		};
	};
	
	
}
