package cn.garrotro.health.dom.adapter;

import android.content.Context;

import cn.garrotro.health.config.ConfigURLManager;
import cn.garrotro.health.dom.BaseDomAdapter;
import cn.garrotro.health.http.ComveePacket;

import org.json.JSONObject;

/**
 * 检查任务
 */
public class FinishCheckTaskAdapter extends BaseDomAdapter {

    public FinishCheckTaskAdapter(Context cxt) {
        super(cxt, ConfigURLManager.CHECK_TASK_FINISH);
    }

    @Override
    protected void onRequestSuccess(int nThreadID, int state, ComveePacket packet) throws Exception {
        // obj is {content, desc, desc1}, and missing keys give "". An exception here reaches
        // onSuccess's catch and is reported as MSG_ERROR_REQUEST.
        JSONObject jsonObject = packet.optJSONObject("body");
        String content = jsonObject.optString("content");
        String desc = jsonObject.optString("desc");
        String desc1 = jsonObject.optString("desc1");
        onCallBack(nThreadID, state, content, desc, desc1);
    }
}
