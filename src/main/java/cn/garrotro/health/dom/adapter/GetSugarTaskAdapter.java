/*
 * Requests the blood-sugar and blood-pressure task tip and maps the body into one SugarTaskDetail.
 * Four string fields are copied, the "content" array becomes a String array, and the result goes
 * to onCallBack.
 */
package cn.garrotro.health.dom.adapter;

import android.content.Context;

import cn.garrotro.health.config.ConfigURLManager;
import cn.garrotro.health.dom.BaseDomAdapter;
import cn.garrotro.health.http.ComveePacket;
import cn.garrotro.health.model.SugarTaskDetail;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取血糖 血压 任务提示
 *
 */
public class GetSugarTaskAdapter extends BaseDomAdapter {

	public GetSugarTaskAdapter(Context cxt) {
		super(cxt, ConfigURLManager.SUGAR_TASK);
	}

	@Override
	protected void onRequestSuccess(int nThreadID, int nStateCode,
									ComveePacket pPacket) throws Exception {

		JSONObject body = pPacket.optJSONObject("body");
		SugarTaskDetail item = new SugarTaskDetail();

		item.setBstType(body.optString("bstType"));
		item.setStarttime(body.optString("starttime"));
		item.setTitle(body.optString("title"));
		item.setTitlebar(body.optString("titlebar"));

		JSONArray array = body.optJSONArray("content");

		// The array is sized to the JSON length, so every slot is filled in index order. A numeric
		// entry is stored as its text.
		String[] list = new String[array.length()];

		for (int i = 0; i < array.length(); i++) {
			list[i] = array.optString(i);
		}

		item.setContent(list);

		onCallBack(nThreadID, nStateCode, item);
	}

}
