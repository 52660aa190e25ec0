/*
 * Requests the application list and turns each element of the body array into an AppInfo. The
 * entries are collected in response order and passed to onCallBack.
 */
package cn.garrotro.health.dom.adapter;

import android.content.Context;

import cn.garrotro.health.config.ConfigURLManager;
import cn.garrotro.health.dom.BaseDomAdapter;
import cn.garrotro.health.http.ComveePacket;
import cn.garrotro.health.model.AppInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取应用列表
 */
public class LoadAppAdapter extends BaseDomAdapter {

	public LoadAppAdapter(Context cxt) {
		super(cxt, ConfigURLManager.LOAD_APP);
	}

	@Override
	protected void onRequestSuccess(int nThreadID, int nStateCode,
			ComveePacket pPacket) throws Exception {

		ArrayList<AppInfo> temp = new ArrayList<AppInfo>();

		// Strict get calls are used here. A missing body array, or any element lacking one of the
		// five sb_ keys, throws JSONException and stops the whole list before the callback.
		JSONArray array = pPacket.getJSONArray("body");

		int len = array.length();

		for (int i = 0; i < len; i++) {

			JSONObject obj = array.optJSONObject(i);
			AppInfo info = new AppInfo();
			info.setAppname(obj.getString("sb_android_name"));
			info.setContent(obj.getString("sb_match"));
			info.setDownURL(obj.getString("sb_file"));
			info.setImgURL(obj.getString("sb_logo_big"));
			info.setName(obj.getString("sb_name"));

			temp.add(info);
		}

		onCallBack(nThreadID, nStateCode, temp);
	}

}
