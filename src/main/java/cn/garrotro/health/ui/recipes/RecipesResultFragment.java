/*
 * Shows a diet plan one day at a time. initView picks a default meal from the current hour and
 * calls loadData, which requests FOOD_TASK_INFO for the user, task code, day number (taskSeq) and
 * status. onCallBack stores the result and posts to updateUI, which lays out the page according to
 * info.getPagetype(). Page type 1 gets the header1 layout with a calorie title, day label,
 * previous/next-day buttons and meal tabs, whose rows initDataList fills for the selected meal.
 * Any other page type gets the plain header, with getDesc1() listed directly. The day buttons
 * change taskSeq and call loadData again, and failures show errorStr as a toast.
 */
package cn.garrotro.health.ui.recipes;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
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
import cn.garrotro.health.model.Food_Task_Info;
import cn.garrotro.health.model.TaskInfo;
import cn.garrotro.health.ui.adapter.SugarTaskListAdapter;
import cn.garrotro.health.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 饮食每日推荐结果
 * 
 */
public class RecipesResultFragment extends BaseFragment implements
		View.OnClickListener, DomCallBackListener {

	private TextView foodrecommend_title;
	private TextView foodrecommend_childtitle;

	private TextView foodrecommend_title1;
	private TextView foodrecommend_childtitle1;

	/**
	 * Meal tabs, taken from header1 in createListHeaderView1; they stay null until the first
	 * page-type-1 response, and initDataList needs them.
	 */
	TextView foodrecommend_list_breakfirst;
	TextView foodrecommend_list_dinner;
	TextView foodrecommend_list_lunch;

	private ListView foodrecommend_list;

	private Food_Task_Info info = null;
	List<TaskInfo> list = null;
	private int threadId = -1;
	/**
	 * Selected meal: 2 lunch, 3 dinner, and 1 or any other value breakfast, as chosen in
	 * initDataList's switch.
	 */
	private int timetype = 1;
	private String errorStr;
	private String taskCode;
	/**
	 * Day number sent to the server, starting at 1; updateUI resets it from info.getSeq() after
	 * each page-type-1 response.
	 */
	private int taskSeq;
	private int task_status;
	SugarTaskListAdapter adapter;
	private Button btnTomorrow;

	public RecipesResultFragment() {
	}

	public RecipesResultFragment(String taskCode, int taskSeq, int task_status) {
		this.taskCode = taskCode;
		this.taskSeq = taskSeq;
		this.task_status = task_status;
	}

	public static RecipesResultFragment newInstance(String taskCode, int taskSeq, int task_status) {
		RecipesResultFragment fragment = new RecipesResultFragment(taskCode, taskSeq,
				task_status);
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
		taskCode = getArguments().getString("taskCode");
		taskSeq = getArguments().getInt("taskSeq");
		// getArguments() must be non-null, so the fragment has to come from newInstance; these
		// reads replace the values set by the constructor.
		task_status = getArguments().getInt("task_status");
	}

	@Override
	public int getViewLayoutId() {
		return R.layout.foodrecommend_fragment;
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see cn.garrotro.health.ui.base.BaseFragment#initView()
	 */
	@Override
	public void initView() {
		foodrecommend_list = (ListView) findViewById(R.id.foodrecommend_list);

		initViewOnClick();
		// Default meal by local hour: 04:00–10:59 gives 1, 11:00–16:59 gives 2, and everything
		// else gives 3. For example, 10:30 selects breakfast, and 17:00 or 03:00 selects dinner.
		Calendar cal = Calendar.getInstance();
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		if (hour >= 4 && hour < 11) {
			timetype = 1;
		} else if (hour >= 11 && hour < 17) {
			timetype = 2;
		} else {
			timetype = 3;
		}
		loadData();
	}

	private void loadData() {
		showProgressDialog("正在加载数据……");
		// Every parameter is sent as a string; the result returns as FOOD_TASK_INFO in onCallBack.
		DomFactory.foodTaskInfo(ConfigHttpThreadIdManager.FOOD_TASK_INFO, getActivity(),
				ConfigDataManager.getUserId(getActivity()) + "", taskCode, taskSeq + "",
				task_status + "", this);
	}

	private void initViewOnClick() {
		findViewById(R.id.btn_title_back).setOnClickListener(this);
		findViewById(R.id.btn_goon).setOnClickListener(this);
		findViewById(R.id.btn_yesterday).setOnClickListener(this);
		btnTomorrow = (Button) findViewById(R.id.btn_tomorrow);
		btnTomorrow.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		if (vId == R.id.btn_title_back) {
			// 回到首页
			backToIndex();
		} else if (vId == R.id.btn_goon) {
			backToIndex();
		} else if (vId == R.id.btn_yesterday) {
			// A taskSeq below 2 means day 1. A null info means no day has loaded yet. Otherwise,
			// for example, taskSeq 3 becomes 2 and day 2 is requested.
			if (info == null || taskSeq < 2) {
				showToast("已经是第一天了！");
			} else {
				taskSeq -= 1;
				loadData();
			}
		} else if (vId == R.id.btn_tomorrow) {
			Log.e("tnb", info + "---" + taskSeq);
			// Same test as the one updateUI uses to enable this button. For example, with msgseq 4
			// and taskSeq 2, day 3 is requested. When the test fails, nothing happens and no toast
			// is shown.
			if (info != null && (taskSeq < info.getMsgseq() || taskSeq == info.getTotal())) {
				taskSeq += 1;
				loadData();
			}
		}
	}

	/**
	 * Attached only to the three tabs in header1. A click stores the meal and rebuilds the list
	 * from the already loaded info, without a new request.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int vId = v.getId();
			if (vId == R.id.foodrecommend_list_breakfirst) {
				timetype = 1;
				RecipesResultFragment.this.initDataList();
			} else if (vId == R.id.foodrecommend_list_lunch) {
				timetype = 2;
				RecipesResultFragment.this.initDataList();
			} else if (vId == R.id.foodrecommend_list_dinner) {
				timetype = 3;
				RecipesResultFragment.this.initDataList();
			}
		}
	};

	/**
	 * 回到首页
	 */
	private void backToIndex() {
		((GarrotroHealthActivity) getActivity()).toIndexMainFragment();
	}

	@Override
	public boolean onBackPress() {
		backToIndex();
		return true;
	}

	/**
	 * header1 serves page type 1 and header serves the other page types. Each is inflated once and
	 * reused, and only one of them is attached to the list at a time.
	 */
	private View header1, header;

	/**
	 * 将listview的一些东西，先放到header里，通过这种方式，就能让listview跟着一块滚动，有效的节省了屏幕空间
	 * 
	 * @param view
	 *            listview
	 */
	private void createListHeaderView1(ListView view) {

		// On repeat loads the existing header1 is removed before being added again, so it never
		// appears twice, and the other header is dropped as well.
		if (header1 == null) {
			header1 = LayoutInflater.from(mContext).inflate(R.layout.foodrecommend_list_head2,
					null);
		} else {
			view.removeHeaderView(header1);
		}
		if (header != null) {
			view.removeHeaderView(header);
		}
		view.addHeaderView(header1);
		foodrecommend_title1 = (TextView) header1.findViewById(R.id.foodrecommend_title);
		foodrecommend_childtitle1 = (TextView) header1.findViewById(R.id.foodrecommend_childtitle);
		// The meal tabs are in header1. initDataList depends on these fields, so it must run only
		// after this method.
		foodrecommend_list_breakfirst = (TextView) header1.findViewById(R.id.foodrecommend_list_breakfirst);
		foodrecommend_list_lunch = (TextView) header1.findViewById(R.id.foodrecommend_list_lunch);
		foodrecommend_list_dinner = (TextView) header1.findViewById(R.id.foodrecommend_list_dinner);

		foodrecommend_list_breakfirst.setOnClickListener(onClickListener);
		foodrecommend_list_lunch.setOnClickListener(onClickListener);
		foodrecommend_list_dinner.setOnClickListener(onClickListener);
	}

	private void createListHeaderView3(ListView view) {

		// Mirrors createListHeaderView1: this removes its own earlier copy and header1, then
		// attaches header.
		if (header == null) {
			header = LayoutInflater.from(mContext).inflate(R.layout.foodrecommend_list_head, null);
		} else {
			view.removeHeaderView(header);
		}
		if (header1 != null) {
			view.removeHeaderView(header1);
		}
		view.addHeaderView(header);
		foodrecommend_title = (TextView) header.findViewById(R.id.foodrecommend_title);
		foodrecommend_childtitle = (TextView) header.findViewById(R.id.foodrecommend_childtitle);
		// This layout shows only a title, so the subtitle view is hidden.
		foodrecommend_childtitle.setVisibility(View.GONE);
	}

	@Override
	public void onCallBack(int what, int status, Object... obj) throws Exception {
		// The dialog is closed before branching, whether the request succeeded or failed.
		cancelProgressDialog();
		if (status == BaseDomAdapter.MSG_SUCCESS) {
			threadId = what;
			switch (what) {
			case ConfigHttpThreadIdManager.FOOD_TASK_INFO:

				// obj[0] must be a Food_Task_Info and obj[1] a List<TaskInfo>, or the casts fail.
				info = (Food_Task_Info) obj[0];
				list = (List<TaskInfo>) obj[1];
				break;
			}
			updateUI.sendEmptyMessage(status);
		} else {
			// obj[0] is taken as the message; errorStr is read later by taskHandler when its
			// message is handled.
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
	 * Branches on the threadId field as read at handling time; the message's what holds only the
	 * status.
	 */
	private Handler updateUI = new Handler() {
		public void handleMessage(Message msg) {
			switch (threadId) {
			case ConfigHttpThreadIdManager.FOOD_TASK_INFO:
				if (info != null) {
					// On the last day the next-day button shows a finished label instead of the
					// usual string resource.
					if (info.getTotal() == info.getSeq()) {
						btnTomorrow.setText("我看完了");
					} else {
						btnTomorrow.setText(R.string.tv_btn_tomorrow);
					}

					if (info.getPagetype() == 1) {
						findViewById(R.id.foodrecommend_onebtn).setVisibility(View.GONE);
						findViewById(R.id.foodrecommend_twobtn).setVisibility(View.VISIBLE);
						RecipesResultFragment.this.createListHeaderView1(foodrecommend_list);
						String calorie = info.getCalorie();
						String calorieTitle = info.getCalorie() + "卡路里食谱";
						SpannableStringBuilder style = new SpannableStringBuilder(calorieTitle);
						// Only the first calorie.length() characters are coloured, which is the
						// number itself. For example, calorie "1800" colours characters 0 to 3 of
						// "1800卡路里食谱".
						style.setSpan(
								new ForegroundColorSpan(getResources().getColor(R.color.tv_violet)),
								0, calorie.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						foodrecommend_title1.setText(style);
						foodrecommend_childtitle1.setText(String.format("第%d天", info.getSeq()));

						// Resyncing taskSeq from the server keeps the day buttons counting from
						// the day actually returned.
						taskSeq = info.getSeq();
						findViewById(R.id.btn_yesterday).setClickable(true);
						findViewById(R.id.btn_yesterday).setEnabled(true);
						findViewById(R.id.btn_yesterday).setBackgroundResource(R.drawable.bg_btn);
						// Day 1 hides the previous-day button, which matches the taskSeq < 2 test
						// in onClick.
						if (taskSeq == 1)
							findViewById(R.id.btn_yesterday).setVisibility(View.GONE);
						else
							findViewById(R.id.btn_yesterday).setVisibility(View.VISIBLE);
						Log.e("tnb", info.getTotal() + "---" + taskSeq);
						// Enabled when the shown day is below msgseq or equals total. For example,
						// with msgseq 3 and seq 3 out of 7, the button is disabled.
						if ((info != null && taskSeq < info.getMsgseq())
								|| taskSeq == info.getTotal()) {

							findViewById(R.id.btn_tomorrow).setClickable(true);
							findViewById(R.id.btn_tomorrow).setEnabled(true);
							findViewById(R.id.btn_tomorrow)
									.setBackgroundResource(R.drawable.bg_btn);
						} else {
							findViewById(R.id.btn_tomorrow).setClickable(false);
							findViewById(R.id.btn_tomorrow).setEnabled(false);
							findViewById(R.id.btn_tomorrow).setBackgroundResource(
									R.drawable.bg_btn_no_click);

						}
						// Runs after createListHeaderView1 so the tab fields exist; it uses the
						// current timetype, which comes from the hour or the last tab click.
						RecipesResultFragment.this.initDataList();
					} else {
						findViewById(R.id.foodrecommend_onebtn).setVisibility(View.VISIBLE);
						findViewById(R.id.foodrecommend_twobtn).setVisibility(View.GONE);
						RecipesResultFragment.this.createListHeaderView3(foodrecommend_list);
						// Empty description or content keeps the text already on screen.
						if (!TextUtils.isEmpty(info.getDesc())) {
							foodrecommend_title.setText(info.getDesc());
						}
						if (!TextUtils.isEmpty(info.getContent())) {
							((TextView) findViewById(R.id.tv_title)).setText(info.getContent());
						}
						// This page type lists getDesc1() as it is, with no meal tabs.
						adapter = new SugarTaskListAdapter(info.getDesc1(), getActivity());
						foodrecommend_list.setAdapter(adapter);
					}
				}
				break;
			}
		}
	};

	/**
	 * First resets all three tabs to the unselected background and colour, then highlights the tab
	 * for timetype. It lists that meal and its extra meal, skipping empty strings, so a lunch with
	 * an empty lunchadd gives one row. It needs a non-null info and the tab fields from header1.
	 */
	private void initDataList() {
		List<String> list = new ArrayList<String>();
		foodrecommend_list_breakfirst.setBackgroundResource(R.drawable.foodrecommend_liner_bg);
		foodrecommend_list_lunch.setBackgroundResource(R.drawable.foodrecommend_liner_bg);
		foodrecommend_list_dinner.setBackgroundResource(R.drawable.foodrecommend_liner_bg);
		int mColor=getActivity().getResources().getColor(R.color.bg_title);
		foodrecommend_list_breakfirst.setTextColor(mColor);
		foodrecommend_list_lunch.setTextColor(mColor);
		foodrecommend_list_dinner.setTextColor(mColor);
		switch (timetype) {
		case 2:
			if (!TextUtils.isEmpty(info.getLunch()))// 午饭
				list.add(info.getLunch());
			if (!TextUtils.isEmpty(info.getLunchadd()))// 加餐
				list.add(info.getLunchadd());
			foodrecommend_list_lunch.setTextColor(Color.WHITE);
			foodrecommend_list_lunch.setBackgroundResource(R.drawable.foodrecommend_true_bg);
			break;
		case 3:
			if (!TextUtils.isEmpty(info.getDinner()))// 晚饭
				list.add(info.getDinner());
			if (!TextUtils.isEmpty(info.getDinneradd()))// 加餐
				list.add(info.getDinneradd());
			foodrecommend_list_dinner.setTextColor(Color.WHITE);
			foodrecommend_list_dinner.setBackgroundResource(R.drawable.foodrecommend_true_bg);
			break;
		default:
			list.clear();
			if (!TextUtils.isEmpty(info.getBreakfast()))// 早饭
				list.add(info.getBreakfast());
			if (!TextUtils.isEmpty(info.getBreakfastadd()))// 加餐
				list.add(info.getBreakfastadd());
			foodrecommend_list_breakfirst.setTextColor(Color.WHITE);
			foodrecommend_list_breakfirst.setBackgroundResource(R.drawable.foodrecommend_true_bg);
			break;
		}
		// The list can be empty when both strings for the meal are empty; the adapter then gets a
		// zero-length array.
		String[] arrTempFood = list.toArray(new String[list.size()]);
		adapter = new SugarTaskListAdapter(arrTempFood, getActivity());
		foodrecommend_list.setAdapter(adapter);
	}
}
