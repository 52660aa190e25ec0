/*
 * Reads the "body" object of a server reply into a ReadTaskDetail, three strings and, when the
 * body marks a link, a TaskInfo. It then passes all five to onCallBack in one call. Numeric fields
 * missing from the body read as 0 through optInt.
 */
package cn.garrotro.health.dom.adapter;

import android.content.Context;

import cn.garrotro.health.config.ConfigURLManager;
import cn.garrotro.health.dom.BaseDomAdapter;
import cn.garrotro.health.http.ComveePacket;
import cn.garrotro.health.model.ReadTaskDetail;
import cn.garrotro.health.model.TaskInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewSportTaskRemindAdapter extends BaseDomAdapter {

	public NewSportTaskRemindAdapter(Context cxt) {
		super(cxt, ConfigURLManager.TASK_SPORT_REMIND);
	}

	@Override
	protected void onRequestSuccess(int nThreadID, int status, ComveePacket packet)
			throws Exception {
		
		ReadTaskDetail item=new ReadTaskDetail();
		TaskInfo item1=null;
		JSONObject body=packet.optJSONObject("body");
		item.setLinktype(body.optInt("linktype",0));
		item.setMsgseq(body.optInt("msgseq"));
		item.setMsgtype(body.optInt("msgtype"));
		item.setSeq(body.optInt("seq"));
		item.setUrl(body.optString("url"));
		item.setTotal(body.optInt("total"));
		// content and desc fall back to the empty string when absent, so the callback gets ""
		// rather than null for them.
		String content=body.optString("content","");
		String desc=body.optString("desc","");
		String desc1="";
		// Only the first element of the "desc1" array is kept; a missing or empty array leaves
		// desc1 as "".
		JSONArray desc1s = body.optJSONArray("desc1");
		if (desc1s != null && desc1s.length() > 0) {
			desc1 = desc1s.optString(0,"");
		}
		
		// Only a linktype of 1 builds a linked task; for 0 (the default when the key is absent) or
		// any other value, item1 stays null.
		if(item.getLinktype()==1){
			JSONObject link=body.optJSONObject("linkTask");
			item1=new TaskInfo();
			item1.setSubTitle(link.optString("subTitle"));
			item1.setTaskCode(link.optString("taskCode"));
			item1.setTaskID(link.optString("taskID"));
			item1.setTaskIcon(link.optString("taskIcon"));
			item1.setTaskNew(link.optString("taskNew"));
			item1.setTaskSeq(link.optInt("taskSeq"));
			item1.setTaskStatus(link.optInt("taskStatus"));
			item1.setTaskTime(link.optString("taskTime"));
			item1.setTitle(link.optString("title"));
			item1.setTotal(link.optInt("total"));
			item1.setType(link.optInt("type"));
			
		}
		

		this.onCallBack(nThreadID, status, item,item1,content,desc,desc1);
	}
}
