/*
 * Requests task results by stage and splits them into the current stage and all earlier ones. The
 * body's stage number N selects key "sN" for the current list. Keys "s1" through "s(N-1)" become
 * past stages, and each is paired with a header holding its number as text. The shared
 * parsingJsonarray helper turns each stage array into TaskInfo objects.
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取 各阶段 任务 结果 列表
 */
public class GetMissionResultListAdapter extends BaseDomAdapter {

    public GetMissionResultListAdapter(Context cxt) {
        super(cxt, ConfigURLManager.MISSION_RESULT_LIST);
    }

    @Override
    protected void onRequestSuccess(int nThreadID, int nStateCode,
                                    ComveePacket pPacket) throws Exception {

        List<String> taskHeaderList = new ArrayList<String>();
        List<List<TaskInfo>> taskSonList = new ArrayList<List<TaskInfo>>();

        JSONObject body = pPacket.optJSONObject("body");

        int stage = body.optInt("stage"); // 阶段号

        // 获取最新阶段的 任务
        JSONArray nowarray = body.optJSONArray("s" + stage);
        // For example, stage = 3 reads "s3" here, and the loop below reads "s1" and "s2". If stage
        // is missing, optInt gives 0, the key becomes "s0" and the loop runs zero times.
        List<TaskInfo> taskListNow = parsingJsonarray(nowarray);

        // The header and its task list are added in the same iteration, so header i always matches
        // task list i, and both hold stage - 1 entries when stage is at least 1.
        for (int i = 1; i < stage; i++) {
            // 1---(stage-1) ：以前阶段 通过 任务列表
            taskHeaderList.add(String.valueOf(i));
            JSONArray array = body.optJSONArray("s" + i);
            taskSonList.add(parsingJsonarray(array));
        }

        /**
         * @param taskListNow
         *            最新任务列表
         * @param stage
         *            阶段号
         * @param taskHeaderList
         *            过往任务 列表
         * @param taskSonList
         *            过往任务 列表
         */
        onCallBack(nThreadID, nStateCode, taskHeaderList, taskSonList,
                taskListNow, stage);
    }

    /**
     * 解析 通用 TaskInfo ... json值
     *
     * @param array
     */
    private ArrayList<TaskInfo> parsingJsonarray(JSONArray array)
            throws JSONException {
        JSONObject obj;
        TaskInfo info;
        // Builds one TaskInfo per element in array order, and an empty array yields an empty list.
        // getJSONObject throws JSONException for a non-object element, and that exception
        // propagates out of onRequestSuccess.
        ArrayList<TaskInfo> taskList = new ArrayList<TaskInfo>();
        for (int j = 0; j < array.length(); j++) {
            obj = array.getJSONObject(j);
            info = new TaskInfo();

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
        return taskList;
    }

}
