/*
 * Requests the device list. The body's "list" array becomes MachineInfo entries whose fields are
 * assigned directly. The body's "url" string is sent alongside the list to onCallBack.
 */
package cn.garrotro.health.dom.adapter;

import android.content.Context;

import cn.garrotro.health.config.ConfigURLManager;
import cn.garrotro.health.dom.BaseDomAdapter;
import cn.garrotro.health.http.ComveePacket;
import cn.garrotro.health.model.MachineInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获得设备列表
 */
public class LoadMachineAdapter extends BaseDomAdapter {

	/**
	 * 规定自己的Adapter的URL
	 * 
	 * @param cxt
	 */
	public LoadMachineAdapter(Context cxt) {
		super(cxt, ConfigURLManager.LOAD_MACHINE);
	}

	@Override
	protected void onRequestSuccess(int nThreadID, int nStateCode,
			ComveePacket pPacket) throws Exception {

		ArrayList<MachineInfo> temp = new ArrayList<MachineInfo>();

		// Because these are get calls, a missing body or a missing "list" throws JSONException
		// before any callback. The per-element fields use opt reads and fall back to empty
		// strings.
		JSONObject object = pPacket.getJSONObject("body");
		JSONArray array = object.getJSONArray("list");

		int len = array.length();

		for (int i = 0; i < len; i++) {

			JSONObject obj = array.optJSONObject(i);
			MachineInfo info = new MachineInfo();
			info.insertDt = obj.optString("insert_dt");
			info.machineId = obj.optString("machine_id");
			info.machineType = obj.optString("machine_type");
			info.memberId = obj.optString("member_id");

			temp.add(info);
		}

		// 从body中获取url
		String url = pPacket.getJSONObject("body").optString("url", "");

		onCallBack(nThreadID, nStateCode, temp, url);
	}

}
