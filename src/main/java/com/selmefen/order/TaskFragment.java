package com.selmefen.order;

import com.selmefen.BaseFragment;
import com.selmefen.mode.TaskInfo;

/**
 * 预约流程TaskFragment基类
 */
public abstract class TaskFragment extends BaseFragment {

	/**
	 * 设置默认参数
	 * @param taskInfo
	 */
	public abstract void setTaskInfo(TaskInfo taskInfo);
	
}
