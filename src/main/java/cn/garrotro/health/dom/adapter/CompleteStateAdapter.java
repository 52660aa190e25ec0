/*
 * Requests ConfigURLManager.COMPLETE_STATE and gives the listener the server's message and result
 * code.
 */
package cn.garrotro.health.dom.adapter;

import android.content.Context;

import cn.garrotro.health.config.ConfigURLManager;
import cn.garrotro.health.dom.BaseDomAdapter;
import cn.garrotro.health.http.ComveePacket;

/**
 * 完成状态
 */
public class CompleteStateAdapter extends BaseDomAdapter {

    public CompleteStateAdapter(Context cxt) {
        super(cxt, ConfigURLManager.COMPLETE_STATE);
    }

    @Override
    protected void onRequestSuccess(int nThreadID, int state, ComveePacket packet) throws Exception {
        // Reached only on result code 0, so obj[1] is always an Integer 0.
        onCallBack(nThreadID, state, packet.getResultMsg(), packet.getResultCode());
    }
}
