/*
 * Requests the home-page blood reading, maps the flat response body onto one BloodData, and passes
 * it to onCallBack with the thread ID and state code.
 */
package cn.garrotro.health.dom.adapter;

import android.content.Context;

import cn.garrotro.health.config.ConfigURLManager;
import cn.garrotro.health.dom.BaseDomAdapter;
import cn.garrotro.health.http.ComveePacket;
import cn.garrotro.health.model.BloodData;

import org.json.JSONObject;

/**
 * 获取主页血糖数值
 */
public class GetIndexBloodDataAdapter extends BaseDomAdapter {

    public GetIndexBloodDataAdapter(Context cxt) {
        super(cxt, ConfigURLManager.INDEX_BLOODDATA);
    }

    @Override
    protected void onRequestSuccess(int nThreadID, int nStateCode,
                                    ComveePacket pPacket) throws Exception {

        JSONObject body = pPacket.optJSONObject("body");
        BloodData item = new BloodData();

        item.setUnit(body.optString("unit"));
        item.setTitle(body.optString("title"));
        item.setValue(body.optString("value"));
        // bloodGlucoseStatus is the only numeric field, and optInt gives 0 when it is absent or
        // not a number. Every other field is a string and falls back to an empty string.
        item.setBloodGlucoseStatus(body.optInt("bloodGlucoseStatus"));
        item.setMaxValue(body.optString("maxValue"));
        item.setRecode_time(body.optString("recode_time"));
        item.setSid(body.optString("sid"));

        onCallBack(nThreadID, nStateCode, item);
    }

}
