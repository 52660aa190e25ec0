/*
 * Shows a summary screen with three texts and a next button that opens the task linked to it, or
 * the index screen when there is none. newInstance keeps the task detail, the linked task and the
 * texts in fields and in the argument Bundle, and onCreate reloads them. The fragment must
 * therefore be built through newInstance. The title bar's back button and the system back key both
 * lead to the index screen through the host activity, not to the previous screen.
 */
package cn.garrotro.health.ui.sport;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import cn.garrotro.health.R;
import cn.garrotro.health.activity.GarrotroHealthActivity;
import cn.garrotro.health.model.ReadTaskDetail;
import cn.garrotro.health.model.TaskInfo;
import cn.garrotro.health.ui.base.BaseFragment;
import cn.garrotro.health.ui.index.OverCheckFragment;
import cn.garrotro.health.ui.index.QuestionTaskFragment;
import cn.garrotro.health.ui.index.ReadTaskWebFragment;
import cn.garrotro.health.ui.index.SugarTaskFragment;
import cn.garrotro.health.ui.recipes.NewRecipesInfoFragment;
import cn.garrotro.health.ui.recipes.NewRecipesResultFragment;
import cn.garrotro.health.ui.recipes.RecipesResultFragment;
import cn.garrotro.health.ui.recipes.RecipesStartFragment;
import cn.garrotro.health.ui.record.RecordAddFragment;

@SuppressLint("ValidFragment")
public class SportsSummaryFragment extends BaseFragment implements OnClickListener {

	ReadTaskDetail taskDetail;
	TaskInfo linkTask;
	private TextView tv_title;
	String content;
	private TextView tv_title_summary_2;
	private TextView tv_summary_die_content;
	String desc;
	String desc1;

	public static SportsSummaryFragment newInstance(ReadTaskDetail taskDetail, TaskInfo taskinfo, String content, String desc, String desc1) {
		SportsSummaryFragment fragment = new SportsSummaryFragment(taskDetail, taskinfo, content, desc, desc1);
		Bundle args = new Bundle();
		args.putSerializable("taskDetail", taskDetail);
		args.putSerializable("taskinfo", taskinfo);
		args.putString("content", content);
		args.putString("desc", desc);
		args.putString("desc1", desc1);
		fragment.setArguments(args);
		return fragment;
	}

	public SportsSummaryFragment() {
	}

	public SportsSummaryFragment(ReadTaskDetail taskDetail, TaskInfo taskinfo, String content, String desc, String desc1) {
		this.taskDetail = taskDetail;
		linkTask = taskinfo;
		this.content = content;
		this.desc = desc;
		this.desc1 = desc1;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() is read without a null check, so only instances made by newInstance get
		// past this point.
		taskDetail = (ReadTaskDetail) getArguments().getSerializable("taskDetail");
		linkTask = (TaskInfo) getArguments().getSerializable("taskinfo");
		content = getArguments().getString("content");
		desc = getArguments().getString("desc");
		desc1 = getArguments().getString("desc1");
	}

	@Override
	public int getViewLayoutId() {
		return R.layout.sportssummaryfragment;
	}

	@Override
	public void initView() {

		findViewById(R.id.btn_title_back).setOnClickListener(this);
		findViewById(R.id.tv_sports_summary_next).setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title_summary_2 = (TextView)findViewById(R.id.tv_title_summary_2);
		tv_summary_die_content = (TextView)findViewById(R.id.tv_summary_die_content);
		// content becomes the title, desc the second summary line, and desc1 the body text below
		// it.
		tv_title.setText(content);
		tv_title_summary_2.setText(desc);
		tv_summary_die_content.setText(desc1);
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		if (vId == R.id.btn_title_back) {
			toIndexMainFragment();
		} else if (vId == R.id.tv_sports_summary_next) {
			toLinkTask();
		}
	}

	/**
	 * The back key takes the same route as the title bar's back button, and true is returned once
	 * that navigation is started.
	 */
	@Override
	public boolean onBackPress() {
		toIndexMainFragment();
		return true;
	}

	/**
	 * getActivity() is cast to GarrotroHealthActivity, so this fragment must be hosted by that
	 * activity.
	 */
	private void toIndexMainFragment() {
		((GarrotroHealthActivity) getActivity()).toIndexMainFragment();
	}

	/**
	 * 进入对应的关联任务
	 */
	private void toLinkTask() {
		// The screen is chosen from linkTask.getType(). Types 1 and 9 open the reading page with
		// the task code and a true flag, while 12 and 13 open it with the task ID and a false
		// flag; type 10 also passes the task ID. Type 7 and any type not listed match no branch,
		// so the next button then does nothing.
		if (linkTask == null) // 没有关联任务
			toIndexMainFragment();
		else if (linkTask.getType() == 1 || linkTask.getType() == 9) // 阅读
			toFragment(ReadTaskWebFragment.newInstance(linkTask.getTitle(), linkTask.getTaskCode(), linkTask.getTaskSeq(), linkTask.getType(), linkTask.getTaskStatus(), true), true);
		else if (linkTask.getType() == 2) // 答题
			toFragment(QuestionTaskFragment.newInstance(linkTask.getTaskSeq(), linkTask.getTaskCode()), true);
		else if (linkTask.getType() == 3) // 血糖测量
			toFragment(SugarTaskFragment.newInstance(linkTask.getTaskCode(), linkTask.getTaskSeq()), true);
		else if (linkTask.getType() == 4) // 运动记录
			toFragment(RecordAddFragment.newInstance(), true);
		else if (linkTask.getType() == 5) // 日常菜单
			toFragment(RecipesStartFragment.newInstance(linkTask), true);
		else if (linkTask.getType() == 6) // 膳食分析
			toFragment(RecipesResultFragment.newInstance(linkTask.getTaskCode(), linkTask.getTaskSeq(), linkTask.getTaskStatus()), true);
		else if (linkTask.getType() == 8) // 慢病日常检测
			toFragment(OverCheckFragment.newInstance(linkTask.getTaskCode(), linkTask.getTaskSeq(), linkTask.getTaskStatus()), true);
		else if (linkTask.getType() == 10) // 日常菜单
			toFragment(NewRecipesInfoFragment.newInstance(linkTask.getTaskID(), linkTask.getTaskSeq(), linkTask.getTaskStatus()), true);	
		else if (linkTask.getType() == 11) // 膳食分析
			toFragment(NewRecipesResultFragment.newInstance(linkTask.getTaskCode()), true);
		else if (linkTask.getType() == 12 || linkTask.getType() == 13) //药物记录,器械测量
			toFragment(ReadTaskWebFragment.newInstance(linkTask.getTitle(), linkTask.getTaskID(), linkTask.getTaskSeq(), linkTask.getType(), linkTask.getTaskStatus(), false), true);	
		
	}
}
