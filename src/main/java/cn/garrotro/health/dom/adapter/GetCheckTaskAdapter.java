/*
 * Requests the check-task endpoint and turns the response body into one CheckTaskDetail. Four text
 * fields are copied straight across, and the "list" array becomes a String array. The finished
 * object goes to onCallBack with the thread ID and state code of this request.
 */
package cn.garrotro.health.dom.adapter;

import android.content.Context;

import cn.garrotro.health.config.ConfigURLManager;
import cn.garrotro.health.dom.BaseDomAdapter;
import cn.garrotro.health.http.ComveePacket;
import cn.garrotro.health.model.CheckTaskDetail;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取体检 任务
 */
public class GetCheckTaskAdapter extends BaseDomAdapter {

    public GetCheckTaskAdapter(Context cxt) {
        super(cxt, ConfigURLManager.CHECK_TASK);
    }

    @Override
    protected void onRequestSuccess(int nThreadID, int nStateCode,
                                    ComveePacket pPacket) throws Exception {

        JSONObject body = pPacket.optJSONObject("body");
        CheckTaskDetail item = new CheckTaskDetail();

        item.setButton(body.optString("button"));
        item.setDesc(body.optString("desc"));
        item.setTitle(body.optString("title"));
        item.setTitlebar(body.optString("titlebar"));

        JSONArray array = body.optJSONArray("list");

        // The array is sized from the JSON length, so every slot is filled in index order.
        // optString stores a non-string entry as its text, so the number 3 becomes "3".
        String[] list = new String[array.length()];

        for (int i = 0; i < array.length(); i++) {
            list[i] = array.optString(i);
        }

        item.setList(list);

        onCallBack(nThreadID, nStateCode, item);
    }

}
