/*
 * Holds only int constants, one per request kind as named in its comments, with no state and no
 * methods. The values form separate runs: 1025 to 1031, 10001 to 10024 and a few six-digit ones.
 */
package cn.garrotro.health.config;

/**
 * Code elsewhere tells requests apart by comparing these ints, so each new constant needs a value
 * not already used here.
 */
public class ConfigHttpThreadIdManager {
	/**
	 * 机器绑定用户
	 */
	public static final int BIND_MACHINE = 10001;
	/**
	 * 机器解除绑定
	 */
	public static final int UN_BIND_MACHINE = 10002;
	/**
	 * 获取机器绑定的用户
	 */
	public static final int LOAD_MACHINE = 10003;
	/**
	 * 编辑机器绑定的用户
	 */
	public static final int MODIFY_MEMBER = 10004;
	/**
	 * 获取用户信息
	 */
	public static final int LOAD_MEMBER_INFO = 10005;
	/**
	 * 手动添加数据
	 */
	public static final int ADD_PARAM_LOG =10006;
	/**
	 * 获取历史数据
	 */
	public static final int LOAD_CURVE =10007;
	/**
	 * 删除数据
	 */
	public static final int REMOVE_PARAM =10008;
	/**
	 * 修改数据
	 */
	public static final int MODIFY_PARAM =10009;

	/**
	 * 首页血糖信息
	 */
	public static final int INDEX_BLOOD =10010;

	/**
	 * 首页任务列表
	 */
	public static final int INDEX_TASKLIST = 10011;

	/**
	 * 读题开场,获取启动页面数据
	 */
	public static final int READTASK_DETAIL = 10013;
	/**
	 * 读题结束标记,上报任务完成
	 */
	public static final int FINISH_TASK_QUESTION = 10014;
	/**
	 * 任务状态更新
	 */
	public static final int COMPLETE_STATE = 10015;
	/**
	 * 检查任务完成状态
	 */
	public static final int CHECK_TASK_FINISH = 10016;


	/**
	 * 请求血糖检查页事件
	 */
	public static final int CHECK_TASK = 10017;

	/**
	 * 利血糖定的处理
	 */
	public static final int SUGAR_TASK =10018;



	/**
	 * 专题结果
	 */
	public static final int TOPIC_RESULT = 10020;



	/**
	 * TSB 获取历史数据
	 */
	public static final int LOAD_PARAM_BY_ID =100101;

	/**
	 * 创建饮食任务(饮食列表)
	 */
	public static final int NEW_FOOD_TASK=1025;
	/**
	 * 提交饮食结果
	 */
	public static final int FOOD_RESULT =1026;
	/**
	 * 结束饮食任务
	 */
	public static final int FINISH_FOOD_TASK =1027;
	/**
	 * 创建运动任务
	 */
	public static final int NEW_SPORT_TASK=1028;
	/**
	 * 结束饮食提醒的
	 */
	public static final int FINISH_FOOD_REMIND =1029;
	/**
	 * 获得运动提醒的时间
	 */
	public static final int TASK_SPORT_REMIND=1030;
	/**
	 * 封装历史提醒
	 */
	public static final int FOOD_REMIND_TASK =1031;

	/**
	 * 饮食任务详情
	 */
	public static final int FOOD_TASK_INFO =10020;

	/**
	 * 饮食任务详情
	 */
	public static final int QIN_FOOD_TASK_INFO =10019;

	/**
	 * 运动任务详情
	 */
	public static final int SPORT_TASK_INFO =10021;

	/**
	 * 任务结果列表
	 */
	public static final int MISSION_RESULT_LIST =10023;

	/**
	 * 某一天答题详情
	 */
	public static final int QUESTIONTASK_DETAIL =100123;

	/**
	 * Unlike the constants above, this one has no description; its value comes right after
	 * MISSION_RESULT_LIST.
	 */
	public static final int THREAD_ID_LOAD_APP =10024;
}
