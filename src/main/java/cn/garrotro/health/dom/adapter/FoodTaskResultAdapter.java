/*
 * Requests ConfigURLManager.FOOD_RESULT and maps the response body into a Food_Task_Info with meal
 * texts, counters and a desc1 string array, plus a list of follow-up TaskInfo entries from
 * "nexttasks". The listener receives both in one callback, and each is null when its JSON part is
 * absent.
 */
package cn.garrotro.health.dom.adapter;

import android.content.Context;

import cn.garrotro.health.config.ConfigURLManager;
import cn.garrotro.health.dom.BaseDomAdapter;
import cn.garrotro.health.http.ComveePacket;
import cn.garrotro.health.model.Food_Task_Info;
import cn.garrotro.health.model.TaskInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 饮食任务结果
 */
public class FoodTaskResultAdapter extends BaseDomAdapter {

    public FoodTaskResultAdapter(Context cxt) {
        super(cxt, ConfigURLManager.FOOD_RESULT);
    }

    @Override
    protected void onRequestSuccess(int nThreadID, int state, ComveePacket packet) throws Exception {
        // Both remain null if the packet has no "body" object, and the listener still gets the
        // success state.
        Food_Task_Info food_task_info = null;
        JSONObject jsonObject = packet.optJSONObject("body");
        List<TaskInfo> linklist = null;
        if (jsonObject != null) {
            food_task_info = new Food_Task_Info();
            food_task_info.setBreakfast(jsonObject.optString("breakfast"));
            food_task_info.setBreakfastadd(jsonObject.optString("breakfastadd"));
            food_task_info.setCalorie(jsonObject.optString("calorie"));
            food_task_info.setContent(jsonObject.optString("content"));
            food_task_info.setDate(jsonObject.optString("date"));
            food_task_info.setDesc(jsonObject.optString("desc"));
            JSONArray desc1 = jsonObject.optJSONArray("desc1");
            // A missing or zero-length desc1 array leaves the field unset instead of storing an
            // empty array.
            if (desc1 != null && desc1.length() > 0) {
                List<String> list = new ArrayList<String>();
                for (int i = 0; i < desc1.length(); i++) {
                    // Each slot is read with optString and a null fallback, so the array length
                    // equals the JSON array length.
                    list.add(desc1.optString(i, null));
                }
                food_task_info.setDesc1(list.toArray(new String[list.size()]));
            }
            food_task_info.setDinner(jsonObject.optString("dinner"));
            food_task_info.setDinneradd(jsonObject.optString("dinneradd"));
            food_task_info.setLunch(jsonObject.optString("lunch"));
            food_task_info.setLunchadd(jsonObject.optString("lunchadd"));
            // Missing or non-numeric integer keys become 0 here, and missing string keys above
            // become "".
            food_task_info.setMsgseq(jsonObject.optInt("msgseq"));
            food_task_info.setPagetype(jsonObject.optInt("pagetype"));
            food_task_info.setSeq(jsonObject.optInt("seq"));
            food_task_info.setTotal(jsonObject.optInt("total"));
            JSONArray jsonList = jsonObject.optJSONArray("nexttasks");
            // The list is created only for a non-empty array, so the listener never sees an empty
            // list, only null or filled.
            if (jsonList != null && jsonList.length() > 0) {
                linklist = new ArrayList<TaskInfo>();
                for (int i = 0; i < jsonList.length(); i++) {
                    TaskInfo linkTask = new TaskInfo();
                    // getJSONObject throws JSONException when an element is not an object. Parsing
                    // then aborts, and base onSuccess sends MSG_ERROR_REQUEST.
                    JSONObject objlink = jsonList.getJSONObject(i);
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
                    linklist.add(linkTask);
                }
            }
        }
        // obj[0] is the Food_Task_Info and obj[1] the List of TaskInfo, in the JSON order.
        onCallBack(nThreadID, state, food_task_info, linklist);
    }
}
