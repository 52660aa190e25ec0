package com.selmefen.pedometer;

/**
 * 步数监听回调
 */
public interface StepListener {

	/**
	 * 每检测到步数返回给 回调
	 * 
	 * @param count
	 *            新增的步数
	 */
	public void onStep(int count);

	/**
	 * 检测到移动
	 */
	public void onMove();

	/**
	 * 停止移动
	 */
	public void onNoMove();
}
