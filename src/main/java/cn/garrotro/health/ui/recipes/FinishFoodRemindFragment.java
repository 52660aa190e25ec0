/*
 * Shows a finish-food reminder screen with the task's content and lets the user pick one of two
 * buttons, each passing a different choice code and the task code to DomFactory.finishFoodRemind.
 * The outcome comes back through onCallBack. That method stores either the request code or the
 * error text in a field, then posts to one of two handlers. On success the screen returns to the
 * index fragment; on failure the error is shown as a toast.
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
import cn.garrotro.health.model.TaskQuestionResult;
import cn.garrotro.health.ui.base.BaseFragment;

@SuppressLint("ValidFragment")
public class FinishFoodRemindFragment extends BaseFragment implements View.OnClickListener, DomCallBackListener {

	private int threadId=-1;
	private String errorStr;

	private TaskQuestionResult result;

	/**
	 * The result is set through the constructor and also saved as the "result" argument, so an
	 * instance re-created with the no-arg constructor still gets it in onCreate.
	 */
	public static FinishFoodRemindFragment newInstance(TaskQuestionResult result) {
		FinishFoodRemindFragment fragment = new FinishFoodRemindFragment(result);
		Bundle args = new Bundle();
		args.putSerializable("result", result);
		fragment.setArguments(args);
		return fragment;
	}

	public FinishFoodRemindFragment() {
	}

	public FinishFoodRemindFragment(TaskQuestionResult result) {
		this.result = result;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Replaces any constructor value; getArguments() is null if setArguments was never called,
		// so newInstance is the expected way to build this fragment.
		result = (TaskQuestionResult) getArguments().getSerializable("result");
	}

	@Override
	public int getViewLayoutId() {
		return R.layout.dietplan5fragment;
	}

	@Override
	public void initView() {
		((TextView) findViewById(R.id.tv_warm_care)).setText(result.getContent());
		findViewById(R.id.btn_title_back).setOnClickListener(this);
		findViewById(R.id.btn_receive_task).setOnClickListener(this);
		findViewById(R.id.btn_their_own_arrangements).setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		int vId = view.getId();
		if (vId == R.id.btn_title_back) {
			toIndexMainFragment();
		} else if (vId == R.id.btn_receive_task) {
			finishFoodTask("2");
		} else if (vId == R.id.btn_their_own_arrangements) {
			finishFoodTask("1");
		}
	}

	private void finishFoodTask(String choose) {
		showProgressDialog("正在加载……");
		// The progress dialog shown above is closed in onCallBack on both success and failure.
		DomFactory.finishFoodRemind(ConfigHttpThreadIdManager.FINISH_FOOD_REMIND, getActivity(), result.getTaskCode(), choose, this);

	}


	@Override
	public boolean onBackPress() {
		toIndexMainFragment();
		// Returning true marks the back press as handled, so the default back behaviour is
		// skipped.
		return true;
	}

	private void toIndexMainFragment() {
		((GarrotroHealthActivity) getActivity()).toIndexMainFragment();
	}

	@Override
	public void onCallBack(int what, int status, Object... obj) throws Exception {
		cancelProgressDialog();
		if (status == BaseDomAdapter.MSG_SUCCESS) {
			// Kept for updateUI to switch on, because the posted message carries only the status.
			threadId = what;
			updateUI.sendEmptyMessage(status);
		} else {
			// Failure handling reads obj[0], so the callback must pass at least one argument
			// holding the error text.
			errorStr = obj[0].toString();
			taskHandler.sendEmptyMessage(status);
		}
	}

	private Handler updateUI=new Handler(){

		@Override
		public void handleMessage(Message message) {

			switch (threadId){
				// Matches the code FINISH_FOOD_REMIND sent in finishFoodTask; other codes do nothing.
				case ConfigHttpThreadIdManager.FINISH_FOOD_REMIND:
					toIndexMainFragment();
					break;
			}


		}
	};

	private Handler taskHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			showToast(errorStr);
		}

		;
	};

}
