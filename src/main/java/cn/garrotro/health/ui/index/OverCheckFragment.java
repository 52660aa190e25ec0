/*
 * Loads a check task's detail by user, task code and sequence, then shows its title-bar text,
 * button label and item list. The finish button sends a finish request, and its reply opens
 * OverCheckFinishFragment with three returned strings. Both requests answer through onCallBack,
 * which stores the payload and sets threadId, then posts to updateUI. Failures and unhandled ids
 * store text in retStr and post to callback for a toast. Back, from the title button or the
 * system, goes to the index main screen instead of the previous fragment.
 */
package cn.garrotro.health.ui.index;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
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
import cn.garrotro.health.model.CheckTaskDetail;
import cn.garrotro.health.ui.adapter.SugarTaskListAdapter;
import cn.garrotro.health.ui.base.BaseFragment;

/**
 * Fragment that show detail info for over checked task
 */
public class OverCheckFragment extends BaseFragment implements View.OnClickListener,DomCallBackListener{

	/**
	 * Id of the last successful reply. updateUI switches on this field rather than on the message.
	 */
	private int threadId;
	private int taskSeq;
	private String taskCode;
	/**
	 * Sent as a decimal string in the finish request, e.g. 1 becomes "1".
	 */
	private int task_status;
	
	private CheckTaskDetail taskDetail;
	private ListView listView;
	private SugarTaskListAdapter mAdapter;
	public OverCheckFragment() {
	}
	public OverCheckFragment(String taskCode,int taskSeq,int task_status){
		this.taskCode=taskCode;
		this.taskSeq=taskSeq;
		this.task_status=task_status;
	}
	/**
	 * The arguments repeat the constructor values so that onCreate can restore them after
	 * recreation.
	 */
	public static OverCheckFragment newInstance(String taskCode,int taskSeq,int task_status){
		OverCheckFragment fragment = new OverCheckFragment(taskCode, taskSeq,task_status);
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
		// Requires the Bundle set by newInstance, and overwrites whatever the constructor
		// assigned.
		taskCode = getArguments().getString("taskCode");
		taskSeq = getArguments().getInt("taskSeq");
		task_status = getArguments().getInt("task_status");
	}
	@Override
	public int getViewLayoutId() {
		return R.layout.overcheckstart_fragment;
	}

	@Override
	public void initView() {
		listView=(ListView)findViewById(R.id.overcheck_list);
		findViewById(R.id.btn_title_back).setOnClickListener(this);
		findViewById(R.id.btn_finish).setOnClickListener(this);
		// Sent after listView is found, because the CHECK_TASK result sets its adapter.
		requestCheckTask();
	}

	@Override
	public void onClick(View v) {
		int vId=v.getId();
		if(vId==R.id.btn_title_back){
			onBackPress();
		}else if(vId==R.id.btn_finish){
			// Each click sends a new finish request; nothing here blocks repeat clicks apart from
			// the progress dialog.
			requestCompleteState();
		}
	}
	private void requestCompleteState(){
		showProgressDialog("请稍后...");
		DomFactory.finishCheckTask(ConfigHttpThreadIdManager.CHECK_TASK_FINISH, getApplicationContext(), 
				ConfigDataManager.getUserId(getContext())+"", taskCode, task_status+"", this);
	}
	private void requestCheckTask() {
		showProgressDialog("正在加载检查任务...");
		DomFactory.getCheckTask(ConfigHttpThreadIdManager.CHECK_TASK,
				getContext(), ConfigDataManager.getUserId(getContext())+"", taskCode,taskSeq+"", this);
	}
	/**
	 * Filled by the CHECK_TASK_FINISH reply and passed on to OverCheckFinishFragment.
	 */
	private String content;
	private String desc;
	private String desc1;
	private String retStr;
	private Handler updateUI=new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			//修改ui操作
			switch (threadId) {
			case ConfigHttpThreadIdManager.CHECK_TASK_FINISH:
				// The title and sentences come from the CHECK_TASK_FINISH reply stored just before
				// this message.
				toFragment(OverCheckFinishFragment.newInstance(content, desc, desc1), true);
				break;
			case ConfigHttpThreadIdManager.CHECK_TASK:
				((TextView)findViewById(R.id.tv_title)).setText(taskDetail.getTitlebar());
				((Button)findViewById(R.id.btn_finish)).setText(taskDetail.getButton());
				// A new adapter is built for each CHECK_TASK reply, replacing any earlier list.
				mAdapter=new SugarTaskListAdapter(taskDetail.getList(), getContext());
				listView.setAdapter(mAdapter);
				break;

			default:
				break;
			}
		};
	};
	@Override
	public void onCallBack(int what, int status, Object... obj) throws Exception {
		cancelProgressDialog();
		if (status == BaseDomAdapter.MSG_SUCCESS) {
			// Set only on success, so a failure leaves the previous id in place.
			threadId=what;
			if(ConfigHttpThreadIdManager.CHECK_TASK_FINISH == what){
				// For CHECK_TASK_FINISH, obj holds the title and the two sentences shown by
				// OverCheckFinishFragment.
				content=obj[0].toString();
				desc=obj[1].toString();
				desc1=obj[2].toString();
				
				updateUI.sendEmptyMessage(status);
			}else if(ConfigHttpThreadIdManager.CHECK_TASK == what){
				taskDetail=(CheckTaskDetail)obj[0];
				updateUI.sendEmptyMessage(status);
			}else{
				retStr=obj[0].toString();
				callback.sendEmptyMessage(status);
			}
		}else{
			retStr=obj[0].toString();
			callback.sendEmptyMessage(status);
		}
	}
	private Handler callback=new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			// Shows the text stored by onCallBack for a failed or unhandled reply.
			showToast(retStr);
		}
	};
	@Override
	public boolean onBackPress() {
		((GarrotroHealthActivity)getActivity()).toIndexMainFragment();
		// Returning true reports the back press as handled after jumping to the index main screen.
		return true;
	}
}
