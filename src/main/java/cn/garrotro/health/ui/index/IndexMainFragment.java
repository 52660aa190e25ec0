/*
 * Drives the index page: a list whose header shows the latest blood glucose reading and an
 * optional advertisement, followed by the user's task rows. initView builds the header and
 * adapter, then starts a blood request and a task-list request. Replies arrive in onCallBack,
 * which stores them in fields and posts the reply id to the updateUI handler; that handler fills
 * the views or opens another fragment. requestCount and backCount together decide when the shared
 * progress dialog closes. Row taps choose a destination fragment from the task's type and status,
 * and some of those choices send a request whose reply also passes through onCallBack.
 */
package cn.garrotro.health.ui.index;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.garrotro.health.R;
import cn.garrotro.health.activity.GarrotroHealthActivity;
import cn.garrotro.health.config.ConfigDataManager;
import cn.garrotro.health.config.ConfigHttpThreadIdManager;
import cn.garrotro.health.dom.BaseDomAdapter;
import cn.garrotro.health.dom.DomCallBackListener;
import cn.garrotro.health.dom.DomFactory;
import cn.garrotro.health.model.Advertisement;
import cn.garrotro.health.model.BloodData;
import cn.garrotro.health.model.QuestionTaskDetail;
import cn.garrotro.health.model.TaskInfo;
import cn.garrotro.health.model.TaskQuestionResult;
import cn.garrotro.health.ui.adapter.IndexTaskListAdapter;
import cn.garrotro.health.ui.base.BaseFragment;
import cn.garrotro.health.ui.machine.MachineAndAppFragment;
import cn.garrotro.health.ui.machine.MachineListFragment;
import cn.garrotro.health.ui.machine.WebViewFragment;
import cn.garrotro.health.ui.recipes.FinishFoodRemindFragment;
import cn.garrotro.health.ui.recipes.NewRecipesInfoFragment;
import cn.garrotro.health.ui.recipes.NewRecipesResultFragment;
import cn.garrotro.health.ui.recipes.RecipesResultFragment;
import cn.garrotro.health.ui.recipes.RecipesStartFragment;
import cn.garrotro.health.ui.record.RecordAddFragment;
import cn.garrotro.health.ui.record.RecordListFragment;
import cn.garrotro.health.util.TimeUtil;
import cn.garrotro.health.util.Util;
import cn.garrotro.health.widget.ArcProgressbar;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 首页index
 *
 */
public class IndexMainFragment extends BaseFragment implements View.OnClickListener, DomCallBackListener, AdapterView.OnItemClickListener {
    /**
     * Bar and value colors, indexed by the state that the INDEX_BLOOD handler derives: 0 for glucose
     * status below 3, 1 for status 3, and 2 above 3.
     */
    private int[] pg_Colors = new int[]{Color.rgb(255, 0, 0), Color.rgb(102, 204, 51), Color.rgb(255, 130, 0),};
    /**
     * 控件类
     */
    private ListView index_main_listview;
    private ArcProgressbar ap_header;
    private IndexTaskListAdapter mAdapter;
    private PopupWindow mPopupWindow;
    /**
     * Inflated only once; when the view is rebuilt, createListHeaderView detaches and reattaches
     * this same header instead of inflating a new one.
     */
    private View header;
    private TextView tv_blood_name;
    private TextView tv_level;
    private TextView tv_level_content;
    private TextView tv_blood_value;
    private TextView tv_time_header;
    private TextView tv_ad_title;
    private View rl_ad;

    /**
     * 业务类
     */
    private ArrayList<TaskInfo> infos;
    private Advertisement advertisement;
    /**
     * Last INDEX_BLOOD reply; the INDEX_BLOOD handler case reads it only after onCallBack has
     * stored it, since the message is sent after the assignment.
     */
    private BloodData blooddata;
    /**
     * Level taken from obj[2] of the task-list reply; it is shown in tv_level and passed as text
     * to MissionOverFragment.
     */
    private int stage = 0;
    /**
     * Finish flag taken from obj[0] of the task-list reply; 1 means the reply's task list is not
     * taken and the page moves to MissionOverFragment.
     */
    private int finish = 0;
    private String titlebar;
    /**
     * Requests counted by requestBloodData and requestIndexTaskList since the last reset;
     * onCallBack closes the progress dialog once backCount reaches it.
     */
    private int requestCount = 0;
    /**
     * Filled from QUESTIONTASK_DETAIL replies; the previous list is cleared before the new one
     * replaces the reference.
     */
    private List<QuestionTaskDetail> quesTaskList;

    public static IndexMainFragment newInstance() {
        return new IndexMainFragment();
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.index_main_fragment;
    }

    /**
     * Runs each time the view is built: the header is attached before the adapter is set, the time
     * label starts at the current time, and both index requests are sent, each raising
     * requestCount.
     */
    @Override
    public void initView() {

        index_main_listview = (ListView) findViewById(R.id.index_main_listview);
        // ListView on older Android releases accepts header views only before setAdapter, so this
        // call comes first.
        createListHeaderView(index_main_listview);

        // A list kept from an earlier view stays, so its rows show again at once until the
        // task-list reply replaces them.
        if (infos == null)
            infos = new ArrayList<TaskInfo>();
        mAdapter = new IndexTaskListAdapter(getApplicationContext(), infos);
        index_main_listview.setAdapter(mAdapter);

        // 时间赋值
        Calendar calendar = Calendar.getInstance();
        // Placeholder time; the INDEX_BLOOD handler overwrites it with the reading's record time.
        String time_header = TimeUtil.getStringFromTime(calendar.getTime(),
                "yyyy-MM-dd HH:mm");
        tv_time_header.setText(time_header);

        findViewById(R.id.btn_title_back).setOnClickListener(this);
        findViewById(R.id.btn_title_menu).setOnClickListener(this);

        findViewById(R.id.tv_record_header).setOnClickListener(this);

        findViewById(R.id.tv_binding_settings).setOnClickListener(this);
        findViewById(R.id.tv_historical_records).setOnClickListener(this);

        index_main_listview.setOnItemClickListener(this);

        // After these two calls requestCount is 2, so the dialog stays up until both replies have
        // arrived.
        requestBloodData();
        requestIndexTaskList();

    }

    /**
     * Sends the blood reading request for the stored user id; the reply comes back to onCallBack
     * as INDEX_BLOOD.
     */
    private void requestBloodData() {
        requestCount++;
        showProgressDialog("正在加载……");
        DomFactory.getIndexBloodData(
                ConfigHttpThreadIdManager.INDEX_BLOOD,
                getApplicationContext(), ConfigDataManager.getUserId(getContext()) + "", this);

    }

    /**
     * Sends the task list request; the reply comes back to onCallBack as INDEX_TASKLIST with the
     * rows, stage, finish flag, title and advertisement.
     */
    private void requestIndexTaskList() {
        requestCount++;
        showProgressDialog("正在加载……");
        DomFactory.getIndexTasks(
                ConfigHttpThreadIdManager.INDEX_TASKLIST,
                getApplicationContext(), ConfigDataManager.getUserId(getContext()) + "", this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // Handles both the page buttons and the popup items, which initPopupWindow wires to this
        // same listener.
        int id = v.getId();
        if (id == R.id.btn_title_back) {
            getActivity().finish();
        } else if (id == R.id.rl_ad) {
            // rl_ad is made visible only when the advertisement has an icon, a title and a URL, so
            // a tap here follows a successful INDEX_TASKLIST reply.
            toFragment(WebViewFragment.newInstance(advertisement.getUrl(), advertisement.getTitlebar(), false), true);
        } else if (id == R.id.btn_title_menu) {
            // Toggles the menu popup rather than always opening it.
            getPopupWindowInstance();
        } else if (id == R.id.tv_record_header) {
            toFragment(RecordAddFragment.newInstance(), true);
        } else if (id == R.id.tv_binding_settings) {
            toFragment(MachineListFragment.newInstance(), true);
        } else if (id == R.id.tv_historical_records) {
            toRecordListFragment();
        } else if (id == R.id.main_pop_1) {
            // Popup items 1 to 3 navigate first and then dismiss the popup.
            toFragment(RecordAddFragment.newInstance(), true);
            closePopupWindow();
        } else if (id == R.id.main_pop_2) {
            toRecordListFragment();
            closePopupWindow();
        } else if (id == R.id.main_pop_3) {
            toFragment(MissionResultInfoFragment.newInstance(), true);
            closePopupWindow();
        } else if (id == R.id.main_pop_4) {
            // Item 4 only dismisses the popup.
            closePopupWindow();
        } else if (id == R.id.main_pop_5) {
            // Item 5 dismisses before navigating.
            closePopupWindow();
            toFragment(MachineAndAppFragment.newInstance(), true);
        }
    }

    /**
     * Opens the record list with the current time, formatted to the second, as its end time.
     */
    private void toRecordListFragment() {
        Calendar calendar = Calendar.getInstance();
        String endTime = TimeUtil.getStringFromTime(calendar.getTime(),
                "yyyy-MM-dd HH:mm:ss");
        toFragment(RecordListFragment.newInstance(endTime), true);
    }

    /**
     * Attaches the header to the list and looks up the header-area views; the two ad views are
     * looked up on the header itself, the rest through the fragment's findViewById.
     */
    private void createListHeaderView(ListView view) {
        if (header == null) {
            header = LayoutInflater.from(mContext).inflate(R.layout.index_main_header_view, null);
        } else {
            // Removing before adding keeps the retained header from being added to the list a
            // second time.
            view.removeHeaderView(header);
        }
        view.addHeaderView(header);

        // The ad row is hidden or shown later by the INDEX_TASKLIST handler.
        rl_ad = header.findViewById(R.id.rl_ad);
        rl_ad.setOnClickListener(this);
        tv_ad_title = (TextView) header.findViewById(R.id.tv_ad_title);

        ap_header = (ArcProgressbar) findViewById(R.id.ap_header);
        tv_blood_name = (TextView) findViewById(R.id.tv_blood_name);
        tv_blood_value = (TextView) findViewById(R.id.tv_blood_value);

        tv_time_header = (TextView) findViewById(R.id.tv_time_header);

        tv_level = (TextView) findViewById(R.id.tv_level);
        tv_level_content = (TextView) findViewById(R.id.tv_level_content);
    }

    /**
     * Fills the reading area; state picks the color from pg_Colors, and a value outside 0 to 2
     * leaves the colors as they were. An empty name shows a fixed placeholder text.
     */
    private void setBlood(String name, float blood, float max, int state) {
        if (state >= 0 && state < 3) {
            ap_header.setBarColor(pg_Colors[state]);
            tv_blood_value.setTextColor(pg_Colors[state]);
        }

        if (!TextUtils.isEmpty(name)) {
            tv_blood_name.setText(name);
        } else {
            tv_blood_name.setText("今日未测量");
        }
        // A reading of zero or below shows 0 with an empty arc.
        if (blood > 0) {
            tv_blood_value.setText(blood + "");
            // The arc runs from 0 to 270 as blood goes from 0 to max; for example blood 6.5 with
            // max 10 gives 175.5, rounded to 176.
            float percentage = blood / max * 270;
            ap_header.setProgress(Math.round(percentage));
        } else {
            tv_blood_value.setText("0");
            ap_header.setProgress(0);
        }
    }

    /**
     * 创建PopupWindow
     */
    private void getPopupWindowInstance() {
        // A showing popup is closed; one that exists but is hidden is discarded and rebuilt; with
        // none, a new one is built and shown.
        if (null != mPopupWindow) {
            if (mPopupWindow.isShowing()) {
                closePopupWindow();
            } else {
                closePopupWindow();
                initPopupWindow();
            }
        } else {
            initPopupWindow();
        }
    }

    /**
     * Dismisses and drops the popup and returns true only when there was one to dismiss;
     * afterwards mPopupWindow is null, which onBackPress and getPopupWindowInstance test.
     */
    private boolean closePopupWindow() {

        boolean ret = false;
        if (null != mPopupWindow) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
            ret = true;
        } else {
            mPopupWindow = null;
        }
        return ret;
    }

    /**
     * Builds a new popup from the main_popupwindow layout, wires its five items to onClick and
     * shows it under the menu button.
     */
    private void initPopupWindow() {
        // 获取自定义布局文件main_popupwindow.xml的视图
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View popupWindow = layoutInflater.inflate(R.layout.main_popupwindow, null);

        popupWindow.findViewById(R.id.main_pop_1).setOnClickListener(this);
        popupWindow.findViewById(R.id.main_pop_2).setOnClickListener(this);
        popupWindow.findViewById(R.id.main_pop_3).setOnClickListener(this);
        popupWindow.findViewById(R.id.main_pop_4).setOnClickListener(this);
        popupWindow.findViewById(R.id.main_pop_5).setOnClickListener(this);

        // 创建PopupWindow实例,宽180dp,高为pop_height
        int height = (int) getResources().getDimension(R.dimen.pop_height);
        // Width is 180dp converted to pixels; height comes from the pop_height dimension.
        mPopupWindow = new PopupWindow(popupWindow, Util.Dip2Px(getApplicationContext(), 180), height);
        mPopupWindow.setFocusable(true);
        // A fully transparent background, so only the inflated layout is visible.
        mPopupWindow.setBackgroundDrawable(new PaintDrawable(0x00000000));
        if (null != mPopupWindow) {
            // 显示在菜单按钮下方
            int off = -Util.Dip2Px(mContext, 10);

            // Placed 10dp to the right of and 10dp above the menu button's lower-left corner.
            mPopupWindow.showAsDropDown(this.findViewById(R.id.btn_title_menu), Util.Dip2Px(mContext, 10), off);
        }
    }

    /**
     * Receives every reply sent with this fragment as listener, from the two index requests and
     * from row taps. It counts the reply toward closing the dialog, then on success stores the
     * payload by request id and posts that id to updateUI. On failure it stores obj[0] as text and
     * posts to callback, which shows it as a toast.
     */
    @Override
    public void onCallBack(int what, int status, Object... obj)
            throws Exception {
        // Replies to requests started from item clicks (TOPIC_RESULT, FOOD_REMIND_TASK) do not raise requestCount. In
        // that case 0 <= backCount holds, so the dialog closes and both counters reset on that
        // reply.
        backCount++;
        // Example: after initView requestCount is 2; the first reply makes backCount 1 and the
        // dialog stays, the second makes it 2 and the dialog closes with both counters back at 0.
        if (requestCount <= backCount) {
            cancelProgressDialog();
            backCount = 0;
            requestCount = 0;
        }
        if (status == BaseDomAdapter.MSG_SUCCESS) {
            // Layout of an INDEX_TASKLIST reply: obj[0] is the finish flag, obj[2] the stage, obj[3] the
            // task list, obj[4] the title and obj[5] the advertisement. Non-numeric text in obj[0]
            // or obj[2] makes Integer.valueOf throw.
            if (ConfigHttpThreadIdManager.INDEX_TASKLIST == what) {
                // Stage and finish flag are stored even when finish turns out to be 1.
                stage = Integer.valueOf(obj[2].toString());
                finish = Integer.valueOf(obj[0].toString());
                titlebar = obj[4].toString();
                if (finish != 1) {
                    if (null != infos) {
                        infos.clear();
                    }
                    // Only when finish is not 1 is infos replaced; the old list is cleared before
                    // the reference moves to obj[3].
                    infos = (ArrayList<TaskInfo>) obj[3];
                }
                // Stored even when finish is 1, though the handler does not read it in that case.
                advertisement = (Advertisement) obj[5];
            } else if (ConfigHttpThreadIdManager.INDEX_BLOOD == what) {
                blooddata = (BloodData) obj[0];
            } else if (ConfigHttpThreadIdManager.QUESTIONTASK_DETAIL == what) {
                if (null != quesTaskList) {
                    quesTaskList.clear();
                }
                quesTaskList = (ArrayList<QuestionTaskDetail>) obj[0];
            } else if (ConfigHttpThreadIdManager.TOPIC_RESULT == what) {
                // TOPIC_RESULT fills result and the neighbouring tasks; FOOD_REMIND_TASK below
                // fills only result.
                result = (TaskQuestionResult) obj[0];
                nextTask = (TaskInfo) obj[1];
                prevTask = (TaskInfo) obj[2];
            } else if (ConfigHttpThreadIdManager.FOOD_REMIND_TASK == what) {
                result = (TaskQuestionResult) obj[0];
            }
            // Posts the request id as the message's what, so updateUI branches on the same ids.
            updateUI.sendEmptyMessage(what);
        } else {
            // On failure obj[0] holds the message text; retStr must be set before the message is
            // sent because callback reads it when handling.
            retStr = obj[0].toString();
            callback.sendEmptyMessage(status);
        }

    }

    /**
     * Applies stored replies to the views on the looper of the thread that created the fragment,
     * branching on the request id posted by onCallBack; ids with no case here change nothing.
     */
    @SuppressLint("HandlerLeak")
    private Handler updateUI = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ConfigHttpThreadIdManager.INDEX_TASKLIST:
                    // A finished stage leaves this page for MissionOverFragment, passing the stage
                    // as text.
                    if (finish == 1) {
                        toFragment(MissionOverFragment.newInstance("" + stage), true);
                    } else {
                        // Otherwise the stage number, title and new rows are shown.
                        tv_level.setText(String.format("%d", stage));
                        tv_level_content.setText(titlebar);
                        if (null != infos) {
                            mAdapter.updateAdapter(infos);
                        }
                        if (header != null) {
                            // The ad row shows only when the advertisement exists and its icon,
                            // title and URL are all non-empty; otherwise it is gone.
                            if (null == advertisement
                                    || TextUtils.isEmpty(advertisement.getIcon())
                                    || TextUtils.isEmpty(advertisement
                                    .getTitle())
                                    || TextUtils.isEmpty(advertisement.getUrl())) {
                                rl_ad.setVisibility(View.GONE);
                            } else {
                                rl_ad.setVisibility(View.VISIBLE);
                                tv_ad_title.setText(advertisement.getTitle());
                            }
                        }
                    }
                    break;
                case ConfigHttpThreadIdManager.INDEX_BLOOD:
                    // Defaults used when a field is empty: reading 0 and maximum 10.
                    float blood = 0;
                    float max = 10;
                    // Text is rounded half up to one decimal, so 6.45 becomes 6.5; non-numeric
                    // text makes BigDecimal throw NumberFormatException.
                    if (!TextUtils.isEmpty(blooddata.getValue()))
                        blood = new BigDecimal(blooddata.getValue())
                                .setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                    if (!TextUtils.isEmpty(blooddata.getMaxValue()))
                        max = new BigDecimal(blooddata.getMaxValue()).setScale(
                                1, BigDecimal.ROUND_HALF_UP).floatValue();
                    int state = 0;
                    if (blooddata.getBloodGlucoseStatus() < 3) {
                        state = 0;
                    } else if (blooddata.getBloodGlucoseStatus() == 3) {
                        state = 1;
                    } else {
                        state = 2;
                    }
                    Calendar calendar = Calendar.getInstance();
                    // The header time is the record time when it parses and the current time
                    // otherwise; either way it is shown to the minute.
                    if (!TextUtils.isEmpty(blooddata.getRecode_time()))
                        try {
                            calendar = TimeUtil.getTimeFromString(
                                    blooddata.getRecode_time(),
                                    "yyyy-MM-dd HH:mm:ss");
                        } catch (ParseException e) {
                            calendar = Calendar.getInstance();
                            e.printStackTrace();
                        }
                    String time_header = TimeUtil.getStringFromTime(
                            calendar.getTime(), "yyyy-MM-dd HH:mm");
                    tv_time_header.setText(time_header);
                    // The reading's title becomes the label; an empty title gets the placeholder
                    // in setBlood.
                    setBlood(blooddata.getTitle(), blood, max, state);
                    break;
                case ConfigHttpThreadIdManager.TOPIC_RESULT:
                    // indexTaskInfo is the row clicked before the TOPIC_RESULT request was sent.
                    toFragment(FinishTaskFragment.newInstance(result,
                            indexTaskInfo.getTitle()), true, true);
                    break;
                case ConfigHttpThreadIdManager.FOOD_REMIND_TASK:
                    // result was stored by onCallBack just before this message was posted.
                    toFragment(FinishFoodRemindFragment.newInstance(result), true);
                    break;
            }
        }

        ;
    };

    /**
     * Message text from the most recent failure reply, written by onCallBack before callback is
     * posted.
     */
    private String retStr;

    /**
     * Shows retStr as a toast; the message's what carries the failure status and is not read.
     */
    @SuppressLint("HandlerLeak")
    private Handler callback = new Handler() {
        public void handleMessage(Message msg) {
            showToast(retStr);
        }

        ;
    };

    /**
     * Row last tapped; kept in a field because the TOPIC_RESULT handler reads its title after the
     * reply arrives.
     */
    private TaskInfo indexTaskInfo;

    /**
     * Routes a row tap by task status and type: status 0 opens a page for doing the task, any
     * other status opens a result or history view, and types with no branch do nothing. Type 14 in
     * both branches and type 2 in the done branch send a request instead, and navigation happens
     * in updateUI after the reply.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Position 0 is the header, so rows start at 1 and map to infos at position minus 1;
        // position 1 is infos.get(0).
        if (position > 0) {
            indexTaskInfo = infos.get(position - 1);
            if (indexTaskInfo.getTaskStatus() == 0) {
                if (indexTaskInfo.getType() == 1
                        || indexTaskInfo.getType() == 9) {
                    // Types 1 and 9 pass the task code as the second argument, while types 12 and
                    // 13 below pass the task id.
                    toFragment(ReadTaskWebFragment.newInstance(
                            indexTaskInfo.getTitle(),
                            indexTaskInfo.getTaskCode(),
                            indexTaskInfo.getTaskSeq(),
                            indexTaskInfo.getType(),
                            indexTaskInfo.getTaskStatus(),
                            false), true);
                } else if (indexTaskInfo.getType() == 2) {
                    toFragment(QuestionTaskFragment.newInstance(
                            indexTaskInfo.getTaskSeq(),
                            indexTaskInfo.getTaskCode()), true);
                } else if (indexTaskInfo.getType() == 3) {
                    toFragment(SugarTaskFragment.newInstance(
                                    indexTaskInfo.getTaskCode(), indexTaskInfo.getTaskSeq()),
                            true);
                } else if (indexTaskInfo.getType() == 4) {
                    toFragment(RecordAddFragment.newInstance(), true);
                } else if (indexTaskInfo.getType() == 5
                        || indexTaskInfo.getType() == 7) {
                    toFragment(RecipesStartFragment.newInstance(indexTaskInfo),
                            true);
                } else if (indexTaskInfo.getType() == 6) {
                    // 跳转餐单结果页
                    toFragment(RecipesResultFragment.newInstance(
                            indexTaskInfo.getTaskCode(),
                            indexTaskInfo.getTaskSeq(),
                            indexTaskInfo.getTaskStatus()), true);
                } else if (indexTaskInfo.getType() == 8) {
                    toFragment(OverCheckFragment.newInstance(
                            indexTaskInfo.getTaskCode(),
                            indexTaskInfo.getTaskSeq(),
                            indexTaskInfo.getTaskStatus()), true);
                } else if (indexTaskInfo.getType() == 10) {
                    // Type 10 passes the task id rather than the task code.
                    toFragment(NewRecipesInfoFragment.newInstance(
                            indexTaskInfo.getTaskID(),
                            indexTaskInfo.getTaskSeq(),
                            indexTaskInfo.getTaskStatus()), true);
                } else if (indexTaskInfo.getType() == 11) {
                    toFragment(NewRecipesResultFragment.newInstance(indexTaskInfo.getTaskCode()), true);
                } else if (indexTaskInfo.getType() == 12) {
                    toFragment(ReadTaskWebFragment.newInstance(
                            indexTaskInfo.getTitle(),
                            indexTaskInfo.getTaskID(),
                            indexTaskInfo.getTaskSeq(),
                            indexTaskInfo.getType(),
                            indexTaskInfo.getTaskStatus(),
                            false), true);
                } else if (indexTaskInfo.getType() == 13) {
                    toFragment(ReadTaskWebFragment.newInstance(
                            indexTaskInfo.getTitle(),
                            indexTaskInfo.getTaskID(),
                            indexTaskInfo.getTaskSeq(),
                            indexTaskInfo.getType(),
                            indexTaskInfo.getTaskStatus(),
                            false), true);
                } else if (indexTaskInfo.getType() == 14) {
                    showProgressDialog("正在加载……");
                    // The reply returns through onCallBack as FOOD_REMIND_TASK, and its result opens
                    // FinishFoodRemindFragment.
                    DomFactory.foodRemindTask(ConfigHttpThreadIdManager.FOOD_REMIND_TASK,
                            getActivity(), indexTaskInfo.getTaskCode(), indexTaskInfo.getTaskStatus() + "", this);
                }
            } else {
                // 已做完的任务
                if (indexTaskInfo.getType() == 1
                        || indexTaskInfo.getType() == 9) {
                    toFragment(ReadTaskWebFragment.newInstance(
                            indexTaskInfo.getTitle(),
                            indexTaskInfo.getTaskCode(),
                            indexTaskInfo.getTaskSeq(),
                            indexTaskInfo.getType(),
                            indexTaskInfo.getTaskStatus(),
                            false), true);
                } else if (indexTaskInfo.getType() == 3
                        || indexTaskInfo.getType() == 4) {
                    // Done tasks of type 3 or 4 open the record list, the same view as the
                    // historical records button.
                    toRecordListFragment();
                } else if (indexTaskInfo.getType() == 6) {
                    // 跳转餐单结果页
                    toFragment(RecipesResultFragment.newInstance(
                            indexTaskInfo.getTaskCode(),
                            indexTaskInfo.getTaskSeq(),
                            indexTaskInfo.getTaskStatus()), true);
                } else if (indexTaskInfo.getType() == 2) {
                    // The dialog opens here without raising requestCount; the reply lands in
                    // onCallBack as TOPIC_RESULT and updateUI opens FinishTaskFragment with this
                    // row's title.
                    showProgressDialog("正在加载……");
                    DomFactory.topicResult(
                            ConfigHttpThreadIdManager.TOPIC_RESULT,
                            getActivity(), ConfigDataManager.getUserId(getActivity()) + "", indexTaskInfo.getTaskID(),
                            this);
                } else if (indexTaskInfo.getType() == 10) {
                    toFragment(NewRecipesInfoFragment.newInstance(
                            indexTaskInfo.getTaskID(),
                            indexTaskInfo.getTaskSeq(),
                            indexTaskInfo.getTaskStatus()), true);
                } else if (indexTaskInfo.getType() == 11) {
                    toFragment(NewRecipesResultFragment.newInstance(indexTaskInfo.getTaskCode()), true);
                } else if (indexTaskInfo.getType() == 14) {
                    showProgressDialog("正在加载……");
                    DomFactory.foodRemindTask(ConfigHttpThreadIdManager.FOOD_REMIND_TASK,
                            getActivity(), indexTaskInfo.getTaskCode(), indexTaskInfo.getTaskStatus() + "", this);
                }
            }
        }
    }

    /**
     * Filled by TOPIC_RESULT and FOOD_REMIND_TASK replies and read by their updateUI cases.
     */
    TaskQuestionResult result = null;
    TaskInfo nextTask = null;
    TaskInfo prevTask = null;
    /**
     * Replies counted since the last reset; compared with requestCount in onCallBack.
     */
    private int backCount = 0;

    /**
     * Back first closes an open popup; with no popup it finishes the activity. It returns true in
     * both cases.
     */
    @Override
    public boolean onBackPress() {
        if (null == mPopupWindow) {
            ((GarrotroHealthActivity) getActivity()).finish();
        } else {
            closePopupWindow();
        }
        return true;
    }
}
