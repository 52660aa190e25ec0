package cn.garrotro.health.qrcode.lib;

import android.app.Activity;
import android.os.Handler;

/**
 * 扫描二维码要实现的回调方法
 */
public interface IBarCodeable {

	/**
	 * 源码的处理方法
	 * @param result   源码的内容
	 */
	public void handleDecode(String result);

	public Handler getHandler();

	public Activity getActivity();

	/**
	 * Crop size of the scan area, paired with the start coordinates from getX and getY.
	 */
	int getCropHeight();

	int getCropWidth();

	/**
	 * 调用摄像头的起始坐标
	 * @return X
	 */
	 int getX();

	/**
	 * 调用摄像头的起始坐标
	 * @return Y
	 */
	 int getY();

}
