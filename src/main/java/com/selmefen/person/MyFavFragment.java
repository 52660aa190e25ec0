/*
 * Shows favourites under two tabs, doctors (MyDoctorFragment) and news (MyNewsFragment), swapped
 * in R.id.content. Each button click calls loadFragment, which restyles both buttons and opens one
 * transaction in the shared ft field. In that transaction it detaches whichever child fragments
 * exist, then adds or reattaches the chosen one through showFav or showHistory, and commits.
 * oldIndex skips the work when the tab already shown is clicked again.
 */
package com.selmefen.person;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.selmefen.BaseFragment;
import com.selmefen.FragmentMrg;
import com.selmefen.R;
import com.selmefen.widget.TitleBarView;

public class MyFavFragment extends BaseFragment implements View.OnClickListener{
	
	MyDoctorFragment fav;
	MyNewsFragment history;
	private FragmentTransaction ft;
	private Button doctor,news;

	public static MyFavFragment newInstance() {
		return new MyFavFragment();
	}

	/**
	 * -1 so the first loadFragment(0) from init is never skipped.
	 */
	private int oldIndex=-1;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setMenuNone();
		this.mRoot = inflater.inflate(R.layout.fragment_myfav, container,
				false);
		init();
		return mRoot;
	}

	private void init() {
		
	TitleBarView bar=(TitleBarView) findViewById(R.id.title);
	bar.setTitle("我的收藏");
	bar.setLeftButtonText("返回", this);
	
		doctor = (Button) findViewById(R.id.doctor);
		doctor.setOnClickListener(this);
		news = (Button) findViewById(R.id.news);
		news.setOnClickListener(this);
		loadFragment(0);
	}

	/**
	 * 加载
	 * 
	 * @param index
	 *            (0=收藏的医生 1=收藏的资讯)
	 */
	private void loadFragment(int index) {
		
		// Re-clicking the current tab does nothing, so its fragment is not detached and
		// reattached.
		if(index==oldIndex) return;
		
			// The selected tab gets white text and the other orange; an index other than 0 or 1
			// changes no button.
			if (index == 0) {
				doctor.setSelected(true);
				doctor.setTextColor(Color.parseColor("#ffffff"));
				news.setSelected(false);
				news.setTextColor(Color.parseColor("#faa517"));
			} else if (index == 1) {
				doctor.setSelected(false);
				doctor.setTextColor(Color.parseColor("#faa517"));
				news.setSelected(true);
				news.setTextColor(Color.parseColor("#ffffff"));
			}
			FragmentManager fm = getFragmentManager();
			 // Fragments are looked up by tag on every switch. The tags must match those used in
			 // showFav and showHistory, or duplicates get added.
			 fav = (MyDoctorFragment) fm.findFragmentByTag("doc");
			 history = (MyNewsFragment) fm.findFragmentByTag("news");

			// ft is shared with showFav and showHistory, so they may only run between this
			// beginTransaction and the commit below.
			ft = fm.beginTransaction();

			if (fav != null) {
				ft.detach(fav);
			}
			if (history != null) {
				ft.detach(history);
			}
			// For an index other than 0 or 1 the commit only detaches, and oldIndex stays as it
			// was.
			if (index == 0) {
				showFav();
				oldIndex=0;
			} else if (index == 1) {
				showHistory();
				oldIndex=1;
			}
			ft.commit();
	}

	/**
	 * 收藏的医生
	 */
	private void showFav() {

		// The first visit creates and adds the fragment; later visits reattach the detached one,
		// which rebuilds its view and so reloads the doctor list.
		if (fav == null) {
			fav = MyDoctorFragment.newInstance();
			ft.add(R.id.content, fav, "doc");
		} else {
			ft.attach(fav);
		}
	}

	/**
	 * 收藏的资讯
	 */
	private void showHistory() {
		if (history == null) {
			history = MyNewsFragment.newInstance();
			ft.add(R.id.content, history, "news");
		} else {
			ft.attach(history);
		}
	}

	@Override
	public void onClick(View v) {
        switch (v.getId()) {
		case R.id.btn_top_left:
			onBackPress();
			break;

		case R.id.doctor:
			loadFragment(0);
			break;
			
		case R.id.news:
			loadFragment(1);
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onBackPress() {
	    FragmentMrg.toBack(this);
		return true;
	}

}
