/*
 * Requests ConfigURLManager.FINISH_TASK_QUESTION and turns the response body into a
 * TaskQuestionResult plus optional next and previous TaskInfo entries. All three go to the
 * listener in one callback. Missing string keys become "" and missing integers 0, as org.json's
 * opt methods return.
 */
package cn.garrotro.health.dom.adapter;

import android.content.Context;

import cn.garrotro.health.config.ConfigURLManager;
import cn.garrotro.health.dom.BaseDomAdapter;
import cn.garrotro.health.http.ComveePacket;
import cn.garrotro.health.model.TaskInfo;
import cn.garrotro.health.model.TaskQuestionResult;

import org.json.JSONObject;

/**
 * 完成任务问题
 */
public class FinishTaskQuestionAdapter extends BaseDomAdapter {

    public FinishTaskQuestionAdapter(Context cxt) {
        super(cxt, ConfigURLManager.FINISH_TASK_QUESTION);
    }

    @Override
    protected void onRequestSuccess(int nThreadID, int state, ComveePacket packet) throws Exception {
        // All three stay null unless their JSON object is present, so the listener must check each
        // one for null.
        TaskQuestionResult result = null;
        TaskInfo prevTask = null;
        TaskInfo nextTask = null;
        JSONObject jsonObject = packet.optJSONObject("body");
        // With no "body" object the listener gets three nulls with the success state rather than
        // an error.
        if (jsonObject != null) {
            result = new TaskQuestionResult();
            result.setContent(jsonObject.optString("content"));
            result.setDesc(jsonObject.optString("desc"));
            result.setDesc1(jsonObject.optString("desc1"));
            // level and pageType fall back to 0 when they are absent or not numeric.
            result.setLevel(jsonObject.optInt("level"));
            result.setPageType(jsonObject.optInt("pageType"));
            result.setTaskCode(jsonObject.optString("taskCode"));
            // A "nextTask" key holding a non-object value counts as absent, because optJSONObject
            // returns null for it.
            JSONObject objlink = jsonObject.optJSONObject("nextTask");
            if (objlink != null) {
                nextTask = new TaskInfo();
                nextTask.setSubTitle(objlink.optString("subTitle"));
                nextTask.setTaskCode(objlink.optString("taskCode"));
                nextTask.setTaskID(objlink.optString("taskID"));
                nextTask.setTaskIcon(objlink.optString("taskIcon"));
                nextTask.setTaskNew(objlink.optString("taskNew"));
                nextTask.setTaskRelation(objlink.optString("taskRelation"));
                nextTask.setTaskSeq(objlink.optInt("taskSeq"));
                nextTask.setTaskStatus(objlink.optInt("taskStatus"));
                nextTask.setTaskTime(objlink.optString("taskTime"));
                nextTask.setTitle(objlink.optString("title"));
                nextTask.setTotal(objlink.optInt("total"));
                nextTask.setType(objlink.optInt("type"));
            }
            // This uses the same twelve-field mapping as nextTask, so a change to the TaskInfo
            // fields must be made in both blocks.
            JSONObject prevlink = jsonObject.optJSONObject("prevTask");
            if (prevlink != null) {
                prevTask = new TaskInfo();
                prevTask.setSubTitle(prevlink.optString("subTitle"));
                prevTask.setTaskCode(prevlink.optString("taskCode"));
                prevTask.setTaskID(prevlink.optString("taskID"));
                prevTask.setTaskIcon(prevlink.optString("taskIcon"));
                prevTask.setTaskNew(prevlink.optString("taskNew"));
                prevTask.setTaskRelation(prevlink.optString("taskRelation"));
                prevTask.setTaskSeq(prevlink.optInt("taskSeq"));
                prevTask.setTaskStatus(prevlink.optInt("taskStatus"));
                prevTask.setTaskTime(prevlink.optString("taskTime"));
                prevTask.setTitle(prevlink.optString("title"));
                prevTask.setTotal(prevlink.optInt("total"));
                prevTask.setType(prevlink.optInt("type"));
            }
        }
        // Listeners read by position: obj[0] is the result, obj[1] the next task and obj[2] the
        // previous task.
        onCallBack(nThreadID, state, result, nextTask, prevTask);
    }
}
