/*
 * Walks the user through a step-by-step profile setup: sex, birthday, height, weight, whether
 * diagnosed, and diagnosis year. One step layout is shown at a time, under a title taken from a
 * string array. stepId picks the visible layout from stepViewId. onClick stores the current step's
 * value in ConfigDataManager, then moves stepId, and bindingData fills the pickers or rulers for
 * the new step. onStart requests the saved profile through DomFactory, and onCallBack hands the
 * status to a Handler that either re-initialises the steps or opens the index fragment. The final
 * step saves everything locally and uploads it through DomFactory.saveUserInfo.
 */
package cn.garrotro.health.ui.member;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.garrotro.health.R;
import cn.garrotro.health.activity.GarrotroHealthActivity;
import cn.garrotro.health.config.ConfigDataManager;
import cn.garrotro.health.config.ConfigHttpThreadIdManager;
import cn.garrotro.health.dom.BaseDomAdapter;
import cn.garrotro.health.dom.DomCallBackListener;
import cn.garrotro.health.dom.DomFactory;
import cn.garrotro.health.ui.base.BaseFragment;
import cn.garrotro.health.ui.index.IndexMainFragment;
import cn.garrotro.health.util.TimeUtil;
import cn.garrotro.health.widget.PickerView;
import cn.garrotro.health.widget.TuneWheel;
import cn.garrotro.health.widget.TuneWheelY;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * 完善资料引导界面
 *
 */
public class MemberChooseNormalFragment extends BaseFragment implements View.OnClickListener, DomCallBackListener {

	// 当前步骤的下标
	private int stepId = 0;

	// 各个步骤的界面ID
	private int[] stepViewId = new int[] { R.id.layout_sex, R.id.layout_Birthday,
			R.id.layout_height, R.id.layout_weight,
			R.id.layout_judge_diagnosis,R.id.layout_diagnosis
			};

	// 是否确诊选项
	private String[] listJudgeDiagnosis = { "否", "是", "不知道" };
	/**
	 * Titles for each step, read from member_info_arr; initData requires exactly as many entries
	 * as stepViewId.
	 */
	private String[] stepName;
	/**
	 * The step layout currently made VISIBLE; setNowView hides it before showing the next one.
	 */
	private View nowView;
	private TextView select_title;

	public static MemberChooseNormalFragment newInstance() {
		return new MemberChooseNormalFragment();
	}

	@Override
	public int getViewLayoutId() {
		return R.layout.memberchoosenormol_fragment;
	}

	@Override
	public void initView() {
		initData();
	}
	
	@Override
	public void onStart() {
		//读取信息
		loadData();
		super.onStart();
	}
	
	/**
	 * 读取用户基本信息
	 */
	private void loadData(){
		this.showProgressDialog("正在加载……");
		// The user id is concatenated with "" to pass it as a String; the reply reaches onCallBack
		// tagged LOAD_MEMBER_INFO.
		DomFactory.loadUserInfo(ConfigHttpThreadIdManager.LOAD_MEMBER_INFO, getActivity(), ConfigDataManager.getUserId(getActivity())+"", this);
	}

	private void initData() {
		stepName = mContext.getResources().getStringArray(R.array.member_info_arr);
		// If the title count differs from the layout count, a toast shows and the activity
		// finishes, so setNowView never indexes stepName with a step that has no title.
		if (stepName == null || stepName.length != stepViewId.length) {
			Toast.makeText(mContext, "初始化数据错误！", Toast.LENGTH_LONG).show();
			((GarrotroHealthActivity) getActivity()).finish();
			return;
		}
		// Stored values seed the working fields, so a returning user sees the previous choices
		// instead of the field defaults.
		sex =  ConfigDataManager.getSex(mContext);
		mHeight = ConfigDataManager.getHeight(mContext);
		mWeight = ConfigDataManager.getWeight(mContext);
		judgeDiagnosis = ConfigDataManager.getJudgeDiagnosis(mContext);

		 year_diagnosis = ConfigDataManager.getDiagnosis(mContext);

		// stepId is 0 on first run, which shows the sex step with back and next hidden, since a
		// sex button advances by itself.
		setNowView(stepId);
		setOnClickView();
		tvHeight = (TextView) findViewById(R.id.tv_height);
		tvWeight = (TextView) findViewById(R.id.tv_weight);
		tuneWheel_weight = (TuneWheel) findViewById(R.id.tuneWheel_weight);
		tuneWheel_height = (TuneWheelY) findViewById(R.id.tuneWheel_height);
		// The ruler reports a float that is truncated to int and mirrored into the label, e.g.
		// 62.7 is shown and kept as 62.
		tuneWheel_weight.setValueChangeListener(new TuneWheel.OnValueChangeListener() {
			@Override
			public void onValueChange(float value) {
				mWeight = (int) value;
				tvWeight.setText(String.format("%d", mWeight));
			}
		});
		tuneWheel_height.setValueChangeListener(new cn.garrotro.health.widget.TuneWheelY.OnValueChangeListener() {
			@Override
			public void onValueChange(float value) {
				mHeight = (int) value;
				tvHeight.setText(String.format("%d", mHeight));
			}
		});
	}

	// 年份选择
	private PickerView pv_year, pv_month, pv_day,pv_judge_diagnosis,pv_year_diagnosis;
	private TuneWheelY tuneWheel_height;
	private TuneWheel tuneWheel_weight;
	private TextView tvHeight, tvWeight;
	/**
	 * month is zero-based like Calendar (0 is January), judgeDiagnosis indexes listJudgeDiagnosis,
	 * and sex is 1 for the man button and 2 for the woman button.
	 */
	private int year = 0, month = 0, day = 0, judgeDiagnosis = 1, mHeight = 170, mWeight = 60,
			sex = 1, year_diagnosis = 0;

	@Override
	public void onClick(View view) {
		// The current step's value is stored before the clicked view is checked, so it is
		// persisted on back, next and the sex buttons alike.
		if (stepId == 0) {
			ConfigDataManager.setSex(mContext, sex);
		} else if (stepId == 1) {
			// month + 1 turns the zero-based month into a calendar month: year 1990, month 4, day
			// 7 is stored as "1990-05-07".
			ConfigDataManager.setBirthday(mContext, String.format("%d-%02d-%02d", year, month + 1, day));
		} else if (stepId == 2) {
			ConfigDataManager.setHeight(mContext, mHeight);
		} else if (stepId == 3) {
			ConfigDataManager.setWeight(mContext, mWeight);
		} else if (stepId == 5) {
			// On step 5 this returns before any navigation, including back, unless judgeDiagnosis
			// is 1, a diagnosis year is set and the birth year is not later than it; e.g. birth
			// 1990 with diagnosis 1985 shows the toast and stays.
			if(judgeDiagnosis != 1 || year_diagnosis == 0 || year > year_diagnosis){
				showToast("确诊日期不得早于出生日期！");
				return;
			}
			ConfigDataManager.setDiagnosis(mContext, year_diagnosis);
		} 
		
		int viewId = view.getId();
		if (viewId == R.id.btn_next) {
			// At step 4 any answer other than index 1 saves at once and skips the diagnosis-year
			// step; index 1 goes on to step 5.
			if(stepId == 4 && judgeDiagnosis != 1){
				saveUserData();
			}else {
				nextStep();
			}
		} else if (viewId == R.id.btn_back) {
			// 向前
			stepId--;
			// Going back from step 0 makes stepId -1, which finishes the activity instead of
			// showing a step.
			if (stepId >= 0) {
				setNowView(stepId);
				bindingData(stepId);
			} else {
				((GarrotroHealthActivity) getActivity()).finish();
			}
		} else if (viewId == R.id.btn_title_back) {
				((GarrotroHealthActivity) getActivity()).finish();
		} else if (viewId == R.id.btn_man) {
			saveSex(1);
		} else if (viewId == R.id.btn_woman) {
			saveSex(2);
		}
	}

	private void nextStep() {
		stepId++;
		// With six layouts, stepId 6 is past the end and ends the wizard through saveUserData.
		if (stepId < stepViewId.length) {
			setNowView(stepId);
			bindingData(stepId);
		} else {
			saveUserData();
		}
	}
	
	private void toIndexMainFragment(){
		toFragment(IndexMainFragment.newInstance(), false);
	}

	private void setNowView(int position) {
		if (select_title == null) {
			select_title = (TextView) findViewById(R.id.select_title);
		}

		// Out-of-range positions leave the screen unchanged; select_title is looked up once and
		// reused.
		if (position < 0 || position >= stepName.length) {
			return;
		}
		select_title.setText(stepName[position]);
		if (nowView != null) {
			nowView.setVisibility(View.GONE);
			nowView = null;
		}
		nowView = findViewById(stepViewId[stepId]);
		nowView.setVisibility(View.VISIBLE);
		if (position == 0) {
			findViewById(R.id.btn_back).setVisibility(View.GONE);
			findViewById(R.id.btn_next).setVisibility(View.GONE);
		} else {
			findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_next).setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Step 0 has nothing to bind because it only offers the two sex buttons.
	 */
	private void bindingData(int position) {
		if (position == 1) {
			initBirthday();
		} else if (position == 2) {
			showChooseHeight();
		} else if (position == 3) {
			showChooseWeight();
		} else if (position == 4) {
			initJudgeDiagnosis();
		}else if (position == 5) {
			initDiagnosis();
		}
	}

	private void setOnClickView() {
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_next).setOnClickListener(this);
		findViewById(R.id.btn_title_back).setOnClickListener(this);
		findViewById(R.id.btn_man).setOnClickListener(this);
		findViewById(R.id.btn_woman).setOnClickListener(this);
	}

	/**
	 * 初始化确诊年份
	 */
	private void initDiagnosis(){
		if (pv_year_diagnosis == null) {
			pv_year_diagnosis = (PickerView) findViewById(R.id.year_diagnosis);
		}

		// The stored diagnosis year is re-read each time this step opens, so an unsaved pick from
		// an earlier visit is dropped.
		year_diagnosis = ConfigDataManager.getDiagnosis(mContext);

		
		Calendar calendar = Calendar.getInstance();
		int nowyear = calendar.get(Calendar.YEAR);
		
		List<String> yearList = new ArrayList<String>();
		// Builds 121 years, oldest first: in 2000 the list runs from 1880 to 2000. A stored value
		// of 0 matches no entry.
		for (int i = 120; i >= 0; i--) {
			yearList.add(String.format("%d", nowyear - i));
		}
		pv_year_diagnosis.setData(yearList);
		pv_year_diagnosis.setSelected(String.format("%d", year_diagnosis));
		pv_year_diagnosis.setOnSelectListener(new PickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				// The text always comes from yearList, so it is a plain decimal year.
				year_diagnosis = Integer.valueOf(text);
			}
		});
	}
	
	/**
	 * 初始化生日
	 */
	private void initBirthday() {
		if (pv_year == null) {
			pv_year = (PickerView) findViewById(R.id.year);
		}

		if (pv_month == null) {
			pv_month = (PickerView) findViewById(R.id.month);
		}

		if (pv_day == null) {
			pv_day = (PickerView) findViewById(R.id.day);
		}

		Calendar calendar = Calendar.getInstance();
		int nowyear = calendar.get(Calendar.YEAR);

		String birthday = ConfigDataManager.getBirthday(mContext);

		try {
			// If the stored birthday cannot be parsed as yyyy-MM-dd, the catch falls back to
			// today's date.
			Calendar cal = TimeUtil.getTimeFromString(birthday, "yyyy-MM-dd");
			year = cal.get(Calendar.YEAR);
			month = cal.get(Calendar.MONTH);
			day = cal.get(Calendar.DATE);
		} catch (ParseException e1) {
			e1.printStackTrace();

			year = calendar.get(Calendar.YEAR);
			month = calendar.get(Calendar.MONTH);
			day = calendar.get(Calendar.DATE);
		}

		// Year and month are set up before initBday because the day list depends on both.
		initByear(nowyear);

		initBmonth();
		initBday();
	}

	private void initByear(int nowyear) {
		List<String> yearList = new ArrayList<String>();
		for (int i = 120; i >= 0; i--) {
			yearList.add(String.format("%d", nowyear - i));
		}
		pv_year.setData(yearList);
		pv_year.setSelected(String.format("%d", year));
		pv_year.setOnSelectListener(new PickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				try {
					year = Integer.parseInt(text);

					// Only February's length depends on the year, so the day list is rebuilt on a
					// year change only when month is 1.
					if (month == 1) {
						initBday();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

	private void initBmonth() {
		List<String> monthList = new ArrayList<String>();
		for (int i = 1; i < 13; i++) {
			monthList.add(String.format("%02d", i));
		}
		pv_month.setData(monthList);
		pv_month.setSelected(String.format("%02d", month + 1));
		pv_month.setOnSelectListener(new PickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				try {
					// One leading zero is stripped, so "09" becomes "9" and month 8; "10" has its
					// zero at index 1 and stays as is.
					int i = text.indexOf("0");
					if (i == 0) {
						text = text.substring(i + 1);
					}
					month = Integer.parseInt(text) - 1;
					// Changing month always rebuilds the days, since month length decides the last
					// selectable day.
					initBday();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void initBday() {
		String[] months_big = { "1", "3", "5", "7", "8", "10", "12" };
		String[] months_little = { "4", "6", "9", "11" };

		final List<String> list_big = Arrays.asList(months_big);
		final List<String> list_little = Arrays.asList(months_little);

		List<String> dayList = new ArrayList<String>();
		// max is one past the last valid day: 32 for 31-day months, 31 for 30-day months, and for
		// February 30 in a leap year or 29 otherwise, e.g. 2000 gives 30 and 1900 gives 29.
		int max = 30;
		// 判断大小月及是否闰年,用来确定"日"的数据
		if (list_big.contains(String.valueOf(month + 1))) {
			max = 32;
		} else if (list_little.contains(String.valueOf(month + 1))) {
			max = 31;
		} else {
			// 闰年
			max = (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0)) ? 30 : 29;
		}
		// max 不含在可选日期内，最大可选日为 max - 1
		day = day > max - 1 ? max - 1 : day;

		for (int i = 1; i < max; i++) {
			dayList.add(String.format("%02d", i));
		}
		pv_day.setData(dayList);
		// Because day was clamped first, a selected 31 becomes 30 after switching to April.
		pv_day.setSelected(String.format("%02d", day));
		pv_day.setOnSelectListener(new PickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				try {
					int i = text.indexOf("0");
					if (i == 0) {
						text = text.substring(i + 1);
					}
					day = Integer.parseInt(text);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * 初始化是否确诊
	 */
	private void initJudgeDiagnosis() {
		if (pv_judge_diagnosis == null) {
			pv_judge_diagnosis = (PickerView) findViewById(R.id.pv_judge_diagnosis);
		}
		List<String> list = new ArrayList<String>();
		// The options are copied into a fresh list handed to the picker.
		for (int i = 0; i < listJudgeDiagnosis.length; i++) {
			list.add(listJudgeDiagnosis[i]);
		}
		pv_judge_diagnosis.setData(list);
		// judgeDiagnosis indexes listJudgeDiagnosis, so it must be 0, 1 or 2 here. 1 means "是".
		pv_judge_diagnosis.setSelected(String.format("%s", listJudgeDiagnosis[judgeDiagnosis]));
		pv_judge_diagnosis.setOnSelectListener(new PickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				// Maps the chosen label back to its index; text matching no label leaves
				// judgeDiagnosis unchanged.
				for (int i = 0; i < listJudgeDiagnosis.length; i++) {
					if (listJudgeDiagnosis[i].equals(text)) {
						judgeDiagnosis = i;
						break;
					}
				}
			}
		});
	}


	@SuppressLint("InlinedApi")
	private void showChooseHeight() {
		final ImageView ivIcon = (ImageView) findViewById(R.id.btn_per);
		// sex 1 shows icon_man_all and any other value shows icon_men_all.
		ivIcon.setImageResource(1 == sex ? R.drawable.icon_man_all : R.drawable.icon_men_all);

		// Message 1 makes handler clamp mHeight to 30..270 and move the height ruler there.
		handler.sendEmptyMessage(1);
	}

	/**
	 * 身高尺子定位到指定值
	 * 
	 * @param height
	 */
	private void scrollToHeight(int height) {
		tuneWheel_height.initViewParam(height, 280, 10);
	}

	@SuppressLint("InlinedApi")
	private void showChooseWeight() {
		ImageView ivIcon = (ImageView) findViewById(R.id.iv_man);
		ivIcon.setImageResource(1 == sex ? R.drawable.icon_man_all : R.drawable.icon_men_all);

		// Any code other than 1 selects the weight branch of handler.
		handler.sendEmptyMessage(2);
	}
	/**
	 * 体重尺子定位到指定值
	 * 
	 * @param weight
	 */
	private void scrollToWeight(int weight) {
		tuneWheel_weight.initViewParam(weight, 200, 10);
	}

	private void saveSex(int id) {
		sex = id;
		// The sex is stored and the wizard advances immediately, so this step needs no next
		// button.
		ConfigDataManager.setSex(mContext, sex);
		nextStep();
	}

	/**
	 * 保存用户基本信息
	 */
	private void saveUserData() {
		// Every field is written locally first, then uploaded; the reply is tagged MODIFY_MEMBER.
		this.showProgressDialog("正在保存用户信息……");
		//同步保存到本地
		ConfigDataManager.setBirthday(mContext, String.format("%d-%02d-%02d", year, (month + 1), day));
		ConfigDataManager.setHeight(mContext, mHeight);
		ConfigDataManager.setWeight(mContext, mWeight);
		ConfigDataManager.setJudgeDiagnosis(mContext, judgeDiagnosis);
		// Only index 1 with a chosen year sets Tnb true and stores that year; otherwise Tnb is
		// false and the stored diagnosis year is left as it was.
		if (judgeDiagnosis == 1 && year_diagnosis != 0) {// 1为确诊
			ConfigDataManager.setTnb(mContext, true);
			ConfigDataManager.setDiagnosis(mContext, year_diagnosis);
		} else {
			ConfigDataManager.setTnb(mContext, false);
		}
		
		DomFactory.saveUserInfo(ConfigHttpThreadIdManager.MODIFY_MEMBER, mContext, this);
	}

	/**
	 * These carry the request code and message from onCallBack to callback. LOAD_MEMBER_INFO is the profile
	 * load and MODIFY_MEMBER the save.
	 */
	private int what = -1;
	private String retStr;
	private Handler callback = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == BaseDomAdapter.MSG_SUCCESS) {
				if (ConfigHttpThreadIdManager.LOAD_MEMBER_INFO == what) {
					// A guide value of 0 keeps the user in the wizard and re-runs initData with
					// the freshly loaded values; anything else marks initialisation done and opens
					// the index fragment.
					if(ConfigDataManager.getGuide(getActivity()) == 0){
						showProgressDialog("正在初始化用户信息……");
						initData();//初始化基本数据
						cancelProgressDialog();
					}else{
						ConfigDataManager.setInitialization(mContext, true);
						toIndexMainFragment();
					}
				} 
				else if (ConfigHttpThreadIdManager.MODIFY_MEMBER == what) {
					// After a successful save the server message is shown and the wizard is left
					// for the index fragment.
					showToast(retStr);
					ConfigDataManager.setInitialization(mContext, true);
					toIndexMainFragment();
				}
			} else {
				showToast(retStr);
			}
		}
	};

	@Override
	public void onCallBack(int what, int status, Object... obj) throws Exception {
		// The dialog is dismissed before dispatch; obj must have a non-null first element, because
		// toString is called on it.
		cancelProgressDialog();
		// The parameter shadows the field, so this. is needed to store the request code for the
		// Handler.
		this.what = what;
		retStr = obj[0].toString();
		// status travels as the message code, so only MSG_SUCCESS reaches the success branch.
		callback.sendEmptyMessage(status);
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// The ruler is placed within 30..270 for height and 20..260 for weight; e.g.
				// mHeight 300 scrolls to 270, though this branch does not change mHeight itself.
				if (mHeight > 270) {
					scrollToHeight(270);
				} else if (mHeight < 30) {
					scrollToHeight(30);
				} else {
					scrollToHeight(mHeight);
				}
			} else {
				if (mWeight < 20) {
					scrollToWeight(20);
				} else if (mWeight > 260) {
					scrollToWeight(260);
				} else {
					scrollToWeight(mWeight);
				}
			}
		}
	};

	@Override
	public boolean onBackPress() {
		((GarrotroHealthActivity) getActivity()).finish();
		// Finishes the activity from any step, unlike btn_back, which moves back only one step.
		return true;
	}
}
