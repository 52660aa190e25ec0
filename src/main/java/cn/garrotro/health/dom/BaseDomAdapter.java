package cn.garrotro.health.dom;

import android.content.Context;
import android.text.TextUtils;

import cn.garrotro.health.http.ComveeHttpRequest;
import cn.garrotro.health.http.ComveeHttpRequestListener;
import cn.garrotro.health.http.ComveePacket;

/**
 * 数据的基础适配,负责把数据的解析一般化
 *
 */
public abstract class BaseDomAdapter implements ComveeHttpRequestListener {
    /**
     * Debug模式下的请求
     */
    private ComveeHttpRequest http;
    /**
     * 请求回调
     */
    private DomCallBackListener mListener;

    private Context mContext;

    /**
     * The application context, held so a long-running request does not keep an Activity alive.
     */
    public Context getContext() {
        return mContext;
    }

    public BaseDomAdapter(Context cxt, String url) {
        // The application context is stored instead of cxt, so the adapter never holds the
        // caller's Activity.
        mContext = cxt.getApplicationContext();
        http = new ComveeHttpRequest(mContext, url);
        // DEBUG is static, so every construction turns it on for all ComveeHttpRequest instances,
        // not only this one.
        ComveeHttpRequest.DEBUG = true;
    }

    /**
     * 填充参数项
     *
     * @param key
     * @param value
     */
    public void putValue(String key, String value) {
        http.setPostValueForKey(key, value);
    }

    /**
     * 加载数据,需要传入初始连接点ID,有需要的还可以单独修改地址请求
     *
     * @param nID
     * @param requestURL
     * @param callBack
     */
    public void startRequest(int nID, String requestURL, DomCallBackListener callBack) {
        // A null or empty requestURL keeps the URL given to the constructor.
        if (!TextUtils.isEmpty(requestURL)) {
            http.setURL(requestURL);
        }
        // The callback must be stored before the request starts, because the result is delivered
        // through mListener. A second call replaces the earlier callback.
        http.setOnHttpListener(nID, this);
        mListener = callBack;
        http.startAsynchronous();
    }

    /**
     * 加载数据,需要传入初始连接点ID
     *
     * @param nID
     * @param callBack
     */
    public void startRequest(int nID, DomCallBackListener callBack) {
        // Uses the URL given to the constructor, or the last one set through the other overload.
        http.setOnHttpListener(nID, this);
        mListener = callBack;
        http.startAsynchronous();
    }

    /**
     * 请求错误统一处理
     */
    @Override
    public void onFailed(int nThreadID, int nErrorCode) {
        // nErrorCode is not passed on. Callers only ever get MSG_ERROR with the fixed
        // MSG_ERROR_STRING.
        try {
            onCallBack(nThreadID, MSG_ERROR, MSG_ERROR_STRING);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 返回数据基础处理
     */
    @Override
    public void onSuccess(int nThreadID, byte[] data, boolean isCache) {
        try {
            // isCache is ignored, so cached and fresh data take the same path.
            ComveePacket p = ComveePacket.fromJsonString(data);
            // Only resultCode 0 reaches subclass parsing, with MSG_SUCCESS. Any other code gives
            // MSG_ERROR_REQUEST with the server's message.
            if (p.getResultCode()==0) {
                onRequestSuccess(nThreadID, MSG_SUCCESS, p);
            } else {
                onCallBack(nThreadID, MSG_ERROR_REQUEST,p.getResultMsg());
            }
        } catch (Exception e) {
            // This catch is reached by parse failures, subclass exceptions, or a listener throwing
            // on the success call. A listener that throws then receives a second, error call. A
            // failure in that error call is only logged.
            try {
                onCallBack(nThreadID, MSG_ERROR_REQUEST, MSG_ERROR_STRING);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
    }

    /**
     * Subclasses parse the packet and must call onCallBack themselves. State is always MSG_SUCCESS
     * here. Throwing sends MSG_ERROR_REQUEST to the listener.
     */
    protected abstract void onRequestSuccess(int nThreadID, int State, ComveePacket packet) throws Exception;

    /**
     * 结果回调处理
     *
     * @param nThreadID
     * @param State
     * @param obj
     * @throws Exception
     */
    protected void onCallBack(int nThreadID, int State, Object... obj) throws Exception {
        // With no listener the result is dropped.
        if (mListener != null) {
            mListener.onCallBack(nThreadID, State, obj);
        }
    }

    /**
     * 请求状态字段
     */
    public static int MSG_SUCCESS = 100, MSG_ERROR = 102, MSG_ERROR_REQUEST = 101;

    /**
     * 请求错误提示
     */
    public static String MSG_ERROR_STRING = "服务器繁忙，请稍后!";
}
