/*
 * Runs a server-defined questionnaire for one task code: it fetches the topic list, shows one
 * topic at a time by sequence number, stores each answer as a JSON fragment and submits them all
 * at the end. initView starts the detail request. onCallBack stores the response in fields and
 * posts to updateUI, which either shows the starting topic or routes to a result page chosen by
 * pageType. Single-choice taps go through judgeGotoWhere and numeric answers go through the Next
 * button. Both follow a goto sequence number and submit when it is negative or matches no topic.
 */
package cn.garrotro.health.ui.index;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.garrotro.health.R;
import cn.garrotro.health.activity.GarrotroHealthActivity;
import cn.garrotro.health.config.ConfigDataManager;
import cn.garrotro.health.config.ConfigHttpThreadIdManager;
import cn.garrotro.health.dom.BaseDomAdapter;
import cn.garrotro.health.dom.DomCallBackListener;
import cn.garrotro.health.dom.DomFactory;
import cn.garrotro.health.model.QuestionTaskDetail;
import cn.garrotro.health.model.QuestionTaskItem;
import cn.garrotro.health.model.TaskInfo;
import cn.garrotro.health.model.TaskQuestionResult;
import cn.garrotro.health.ui.adapter.QuesTaskItemListAdapter;
import cn.garrotro.health.ui.base.BaseFragment;
import cn.garrotro.health.ui.base.FragmentMrg;
import cn.garrotro.health.ui.recipes.FinishFoodRemindFragment;
import cn.garrotro.health.ui.recipes.RecipesStep3Fragment;
import cn.garrotro.health.widget.PickerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QuestionTaskFragment extends BaseFragment implements
		View.OnClickListener, DomCallBackListener {
	private LinearLayout selectField1;
	private ListView selectField2;
	private LinearLayout selectField3;
	/**
	 * When true, a finished questionnaire pops this fragment and always opens FinishTaskFragment,
	 * ignoring pageType.
	 */
	private boolean isLink=false;

	private TextView content, tv_unit;
	private TextView tv_seq;
	private Button bt_one, bt_two;
	private PickerView num1, num2, num3;
	private Button btn_next;

	/**
	 * Range of the whole-number picker, read from the current numeric item; blanks fall back to 99
	 * and 0.
	 */
	private float maxValue = 0;
	private float minValue = 0;

	/**
	 * Controls how many decimal pickers are shown: 0 shows none, 1 shows one, and any other value
	 * shows two.
	 */
	private int ifFloat = 0;

	private QuestionTaskDetail task;
	private String task_code;

	/**
	 * Template for one answer object; topicseq uses %d, so it must be given an int, while the
	 * other two values are inserted as given.
	 */
	private String model = "{\"itemvalue\":\"%s\",\"topicid\":\"%s\",\"topicseq\":\"%d\"}";
	private QuesTaskItemListAdapter itemAdapter;
	private TaskQuestionResult result;
	/**
	 * Maps a topic id to its answer fragment, so each topic holds at most one answer.
	 */
	private HashMap<String, String> answers = new HashMap<String, String>();
	/**
	 * Id of the last successful request; updateUI switches on this field instead of msg.what, and
	 * both are equal because it is set just before sending.
	 */
	private int threadId = -1;

	private String errorStr;

	private List<QuestionTaskDetail> taskList;

	/**
	 * Sequence number of the first topic to show, not a list index.
	 */
	private int taskSeq;
	private TaskInfo nextTask=null;
	private TaskInfo prevTask=null;

	private Handler updateUI = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (threadId) {
			case ConfigHttpThreadIdManager.FINISH_TASK_QUESTION:
				// task is null when no topic matched the starting seq; the finish page then keeps its own title.
				String titleBar = null == task ? null : task.getTitleBar();
				if (null != result) {
					if(isLink){
						FragmentMrg.toBack(QuestionTaskFragment.this);
						toFragment(FinishTaskFragment.newInstance(result,isLink,titleBar), true,true);
					}else {
						// pageType 2 opens the recipe step with the neighbouring tasks, 3 opens
						// the mission-over page, and 1 and 4 both open FinishTaskFragment,
						// differing only in the extra flag. Any other value leaves the user on
						// this page.
						if (result.getPageType()==2){
							toFragment(RecipesStep3Fragment.newInstance(result,nextTask,prevTask), true);
						}else if (result.getPageType()==3){
							toFragment(MissionOverFragment.newInstance("2"), true);
						}else if(result.getPageType()==1){
							toFragment(FinishTaskFragment.newInstance(result,titleBar), true,true);
						}else if (result.getPageType()==4){
							toFragment(FinishTaskFragment.newInstance(result,titleBar), true);
						}else if (result.getPageType()==9){
							toFragment(FinishFoodRemindFragment.newInstance(result),
									true);
						}
				}} else {
					showToast("提交失败，请重新提交！");
				}

				break;
			case ConfigHttpThreadIdManager.QUESTIONTASK_DETAIL:
				// A null list here means the detail callback delivered no list, so the fragment
				// closes itself.
				if (null != taskList) {
					initQuestion(taskSeq);
				} else {
					showToast("获取题目失败！");
					FragmentMrg.toBack(QuestionTaskFragment.this);
				}
				break;
			}
		}
	};

	/**
	 * Empty constructor for the system to re-create the fragment; state then comes from the
	 * arguments in onCreate.
	 */
	public QuestionTaskFragment() {
	}

	/**
	 * These fields are overwritten in onCreate from the arguments, so the fragment must also carry
	 * arguments.
	 */
	public QuestionTaskFragment(int seq, String code) {
		this.taskSeq = seq;
		this.task_code = code;
		this.isLink=false;
	}
	public QuestionTaskFragment(int seq, String code,boolean linkJump) {
		this.taskSeq = seq;
		this.task_code = code;
		this.isLink=linkJump;
	}

	/**
	 * Example: ("65.50", "t1", 3) gives {"itemvalue":"65.50","topicid":"t1","topicseq":"3"}.
	 */
	private String getParam(String itemvalue, String topicid, int topicseq) {
		return String.format(model, itemvalue, topicid, topicseq);
	}

	public static QuestionTaskFragment newInstance(int seq, String code) {
		return newInstance(seq, code, false);
	}
	public static QuestionTaskFragment newInstance(int seq, String code,boolean linkJump) {
		QuestionTaskFragment fragment = new QuestionTaskFragment(seq, code,linkJump);
		// Values go into the arguments as well, because onCreate reads them back from there.
		Bundle args = new Bundle();
		args.putInt("seq", seq);
		args.putString("code", code);
		args.putBoolean("linkJump", linkJump);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		taskSeq = getArguments().getInt("seq");
		task_code = getArguments().getString("code");
		isLink = getArguments().getBoolean("linkJump");
	}
	@Override
	public int getViewLayoutId() {
		return R.layout.questiontask_fragment;
	}

	@Override
	public void initView() {
		selectField1 = (LinearLayout) findViewById(R.id.questiontask_select1);
		selectField2 = (ListView) findViewById(R.id.questiontask_select2);

		selectField3 = (LinearLayout) findViewById(R.id.questiontask_select3);
		num1 = (PickerView) findViewById(R.id.num1);
		num2 = (PickerView) findViewById(R.id.num2);
		num3 = (PickerView) findViewById(R.id.num3);
		tv_unit = (TextView) findViewById(R.id.tv_unit);

		btn_next = (Button) findViewById(R.id.btn_next);

		bt_one = (Button) selectField1.findViewById(R.id.one);
		bt_two = (Button) selectField1.findViewById(R.id.two);
		// The request completes through onCallBack, and the first topic is shown only after the
		// topic list arrives.
		requestQuestionTaskDetail();


		findViewById(R.id.btn_title_back).setOnClickListener(this);
		// The title menu button gets no click handling on this page.
		findViewById(R.id.btn_title_menu).setOnClickListener(null);
		findViewById(R.id.btn_next).setOnClickListener(this);
	}

	/**
	 * 查询seq匹配的问题
	 * 
	 * @param seq
	 */
	private void initQuestion(int seq) {
		// No topic with this sequence number means the questionnaire ends and whatever has been
		// answered is submitted.
		task = getQuesTaskBySeq(seq);
		if (null == task) {
			finishTaskQuestion();
			return;
		}
//        没有找到题目，就直接结束
		((TextView) findViewById(R.id.tv_title)).setText(task.getTitleBar());
		tv_seq = (TextView) findViewById(R.id.questiontask_seq);
		// Shows the topic's own sequence number over the topic count, e.g. "3/5", not its position
		// in the list.
		tv_seq.setText(task.getTopicSeq()+"/"+taskList.size());
		content = (TextView) findViewById(R.id.questiontask_content);
		String keyword = task.getTopicKeyword();
		String title = task.getTopicTitle();
		SpannableStringBuilder style = new SpannableStringBuilder(title);
		// Only the first occurrence of the keyword is coloured. For title "Your weight today" and
		// keyword "weight", the span covers 5 to 11.
		if (!TextUtils.isEmpty(keyword) && title.contains(keyword)) {
			int length = title.length();
			int index = title.indexOf(keyword);
			int indexend = keyword.length() + index;
			ForegroundColorSpan span = new ForegroundColorSpan(
					getResources().getColor(R.color.blue_default));
			style.setSpan(span, index, indexend > length ? length : indexend,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		content.setText(style);

		if (TextUtils.isEmpty(task.getTopicIcon())) {
			findViewById(R.id.questiontask_image).setVisibility(View.GONE);
		} else {
			GarrotroHealthActivity.mImageLoader.displayImage(task.getTopicIcon(),
					(ImageView) findViewById(R.id.questiontask_image));
			findViewById(R.id.questiontask_image).setVisibility(View.VISIBLE);
		}

		// A topic type that is not numeric throws here. Types other than 2 (single choice) and 4
		// (numeric fill-in) leave the panels as the previous topic set them.
		switch (Integer.parseInt(task.getTopicType())) {
		case 2:
			singleSelectStatus(task);
			break;
		case 4:
			initFillFloatText(task);
			break;
		default:
			break;
		}
	}

	/**
	 * Linear scan; the first topic with a matching sequence number wins, and null is returned when
	 * none matches.
	 */
	private QuestionTaskDetail getQuesTaskBySeq(int q_seq) {
		QuestionTaskDetail temp = null;
		for (int i = 0; i < taskList.size(); i++) {
			if (taskList.get(i).getTopicSeq() == q_seq) {
				temp = taskList.get(i);
				break;
			}
		}
		return temp;
	}

	/**
	 * 通过选项判断跳转
	 * 
	 * @param option
	 */
	private void judgeGotoWhere(QuestionTaskItem option) {
		// Drops any earlier answer to this topic before storing the chosen option.
		if (answers.containsKey(task.getTopicID())) {
			answers.remove(task.getTopicID());
		}
		answers.put(task.getTopicID(), getParam(option.getItemValue(),
				task.getTopicID(), task.getTopicSeq()));
		// Branching is per option: each choice carries its own target sequence number.
		if (option.getHasGoto() < 0) {// 跳转值小于0代表问题已结束
			finishTaskQuestion();
		} else {
			QuestionTaskDetail taskDetail = getQuesTaskBySeq(option
					.getHasGoto());
			if (taskDetail != null) {
				initQuestion(taskDetail.getTopicSeq());
			} else {
				finishTaskQuestion();
			}
		}
	}

	/**
	 * 数值填空题样式
	 * 
	 * @param task
	 */
	private void initFillFloatText(QuestionTaskDetail task) {
		selectField1.setVisibility(View.GONE);
		selectField2.setVisibility(View.GONE);
		selectField3.setVisibility(View.VISIBLE);
		findViewById(R.id.lv_bottom).setVisibility(View.VISIBLE);
		// Numeric topics take their goto from the topic itself, so the button label shows whether
		// this is the last step.
		if (task.getHasGoto() < 0) {
			btn_next.setText("完成");
		} else {
			btn_next.setText("下一题");
		}

		List<QuestionTaskItem> itemList = task.getTopicItems();
		if (null != itemList && itemList.size() > 0) {
			QuestionTaskItem item = itemList.get(0);
			// Only the first item configures the pickers, range, default and unit.
			ifFloat = Integer.parseInt(item.getIfFloat());
			if (ifFloat == 0) {
				findViewById(R.id.tv_float_spac).setVisibility(View.GONE);
				num2.setVisibility(View.GONE);
				num3.setVisibility(View.GONE);
			} else if (ifFloat == 1) {
				findViewById(R.id.tv_float_spac).setVisibility(View.VISIBLE);
				num2.setVisibility(View.VISIBLE);
				num3.setVisibility(View.GONE);
			} else {
				findViewById(R.id.tv_float_spac).setVisibility(View.VISIBLE);
				num2.setVisibility(View.VISIBLE);
				num3.setVisibility(View.VISIBLE);
			}
			if (!TextUtils.isEmpty(item.getMaxValue()))
				maxValue = Float.parseFloat(item.getMaxValue());
			else
				maxValue = 99f;
			if (!TextUtils.isEmpty(item.getMinValue()))
				minValue = Float.parseFloat(item.getMinValue());
			else
				minValue = 0f;
			String[] values = null;
			if (!TextUtils.isEmpty(item.getDefaultValue())) {
				// A default such as "65.5" splits into "65" and "5".
				values = item.getDefaultValue().split("\\.");
			}
			List<String> datasMin_Max = new ArrayList<String>();
			// Bounds are truncated to whole numbers: min 30.5 and max 120.9 give the choices 30 to
			// 120.
			for (int i = (int) minValue; i <= (int) maxValue; i++) {
				datasMin_Max.add(String.format("%d", i));
			}
			num1.setData(datasMin_Max);
			if (null != values && values.length > 0)
				num1.setSelected(values[0]);

			List<String> datas0_9 = new ArrayList<String>();
			for (int i = 0; i <= 9; i++) {
				datas0_9.add(String.format("%d", i));
			}
			num2.setData(datas0_9);
			// The first decimal digit comes from the default's fraction, else "0". For "65.5",
			// num2 gets "5" and num3 gets "0".
			if (null != values && values.length > 1
					&& !TextUtils.isEmpty(values[1]))
				num2.setSelected(values[1].substring(0, 1));
			else
				num2.setSelected("0");

			num3.setData(datas0_9);
			if (null != values && values.length > 1
					&& !TextUtils.isEmpty(values[1]) && values[1].length() > 1)
				num3.setSelected(values[1].substring(1, 2));
			else
				num3.setSelected("0");

			if (TextUtils.isEmpty(item.getItemUnit())) {
				tv_unit.setVisibility(View.GONE);
			} else {
				tv_unit.setVisibility(View.VISIBLE);
				tv_unit.setText(item.getItemUnit());
			}

		}
	}

	/**
	 * 单选题样式
	 * 
	 * @param task
	 */
	private void singleSelectStatus(QuestionTaskDetail task) {

		List<QuestionTaskItem> itemList = task.getTopicItems();

		// Exactly two options use the button pair; any other count uses the list.
		if (itemList.size() == 2) {
			bt_one.setTag(itemList.get(0));
			bt_two.setTag(itemList.get(1));
			bt_one.setText(((QuestionTaskItem) bt_one.getTag()).getItemTitle());
			bt_two.setText(((QuestionTaskItem) bt_two.getTag()).getItemTitle());
			bt_one.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					judgeGotoWhere((QuestionTaskItem) bt_one.getTag());
				}
			});
			bt_two.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					judgeGotoWhere((QuestionTaskItem) bt_two.getTag());
				}
			});
			selectField1.setVisibility(View.VISIBLE);
			selectField2.setVisibility(View.GONE);
		} else {
			// A new adapter is built for each topic, and the click listener reads the itemAdapter
			// field when it is clicked.
			itemAdapter = new QuesTaskItemListAdapter(getContext(), itemList);
			selectField2.setAdapter(itemAdapter);
			selectField2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					judgeGotoWhere(itemAdapter.getItem(position));
				}
			});
			selectField1.setVisibility(View.GONE);
			selectField2.setVisibility(View.VISIBLE);
		}
		selectField3.setVisibility(View.GONE);
		findViewById(R.id.lv_bottom).setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		if (vId == R.id.btn_title_back) {
			FragmentMrg.toBack(this);
		} else if (vId == R.id.btn_next) {
			// Same bookkeeping as judgeGotoWhere, but the next topic comes from the topic's goto
			// rather than an option's.
			if (answers.containsKey(task.getTopicID())) {
				answers.remove(task.getTopicID());
			}
			// Always two decimal digits, the values the pickers show: 65, 5 and 0 give "65.50".
			String itemValue = num1.getSelected() + "." + num2.getSelected() + num3.getSelected();
			answers.put(task.getTopicID(),
					getParam(itemValue, task.getTopicID(), task.getTopicSeq()));
			// A negative goto or an unknown target sequence number both lead to submission.
			if (task.getHasGoto() < 0) {
				finishTaskQuestion();
			} else {
				QuestionTaskDetail nextDetail = getQuesTaskBySeq(task.getHasGoto());
				if (nextDetail != null) {
					initQuestion(nextDetail.getTopicSeq());
				} else {
					finishTaskQuestion();
				}
			}
		}
	}

	/**
	 * 所有问题完成后，提交数据
	 */
	private void finishTaskQuestion() {
		showProgressDialog("正在提交数据……");

		// Builds a JSON array in topic-list order and skips unanswered topics. A comma is added
		// once the buffer holds more than "[", so answers to topics 1 and 3 give "[{...},{...}]".
		StringBuffer param=new StringBuffer();
		param.append("[");
		for (int i = 0; i < taskList.size(); i++) {
			if(answers.containsKey(taskList.get(i).getTopicID())){
				if(param.toString().length()>1)
				param.append(",");
				param.append(answers.get(taskList.get(i).getTopicID()));
			}
		}
		param.append("]");

		// The user id is turned into a string by concatenating it with an empty string.
		DomFactory
				.finishTaskQuestion(ConfigHttpThreadIdManager.FINISH_TASK_QUESTION, getActivity(),
						ConfigDataManager.getUserId(getActivity()) + "",
						task_code, param.toString(), this);
	}

	/**
	 * 请求本次问题任务的详细信息
	 */
	private void requestQuestionTaskDetail() {
		showProgressDialog("请稍后...");
		DomFactory.getQuestionTaskDetail(ConfigHttpThreadIdManager.QUESTIONTASK_DETAIL, getContext(), ConfigDataManager.getUserId(getContext())+"", task_code, this);
	}

	@Override
	public void onCallBack(int what, int status, Object... obj) throws Exception {
		cancelProgressDialog();
		if (status == BaseDomAdapter.MSG_SUCCESS) {
			threadId = what;
			if (ConfigHttpThreadIdManager.FINISH_TASK_QUESTION == what) {
				result = (TaskQuestionResult) obj[0];
				nextTask = (TaskInfo)obj[1];
				prevTask =(TaskInfo) obj[2];
			} else if (ConfigHttpThreadIdManager.QUESTIONTASK_DETAIL == what) {
				// The old list object is emptied before the new one replaces it.
				if (null != taskList)
					taskList.clear();
				taskList = (ArrayList<QuestionTaskDetail>) obj[0];
			}
			updateUI.sendEmptyMessage(threadId);
		} else {
			// On failure obj[0] holds the message. The status is passed as the message code, but
			// toastBack ignores it.
			errorStr = obj[0].toString();
			toastBack.sendEmptyMessage(status);
		}
	}

	/**
	 * Shows whatever error text the last failed callback stored.
	 */
	private Handler toastBack = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			showToast(errorStr);
		}
	};
}
