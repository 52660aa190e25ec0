/*
 * Requests ConfigURLManager.FOOD_REMIND_TASK and maps the response body into a TaskQuestionResult
 * for the listener, using "" and 0 for missing keys.
 */
package cn.garrotro.health.dom.adapter;

import android.content.Context;

import cn.garrotro.health.config.ConfigURLManager;
import cn.garrotro.health.dom.BaseDomAdapter;
import cn.garrotro.health.http.ComveePacket;
import cn.garrotro.health.model.TaskQuestionResult;

import org.json.JSONObject;

/**
 * 提醒问题
 */
public class FoodRemindTaskAdapter extends BaseDomAdapter {

    public FoodRemindTaskAdapter(Context cxt) {
        super(cxt, ConfigURLManager.FOOD_REMIND_TASK);
    }

    @Override
    protected void onRequestSuccess(int nThreadID, int state, ComveePacket packet) throws Exception {
        // This stays null when the packet has no "body" object, and that case still reports the
        // success state.
        TaskQuestionResult result = null;
        JSONObject jsonObject = packet.optJSONObject("body");
        if (jsonObject != null) {
            result = new TaskQuestionResult();
            result.setContent(jsonObject.optString("content"));
            result.setDesc(jsonObject.optString("desc"));
            result.setDesc1(jsonObject.optString("desc1"));
            result.setLevel(jsonObject.optInt("level"));
            result.setPageType(jsonObject.optInt("pageType"));
            result.setTaskCode(jsonObject.optString("taskCode"));
        }
        // obj holds exactly one element, the result, which may be null.
        onCallBack(nThreadID, state, result);
    }
}
