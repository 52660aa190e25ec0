/*
 * Sends a mission-list request when the view is built. Its result fills a header list of current
 * tasks and an expandable list of past tasks grouped by date, with every group expanded. Tapping a
 * task in either list routes by its status and type to a task screen. For a completed question
 * task or a food-remind task, the tap sends a further request whose result opens a finish screen.
 * Every network reply passes through onCallBack, which stores the payload in fields and the
 * request id in `what`. It then posts to updateUI, which acts on `what` on the UI thread, or to
 * callback, which toasts retStr.
 */
package cn.garrotro.health.ui.index;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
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
import cn.garrotro.health.model.TaskQuestionResult;
import cn.garrotro.health.ui.adapter.IndexTaskListAdapter;
import cn.garrotro.health.ui.adapter.TaskListExpandAdapter;
import cn.garrotro.health.ui.base.BaseFragment;
import cn.garrotro.health.ui.base.FragmentMrg;
import cn.garrotro.health.ui.recipes.FinishFoodRemindFragment;
import cn.garrotro.health.ui.recipes.NewRecipesInfoFragment;
import cn.garrotro.health.ui.recipes.NewRecipesResultFragment;
import cn.garrotro.health.ui.recipes.RecipesResultFragment;
import cn.garrotro.health.ui.recipes.RecipesStartFragment;
import cn.garrotro.health.ui.record.RecordAddFragment;
import cn.garrotro.health.ui.record.RecordListFragment;
import cn.garrotro.health.util.TimeUtil;
import cn.garrotro.health.util.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Fragment showing the current tasks and the achieved tasks grouped by date.
 */
public class MissionResultInfoFragment extends BaseFragment implements
		View.OnClickListener, DomCallBackListener {
	/**
	 * Id of the most recent callback, set for success and failure alike. updateUI reads this field
	 * rather than the message, so a later callback replaces the choice. Holds -1 before any
	 * callback arrives.
	 */
	private int what = -1;
	private ExpandableListView expListViewPast; // 已达成任务列表
	private View headView; // 已达成任务列表的头部显示当前任务的Listview;
	private ListView listViewNow; // 当前任务列表
	private TaskListExpandAdapter adapterPast; // 已达成任务列表Listview Adapter
	private IndexTaskListAdapter adapterNow; // 当前任务列表Listview Adapter
	private List<String> group; // 日期
	private List<List<TaskInfo>> child; // 任务列表集合
	private ArrayList<TaskInfo> taskListNow; // 当前任务列表集合
	/**
	 * One-based: updateUI reads TaskListExpandAdapter.TEXT[stage - 1], so stage 3 selects TEXT[2].
	 */
	private int stage; // 当前所在关数
	private String retStr; // 返回错误信息

	public static MissionResultInfoFragment newInstance() {
		return new MissionResultInfoFragment();
	}

	@Override
	public int getViewLayoutId() {
		return R.layout.missioninfo_fragment;
	}

	@Override
	public void initView() {
		// The reply is applied later through updateUI, which uses headView, listViewNow and
		// adapterPast, all assigned further down in this method.
		requestMissionList();

		expListViewPast = (ExpandableListView) findViewById(R.id.missioninfo_expandableist);
		// group and child are still null here because the request is asynchronous. The real data
		// reaches the adapter in updateAdapter once MISSION_RESULT_LIST returns.
		adapterPast = new TaskListExpandAdapter(mContext, group, child);
		expListViewPast.setGroupIndicator(null);

		headView = LayoutInflater.from(mContext).inflate(
				R.layout.missioninfo_list_head, null);
		listViewNow = (ListView) headView
				.findViewById(R.id.missioninfo_listhead_list);
		listViewNow.setDivider(null);
		// taskListNow is set only by a MISSION_RESULT_LIST reply, so on a first build it is null
		// and updateUI creates adapterNow instead. This branch applies when the view is built
		// again after data has arrived.
		if (taskListNow != null && taskListNow.size() > 0) {
			adapterNow = new IndexTaskListAdapter(mContext, taskListNow);
			listViewNow.setAdapter(adapterNow);
		}
		listViewNow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Kept in the info field because the TOPIC_RESULT result uses its title when opening
				// FinishTaskFragment.
				info = (TaskInfo) adapterNow.getItem(position);
				toFragmentForTaskInfo(info);
			}
		});

		// The header is added before setAdapter, which older Android versions require for ListView
		// headers.
		expListViewPast.addHeaderView(headView);
		expListViewPast.setAdapter(adapterPast);
		expListViewPast.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				info = (TaskInfo) adapterPast.getChild(groupPosition, childPosition);
				toFragmentForTaskInfo(info);
				// Returning false leaves the click not marked as consumed.
				return false;
			}
		});

		findViewById(R.id.btn_title_back).setOnClickListener(this);
		// A null listener leaves the menu button without any action on this screen.
		findViewById(R.id.btn_title_menu).setOnClickListener(null);
	}

	private TaskInfo info;
	/**
	 * Filled by either the TOPIC_RESULT or the FOOD_REMIND_TASK reply, whichever arrived last.
	 */
	TaskQuestionResult result = null;
	TaskInfo nextTask = null;
	TaskInfo prevTask = null;

	/**
	 * Branches first on status 0 versus any other value, then on type. A type with no branch does
	 * nothing except clear isIndex. For example, type 2 with status 0 opens QuestionTaskFragment,
	 * while type 2 with status 1 sends a TOPIC_RESULT request instead.
	 */
	private void toFragmentForTaskInfo(TaskInfo info) {
		// Cleared before leaving. A completed type 2 task sets it to true again until its TOPIC_RESULT
		// result arrives, and it is cleared there.
		GarrotroHealthActivity.isIndex = false;
		if (info.getTaskStatus() == 0) {
			if (info.getType() == 1 || info.getType() == 9) {
				// The final argument is true here and false for the same types in the non-zero
				// status branch.
				toFragment(ReadTaskWebFragment.newInstance(info.getTitle(),
						info.getTaskCode(), info.getTaskSeq(), info.getType(),
						info.getTaskStatus(), true), true);
			} else if (info.getType() == 2) {
				toFragment(QuestionTaskFragment.newInstance(info.getTaskSeq(),
						info.getTaskCode()), true);
			} else if (info.getType() == 3) {
				toFragment(SugarTaskFragment.newInstance(info.getTaskCode(),
						info.getTaskSeq()), true);
			} else if (info.getType() == 4) {
				toFragment(RecordAddFragment.newInstance(), true);
			} else if (info.getType() == 5 || info.getType() == 7) {
				toFragment(RecipesStartFragment.newInstance(info), true);
			} else if (info.getType() == 6) {
				toFragment(RecipesResultFragment.newInstance(info.getTaskCode(),
						info.getTaskSeq(), info.getTaskStatus()), true);
			} else if (info.getType() == 8) {
				toFragment(OverCheckFragment.newInstance(info.getTaskCode(),
						info.getTaskSeq(), info.getTaskStatus()), true);
			} else if (info.getType() == 10) {
				// Types 10, 12 and 13 pass the task ID where the other types pass the task code.
				toFragment(NewRecipesInfoFragment.newInstance(
						info.getTaskID(), info.getTaskSeq(),
						info.getTaskStatus()), true);
			} else if (info.getType() == 11) {
				toFragment(
						NewRecipesResultFragment.newInstance(info.getTaskCode()),
						true);
			} else if (info.getType() == 12){
				toFragment(ReadTaskWebFragment.newInstance(info.getTitle(), info.getTaskID(),
                        info.getTaskSeq(), info.getType(), info.getTaskStatus(), false), true);
			}else if (info.getType() == 13) {
				toFragment(ReadTaskWebFragment.newInstance(info.getTitle(), info.getTaskID(),
						info.getTaskSeq(), info.getType(), info.getTaskStatus(), false), true);
			} else if (info.getType() == 14) {
				showProgressDialog("正在加载……");
				// Type 14 sends the same request whatever its status; the FOOD_REMIND_TASK result opens
				// FinishFoodRemindFragment.
				DomFactory.foodRemindTask(ConfigHttpThreadIdManager.FOOD_REMIND_TASK, getActivity(),
						info.getTaskCode(), info.getTaskStatus() + "", this);
			}
		} else {
			// With a non-zero status, types 5, 7, 8, 12 and 13 have no branch, so tapping them
			// opens nothing.
			if (info.getType() == 1 || info.getType() == 9) {
				toFragment(ReadTaskWebFragment.newInstance(info.getTitle(),
						info.getTaskCode(), info.getTaskSeq(), info.getType(),
						info.getTaskStatus(), false), true);
			} else if (info.getType() == 3 || info.getType() == 4) {
				// Types 3 and 4 both open the record list for the current moment, formatted as
				// "yyyy-MM-dd HH:mm:ss", e.g. "2024-01-05 08:30:00" style text.
				Calendar mCalendar = Calendar.getInstance();
				String date = TimeUtil.getStringFromTime(mCalendar.getTime(),
						"yyyy-MM-dd HH:mm:ss");
				toFragment(RecordListFragment.newInstance(date), true);
			} else if (info.getType() == 6) {
				toFragment(RecipesResultFragment.newInstance(info.getTaskCode(),
						info.getTaskSeq(), info.getTaskStatus()), true);
			} else if (info.getType() == 2) {
				showProgressDialog("正在加载任务信息……");
				GarrotroHealthActivity.isIndex = true;
				DomFactory.topicResult(ConfigHttpThreadIdManager.TOPIC_RESULT,
						getActivity(), ConfigDataManager.getUserId(getActivity())+"",
						info.getTaskID(), this);
			} else if (info.getType() == 10) {
				toFragment(NewRecipesInfoFragment.newInstance(
						info.getTaskID(), info.getTaskSeq(),
						info.getTaskStatus()), true);
			} else if (info.getType() == 11) {
				toFragment(
						NewRecipesResultFragment.newInstance(info.getTaskCode()),
						true);
			} else if (info.getType() == 14) {
				showProgressDialog("正在加载……");
				DomFactory.foodRemindTask(ConfigHttpThreadIdManager.FOOD_REMIND_TASK, getActivity(),
						info.getTaskCode(), info.getTaskStatus() + "", this);
			}
		}
	}

	/**
	 * Requests the mission result list.
	 */
	private void requestMissionList() {
		// The dialog is closed by cancelProgressDialog at the start of onCallBack, whether the
		// request succeeds or fails.
		showProgressDialog("加载中...");
		DomFactory.getMissionResultList(ConfigHttpThreadIdManager.MISSION_RESULT_LIST,
				mContext, ConfigDataManager.getUserId(getContext())+"", this);
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		if (vId == R.id.btn_title_back) {
			FragmentMrg.toBack(this);
		}

	}

	@Override
	public void onCallBack(int what, int status, Object... obj) throws Exception {
		cancelProgressDialog();
		// Stored before the status check, so a failed request also replaces the id that updateUI
		// would read.
		this.what = what;
		if (status == BaseDomAdapter.MSG_SUCCESS) {
			if (ConfigHttpThreadIdManager.MISSION_RESULT_LIST == what) {
				// For request MISSION_RESULT_LIST, obj holds the date groups, then the task lists for each date,
				// then the current tasks, then the stage.
				group = (List<String>) obj[0];
				child = (List<List<TaskInfo>>) obj[1];
				taskListNow = (ArrayList<TaskInfo>) obj[2];
				// obj[3] is parsed from its string form, so a non-numeric value throws
				// NumberFormatException out of onCallBack.
				stage = Integer.parseInt(obj[3].toString());
				// The status becomes the message code, but updateUI ignores the message and
				// decides from the `what` field.
				updateUI.sendEmptyMessage(status);
			} else if (ConfigHttpThreadIdManager.TOPIC_RESULT == what) {
				result = (TaskQuestionResult) obj[0];
				nextTask = (TaskInfo) obj[1];
				prevTask = (TaskInfo) obj[2];
				updateUI.sendEmptyMessage(status);

			} else if (what == ConfigHttpThreadIdManager.FOOD_REMIND_TASK) {
				result = (TaskQuestionResult) obj[0];
				updateUI.sendEmptyMessage(status);
			} else {
				// A successful reply with an unhandled id is treated like a failure: the text of
				// obj[0] is shown as a toast.
				retStr = obj[0].toString();
				callback.sendEmptyMessage(status);
			}
		} else {
			retStr = obj[0].toString();
			callback.sendEmptyMessage(status);
		}

	}

	private Handler updateUI = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// The work is wrapped in runOnUiThread, so view updates and fragment changes run on
			// the UI thread whichever looper delivers the message.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (what == ConfigHttpThreadIdManager.MISSION_RESULT_LIST) {
						((TextView) headView
								.findViewById(R.id.missioninfo_listhead_stagenow))
								.setText("你目前所在第"
										+ TaskListExpandAdapter.TEXT[stage - 1]
										+ "关");

						// The adapter is created on the first reply and refreshed in place on
						// later ones.
						if (adapterNow == null) {
							adapterNow = new IndexTaskListAdapter(getActivity(),
									taskListNow);
							listViewNow.setAdapter(adapterNow);
						} else {
							adapterNow.updateAdapter(taskListNow);
						}
						// The current-task list sits inside the expandable list's header, so its
						// height is set from its rows to show them all.
						Util.setListViewHeightBasedOnChildren(listViewNow,
								Util.Dip2Px(getActivity(), 1));

						adapterPast.updateAdapter(group, child);
						int length = adapterPast.getGroupCount();
						// Expands every date group, so past tasks appear opened rather than
						// collapsed.
						for (int i = 0; i < length; i++) {
							expListViewPast.expandGroup(i);
						}
						// updateAdapter has already swapped the data in, and this call redraws the
						// rows.
						adapterPast.notifyDataSetChanged();
					} else if (what == ConfigHttpThreadIdManager.TOPIC_RESULT) {
						// info is the task tapped most recently, so its title labels the finish
						// screen.
						toFragment(FinishTaskFragment.newInstance(result,
								info.getTitle()), true, true);
						GarrotroHealthActivity.isIndex = false;
					} else if (what == ConfigHttpThreadIdManager.FOOD_REMIND_TASK) {
						toFragment(FinishFoodRemindFragment.newInstance(result),
								true);
						GarrotroHealthActivity.isIndex = false;
					}

				}
			});

		};
	};

	private Handler callback = new Handler() {
		public void handleMessage(Message msg) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Shows the error text stored by onCallBack for a failed request or an
					// unhandled id.
					showToast(retStr);
				}
			});

		};
	};
}
