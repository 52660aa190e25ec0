/*
 * Shows the outcome of a finished task, with its title, two descriptions and an indented content
 * text. After that it sends the user on, either back to the previous fragment or to the home page
 * of GarrotroHealthActivity. State travels in the arguments Bundle, and onCreate reads it back, so
 * instances need arguments set as newInstance does.
 */
package cn.garrotro.health.ui.index;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.garrotro.health.R;
import cn.garrotro.health.activity.GarrotroHealthActivity;
import cn.garrotro.health.model.TaskQuestionResult;
import cn.garrotro.health.ui.base.BaseFragment;
import cn.garrotro.health.ui.base.FragmentMrg;

public class FinishTaskFragment extends BaseFragment implements View.OnClickListener  {

	/**
	 * Filled from the "result" argument in onCreate; when it is null, initView leaves the screen
	 * at once.
	 */
	public TaskQuestionResult result = null;
	//为true时返回上一个Fragment，否则回到首页
	private boolean isLink=false;
	private String title ;
	public FinishTaskFragment() {
	}
	public FinishTaskFragment(TaskQuestionResult result,String title) {
		super();
		this.result = result;
		this.title=title;
	}
	public FinishTaskFragment(TaskQuestionResult result,boolean isLink,String title) {
		super();
		this.result = result;
		this.isLink=isLink;
		this.title = title;
	}
	
	
	/**
	 * Stores the same values as serializable arguments, because onCreate takes the values from
	 * there and not from the constructor fields.
	 */
	public static FinishTaskFragment newInstance(TaskQuestionResult result,boolean isLink,String title){
		FinishTaskFragment fragment = new FinishTaskFragment(result, isLink,title);
		// The arguments let the system re-create the fragment with its result.
		Bundle args = new Bundle();
		args.putSerializable("result", result);
		args.putBoolean("isLink", isLink);
		args.putString("title", title);
		fragment.setArguments(args);
		return fragment;
	}
	
	/**
	 * isLink is false here, so the next button and the back key both lead to the home page.
	 */
	public static FinishTaskFragment newInstance(TaskQuestionResult result, String title){
		return newInstance(result, false, title);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() is null when the fragment was built by a constructor without
		// setArguments, so this line would then throw NullPointerException.
		result = (TaskQuestionResult) getArguments().getSerializable("result");
		isLink = getArguments().getBoolean("isLink");
		title = getArguments().getString("title");
	}
	
	
	@Override
	public int getViewLayoutId() {
		return R.layout.finishtaskfragment;
	}

	@Override
	public void initView() {	
		if (!TextUtils.isEmpty(title)) {
			((TextView)findViewById(R.id.tv_title)).setText(title);
		}
		if(result != null)
		{		
			if (!TextUtils.isEmpty(result.getDesc())) {
				((TextView)findViewById(R.id.tv_desc)).setText(result.getDesc());
			}
			if (!TextUtils.isEmpty(result.getDesc1())) {
				((TextView)findViewById(R.id.tv_desc1)).setText(result.getDesc1());
			}
			// The two full-width spaces in the format string indent the first line of the content.
			if (!TextUtils.isEmpty(result.getContent())) {
				((TextView)findViewById(R.id.tv_content)).setText(String.format("　　%s", result.getContent()));
			}
		}else {
			// With no result there is nothing to show, so the fragment pops itself.
			FragmentMrg.toBack(this);
		}
		
		findViewById(R.id.btn_next).setOnClickListener(this);		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			if (isLink)
			 FragmentMrg.toBack(this);
			else
				((GarrotroHealthActivity)getActivity()).toIndexMainFragment();
		}
	}
	
	@Override
	public boolean onBackPress() {
		if (isLink)
			 FragmentMrg.toBack(this);
			else
		((GarrotroHealthActivity)getActivity()).toIndexMainFragment();
		// Navigation has already happened above; the returned value is whatever BaseFragment
		// gives.
		return super.onBackPress();
	}

}
