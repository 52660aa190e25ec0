/*
 * Shows one day of a recipe task fetched from the server and lets the user step between days.
 * loadData sends the request with this fragment as the listener; onCallBack stores the returned
 * info and tasklist, records the tag in threadId and posts to the updateUI handler, which rebuilds
 * the header, buttons and adapter according to info.getPagetype(). Page type 1 shows three meal
 * tabs whose choice in timetype drives initDataList; type 3 lists linked tasks that open other
 * screens through toLinkTask; type 10 moves on to a result screen; any other type lists text rows.
 * taskSeq is changed by the yesterday and tomorrow buttons before each request and reset from
 * info.getSeq() after every response.
 */
package cn.garrotro.health.ui.recipes;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.garrotro.health.R;
import cn.garrotro.health.activity.GarrotroHealthActivity;
import cn.garrotro.health.config.ConfigDataManager;
import cn.garrotro.health.config.ConfigHttpThreadIdManager;
import cn.garrotro.health.dom.BaseDomAdapter;
import cn.garrotro.health.dom.DomCallBackListener;
import cn.garrotro.health.dom.DomFactory;
import cn.garrotro.health.model.Food_Task_Info;
import cn.garrotro.health.model.TaskInfo;
import cn.garrotro.health.ui.adapter.FoodTaskRemindListAdapter;
import cn.garrotro.health.ui.adapter.SugarTaskListAdapter;
import cn.garrotro.health.ui.base.BaseFragment;
import cn.garrotro.health.ui.index.OverCheckFragment;
import cn.garrotro.health.ui.index.QuestionTaskFragment;
import cn.garrotro.health.ui.index.ReadTaskWebFragment;
import cn.garrotro.health.ui.index.SugarTaskFragment;
import cn.garrotro.health.ui.record.RecordAddFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Lint's ValidFragment check is suppressed because of the argument constructor; onCreate reads
 * every field back from the arguments, so a fragment rebuilt through the empty constructor still
 * gets them.
 */
@SuppressLint("ValidFragment")
public class NewRecipesInfoFragment extends BaseFragment implements View.OnClickListener,
        DomCallBackListener,AdapterView.OnItemClickListener {
   
    private ListView foodrecommend_list;
    /**
     * header is used for every page type except 1 and header1 for type 1; the two create methods
     * keep at most one of them attached to the list.
     */
    private View header,header1;
    private TextView foodrecommend_title, foodrecommend_title1;
    private TextView foodrecommend_childtitle,foodrecommend_childtitle2, foodrecommend_childtitle1;
    /**
     * Reused for the meal rows of page type 1 and for the text rows of the fallback page type.
     */
    SugarTaskListAdapter adapter;
    /**
     * True only while the page type 3 task list is shown; onItemClick ignores taps otherwise.
     */
    private boolean isOnClick = false;

    /**
     * Meal tab taps set timetype to 1, 2 or 3 and rebuild the rows from the info already held,
     * without a new request.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int vId = v.getId();
            if (vId == R.id.foodrecommend_list_breakfirst) {
                timetype = 1;
                initDataList();
            } else if (vId == R.id.foodrecommend_list_lunch) {
                timetype = 2;
                initDataList();
            } else if (vId == R.id.foodrecommend_list_dinner) {
                timetype = 3;
                initDataList();
            }
        }
    };
    private String taskCode;
    /**
     * Day number sent with the next request; it can run ahead of the shown day until a response
     * arrives.
     */
    private int taskSeq;  //当前taskSeq
    private int task_status;
    /**
     * Last successful response; null until the first success, and every button check tests it
     * first.
     */
    private Food_Task_Info info = null;
    ArrayList<TaskInfo> tasklist = null;
    /**
     * Tag of the last successful callback, read by updateUI to choose its branch; -1 before any
     * success.
     */
    private int threadId = -1;
   /**
    * 1 breakfast, 2 lunch, 3 dinner; any other value falls to the breakfast branch of
    * initDataList. It is not reset by loadData, so the chosen meal stays selected when the day
    * changes.
    */
   private int timetype = 1;
   
    public NewRecipesInfoFragment() {
    }

     /**
      * newInstance calls this and also stores the same values as arguments, which onCreate reads
      * back.
      */
     public NewRecipesInfoFragment(String taskCode,int taskSeq,int status) {
        this.taskCode = taskCode;
        this.taskSeq = taskSeq;
        this.task_status = status;
    }

    /**
     * For example newInstance("abc", 3, 0) yields a fragment whose arguments hold taskCode "abc",
     * taskSeq 3 and task_status 0.
     */
    public static NewRecipesInfoFragment newInstance(String taskCode,int taskSeq,int task_status) {
        NewRecipesInfoFragment fragment = new NewRecipesInfoFragment(taskCode,taskSeq,task_status);
        Bundle args = new Bundle();
        args.putString("taskCode", taskCode);
        args.putInt("taskSeq", taskSeq);
        args.putInt("task_status", task_status);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() returns null when the fragment was built without newInstance, so these
        // reads would throw.
        taskCode = getArguments().getString("taskCode");
        taskSeq = getArguments().getInt("taskSeq");
        task_status = getArguments().getInt("task_status");
    }
    

    @Override
    public int getViewLayoutId() {
        return R.layout.foodrecommend_fragment;
    }

    @Override
    public void initView() {
        foodrecommend_list = (ListView) findViewById(R.id.foodrecommend_list);
        foodrecommend_list.setOnItemClickListener(this);
        initViewOnClick();
        loadData();
    }
    
    private void loadData(){
        // The progress dialog is dismissed in onCallBack on both success and failure.
        showProgressDialog("正在加载数据……");
        // Tag FOOD_TASK_INFO comes back in onCallBack and selects the branch in updateUI. The ids are sent
        // as strings.
        DomFactory.newfoodTaskInfo(ConfigHttpThreadIdManager.FOOD_TASK_INFO, getActivity(), ConfigDataManager.getUserId(getActivity())+"", this.taskCode, this.taskSeq+"", this.task_status+"", this);
   
    }

    private void initViewOnClick(){
    	findViewById(R.id.btn_title_back).setOnClickListener(this);
        findViewById(R.id.btn_goon).setOnClickListener(this);
        findViewById(R.id.btn_yesterday).setOnClickListener(this);
        // Kept in a field because updateUI changes its label on the last day.
        btnTomorrow = (Button) findViewById(R.id.btn_tomorrow);
        btnTomorrow.setOnClickListener(this);
    }
     
    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.btn_title_back) {
            backToIndex();
        } else if (vId == R.id.btn_goon) {
            backToIndex();
        } else if (vId == R.id.btn_yesterday) {
            // Day 1 is the floor: from taskSeq 2 the request is for day 1, and from day 1 only the
            // toast appears.
            if (info != null && taskSeq>=2) {
            	taskSeq--;
                loadData();
            }else{
            	showToast("已经是第一天了！");
            }

        } else if (vId == R.id.btn_tomorrow) {
            // On the last day of a task with status 1 the button acts as "finished" and leaves the
            // screen; for example total 7, taskSeq 7, status 1 goes back to the index.
            if(info != null && info.getTotal()==taskSeq && task_status == 1){
                backToIndex();
            }else{
            	Log.e("tnb", info+"---"+taskSeq);
            	// Same test updateUI uses to enable the button; with msgseq 4, taskSeq 3 requests
            	// day 4, while taskSeq 4 requests nothing unless 4 is also the total.
            	if (info != null && (taskSeq<info.getMsgseq() || taskSeq == info.getTotal())) {
            		 taskSeq = taskSeq+1;
                     loadData();
                }
            }
           
        }
    }

    /**
     * Assumes the host activity is a GarrotroHealthActivity; the cast throws otherwise.
     */
    private void backToIndex() {
        ((GarrotroHealthActivity) getActivity()).toIndexMainFragment();
    }

    @Override
    public boolean onBackPress() {
        // Always navigates to the index and returns true, whatever the current page.
        backToIndex();
        return true;
    }
    /**
     * header1 is inflated once and reused; it is detached before being added again so the list
     * never holds it twice, and header is detached so only one header shows.
     */
    private void createListHeaderView1(ListView listView) {
        if (header1 == null) {
            header1 = LayoutInflater.from(mContext).inflate(R.layout.foodrecommend_list_head2, null);
        } else {
            listView.removeHeaderView(header1);
        }
   
        if (header != null){
        	listView.removeHeaderView(header);
        }
        listView.addHeaderView(header1);
        foodrecommend_title1 = (TextView) (header1.findViewById(R.id.foodrecommend_title));
        foodrecommend_childtitle1 = (TextView) (header1.findViewById(R.id.foodrecommend_childtitle));
        // The tab views are looked up and given the listener again on each call, which keeps them
        // bound after the header is re-added.
        header1.findViewById(R.id.foodrecommend_list_breakfirst).setOnClickListener(onClickListener);
        header1.findViewById(R.id.foodrecommend_list_lunch).setOnClickListener(onClickListener);
        header1.findViewById(R.id.foodrecommend_list_dinner).setOnClickListener(onClickListener);
    }
    /**
     * Mirrors createListHeaderView1 for header, and detaches header1 if page type 1 was shown
     * earlier.
     */
    private void createListHeaderView3(ListView listView) {
        if (header == null) {
            header = LayoutInflater.from(mContext).inflate(R.layout.foodrecommend_list_head, null);
        } else {
            listView.removeHeaderView(header);
        }
        if (header1 != null){
        	listView.removeHeaderView(header1);
        }
        foodrecommend_title = (TextView) (header.findViewById(R.id.foodrecommend_title));
        foodrecommend_childtitle = (TextView) (header.findViewById(R.id.foodrecommend_childtitle));
        foodrecommend_childtitle2=(TextView) (header.findViewById(R.id.foodrecommend_childtitle2));
        // Both subtitles start hidden so a previous day's text does not linger; updateUI shows
        // them again only when the new response has text.
        foodrecommend_childtitle.setVisibility(View.GONE);
        foodrecommend_childtitle2.setVisibility(View.GONE);
        listView.addHeaderView(header);
    }
    /**
     * onCallBack posts here so the views are changed on the handler's thread; the branch depends
     * on threadId, not on the message.
     */
    private Handler updateUI = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (threadId) {
                case ConfigHttpThreadIdManager.FOOD_TASK_INFO:
                	// Cleared first, so only the page type 3 branch ends with item taps enabled.
                	isOnClick = false;
                	if(info!=null){
                		// When the shown day is the last one the tomorrow button reads as
                		// "finished".
                		if(info.getTotal()==info.getSeq()){
            	        	btnTomorrow.setText("我看完了");
            	        }else{
            	        	btnTomorrow.setText(R.string.tv_btn_tomorrow);
            	        }
                		if(info.getPagetype() == 1){
                			findViewById(R.id.foodrecommend_onebtn).setVisibility(View.GONE);
                			findViewById(R.id.foodrecommend_twobtn).setVisibility(View.VISIBLE);
                			
                			createListHeaderView1(foodrecommend_list);
                			String calorie = info.getCalorie();
                			String desc = info.getCalorie()+"卡路里食谱";
                      		SpannableStringBuilder style = new SpannableStringBuilder(desc);
                      		// Colors only the leading calorie figure; for calorie "1800" the text
                      		// is "1800卡路里食谱" and the span covers 0 to 4.
                      		style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tv_violet)), 0, calorie.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
                      		foodrecommend_title1.setText(style);
                      		foodrecommend_childtitle1.setText(String.format("第%d天", info.getSeq()));
                      		// Syncs taskSeq to the day the server returned, so the next step
                      		// starts from what is shown.
                      		taskSeq = info.getSeq();
                      		findViewById(R.id.btn_yesterday).setClickable(true);
                            findViewById(R.id.btn_yesterday).setEnabled(true);
                            findViewById(R.id.btn_yesterday).setBackgroundResource(R.drawable.bg_btn);    
                      		// Day 1 hides the yesterday button entirely instead of only disabling
                      		// it.
                      		if(taskSeq == 1){
                      			findViewById(R.id.btn_yesterday).setVisibility(View.GONE);
                      		}else{
                      			findViewById(R.id.btn_yesterday).setVisibility(View.VISIBLE);
                      		}
                      		//仅当当前天数小于最新天数（info.getMsgseq()）或已是最后一天时，下一天按钮可点
                      	Log.e("tnb", info.getTotal()+"---"+taskSeq);	
                      	// For example with msgseq 5 and total 7, days 3 and 7 enable the button
                      	// and day 5 disables it.
                      	if((info!=null) && ((taskSeq<info.getMsgseq()) ||(taskSeq==info.getTotal())) ){
                      			findViewById(R.id.btn_tomorrow).setClickable(true);
                            	findViewById(R.id.btn_tomorrow).setEnabled(true);
                            	findViewById(R.id.btn_tomorrow).setBackgroundResource(R.drawable.bg_btn);	
                            }else{
                            	findViewById(R.id.btn_tomorrow).setClickable(false);
                            	findViewById(R.id.btn_tomorrow).setEnabled(false);
                            	findViewById(R.id.btn_tomorrow).setBackgroundResource(R.drawable.bg_btn_no_click);
                            }
                      		// Rows follow the meal tab still in timetype.
                      		initDataList();
                		}else if(info.getPagetype()==10){
                			// Opens the result screen with the first linked task's code; tasklist
                			// must be non-empty here or get(0) throws.
                			toFragment(NewRecipesResultFragment.newInstance(info,tasklist.get(0).getTaskCode()), true);
                		}else if(info.getPagetype()==3){
                			findViewById(R.id.foodrecommend_onebtn).setVisibility(View.VISIBLE);
            				findViewById(R.id.foodrecommend_twobtn).setVisibility(View.GONE);
                			
                			createListHeaderView3(foodrecommend_list);
                			String calorie = info.getCalorie();
                			String desc0 = "您每日需要消耗";
                			String desc = desc0 + info.getCalorie() + "卡路里";
                      		SpannableStringBuilder style = new SpannableStringBuilder(desc);
                      		// The span starts after the 7-character prefix; for calorie "1800" it
                      		// covers 7 to 11, the figure only.
                      		style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tv_violet)), desc0.length(), desc0.length()+calorie.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
                      		foodrecommend_title.setText(style);
                			if (!TextUtils.isEmpty(info.getDesc())){
                				foodrecommend_childtitle.setVisibility(View.VISIBLE);
                				foodrecommend_childtitle.setText(info.getDesc());
                       			foodrecommend_childtitle.setGravity(Gravity.LEFT);
                    		}
                            if (!TextUtils.isEmpty(info.getContent())){
                                ((TextView) findViewById(R.id.tv_title)).setText(info.getContent());
                            }
                            
                            // Only the first desc1 entry is shown, and only if the array exists
                            // and that entry is non-empty.
                            if(info.getDesc1()!=null&&info.getDesc1().length>0&&!TextUtils.isEmpty(info.getDesc1()[0])){
                            	foodrecommend_childtitle2.setVisibility(View.VISIBLE);
                            	foodrecommend_childtitle2.setText(info.getDesc1()[0]);
                            }
                        
                			// Rows come from tasklist, and isOnClick lets onItemClick open the
                			// tapped task.
                			remindadapter = new FoodTaskRemindListAdapter(getActivity(),tasklist);
                	        foodrecommend_list.setAdapter(remindadapter);
                	        isOnClick = true;
                		}else{
                			// Any other page type shows desc as title and each desc1 string as a
                			// row, with item taps left disabled.
                			findViewById(R.id.foodrecommend_onebtn).setVisibility(View.VISIBLE);
            				findViewById(R.id.foodrecommend_twobtn).setVisibility(View.GONE);
                			createListHeaderView3(foodrecommend_list);
                			if(!TextUtils.isEmpty(info.getDesc()))
                				foodrecommend_title.setText(info.getDesc());
                            if (!TextUtils.isEmpty(info.getContent()))
                                ((TextView) findViewById(R.id.tv_title)).setText(info.getContent());
                			adapter = new SugarTaskListAdapter(info.getDesc1(), getActivity());
                			foodrecommend_list.setAdapter(adapter);
                		}
                	}
                    break;
                default:
                    break;
            }
        }
    };
    private String errorStr;
    private Button btnTomorrow;
    /**
     * Shows the text stored by the failure branch of onCallBack.
     */
    private Handler taskHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
               showToast(errorStr);
        }
    };


    @Override
    public void onCallBack(int tag, int action, Object... object) throws Exception {
        // Runs first so the dialog closes whatever the outcome.
        cancelProgressDialog();
        if (action == BaseDomAdapter.MSG_SUCCESS) {
            // threadId changes only on success, so a failure leaves updateUI's last branch in
            // place.
            threadId = tag;
            switch (tag) {
                case ConfigHttpThreadIdManager.FOOD_TASK_INFO:
                	// A successful FOOD_TASK_INFO reply carries the day's info first and the
                	// linked task list second.
                	info = (Food_Task_Info) object[0];
                	tasklist = (ArrayList<TaskInfo>) object[1];
                	
                    break;
                default:
                    break;
            }
            updateUI.sendEmptyMessage(action);
        } else {
            // On failure the first callback object supplies the toast text, and taskSeq goes back
            // to the day shown.
            errorStr = object[0].toString();
            if (info != null) {
                // Without this, a failed step would leave taskSeq one day away from the page on
                // screen.
                taskSeq = info.getSeq();
            }
            taskHandler.sendEmptyMessage(action);
        }
    }
    /**
     * Needs header1 and info in place, which holds because it runs only after the page type 1
     * branch built them. All three tabs are reset to the title color, then the chosen one turns
     * white with the selected background.
     */
    private void initDataList() {
        List<String> list = new ArrayList<String>();
        int mColor=getActivity().getResources().getColor(R.color.bg_title);
        ((TextView)header1.findViewById(R.id.foodrecommend_list_breakfirst)).setTextColor(mColor);
        ((TextView)header1.findViewById(R.id.foodrecommend_list_lunch)).setTextColor(mColor);
        ((TextView)header1.findViewById(R.id.foodrecommend_list_dinner)).setTextColor(mColor);
        switch (timetype) {
        case 2:
            // Main item first, then the extra item; empty strings are skipped, so a meal can give
            // zero, one or two rows.
            if (!TextUtils.isEmpty(info.getLunch()))list.add(info.getLunch());
            if (!TextUtils.isEmpty(info.getLunchadd()))list.add(info.getLunchadd());
            ((TextView)header1.findViewById(R.id.foodrecommend_list_lunch)).setTextColor(Color.WHITE);
            header1.findViewById(R.id.foodrecommend_list_breakfirst).setBackgroundResource(R.drawable.foodrecommend_liner_bg);
            header1.findViewById(R.id.foodrecommend_list_lunch).setBackgroundResource(R.drawable.foodrecommend_true_bg);
            header1.findViewById(R.id.foodrecommend_list_dinner).setBackgroundResource(R.drawable.foodrecommend_liner_bg);
            break;
        case 3:
            if (!TextUtils.isEmpty(info.getDinner()))list.add(info.getDinner());
            if (!TextUtils.isEmpty(info.getDinneradd()))list.add(info.getDinneradd());
            ((TextView)header1.findViewById(R.id.foodrecommend_list_dinner)).setTextColor(Color.WHITE);
            header1.findViewById(R.id.foodrecommend_list_breakfirst).setBackgroundResource(R.drawable.foodrecommend_liner_bg);
            header1.findViewById(R.id.foodrecommend_list_lunch).setBackgroundResource(R.drawable.foodrecommend_liner_bg);
            header1.findViewById(R.id.foodrecommend_list_dinner).setBackgroundResource(R.drawable.foodrecommend_true_bg);
            break;
        default:
            list.clear();
            if (!TextUtils.isEmpty(info.getBreakfast()))list.add(info.getBreakfast());
            if (!TextUtils.isEmpty(info.getBreakfastadd()))list.add(info.getBreakfastadd());
            ((TextView)header1.findViewById(R.id.foodrecommend_list_breakfirst)).setTextColor(Color.WHITE);
            header1.findViewById(R.id.foodrecommend_list_breakfirst).setBackgroundResource(R.drawable.foodrecommend_true_bg);
            header1.findViewById(R.id.foodrecommend_list_lunch).setBackgroundResource(R.drawable.foodrecommend_liner_bg);
            header1.findViewById(R.id.foodrecommend_list_dinner).setBackgroundResource(R.drawable.foodrecommend_liner_bg);
            break;
    }
	
        // A fresh adapter replaces the previous meal's rows.
        adapter = new SugarTaskListAdapter(list.toArray(new String[list.size()]), getActivity());
        foodrecommend_list.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	// 列表首项为表头，位置需减一
    	int tmp_position = position-1;
    	// With the header at position 0 and two tasks, only positions 1 and 2 open a task; taps on
    	// the header give -1 and are ignored.
    	if(isOnClick){
    		   if (tasklist != null && tasklist.size() > tmp_position&&tmp_position>=0)	
    	           toLinkTask(remindadapter.getItem(tmp_position));
    	}
       
    }
    FoodTaskRemindListAdapter remindadapter;
    /**
     * Chooses the next screen from the task's type; types not listed here, such as 7, do nothing.
     */
    private void toLinkTask(TaskInfo info) {
        if (info.getType() == 1||info.getType()==9) {//任务链接
            toFragment(ReadTaskWebFragment.newInstance(info.getTitle(), info.getTaskCode(), info.getTaskSeq(), info.getType(), info.getTaskStatus(),true),true);
        } else if (info.getType() == 2) {//任务问答
            toFragment(QuestionTaskFragment.newInstance(info.getTaskSeq(), info.getTaskCode()), true);
        } else if (info.getType() == 3) {//血糖任务
            toFragment(SugarTaskFragment.newInstance(info.getTaskCode(), info.getTaskSeq()), true);
        } else if (info.getType() == 4) {//记录
            toFragment(RecordAddFragment.newInstance(), true);
        } else if (info.getType() == 5) {
            toFragment(RecipesStartFragment.newInstance(info), true);
        } else if (info.getType() == 6) {
            toFragment(RecipesResultFragment.newInstance(info.getTaskCode(), info.getTaskSeq(), info.getTaskStatus()), true);
        } else if (info.getType() == 8) {
            toFragment(OverCheckFragment.newInstance(info.getTaskCode(), info.getTaskSeq(), info.getTaskStatus()), true);
        }else if(info.getType()== 10){//推荐食谱
        	// Opens another instance of this screen, keyed by the task's ID rather than its code.
        	toFragment(NewRecipesInfoFragment.newInstance(info.getTaskID(),info.getTaskSeq(), info.getTaskStatus()), true);
        }else if(info.getType()== 11){//食谱分析
        	toFragment(NewRecipesResultFragment.newInstance(info.getTaskCode()), true);
        }else if(info.getType()== 12||info.getType()== 13){
            // Same screen as types 1 and 9, but keyed by task ID and passing false instead of true
            // as the last flag.
            toFragment(ReadTaskWebFragment.newInstance(info.getTitle(), info.getTaskID(), info.getTaskSeq(), info.getType(), info.getTaskStatus(),false), true);
        }
    }
}
