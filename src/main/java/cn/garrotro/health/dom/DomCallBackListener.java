/*
 * Receives one adapter result: a request ID, a state code and values.
 */
package cn.garrotro.health.dom;

/**
 * 请求回调
 *
 */
public interface DomCallBackListener {
    public void onCallBack(int nThreadID, int State, Object... obj) throws Exception;
}
