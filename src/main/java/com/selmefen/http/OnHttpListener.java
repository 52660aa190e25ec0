package com.selmefen.http;

import cn.garrotro.health.http.ComveeHttpRequestListener;

/**
 * 主应用的请求回调，在主线程上调用
 */
public interface OnHttpListener extends ComveeHttpRequestListener {
}
