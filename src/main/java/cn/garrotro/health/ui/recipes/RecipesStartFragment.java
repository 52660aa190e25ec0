/*
 * Shows a task's daily recommendation screen. Setting up the view inflates a list header, wires
 * the back and continue buttons, shows a progress dialog and asks DomFactory for the task's
 * details, choosing the request by task type 5 or 7. onCallBack stores the subtitle, title, bar
 * text, string list and follow-on task in fields, then posts to updateUI, which copies them into
 * the header, title bar and list adapter. On failure it keeps the first callback argument's text
 * and posts to taskHandler, which shows it as a toast. Continue opens a fragment chosen by the
 * follow-on task's type, and back returns to the activity's index screen.
 */
package cn.garrotro.health.ui.recipes;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.garrotro.health.R;
import cn.garrotro.health.activity.GarrotroHealthActivity;
import cn.garrotro.health.config.ConfigDataManager;
import cn.garrotro.health.config.ConfigHttpThreadIdManager;
import cn.garrotro.health.dom.BaseDomAdapter;
import cn.garrotro.health.dom.DomCallBackListener;
import cn.garrotro.health.dom.DomFactory;
import cn.garrotro.health.model.TaskInfo;
import cn.garrotro.health.ui.adapter.SugarTaskListAdapter;
import cn.garrotro.health.ui.base.BaseFragment;
import cn.garrotro.health.ui.index.OverCheckFragment;
import cn.garrotro.health.ui.index.QuestionTaskFragment;
import cn.garrotro.health.ui.index.ReadTaskWebFragment;
import cn.garrotro.health.ui.index.SugarTaskFragment;
import cn.garrotro.health.ui.record.RecordAddFragment;

import java.util.List;

public class RecipesStartFragment extends BaseFragment implements View.OnClickListener, DomCallBackListener {

	// 每日推荐辅食页面
	private ListView listview;
	private View header;
	private TextView foodrecommend_title, foodrecommend_childtitle;
	private String desc = null;// 副标题
	private String title = null;// 标题
	private String titlebar = null;// 顶部文字
	List<String> list=null;
	/**
	 * Set by the constructor and read again from the arguments in onCreate; its type and task code
	 * decide which request is sent.
	 */
	private TaskInfo taskInfo;// 上个页面传递过来的数据
	/**
	 * Stays null until a successful callback, so a continue tap before data arrives does nothing.
	 */
	private TaskInfo linkTask=null;// 底部链接
	/**
	 * Starts at -1 and takes the callback's what id after a successful reply.
	 */
	private int threadId = -1;
	/**
	 * Filled from obj[0] of a failed callback just before taskHandler is posted.
	 */
	private String errorStr;

	public RecipesStartFragment() {
	}

	public RecipesStartFragment(TaskInfo taskinfo) {
		this.taskInfo = taskinfo;
	}

	public static RecipesStartFragment newInstance(TaskInfo taskInfo) {
		RecipesStartFragment fragment = new RecipesStartFragment(taskInfo);
		Bundle args = new Bundle();
		args.putSerializable("taskInfo", taskInfo);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments bundle, unlike the constructor field, survives when the system recreates
		// the fragment through the no-argument constructor.
		taskInfo = (TaskInfo) getArguments().getSerializable("taskInfo");
	}

	@Override
	public int getViewLayoutId() {
		return R.layout.foodrecommend_fragment;
	}

	@Override
	public void initView() {
		listview = (ListView) findViewById(R.id.foodrecommend_list);
		createListHeaderView(listview);
		initViewOnClick();
		requestTaskInfo();
	}

	/**
	 * Inflates the header only once; later calls remove that same view before adding it back, so
	 * the list never carries it twice, and then bind the two text views again.
	 */
	private void createListHeaderView(ListView view) {
		if (header == null) {
			header = LayoutInflater.from(mContext).inflate(
					R.layout.foodrecommend_list_head, null);
		} else {
			view.removeHeaderView(header);
		}
		view.addHeaderView(header);
		foodrecommend_title = (TextView) header.findViewById(R.id.foodrecommend_title);
		foodrecommend_childtitle = (TextView) header.findViewById(R.id.foodrecommend_childtitle);
	}

	private void initViewOnClick() {
		findViewById(R.id.btn_title_back).setOnClickListener(this);
		findViewById(R.id.btn_goon).setOnClickListener(this);
	}

	// 获取列表
	private void requestTaskInfo() {
		// The dialog is dismissed at the start of onCallBack, on success and on failure.
		showProgressDialog("请稍等……");
		// Only types 5 and 7 send a request; any other type leaves the header and list as the
		// layout defines them.
		if (taskInfo.getType() == 5) {
			DomFactory.qinFoodTaskInfo(
					ConfigHttpThreadIdManager.QIN_FOOD_TASK_INFO, getActivity(),
					ConfigDataManager.getUserId(getActivity()) + "",
					taskInfo.getTaskCode(), this);
		} else if (taskInfo.getType() == 7) {
			// Unlike the type 5 request, this one also sends the task sequence, as a string.
			DomFactory.sportsTaskInfo(ConfigHttpThreadIdManager.SPORT_TASK_INFO,
					getActivity(), ConfigDataManager.getUserId(getActivity())
							+ "", taskInfo.getTaskCode(), taskInfo
							.getTaskSeq() + "", this);
		}
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		if (vId == R.id.btn_title_back) {
			onBackPress();
		} else if (vId == R.id.btn_goon) {
			if (linkTask != null) {
				// For example, type 1 or 9 opens the web reader with the task code and true, while
				// types 12 or 13 further down pass the task ID and false; type 5 opens a new copy
				// of this fragment for the linked task.
				if (linkTask.getType() == 1
						|| linkTask.getType() == 9) {
					toFragment(ReadTaskWebFragment.newInstance(
							linkTask.getTitle(), linkTask.getTaskCode(),
							linkTask.getTaskSeq(), linkTask.getType(),
							linkTask.getTaskStatus(), true), true);
				} else if (linkTask.getType() == 2) {
					toFragment(QuestionTaskFragment.newInstance(
							linkTask.getTaskSeq(), linkTask.getTaskCode()),
							true);
				} else if (linkTask.getType() == 3) {
					toFragment(SugarTaskFragment.newInstance(
							linkTask.getTaskCode(), linkTask.getTaskSeq()),
							true);
				} else if (linkTask.getType() == 4) {
					toFragment(RecordAddFragment.newInstance(), true);
				} else if (linkTask.getType() == 5) {
					toFragment(RecipesStartFragment.newInstance(linkTask), true);
				} else if (linkTask.getType() == 6) {
					toFragment(RecipesResultFragment.newInstance(linkTask.getTaskCode(),
							linkTask.getTaskSeq(), linkTask.getTaskStatus()), true);
				} else if (linkTask.getType() == 8){
					toFragment(OverCheckFragment.newInstance(
							linkTask.getTaskCode(), linkTask.getTaskSeq(),linkTask.getTaskStatus()), true);
				} else if (linkTask.getType() == 10) {
					toFragment(NewRecipesInfoFragment.newInstance(
							linkTask.getTaskID(), linkTask.getTaskSeq(),linkTask.getTaskStatus()), true);
				} else if (linkTask.getType() == 11) {
					toFragment(NewRecipesResultFragment.newInstance(linkTask
							.getTaskCode()), true);
				} else if (linkTask.getType() == 12 || 
						linkTask.getType() == 13 ) {
					toFragment(ReadTaskWebFragment.newInstance(
							linkTask.getTitle(), linkTask.getTaskID(),
							linkTask.getTaskSeq(), linkTask.getType(),
							linkTask.getTaskStatus(), false), true);
				}
			}
		}
	}

	// 请求数据返回后刷新界面
	private Handler updateUI = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// This branches on threadId, not msg.what. onCallBack assigns threadId before posting,
			// so only ids QIN_FOOD_TASK_INFO and SPORT_TASK_INFO refresh the screen.
			switch (threadId) {
			case ConfigHttpThreadIdManager.QIN_FOOD_TASK_INFO:
			case ConfigHttpThreadIdManager.SPORT_TASK_INFO:
				if (!TextUtils.isEmpty(title)) { // 标题
					foodrecommend_title.setText(title);
				}
				if (!TextUtils.isEmpty(desc)) { // 副标题
					foodrecommend_childtitle.setText(desc);
				}
				if (!TextUtils.isEmpty(titlebar)) { // 顶部文字
					((TextView) (findViewById(R.id.tv_title)))
							.setText(titlebar);
				}
			
				// Stays null when no list arrived, and the adapter then gets null instead of an
				// array.
				String[] content=null;
				
				if(list!=null){
					 content = list
						.toArray(new String[list.size()]);
				}

				// 列表数据
				SugarTaskListAdapter adapter = new SugarTaskListAdapter(
						content, getActivity());
				listview.setAdapter(adapter);
				break;
			}
		}
	};

	// 错误提示
	private Handler taskHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			showToast(errorStr);
		};
	};

	// 数据返回
	@Override
	public void onCallBack(int what, int status, Object... obj) throws Exception {
		// Runs before the status check, so the dialog closes whatever the outcome.
		cancelProgressDialog();
		if (status == BaseDomAdapter.MSG_SUCCESS) {
			// Stored for any successful id, but updateUI refreshes only for the two request ids.
			threadId = what;
			switch (what) {
			case ConfigHttpThreadIdManager.QIN_FOOD_TASK_INFO:
			case ConfigHttpThreadIdManager.SPORT_TASK_INFO:
				// The callback arguments are positional: 0 subtitle, 1 title, 2 bar text, 3 list
				// of strings, 4 follow-on task.
				desc = (String) obj[0];
				title = (String) obj[1];
				titlebar = (String) obj[2];
				list=(List<String>)obj[3];
				linkTask = (TaskInfo) obj[4];
				break;
			}
			// Posting through the Handler runs the view updates on the thread that created it
			// rather than on the callback's thread.
			updateUI.sendEmptyMessage(threadId);
		} else {
			errorStr = obj[0].toString();
			// The status goes in as the message code, but taskHandler only reads errorStr.
			taskHandler.sendEmptyMessage(status);
		}
	}

	@Override
	public boolean onBackPress() {
		((GarrotroHealthActivity) getActivity()).toIndexMainFragment();
		return true;
	}
}
