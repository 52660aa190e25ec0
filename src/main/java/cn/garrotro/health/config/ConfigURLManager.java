/*
 * Builds every server endpoint URL by appending a relative path under sugar/ or task/ to HOST.
 * HOST is read once, at class initialization, from the system property wjk.server and falls back
 * to the same string as TEST_HOST. That makes the property effective only if it is set before this
 * class first loads. With no property set, BIND_MACHINE equals the TEST_HOST string followed by
 * sugar/bind_machine.do. Because the paths have no leading slash, any host value must end with a
 * slash.
 */
package cn.garrotro.health.config;

/**
 * The host constants are private and final, but every endpoint field is public and non-final. Any
 * code can therefore repoint a single endpoint at runtime without affecting the others.
 */
public class ConfigURLManager {
    //--------URL管理类--------
    /**
     * 正式服务器地址
     */
    private static final String OFFICIAL_HOST = "http://official.example/mobile/";
    /**
     * HJ服务器地址
     */
    private static final String HJ_HOST = "http://192.168.9.43:8080/wjkinterface/mobile/";
    /**
     * 测试服务器地址
     */
    private static final String TEST_HOST = "http://203.0.113.2:9091/wjkinterface/mobile/";
    /**
     * 当前使用的服务器地址；设置了系统属性 wjk.server 时用它
     */
    private static final String HOST = System.getProperty("wjk.server", "http://203.0.113.2:9091/wjkinterface/mobile/");


    /**
     * 绑定仪器
     */
    public static String BIND_MACHINE = HOST + "sugar/bind_machine.do";

    /**
     * 解绑仪器
     */
    public static String UN_BIND_MACHINE = HOST + "sugar/un_bind_machine.do";

    /**
     * 加载已绑定的血糖仪
     */
    public static String LOAD_MACHINE = HOST + "sugar/load_machine.do";
    /**
     * 我的信息接入
     */
    public static String MODIFY_MEMBER = HOST + "sugar/modify_member.do";

    /**
     * 所有相关健康问题(我的页面展示)
     */
    public static String LOAD_MEMBER_INFO = HOST + "sugar/member_info.do";

    /**
     * 存储或修改血糖测量数据或用药记录
     */
    public static String ADD_PARAM_LOG = HOST + "sugar/add_param_log.do";

    /**
     * 加载血糖曲线
     */
    public static String LOAD_CURVE = HOST + "sugar/load_curve.do";

    /**
     * 删除血糖测量数据或用药记录
     */
    public static String REMOVE_PARAM = HOST + "sugar/remove_param.do";
    /**
     * 修改血糖测量数据
     */
    public static String MODIFY_PARAM = HOST + "sugar/modify_param.do";
    /**
     * 首页血糖最新数据
     */
    public static String INDEX_BLOODDATA = HOST + "sugar/newest_blood.do";
    /**
     * 加载血糖测量数据的信息
     */
    public static String LOAD_PARAM_BY_ID = HOST + "sugar/load_param_byid.do";
    /**
     * 首页加载任务列表
     */
    public static String INDEX_TASK = HOST + "task/index_task.do";
    /**
     * 加载问答类任务详细信息
     */
    public static String QUESTIONTASK_DETAIL = HOST + "task/topic_info.do";
    /**
     * 加载阅读类任务详细信息
     */
    public static String READTASK_DETAIL = HOST + "task/topic_read.do";
    /**
     * 提交问答结果
     */
    public static String FINISH_TASK_QUESTION = HOST + "task/finish_task_question.do";
    /**
     * 阅读 && 血糖 完成状态
     */
    public static String COMPLETE_STATE = HOST + "task/general_stage.do";
    /**
     * 血糖任务完成情况
     */
    public static String CHECK_TASK_FINISH = HOST + "task/finish_detail_task.do";
    /**
     * 结果反馈
     */
    public static String CHECK_TASK = HOST + "task/task_check_info.do";
    /**
     * 加载血糖任务列表
     */
    public static String SUGAR_TASK = HOST + "task/get_suger_task.do";

    /**
     * Built like every other endpoint: HOST plus a path under task/.
     */
    public static String QIN_FOOD_TASK_INFO = HOST + "task/qin_food_task_info.do";


    /**
     * 餐食
     */
    public static String FOOD_TASK_INFO = HOST + "task/food_task_info.do";
    /**
     * 运动
     */
    public static String SPORT_TASK_INFO = HOST + "task/movement_task_info.do";
    /**
     * 提交答案
     */
    public static String TOPIC_RESULT = HOST + "task/topic_result.do";
    /**
     * 任务历史完成记录
     */
    public static String MISSION_RESULT_LIST = HOST + "task/load_his_task_info.do";

    /**
     * 仪器相关连接
     */
    public static String LOAD_APP = HOST + "sugar/load_link_app.do";
    /**
     * 新餐食
     */
    public static String NEW_FOOD_TASK = HOST + "task/new_food_task.do";


    /**
     * 新提交答案
     */
    public static String FOOD_RESULT = HOST + "task/food_result.do";

    /**
     * Lives under task/ like NEW_FOOD_TASK and FOOD_RESULT, which are built with the same HOST
     * prefix.
     */
    public static String FINISH_FOOD_TASK = HOST + "task/finish_food_task.do";

    /**
     * 新运动
     */
    public static String NEW_SPORT_TASK = HOST + "task/new_sport_task.do";


    /**
     * Its path sits under task/, alongside the other food-related paths in this class.
     */
    public static String FINISH_FOOD_REMIND = HOST + "task/finish_food_remind.do";

    /**
     * Its path sits under task/, alongside the other sport paths, which also use movement and
     * sport in their names.
     */
    public static String TASK_SPORT_REMIND = HOST + "task/task_sport_remind.do";

    /**
     * The last endpoint, formed the same way. Changing HOST changes it together with all the
     * others.
     */
    public static String FOOD_REMIND_TASK = HOST + "task/food_remind_task.do";

}
