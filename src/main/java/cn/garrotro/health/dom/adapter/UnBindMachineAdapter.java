/*
 * Passes the reply's result message and code to onCallBack without reading any body, so those two
 * values are all the caller receives.
 */
package cn.garrotro.health.dom.adapter;

import android.content.Context;

import cn.garrotro.health.config.ConfigURLManager;
import cn.garrotro.health.dom.BaseDomAdapter;
import cn.garrotro.health.http.ComveePacket;

public class UnBindMachineAdapter extends BaseDomAdapter {

	public UnBindMachineAdapter(Context cxt) {
		super(cxt, ConfigURLManager.UN_BIND_MACHINE);
	}

	@Override
	protected void onRequestSuccess(int nThreadID, int status, ComveePacket packet) throws Exception {
		int result = packet.getResultCode();
		String msg = packet.getResultMsg();
		this.onCallBack(nThreadID, status, msg, result);
	}

}
