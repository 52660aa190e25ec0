/*
 * Requests the home-page task list and unpacks the response body into counters, a title bar text,
 * a task list and an advertisement. The finish flag decides whether the taskInfo array is parsed
 * at all; when it is 1, the list stays empty. The "ad" object is read in every case. All pieces
 * reach onCallBack in the fixed order finish, unfinished, stage, tasks, title bar, advertisement.
 */
package cn.garrotro.health.dom.adapter;

import android.content.Context;

import cn.garrotro.health.config.ConfigURLManager;
import cn.garrotro.health.dom.BaseDomAdapter;
import cn.garrotro.health.http.ComveePacket;
import cn.garrotro.health.model.Advertisement;
import cn.garrotro.health.model.TaskInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取首页任务列表
 */
public class GetIndexTaskListAdapter extends BaseDomAdapter {

    public GetIndexTaskListAdapter(Context cxt) {
        super(cxt, ConfigURLManager.INDEX_TASK);
    }

    @Override
    protected void onRequestSuccess(int nThreadID, int nStateCode,
                                    ComveePacket pPacket) throws Exception {

        JSONObject body = pPacket.optJSONObject("body");

        // finish 1表示任务已完成，页面变更
        int finish = body.optInt("finish");
        // finish, unfinished and stage default to 0 when missing, so a body without a finish flag
        // counts as unfinished and its task array is parsed.
        int unfinished = body.optInt("unfinished");

        int stage = body.optInt("stage");

        String title_bar = body.optString("titlebar");

        ArrayList<TaskInfo> taskList = new ArrayList<TaskInfo>();

        // For example, finish = 1 skips parsing and sends an empty taskList, while finish = 0 or 2
        // parses every element.
        if (finish != 1) {
            JSONArray ArrayJson = body.optJSONArray("taskInfo");

            for (int i = 0; i < ArrayJson.length(); i++) {
                // getJSONObject throws JSONException for an element that is not an object, which
                // ends the whole method instead of skipping that one task.
                JSONObject obj = ArrayJson.getJSONObject(i);
                TaskInfo info = new TaskInfo();

                info.setSubTitle(obj.optString("subTitle"));
                info.setTaskCode(obj.optString("taskCode"));
                info.setTaskID(obj.optString("taskID"));
                info.setTaskIcon(obj.optString("taskIcon"));
                info.setTaskNew(obj.optString("taskNew"));
                info.setTaskRelation(obj.optString("taskRelation"));
                info.setTaskSeq(obj.optInt("taskSeq"));
                info.setTaskStatus(obj.optInt("taskStatus"));
                info.setTaskTime(obj.optString("taskTime"));
                info.setTitle(obj.optString("title"));
                info.setTotal(obj.optInt("total"));
                info.setType(obj.optInt("type"));
                taskList.add(info);
            }

        }

        Advertisement advertisement = new Advertisement();

        // Unlike the opt reads above, getJSONObject throws when "ad" is missing, so such a body
        // ends this method with a JSONException before onCallBack is reached.
        JSONObject obj_ad = body.getJSONObject("ad");

        advertisement.setTitlebar(obj_ad.optString("titlebar"));
        advertisement.setIcon(obj_ad.optString("icon"));
        advertisement.setTitle(obj_ad.optString("title"));
        advertisement.setUrl(obj_ad.optString("url"));

        onCallBack(nThreadID, nStateCode, finish, unfinished, stage, taskList,
                title_bar, advertisement);
    }

}
