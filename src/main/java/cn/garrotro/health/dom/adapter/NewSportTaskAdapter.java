/*
 * Requests the sport task and maps the body into a ReadTaskDetail, an optional linked TaskInfo and
 * three text values. content and desc are plain strings, and desc1 is the first entry of the
 * "desc1" array. A TaskInfo is built only when linktype equals 1. All five values reach onCallBack
 * in that order.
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

/**
 * 获取运动任务
 */
public class NewSportTaskAdapter extends BaseDomAdapter {

    public NewSportTaskAdapter(Context cxt) {
        super(cxt, ConfigURLManager.NEW_SPORT_TASK);
    }

    @Override
    protected void onRequestSuccess(int nThreadID, int nStateCode,
                                    ComveePacket pPacket) throws Exception {

        ReadTaskDetail item = new ReadTaskDetail();

        JSONObject body = pPacket.optJSONObject("body");
        item.setLinktype(body.optInt("linktype", 0));
        item.setMsgseq(body.optInt("msgseq"));
        item.setMsgtype(body.optInt("msgtype"));
        item.setSeq(body.optInt("seq"));
        item.setUrl(body.optString("url"));
        item.setTotal(body.optInt("total"));
        String content = body.optString("content","");
        String desc = body.optString("desc","");
        JSONArray array = body.optJSONArray("desc1");
        String desc1= "";
        // desc1 stays empty when the array is missing or empty. Otherwise only index 0 is used, so
        // ["a","b"] gives "a".
        if (array != null && array.length() > 0) {
            desc1 = array.optString(0,"");
        }
        TaskInfo info =null;

        // The link depends on linktype, not on whether linkTask is present. With linktype 0 or
        // missing, info stays null even if the body holds a linkTask.
        if (item.getLinktype() == 1) {
            JSONObject linkTask = body.optJSONObject("linkTask");
            info = new TaskInfo();
            info.setSubTitle(linkTask.optString("subTitle"));
            info.setTaskCode(linkTask.optString("taskCode"));
            info.setTaskID(linkTask.optString("taskID"));
            info.setTaskIcon(linkTask.optString("taskIcon"));
            info.setTaskNew(linkTask.optString("taskNew"));
            info.setTaskSeq(linkTask.optInt("taskSeq"));
            info.setTaskStatus(linkTask.optInt("taskStatus"));
            info.setTaskTime(linkTask.optString("taskTime"));
            info.setTitle(linkTask.optString("title"));
            info.setTotal(linkTask.optInt("total"));
            info.setType(linkTask.optInt("type"));
        }

        onCallBack(nThreadID, nStateCode, item,info,content,desc,desc1);
    }

}
