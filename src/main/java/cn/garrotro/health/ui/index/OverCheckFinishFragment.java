/*
 * Shows a title and two sentences, which come from the check-task finish reply, on a finish
 * screen. Back returns to the previous fragment, and the acknowledge button jumps to the index
 * main screen. newInstance passes the values both to the constructor and to the argument Bundle.
 * onCreate reads them back from the Bundle, so they survive when the framework recreates the
 * fragment through the no-arg constructor.
 */
package cn.garrotro.health.ui.index;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.garrotro.health.R;
import cn.garrotro.health.activity.GarrotroHealthActivity;
import cn.garrotro.health.ui.base.BaseFragment;
import cn.garrotro.health.ui.base.FragmentMrg;

/**
 * Fragment that show state information for finish overcheck task
 */
public class OverCheckFinishFragment extends BaseFragment implements View.OnClickListener{
	private String content;
	private String desc;
	private String desc1;
	
	/**
	 * The framework recreates fragments through a public no-arg constructor, and onCreate then
	 * restores the fields from the arguments.
	 */
	public OverCheckFinishFragment() {
	}
	public OverCheckFinishFragment(String content,String desc,String desc1){
		this.content=content;
		this.desc=desc;
		this.desc1=desc1;
	}
	public static OverCheckFinishFragment newInstance(String content,String desc,String desc1){
		OverCheckFinishFragment fragment = new OverCheckFinishFragment(content, desc,desc1);
		Bundle args = new Bundle();
		args.putString("content", content);
		args.putString("desc", desc);
		args.putString("desc1", desc1);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires the arguments set by newInstance; a fragment built with only the no-arg
		// constructor has no Bundle here.
		content = getArguments().getString("content");
		desc = getArguments().getString("desc");
		desc1 = getArguments().getString("desc1");
	}

	@Override
	public int getViewLayoutId() {
		return R.layout.overcheck_fragment;
	}

	@Override
	public void initView() {
		((TextView)findViewById(R.id.tv_title)).setText(content);
		((TextView)findViewById(R.id.overcheck_sentence1)).setText(desc);
		((TextView)findViewById(R.id.overcheck_sentence2)).setText(desc1);
		
		findViewById(R.id.btn_title_back).setOnClickListener(this);
		findViewById(R.id.btn_ikonwn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int vId=v.getId();
		if(vId==R.id.btn_title_back){
			FragmentMrg.toBack(this);
		}else if(vId==R.id.btn_ikonwn){
			((GarrotroHealthActivity)getActivity()).toIndexMainFragment();
		}
	}
	
}
