package cn.garrotro.health.http;

/**
 * 请求结果回调，在主线程上调用
 */
public interface ComveeHttpRequestListener {

	/**
	 * @param nErrorCode the HTTP status of a failed reply, or -1 when no reply came
	 */
	public void onFailed(int nThreadID, int nErrorCode);

	public void onSuccess(int nThreadID, byte[] data, boolean isCache);
}
