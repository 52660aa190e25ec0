/*
 * Shows a blood glucose record result: a title with its key phrase coloured by status, a
 * description, an image and, when linked, a list of tasks that lead to further screens.
 * newInstance puts the result and task list in fields and in the argument Bundle, and onCreate
 * reloads them from the Bundle. initView then fills the views and builds the task rows by hand.
 * Row taps go through itemOnClickListener, which picks a screen from the task's type and status.
 * The title bar's back and menu buttons go through onClick.
 */
package cn.garrotro.health.ui.record;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garrotro.health.R;
import cn.garrotro.health.activity.GarrotroHealthActivity;
import cn.garrotro.health.model.RecordResult;
import cn.garrotro.health.model.TaskInfo;
import cn.garrotro.health.ui.base.BaseFragment;
import cn.garrotro.health.ui.base.FragmentMrg;
import cn.garrotro.health.ui.index.ReadTaskWebFragment;
import cn.garrotro.health.ui.index.SugarTaskFragment;
import cn.garrotro.health.util.Util;

import java.util.ArrayList;
import java.util.Calendar;

@SuppressLint("ValidFragment")
public class RecordResultFragment extends BaseFragment implements OnClickListener{
	private RecordResult result;
	private ArrayList<TaskInfo> tasks;
	private LinearLayout mRootList;
	
	/**
	 * Build instances only here. onCreate reads both values from the arguments without a null
	 * check, so a fragment made with a constructor alone fails there. The Bundle copy is what a
	 * recreated fragment gets back through the no-argument constructor.
	 */
	public static RecordResultFragment newInstance(RecordResult result,ArrayList<TaskInfo> tasks){
		RecordResultFragment fragment = new RecordResultFragment(result,tasks);
		Bundle args = new Bundle();
		args.putSerializable("result", result);
		args.putSerializable("tasks", tasks);
		fragment.setArguments(args);
		return fragment;
	}

	public RecordResultFragment() {
	}
	
	public  RecordResultFragment(RecordResult result,ArrayList<TaskInfo> tasks) {
		this.result=result;
		this.tasks=tasks;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		result = (RecordResult) getArguments().getSerializable("result");
		tasks = (ArrayList<TaskInfo>) getArguments().getSerializable("tasks");
	}

	@Override
	public int getViewLayoutId() {
		return R.layout.record_result_fragment;
	}

	@Override
	public void initView() {
		mRootList=(LinearLayout) findViewById(R.id.list_view);
		TextView title=(TextView) findViewById(R.id.tv_health_result_title);
		TextView desc=(TextView) findViewById(R.id.tv_health_result_desc);
		// The highlighted span is where the key sits in the title. For the title "Sugar is high"
		// and the key "high", star is 9 and end is 13. If the key is absent, indexOf gives -1 and
		// end becomes the key length minus one.
		int star=result.getTitle().indexOf(result.getKey());
		int end=star+result.getKey().length();
		String color;
		// Statuses 1 and 2 both give red, 4 and 5 both give orange, and 3 gives green. Any other
		// value, 0 included, falls back to dark gray.
		switch (result.getBloodGlucoseStatus()) {
		case 1:
			color="#ff0000";
			break;
		case 2:
			color="#ff0000";
			break;	
		case 4:
			color="#ff9600";
			break;
		case 5:
			color="#ff9600";
			break;
		case 3:
			color="#00bd00";
			break;
		default:
			color="#333333";
			break;
		}
		title.setText(Util.setTextEffect(result.getTitle(),star,end,color));
		desc.setText(result.getDesc());
		GarrotroHealthActivity.mImageLoader.displayImage(result.getImg(), (ImageView)findViewById(R.id.img_health_result));
		bindingListView();
		findViewById(R.id.btn_title_back).setOnClickListener(this);
		findViewById(R.id.btn_title_menu).setOnClickListener(this);
	}

	/**
	 * 绑定listview
	 */
	private void bindingListView(){
		// The list shows only when linkType is 1 and there is at least one task. A null or empty
		// list hides it, so the header never appears alone.
		if(result.getLinkType()==1&&tasks!=null&& tasks.size()>0){
			mRootList.setVisibility(View.VISIBLE);
			int size =tasks.size();
			// Clearing first stops rows from doubling when initView runs again on the same
			// fragment, since each run adds a header plus one row per task.
			if (mRootList.getChildCount()>0) {
				mRootList.removeAllViews();
			}
			mRootList.addView(LayoutInflater.from(getActivity()).inflate(R.layout.record_result_headitem, null),0);
			for (int i=0;i<size ;i++) {
				TaskInfo info=tasks.get(i);
				View convertView=LayoutInflater.from(this.getActivity()).inflate(R.layout.index_tasklist_item, null);
				GarrotroHealthActivity.mImageLoader.displayImage(info.getTaskIcon(), (ImageView)convertView.findViewById(R.id.index_list_head));
				((TextView)convertView.findViewById(R.id.index_list_title)).setText(info.getTitle());
				((TextView)convertView.findViewById(R.id.index_list_subtitle)).setText(info.getSubTitle());
				((TextView)convertView.findViewById(R.id.index_list_num)).setText(info.getTaskSeq() + "/" + info.getTotal());
				View status=(View)convertView.findViewById(R.id.index_finishtag);
				View line=(View)convertView.findViewById(R.id.spac_line);
				if(info.getTaskStatus()==1)
					status.setVisibility(View.VISIBLE);
				else
					status.setVisibility(View.GONE);
				if(i==size-1)
					line.setVisibility(View.GONE);
				else				
					line.setVisibility(View.VISIBLE);
				// The header is child 0 and task i is child i+1, but the tag holds i itself. That
				// lets the click handler index tasks directly. With three tasks the tags are 0, 1
				// and 2, and only the row tagged 2 hides its separator line.
				convertView.setTag(i);		
				convertView.setOnClickListener(itemOnClickListener);		
				mRootList.addView(convertView,i+1);
			}
		}else
			{
				mRootList.setVisibility(View.GONE);
			}	
	}
	
	/**
	 * 点击绑定
	 */
	OnClickListener itemOnClickListener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int index=Integer.parseInt(v.getTag().toString());
			if(tasks!=null&&index<tasks.size()){
				TaskInfo info=tasks.get(index);
				// Status 0 counts as unfinished here. Type 1 opens the reading page, 3 the sugar
				// task and 4 a new record; any other type does nothing.
				if(info.getTaskStatus()==0){
					if(info.getType()==1){
						toFragment(ReadTaskWebFragment.newInstance(info.getTitle(), info.getTaskCode(), info.getTaskSeq(), info.getType(), info.getTaskStatus(), true), true);
						// The task is set to status 1 in the list right after its reading page
						// opens. If the rows are built again, that row shows its finish tag, and
						// later taps take the finished branch.
						tasks.get(index).setTaskStatus(1);
					}else if(info.getType()==3){
						toFragment(SugarTaskFragment.newInstance(info.getTaskCode(), info.getTaskSeq()), true);
					}else if(info.getType()==4){
						toFragment(RecordAddFragment.newInstance(), true);
					}
				}else{
					// For finished tasks, type 1 reopens the reading page with its current status,
					// while types 3 and 4 open the record list instead of a new entry.
					if(info.getType()==1){
						toFragment(ReadTaskWebFragment.newInstance(info.getTitle(), info.getTaskCode(), info.getTaskSeq(), info.getType(), info.getTaskStatus(), true), true);
					}else if(info.getType()==3||info.getType()==4){
						toRecordListFragment();
					}							
				}
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		int vId = v.getId();
		if (vId == R.id.btn_title_back) {
			FragmentMrg.toBack(this);
		} else if (vId == R.id.btn_title_menu) {
			toRecordListFragment();
		}
	}
	/**
	 * 跳转到数据记录列表
	 */
    private void toRecordListFragment(){
    	// Calendar.MONTH is zero-based, so March (2) is written as 03. Every field after the year
    	// is zero-padded to two digits and the hour uses the 24-hour clock, which gives year-MM-dd
    	// HH:mm:ss in the device's time zone.
    	Calendar calendar=Calendar.getInstance();
    	toFragment(RecordListFragment.newInstance(String.format("%d-%02d-%02d %02d:%02d:%02d",
    			calendar.get(Calendar.YEAR),
    			calendar.get(Calendar.MONTH)+1,
    			calendar.get(Calendar.DAY_OF_MONTH),
    			calendar.get(Calendar.HOUR_OF_DAY),
    			calendar.get(Calendar.MINUTE),
    			calendar.get(Calendar.SECOND))),true);
    }
   
}
