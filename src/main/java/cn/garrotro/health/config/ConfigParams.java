/*
 * Shared constants for a blood-sugar tracking app: a database name, a diabetes/high-sugar mode
 * flag, before-meal and after-meal glucose limits for each mode, hour labels, an input-filter
 * regex, measurement-time labels with matching codes, and five-level result titles and advice
 * texts. SUGAR_TIME_STR1 and SUGAR_TIME_CODE are parallel arrays of eight entries, matched by
 * index, so index 1 pairs 空腹血糖 with beforeBreakfast. TendencyType and HOURS are mutable statics,
 * so every reader sees any change made to them.
 */
package cn.garrotro.health.config;

/**
 * 参数
 */
public class ConfigParams {

    /**
     * Fixed string; unlike TendencyType and HOURS, it cannot be reassigned.
     */
    public static final String DB_NAME = "garrotro.db";

    /**
     * true糖尿病false高血糖
     */
    public static final boolean isTnb = true;
    /**表示是餐前血糖 还是餐后血糖*/
    public static int TendencyType = 0;
    /**餐前血糖最大值 */
    public static final  double MAX_beforeBreakfast_NOTNB=6.99;
    /**餐前血糖最小值 */
    public static final  double MIN_beforeBreakfast_NOTNB=3.62;
    /**餐后血糖最大值 */
    public static final  double MAX_NObeforeBreakfast_NOTNB=11.09;
    /**餐后血糖最小值 */
    public static final  double MIN_NObeforeBreakfast_NOTNB=4.41;

    /**餐前血糖最大值 */
    public static final  double MAX_beforeBreakfast_ISTNB=7.2;
    /**餐前血糖最小值 */
    public static final  double MIN_beforeBreakfast_ISTNB=4.4;

    /**餐后血糖最大值 */
    public static final  double MAX_NObeforeBreakfast_ISTNB=10.0;
    /**餐后血糖最小值 */
    public static final  double MIN_NObeforeBreakfast_ISTNB=4.4;




    // 整点时刻列表
    public static String[] HOURS = {"00:00", "01:00", "02:00", "03:00", "04:00",
            "05:00", "06:00", "07:00", "08:00", "09:00", "10:00", "11:00",
            "12:00", "13:00", "14:00", "15:00", "16:00", "17:00", "18:00",
            "19:00", "20:00", "21:00", "22:00", "23:00", "24:00"};

    /** 输入内容过滤正则表达式 */
    public static final String REG = "^([a-z]|[A-Z]|[0-9]|[\\u2e80-\\u9fff]){3,}|@(?:[\\w](?:[\\w-]*[\\w])?\\.)+[\\w](?:[\\w-]*[\\w])?|wap\\.|www\\.|blog\\.|bbs\\.|\\.com|\\.cn|\\.net|\\.org|http://|ftp://$";

    /**
     * 血糖 监测时间
     */
    public static final String[] SUGAR_TIME_STR1 = {"凌晨血糖", "空腹血糖", "早餐后2小时血糖", "午餐前血糖", "午餐后2小时血糖",
            "晚餐前血糖", "晚餐后2小时血糖", "睡前血糖"};

    /**
     * 血糖 监测时间值
     */
    public static final String[] SUGAR_TIME_CODE = {"beforedawn", "beforeBreakfast",
            "afterBreakfast", "beforeLunch", "afterLunch", "beforeDinner",
            "afterDinner", "beforeSleep"};

    /**
     * PROMPT_TITLE_01 ："您的血糖测量值为%d.%d".格式化打印.不能删除占位符
     */
    public static final String PROMPT_TITLE_01 = "您的血糖测量值为%d.%d,血糖太低";
    /**
     * Each title takes two integer arguments around a literal dot, so
     * String.format(PROMPT_TITLE_03, 5, 6) gives 您的血糖测量值为5.6,血糖正常. The five titles run in order
     * from too low to too high.
     */
    public static final String PROMPT_TITLE_02 = "您的血糖测量值为%d.%d,血糖偏低";
    public static final String PROMPT_TITLE_03 = "您的血糖测量值为%d.%d,血糖正常";
    public static final String PROMPT_TITLE_04 = "您的血糖测量值为%d.%d,血糖偏高";
    public static final String PROMPT_TITLE_05 = "您的血糖测量值为%d.%d,血糖太高";


    /**
     * PROMPT_01 to PROMPT_05 follow the same five levels as the titles and advise repeat
     * fasting-glucose tests. Each text opens with two full-width spaces that serve as a paragraph
     * indent.
     */
    public static final String PROMPT_01 = "　　血糖太低了，要注意呀，建议近期内持续多测几次空腹血糖，留意是否药物引起的持续低血糖，"
            + "并随身携带高热量食物（如糖果、巧克力等）及时补充糖分。若确定为药物引起的，请及时向你的医生反馈情况，并及时调整治疗方案。";


    public static final String PROMPT_02 = "　　血糖偏低了，不过不要太担心，建议近期再多测几次空腹"
            + "血糖，并留意是否药物引起的低血糖，如持续低血糖，"
            + "请随身携带高热量食物（如糖果、巧克力等）及时补充糖分，并及时向你的医生反馈情况，调整治疗方案。";

    /**
     * This is the middle, normal-range message. Its text is identical to PROMPT_08.
     */
    public static final String PROMPT_03 = "　　很棒，这次测量结果不错，血糖值很正常，但千万不可掉以轻心，"
            + "请继续保持良好的生活习惯，并定期监测血糖，让我们一起战胜糖尿病。";


    public static final String PROMPT_04 = "　　血糖偏高了，建议你控制饮食和按时服药，并在近期内持续多测空腹血糖，"
            + "如仍无改善，请及时向你的医生反馈情况，并调整治疗方案。";


    /**
     * This is the highest level. Like PROMPT_04, it tells the user to control diet and take
     * medication on time.
     */
    public static final String PROMPT_05 = "　　糟糕！血糖太高啦，持续的高血糖有可能引发糖尿病并发症"
            + "（如糖尿病足、眼病等），建议你控制饮食和按时服药，并在近期内持续多测空腹血糖，"
            + "如仍无改善，请尽快向你的医生反馈情况，并调整治疗方案。";


    /**
     * PROMPT_06 to PROMPT_10 repeat the five levels. They mostly advise monitoring blood sugar in
     * general rather than fasting glucose; PROMPT_10 still names 空腹血糖.
     */
    public static final String PROMPT_06 = "　　血糖太低了，要注意呀，建议近期内持续监测血糖，留意是否药物引起的持续低血糖，"
            + "并随身携带高热量食物（如糖果、巧克力等）及时补充糖分。若确定为药物引起的，请及时向你的医生反馈情况，并及时调整治疗方案。";


    public static final String PROMPT_07 = "　　血糖偏低了，不过不要太担心，建议近期内持续监测，，"
            + "并留意是否药物引起的低血糖，如持续低血糖，"
            + "请随身携带高热量食物（如糖果、巧克力等）及时补充糖分，并及时向你的医生反馈情况，调整治疗方案。";


    /**
     * The wording matches PROMPT_03 exactly, so the normal level reads the same in both sets.
     */
    public static final String PROMPT_08 = "　　很棒，这次测量结果不错，血糖值很正常，但千万不可掉以轻心，"
            + "请继续保持良好的生活习惯，并定期监测血糖，让我们一起战胜糖尿病。";


    /**
     * This differs from PROMPT_04 only in advising repeat tests of blood sugar in general instead
     * of fasting blood sugar.
     */
    public static final String PROMPT_09 = "　　血糖偏高了，建议你控制饮食和按时服药，并在近期内持续多测血糖，"
            + "如仍无改善，请及时向你的医生反馈情况，并调整治疗方案。";


    public static final String PROMPT_10 = "　　糟糕！血糖太高了，持续的高血糖有可能引发糖尿病并发症"
            + "（如糖尿病足、眼病等），建议你控制饮食和按时服药，并在近期内持续多测几次空腹血糖，"
            + "如仍无改善，请尽快向你的医生反馈情况，调整治疗方案。";

}
