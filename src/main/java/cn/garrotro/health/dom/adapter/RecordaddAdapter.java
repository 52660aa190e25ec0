/*
 * Parses a server reply whose "body" object fills a RecordResult and whose "list" array becomes a
 * list of TaskInfo objects. Both are handed to onCallBack together.
 */
package cn.garrotro.health.dom.adapter;

import android.content.Context;

import cn.garrotro.health.config.ConfigURLManager;
import cn.garrotro.health.dom.BaseDomAdapter;
import cn.garrotro.health.http.ComveePacket;
import cn.garrotro.health.model.RecordResult;
import cn.garrotro.health.model.TaskInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecordaddAdapter extends BaseDomAdapter {

	public RecordaddAdapter(Context cxt) {
		super(cxt, ConfigURLManager.ADD_PARAM_LOG);
	}

	@Override
	protected void onRequestSuccess(int nThreadID, int status, ComveePacket packet)
			throws Exception {
		JSONObject body = packet.optJSONObject("body");

		RecordResult recordResult = new RecordResult();
		recordResult.setBloodGlucoseStatus(body.optInt("bloodGlucoseStatus"));
		recordResult.setDesc(body.optString("desc"));
		recordResult.setHead(body.optString("head"));
		recordResult.setImg(body.optString("img"));
		recordResult.setKey(body.optString("key"));
		recordResult.setLinkType(body.optInt("linkType"));
		recordResult.setTitle(body.optString("title"));
		// Writes the title and key to standard output; this does not change the values passed on.
		System.out.println(recordResult.getTitle());
		System.out.println(recordResult.getKey());
        JSONArray list = body.optJSONArray("list");
        // listTask stays null when "list" is missing or empty, so an empty array never reaches the
        // callback as an empty list.
        ArrayList<TaskInfo> listTask = null;
		if (list != null && list.length() > 0) {
			listTask = new ArrayList<TaskInfo>();
			for (int i = 0; i < list.length(); i++) {
			    // getJSONObject throws JSONException if an element is not an object, which leaves
			    // the method before onCallBack is reached.
			    JSONObject task = list.getJSONObject(i);
			    TaskInfo info = new TaskInfo();
			    info.setSubTitle(task.optString("subTitle"));
			    info.setTaskCode(task.optString("taskCode"));
			    info.setTaskID(task.optString("taskID"));
			    info.setTaskIcon(task.optString("taskIcon"));
			    info.setTaskNew(task.optString("taskNew"));
			    info.setTaskRelation(task.optString("taskRelation"));
			    info.setTaskSeq(task.optInt("taskSeq"));
			    info.setTaskStatus(task.optInt("taskStatus"));
			    info.setTaskTime(task.optString("taskTime"));
			    info.setTitle(task.optString("title"));
			    info.setTotal(task.optInt("total"));
			    // Tasks keep the array order; absent numeric fields read as 0 and absent string
			    // fields as empty strings.
			    info.setType(task.optInt("type"));
			    listTask.add(info);
			}
		}

		this.onCallBack(nThreadID, status, recordResult, listTask);
	}
}
