/*
 * Requests one health record by ID and maps the body object into a HealthRecordAll. When the body
 * is missing or is not an object, nothing is built, and onCallBack receives null in place of the
 * record.
 */
package cn.garrotro.health.dom.adapter;

import android.content.Context;

import cn.garrotro.health.config.ConfigURLManager;
import cn.garrotro.health.dom.BaseDomAdapter;
import cn.garrotro.health.http.ComveePacket;
import cn.garrotro.health.model.HealthRecordAll;

import org.json.JSONObject;

/**
 * 按ID 查询
 *
 *
 */
public class LoadHealthForIdAdapter extends BaseDomAdapter {

	public LoadHealthForIdAdapter(Context cxt) {
		super(cxt, ConfigURLManager.LOAD_PARAM_BY_ID);
	}

	/*
	 * 解析JSON 数据请求成功以后
	 */
	@Override
	protected void onRequestSuccess(int nThreadID, int nStateCode,
			ComveePacket pPacket) throws Exception {

		HealthRecordAll healthRecordAll = null;

		JSONObject jsonObject = pPacket.optJSONObject("body");
		if (jsonObject != null) {
			healthRecordAll = new HealthRecordAll();
			healthRecordAll.setBatch_id(jsonObject.optString("batch_id"));
			healthRecordAll.setCode(jsonObject.optString("code"));
			// food, mood, pill and sport are read as integers and become 0 when absent. The other
			// fields are strings and become empty when absent.
			healthRecordAll.setFood(jsonObject.optInt("food"));
			healthRecordAll.setMachine_id(jsonObject.optString("machine_id"));
			healthRecordAll.setMember_id(jsonObject.optString("member_id"));
			healthRecordAll.setMemo(jsonObject.optString("memo"));
			healthRecordAll.setMood(jsonObject.optInt("mood"));
			healthRecordAll.setPill(jsonObject.optInt("pill"));
			healthRecordAll.setRecode_time(jsonObject.optString("recode_time"));
			healthRecordAll.setSport(jsonObject.optInt("sport"));
			healthRecordAll.setValue(jsonObject.optString("value"));

		}

		onCallBack(nThreadID, nStateCode, healthRecordAll);
	}

}
