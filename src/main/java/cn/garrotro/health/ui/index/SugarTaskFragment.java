/*
 * Loads one blood-sugar task for the taskCode and taskSeq it was built with, shows its title bar,
 * title and content list, and lets the entry button open the record page only on the task's start
 * day. initView starts the request. onCallBack stores the result in task, whatId or errorStr, then
 * messages one of two handlers that read those fields to update views or show a toast. whenInput
 * compares the start date with today and also fills the date fields that the reminder text uses.
 */
package cn.garrotro.health.ui.index;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.garrotro.health.R;
import cn.garrotro.health.alert.ComveeAlertDialog;
import cn.garrotro.health.config.ConfigDataManager;
import cn.garrotro.health.config.ConfigHttpThreadIdManager;
import cn.garrotro.health.dom.BaseDomAdapter;
import cn.garrotro.health.dom.DomCallBackListener;
import cn.garrotro.health.dom.DomFactory;
import cn.garrotro.health.model.SugarTaskDetail;
import cn.garrotro.health.ui.adapter.SugarTaskListAdapter;
import cn.garrotro.health.ui.base.BaseFragment;
import cn.garrotro.health.ui.base.FragmentMrg;
import cn.garrotro.health.ui.record.RecordAddFragment;
import cn.garrotro.health.util.TimeUtil;

import java.text.ParseException;
import java.util.Calendar;

/**
 * 
 * 血糖检测Fragment页面
 *
 */
public class SugarTaskFragment extends BaseFragment implements View.OnClickListener,DomCallBackListener{

	/**
	 * Read back from the arguments in onCreate, so these hold even when the fragment is rebuilt
	 * through the empty constructor.
	 */
	private String taskCode;
	private int taskSeq;
	
	private ListView listView;
	private SugarTaskListAdapter mAdapter;
	
	private Button bt_entry;
	private SugarTaskDetail task;
	
	private int nowYear;
	private int nowMonth;
	private int nowDay;
	
	private int inputYear;
	private int inputMonth;
	private int inputDay;
	
	public SugarTaskFragment() {
	}

	/**
	 * 构造实例
	 * @param taskCode 任务类型
	 * @param taskSeq 周期
	 */
	public SugarTaskFragment(String taskCode,int taskSeq){
		this.taskCode = taskCode;
		this.taskSeq = taskSeq;
	}
	
	/**
	 * Values go both into the fields and into the argument Bundle; onCreate relies on the Bundle
	 * copy.
	 */
	public static SugarTaskFragment newInstance(String taskCode,int taskSeq) {
		SugarTaskFragment fragment = new SugarTaskFragment(taskCode,taskSeq);
		Bundle args = new Bundle();
		args.putString("taskCode", taskCode);
		args.putInt("taskSeq", taskSeq);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		taskCode = getArguments().getString("taskCode");
		taskSeq = getArguments().getInt("taskSeq");
	}
	
	@Override
	public int getViewLayoutId() {
		return R.layout.sugartask_fragment;
	}

	@Override
	public void initView() {
		bt_entry = (Button) findViewById(R.id.submit_entry);
		listView = (ListView) findViewById(R.id.sugartask_list);
		findViewById(R.id.btn_title_back).setOnClickListener(this);
		// The menu button gets no listener, so tapping it does nothing on this page.
		findViewById(R.id.btn_title_menu).setOnClickListener(null);
		requestSugarTask();
	}

	/**
	 * 判断现在是否可以录入血糖
	 * @return 0 可以录入，-1 没到录入时间或日期解析失败，1 已过期
	 */
	private int whenInput() {
		try {
			Calendar cal = Calendar.getInstance();
			// Only the calendar day counts: year, then month, then day are compared, so the time
			// of day plays no part. For example, in the same year, start month index 4 against
			// current month index 5 returns 1 (expired), and the same month with a later start day
			// returns -1.
			Calendar endcal = TimeUtil.getTimeFromString(task.getStarttime(), "yyyy-MM-dd"); 
			inputYear = endcal.get(Calendar.YEAR);
			inputMonth = endcal.get(Calendar.MONTH);
			inputDay = endcal.get(Calendar.DAY_OF_MONTH);
			nowYear = cal.get(Calendar.YEAR);
			nowMonth = cal.get(Calendar.MONTH);
			nowDay = cal.get(Calendar.DAY_OF_MONTH);
			
			if(inputYear == nowYear){
				if(inputMonth<nowMonth){
					return 1;
				} else if(inputMonth>nowMonth){
					return -1;
				} else if(inputMonth==nowMonth && inputDay==nowDay){
					return 0;
				} else if(inputMonth==nowMonth && inputDay>nowDay) {
					return -1;
				} else if(inputMonth==nowMonth && inputDay<nowDay){
					return 1;
				} else {
					return -1;
				}
			}else if(inputYear>nowYear) {
				return -1;
			}
			// Reached only when the start year is before the current year, so the task counts as
			// expired.
			return 1;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// A start time that fails to parse ends here, and the caller treats it like a task that
		// has not started.
		return -1;
	}
	
	
	@Override
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_back:
			FragmentMrg.toBack(SugarTaskFragment.this);
			break;
		case R.id.submit_entry://跳页，录入血糖
			toFragment(RecordAddFragment.newInstance(), true);
			break;
		}
	}

	private void requestSugarTask() {
		showProgressDialog("正在加载血糖任务...");
		DomFactory.getSugarTask(ConfigHttpThreadIdManager.SUGAR_TASK, getContext(),
				ConfigDataManager.getUserId(getContext()) + "", taskCode,
				taskSeq + "", this);
	}
	/**
	 * Holds the what of the last successful callback; updateUI switches on this because its
	 * message carries only the status.
	 */
	private int whatId = -1;
	@Override
	public void onCallBack(int what, int status, Object... obj)
			throws Exception {
		cancelProgressDialog();
		if (status == BaseDomAdapter.MSG_SUCCESS) {
			whatId = what;
			if (ConfigHttpThreadIdManager.SUGAR_TASK == what) {
				task = (SugarTaskDetail) obj[0];
			}
			updateUI.sendEmptyMessage(status);
		} else {
			// On failure obj[0] carries the error text that the callback handler toasts.
			errorStr = obj[0].toString();
			callback.sendEmptyMessage(status);
		}
	}

	/**
	 * 显示错误信息消息机制
	 */
	private String errorStr;
	/**
	 * Built with no Looper argument, each handler runs on the thread that creates the fragment.
	 */
	private Handler callback = new Handler() {
		public void handleMessage(Message msg) {
			showToast(errorStr);
		};
	};

	private Handler updateUI = new Handler() {
		public void handleMessage(Message msg) {
			switch (whatId) {
			case ConfigHttpThreadIdManager.SUGAR_TASK:
				((TextView)findViewById(R.id.tv_title)).setText(task.getTitlebar());
				((TextView)findViewById(R.id.sugartask_title)).setText(task.getTitle());
				mAdapter = new SugarTaskListAdapter(task.getContent(),
						getContext());
				listView.setAdapter(mAdapter);
				// The button gets its click listener only in this branch, so the submit_entry case
				// in onClick can fire only on the start day.
				if(whenInput()==0){//可以录入
					bt_entry.setOnClickListener(SugarTaskFragment.this);
					bt_entry.setBackgroundResource(R.drawable.bg_btn);
					bt_entry.setTextColor(getActivity().getResources().getColor(R.color.white));
				} else if(whenInput()==-1){//没到录入时间
					// Calendar months start at 0, hence the +1: a parsed month index of 2 is shown
					// as 3.
					String str = String.format("亲，任务时间未到，别忘了%s月%s号来完成任务！", inputMonth+1, inputDay);
					buildDialog(str);
					bt_entry.setEnabled(false);
					bt_entry.setClickable(false);
					bt_entry.setBackgroundResource(R.drawable.bg_btn_no_click);
					bt_entry.setTextColor(getActivity().getResources().getColor(R.color.white));
				} else {//过期不能录入
					buildDialog("您来晚了，任务已经过期了，下次记得要准时哦！");
					bt_entry.setEnabled(false);
					bt_entry.setClickable(false);
					bt_entry.setBackgroundResource(R.drawable.bg_btn_no_click);
					bt_entry.setTextColor(getActivity().getResources().getColor(R.color.white));
				}
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Shows a one-button notice whose button just dismisses it.
	 */
	private void buildDialog(String str) {
		ComveeAlertDialog.Builder dialog = new ComveeAlertDialog.Builder(getActivity());
		dialog.setMessage(str);
		dialog.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.create().show();
	}
	
}
