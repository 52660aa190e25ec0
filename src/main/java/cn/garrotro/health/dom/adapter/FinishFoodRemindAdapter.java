/*
 * Requests ConfigURLManager.FINISH_FOOD_REMIND and passes the listener the server's message and
 * its result code.
 */
package cn.garrotro.health.dom.adapter;

import android.content.Context;

import cn.garrotro.health.config.ConfigURLManager;
import cn.garrotro.health.dom.BaseDomAdapter;
import cn.garrotro.health.http.ComveePacket;

/**
 * 完成食物提醒
 */
public class FinishFoodRemindAdapter extends BaseDomAdapter {

    public FinishFoodRemindAdapter(Context cxt) {
        super(cxt, ConfigURLManager.FINISH_FOOD_REMIND);
    }

    @Override
    protected void onRequestSuccess(int nThreadID, int state, ComveePacket packet) throws Exception {
        // Base onSuccess routes only code 0 here, so obj[1] is always Integer 0.
        onCallBack(nThreadID, state, packet.getResultMsg(), packet.getResultCode());
    }
}
