/*
 * Parses a server reply into a TaskQuestionResult plus two optional TaskInfo objects, one from
 * "nextTask" and one from "prevTask", and sends the three to onCallBack in that order. All three
 * start as null and stay null when their source object is missing, so a reply without a body
 * delivers three nulls.
 */
package cn.garrotro.health.dom.adapter;

import android.content.Context;

import cn.garrotro.health.config.ConfigURLManager;
import cn.garrotro.health.dom.BaseDomAdapter;
import cn.garrotro.health.http.ComveePacket;
import cn.garrotro.health.model.TaskInfo;
import cn.garrotro.health.model.TaskQuestionResult;

import org.json.JSONObject;

public class TopicResultAdapter extends BaseDomAdapter {

	public TopicResultAdapter(Context cxt) {
		super(cxt, ConfigURLManager.TOPIC_RESULT);
	}

	@Override
	protected void onRequestSuccess(int nThreadID, int status, ComveePacket packet)
			throws Exception {
		  TaskQuestionResult item = null;
		  TaskInfo item1 = null;
		  TaskInfo item2=null;
		  JSONObject jsonObject = packet.optJSONObject("body");
		  if (jsonObject != null) {
		   // The result is created only when a body exists; absent strings read as "" and absent
		   // numbers such as level and pageType read as 0.
		   item = new TaskQuestionResult();
		   item.setContent(jsonObject.optString("content"));
		   item.setDesc(jsonObject.optString("desc"));
		   item.setDesc1(jsonObject.optString("desc1"));
		   item.setLevel(jsonObject.optInt("level"));
		   item.setPageType(jsonObject.optInt("pageType"));
		   item.setTaskCode(jsonObject.optString("taskCode"));
		   // item1 is filled from the "nextTask" object and stays null without it.
		   JSONObject objlink = jsonObject.optJSONObject("nextTask");
		   if (objlink != null) {
		    item1 = new TaskInfo();
		    item1.setSubTitle(objlink.optString("subTitle"));
		    item1.setTaskCode(objlink.optString("taskCode"));
		    item1.setTaskID(objlink.optString("taskID"));
		    item1.setTaskIcon(objlink.optString("taskIcon"));
		    item1.setTaskNew(objlink.optString("taskNew"));
		    item1.setTaskRelation(objlink.optString("taskRelation"));
		    item1.setTaskSeq(objlink.optInt("taskSeq"));
		    item1.setTaskStatus(objlink.optInt("taskStatus"));
		    item1.setTaskTime(objlink.optString("taskTime"));
		    item1.setTitle(objlink.optString("title"));
		    item1.setTotal(objlink.optInt("total"));
		    item1.setType(objlink.optInt("type"));
		   }
		  }
		  // The "prevTask" lookup sits outside the body check, so the ternary supplies null when
		  // there is no body and item2 then stays null.
		  JSONObject objlink = jsonObject != null ? jsonObject.optJSONObject("prevTask") : null;
		  if (objlink != null) {
		   // Reads the same twelve fields as the next-task block above, into a separate TaskInfo.
		   item2 = new TaskInfo();
		   item2.setSubTitle(objlink.optString("subTitle"));
		   item2.setTaskCode(objlink.optString("taskCode"));
		   item2.setTaskID(objlink.optString("taskID"));
		   item2.setTaskIcon(objlink.optString("taskIcon"));
		   item2.setTaskNew(objlink.optString("taskNew"));
		   item2.setTaskRelation(objlink.optString("taskRelation"));
		   item2.setTaskSeq(objlink.optInt("taskSeq"));
		   item2.setTaskStatus(objlink.optInt("taskStatus"));
		   item2.setTaskTime(objlink.optString("taskTime"));
		   item2.setTitle(objlink.optString("title"));
		   item2.setTotal(objlink.optInt("total"));
		   item2.setType(objlink.optInt("type"));
		  }
		 this.onCallBack(nThreadID, status, item,item1,item2);
	}
}
