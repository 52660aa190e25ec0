/*
 * Requests a reading-task detail and maps the body into a ReadTaskDetail plus an optional linked
 * TaskInfo. Both go to onCallBack together, so the receiver gets the article data and any task the
 * body links to.
 */
package cn.garrotro.health.dom.adapter;

import android.content.Context;

import cn.garrotro.health.config.ConfigURLManager;
import cn.garrotro.health.dom.BaseDomAdapter;
import cn.garrotro.health.http.ComveePacket;
import cn.garrotro.health.model.ReadTaskDetail;
import cn.garrotro.health.model.TaskInfo;

import org.json.JSONObject;

/**
 * 获取文章 任务详情
 */
public class GetReadTaskDetailAdapter extends BaseDomAdapter {

    public GetReadTaskDetailAdapter(Context cxt) {
        super(cxt, ConfigURLManager.READTASK_DETAIL);
    }

    @Override
    protected void onRequestSuccess(int nThreadID, int nStateCode,
                                    ComveePacket pPacket) throws Exception {

        ReadTaskDetail item = new ReadTaskDetail();

        JSONObject body = pPacket.optJSONObject("body");
        // linktype has an explicit default of 0, the same value optInt gives without one. The
        // other integer fields also fall back to 0.
        item.setLinktype(body.optInt("linktype", 0));
        item.setMsgseq(body.optInt("msgseq"));
        item.setMsgtype(body.optInt("msgtype"));
        item.setSeq(body.optInt("seq"));
        item.setUrl(body.optString("url"));
        item.setTotal(body.optInt("total"));

        // info stays null when the body holds no linkTask, so the callback may receive a null task.
        JSONObject linkTask = body.optJSONObject("linkTask");
        TaskInfo info = null;
        if (linkTask != null) {
            // The linked task is read with the same keys the list adapters use for tasks, except
            // that taskRelation is not read here.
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

        onCallBack(nThreadID, nStateCode, item, info);
    }

}
