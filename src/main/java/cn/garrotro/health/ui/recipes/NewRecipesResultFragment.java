/*
 * Shows one day's diet recommendation, either from a Food_Task_Info passed in or, when none is
 * given, fetched from the server by task code. Two buttons end the food task through DomFactory
 * with choose "2" or "1" and then return home. The back button and the title-bar back button go
 * home directly. Every request reports to onCallBack, which closes the progress dialog. On success
 * it stores the request id in threadId and posts to updateUI, which binds the views or navigates.
 * On failure it stores errorStr and posts to taskHandler, which shows it as a toast.
 */
package cn.garrotro.health.ui.recipes;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.garrotro.health.R;
import cn.garrotro.health.activity.GarrotroHealthActivity;
import cn.garrotro.health.config.ConfigHttpThreadIdManager;
import cn.garrotro.health.dom.BaseDomAdapter;
import cn.garrotro.health.dom.DomCallBackListener;
import cn.garrotro.health.dom.DomFactory;
import cn.garrotro.health.model.Food_Task_Info;
import cn.garrotro.health.ui.base.BaseFragment;

/**
 * 饮食每日推荐结果
 * 
 */
@SuppressLint("ValidFragment")
public class NewRecipesResultFragment extends BaseFragment implements
		View.OnClickListener, DomCallBackListener {

	/* 标题 */
	private TextView tv_title;
	/* 副标题 */
	private TextView tv_title_summary_2, tv_summary_die_content;

	private Food_Task_Info info;

	private int threadId = -1;
	private String errorStr;
	private String taskCode;

	public NewRecipesResultFragment() {
	}

	public NewRecipesResultFragment(Food_Task_Info info, String taskCode) {
		// onCreate overwrites both fields from the arguments bundle, so only newInstance, which
		// fills that bundle as well, gives these values a lasting effect.
		this.info = info;
		this.taskCode = taskCode;
	}

	public NewRecipesResultFragment(String taskCode) {
		this.taskCode = taskCode;

	}

	public static NewRecipesResultFragment newInstance(Food_Task_Info info, String taskCode) {
		NewRecipesResultFragment fragment = new NewRecipesResultFragment(info, taskCode);
		Bundle args = new Bundle();
		// A null info is stored as is and comes back as null in onCreate, which makes initView
		// request the result by task code instead.
		args.putSerializable("info", info);
		args.putString("taskCode", taskCode);
		fragment.setArguments(args);
		return fragment;
	}

	public static NewRecipesResultFragment newInstance(String taskCode) {
		return newInstance(null, taskCode);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() must be non-null here, so the fragment has to be created through
		// newInstance or be given arguments some other way before it is attached.
		info = (Food_Task_Info) getArguments().getSerializable("info");
		taskCode = getArguments().getString("taskCode");
	}

	@Override
	public int getViewLayoutId() {
		return R.layout.diesummaryfragment;
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see cn.garrotro.health.ui.base.BaseFragment#initView()
	 */
	@Override
	public void initView() {
		// 初始化控件
		findViewById(R.id.btn_title_back).setOnClickListener(this);
		findViewById(R.id.btn_receive_task).setOnClickListener(this);
		findViewById(R.id.btn_their_own_arrangements).setOnClickListener(this);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title_summary_2 = (TextView) findViewById(R.id.tv_title_summary_2);
		tv_summary_die_content = (TextView) findViewById(R.id.tv_summary_die_content);
		// A supplied info skips request FOOD_RESULT entirely.
		if (info != null) {
			bindingData();
		} else {
			requestResult();
		}
	}

	/**
	 * 请求营养饮食一日推荐结果信息
	 */
	private void requestResult() {
		showProgressDialog("正在加载……");
		// The FOOD_RESULT id comes back as what in onCallBack and then selects the binding branch
		// in updateUI.
		DomFactory.foodTaskResult(ConfigHttpThreadIdManager.FOOD_RESULT, getActivity(), taskCode, this);
	}

	/**
	 * 结束饮食任务
	 */
	private void finishFoodTask(String choose) {
		showProgressDialog("正在加载……");
		// On success updateUI sends the user home; on failure only the toast from taskHandler
		// appears and the page stays open.
		DomFactory.finishFoodTaskResult(ConfigHttpThreadIdManager.FINISH_FOOD_TASK, getActivity(), taskCode, choose, this);
	}

	/**
	 * Built with the no-arg Handler constructor, so it runs on the looper of the thread that
	 * created the fragment. It branches on the threadId field as read when the message is handled;
	 * the message's what only carries the status.
	 */
	private Handler updateUI = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (threadId) {
			case ConfigHttpThreadIdManager.FOOD_RESULT:
				// A successful response that carried no info leaves the views as they were.
				if (info != null)
					bindingData();
				break;
			case ConfigHttpThreadIdManager.FINISH_FOOD_TASK:// 结束任务 参数task_code，choose
						// 2为接任务，1为自己安排
				toIndexMainFragment();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 数据绑定
	 */
	private void bindingData() {
		tv_title.setText(info.getContent());
		tv_title_summary_2.setText(info.getDesc());
		// Only the first element of getDesc1() is shown, so the array must hold at least one
		// entry.
		tv_summary_die_content.setText(info.getDesc1()[0]);

	}

	// ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// 事件监听
	// ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		if (vId == R.id.btn_title_back) {
			toIndexMainFragment();

		} else if (vId == R.id.btn_receive_task) {// 接任务
			finishFoodTask("2");

		} else if (vId == R.id.btn_their_own_arrangements) {// 自己安排
			finishFoodTask("1");
		}
	}

	@Override
	public boolean onBackPress() {
		toIndexMainFragment();
		return true;
	}

	@Override
	public void onCallBack(int what, int status, Object... obj) throws Exception {
		// The dialog is closed for success and failure alike, before any branching.
		cancelProgressDialog();
		if (status == BaseDomAdapter.MSG_SUCCESS) {
			threadId = what;
			switch (what) {
			case ConfigHttpThreadIdManager.FOOD_RESULT:
				// obj[0] is expected to be a Food_Task_Info; a successful FINISH_FOOD_TASK stores
				// nothing and only sets threadId.
				info = (Food_Task_Info) obj[0];
				break;
			}
			updateUI.sendEmptyMessage(status);
		} else {
			// obj[0] is taken as the error message; errorStr is shared with taskHandler, which
			// reads it only when its message is handled.
			errorStr = obj[0].toString();
			taskHandler.sendEmptyMessage(status);
		}

	}

	/**
	 * 错误提示
	 */
	private Handler taskHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			showToast(errorStr);
		};
	};

	/**
	 * 回到首页
	 */
	private void toIndexMainFragment() {
		((GarrotroHealthActivity) getActivity()).toIndexMainFragment();
	}

}
