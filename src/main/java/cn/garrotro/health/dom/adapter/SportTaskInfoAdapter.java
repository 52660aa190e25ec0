/*
 * Maps the "body" object of a server reply to a description, a title, a title-bar text, a list of
 * strings and an optional linked TaskInfo, then hands all five to onCallBack in one call. If the
 * body is missing, all five go out as null.
 */
package cn.garrotro.health.dom.adapter;

import android.content.Context;

import cn.garrotro.health.config.ConfigURLManager;
import cn.garrotro.health.dom.BaseDomAdapter;
import cn.garrotro.health.http.ComveePacket;
import cn.garrotro.health.model.TaskInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SportTaskInfoAdapter extends BaseDomAdapter {

	public SportTaskInfoAdapter(Context cxt) {
		super(cxt, ConfigURLManager.SPORT_TASK_INFO);
	}

	@Override
	protected void onRequestSuccess(int nThreadID, int status, ComveePacket packet)
			throws Exception {
		String desc = null;
		String title = null;
		String titlebar = null;
		List<String> list = null;
		TaskInfo linkTask = null;
		JSONObject jsonObject = packet.optJSONObject("body");
		if (jsonObject != null) {
			desc = jsonObject.optString("desc");
			title = jsonObject.optString("title");
			titlebar = jsonObject.optString("titlebar");
			// A list exists only when the array has entries; otherwise null is passed, never an
			// empty list. Entries keep array order, each read with null as its fallback.
			JSONArray jsonList = jsonObject.optJSONArray("list");
			if (jsonList != null && jsonList.length() > 0) {
				list = new ArrayList<String>();
				for (int i = 0; i < jsonList.length(); i++) {
					list.add(jsonList.optString(i, null));
				}
			}
			JSONObject objlink = jsonObject.optJSONObject("linkTask");
			// The linked task is built only when a "linkTask" object is present; its missing
			// numbers read as 0 and its missing strings as "".
			if (objlink != null) {
				linkTask = new TaskInfo();
				linkTask.setSubTitle(objlink.optString("subTitle"));
				linkTask.setTaskCode(objlink.optString("taskCode"));
				linkTask.setTaskID(objlink.optString("taskID"));
				linkTask.setTaskIcon(objlink.optString("taskIcon"));
				linkTask.setTaskNew(objlink.optString("taskNew"));
				linkTask.setTaskRelation(objlink.optString("taskRelation"));
				linkTask.setTaskSeq(objlink.optInt("taskSeq"));
				linkTask.setTaskStatus(objlink.optInt("taskStatus"));
				linkTask.setTaskTime(objlink.optString("taskTime"));
				linkTask.setTitle(objlink.optString("title"));
				linkTask.setTotal(objlink.optInt("total"));
				linkTask.setType(objlink.optInt("type"));

			}
		}
		this.onCallBack(nThreadID, status, desc, title, titlebar, list,
				linkTask);
	}
}
