/*
 * Shows the answer from a preceding question step. The result's desc fills the title bar, desc1
 * the header title, and its content becomes the list's only row, with the header subtitle hidden.
 * The result and the next and previous tasks arrive through newInstance and are read back from the
 * arguments in onCreate. The relabelled continue button opens RecipesResultFragment for the next
 * task, and back returns to the activity's index screen.
 */
package cn.garrotro.health.ui.recipes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.garrotro.health.R;
import cn.garrotro.health.activity.GarrotroHealthActivity;
import cn.garrotro.health.model.TaskInfo;
import cn.garrotro.health.model.TaskQuestionResult;
import cn.garrotro.health.ui.adapter.SugarTaskListAdapter;
import cn.garrotro.health.ui.base.BaseFragment;

public class RecipesStep3Fragment extends BaseFragment implements
		View.OnClickListener {
  
    //每日佐餐推荐3
	private ListView listview;
	private View header;
    private TextView foodrecommend_title,foodrecommend_childtitle;
    private TaskQuestionResult result;	//上个问题返回result
    /**
     * Supplies the task code, sequence and status handed on when continue is tapped.
     */
    private TaskInfo nextInfo;	
    private TaskInfo prevInfo;
     
	
	public RecipesStep3Fragment() {
	}

	public RecipesStep3Fragment(TaskQuestionResult result,TaskInfo nextInfo,TaskInfo prevInfo){
		this.result = result;
		this.nextInfo = nextInfo;
		this.prevInfo = prevInfo;
	}
	
	
	public static RecipesStep3Fragment newInstance(TaskQuestionResult result,TaskInfo nextInfo,TaskInfo prevInfo){
		RecipesStep3Fragment fragment = new RecipesStep3Fragment(result,nextInfo,prevInfo);
		Bundle args = new Bundle();
		args.putSerializable("result", result);
		args.putSerializable("nextInfo", nextInfo);
		args.putSerializable("prevInfo", prevInfo);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reading from the arguments keeps these values when the system recreates the fragment
		// through the no-argument constructor.
		result = (TaskQuestionResult) getArguments().getSerializable("result");
		nextInfo = (TaskInfo) getArguments().getSerializable("nextInfo");
		prevInfo = (TaskInfo) getArguments().getSerializable("prevInfo");
	}

	@Override
	public int getViewLayoutId() {
		return R.layout.foodrecommend_fragment;
	}

	@Override
	public void initView() {
		listview = (ListView)findViewById(R.id.foodrecommend_list);
		createListHeaderView(listview);
		//设置按钮文字
		((Button) findViewById(R.id.btn_goon)).setText("每日推荐食谱");
		initViewOnClick();
		initData();
	}
	
	private void initViewOnClick(){
		findViewById(R.id.btn_title_back).setOnClickListener(this);
		findViewById(R.id.btn_goon).setOnClickListener(this);
	}
	
	private void createListHeaderView(ListView view){
		if(header==null){
			header = LayoutInflater.from(mContext).inflate(R.layout.foodrecommend_list_head, null);
		}else{
			view.removeHeaderView(header);
		}
		view.addHeaderView(header);
		foodrecommend_title = (TextView)header.findViewById(R.id.foodrecommend_title);
		foodrecommend_childtitle = (TextView)header.findViewById(R.id.foodrecommend_childtitle);
		// This screen fills only the header title, so the subtitle is hidden rather than left with
		// its layout text.
		foodrecommend_childtitle.setVisibility(View.GONE);
	}
	
	private void initData(){
		// With no result, the title bar, header and list keep their layout defaults.
		if(result != null){
			
			((TextView)(findViewById(R.id.tv_title))).setText(result.getDesc());
			foodrecommend_title.setText(result.getDesc1());
					
			// 列表数据
			SugarTaskListAdapter adapter = new SugarTaskListAdapter(new String[]{result.getContent()}, getActivity());
			listview.setAdapter(adapter);
		}
	}
	
	
	@Override
	public void onClick(View v) {
		int vId = v.getId();
		if (vId == R.id.btn_title_back) {
			((GarrotroHealthActivity)getActivity()).toIndexMainFragment();
		}else if(vId == R.id.btn_goon){
			// nextInfo must be non-null here, since its fields are read with no check.
			toFragment(RecipesResultFragment.newInstance(nextInfo
					.getTaskCode(), nextInfo.getTaskSeq(),nextInfo.getTaskStatus()), true);
		}
	}
	@Override
	public boolean onBackPress() {
		((GarrotroHealthActivity)getActivity()).toIndexMainFragment();
		// Goes to the index screen first, then returns whatever BaseFragment's onBackPress
		// returns.
		return super.onBackPress();
	}

}
