/*
 * Builds the side menu from fragment_left, sends each button click to a destination fragment
 * through toFragment, and keeps one menu button highlighted. oldView remembers the highlighted
 * button: each selecting branch marks its own button selected, clears oldView, then points oldView
 * at the new button. freshAD reads stored settings to show or hide an ad row with two lines of
 * text. Visitors who tap the reminder button get a login prompt instead of the alert settings
 * screen. The HTTP callbacks only close the progress dialog and, on failure, pass the error code
 * on.
 */
package com.selmefen.index;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.selmefen.BaseFragment;
import com.selmefen.R;
import com.selmefen.WojkAndroidActivity;
import com.selmefen.dialog.CustomDialog;
import com.selmefen.http.ComveeHttpErrorControl;
import com.selmefen.http.OnHttpListener;
import com.selmefen.more.AlertSettingFragment;
import com.selmefen.more.FeedbackFragment;
import com.selmefen.more.MoreFragment;
import com.selmefen.more.VipCheckFragment;
import com.selmefen.more.Web116114;
import com.selmefen.user.LoginFragment;
import com.selmefen.util.MylySettingInfo;
import com.selmefen.util.UserMrg;
import com.selmefen.weibo.ConnectWeiboFragment;

public class LeftFragment extends BaseFragment implements View.OnClickListener,OnHttpListener {
	private View home;
	private View weibo;
	private View setting;
	private View server;
	private View alertsetting;
	private View feedback;
	/**
	 * Set to home in init, so selectNull, selectHome and onClick need onCreateView to have run
	 * first.
	 */
	private View oldView;

	public static LeftFragment newInstance() {
		return new LeftFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		mRoot = inflater.inflate(R.layout.fragment_left, container, false);
		init();
		return mRoot;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		MobclickAgent.onEvent(mContext, "707-List");
	}

	private void init() {
        feedback = findViewById(R.id.btn_suggest);
        feedback.setOnClickListener(this);
		home = findViewById(R.id.btn_home);
		home.setOnClickListener(this);
        home.setSelected(true);
        // Home starts highlighted and remembered, so the first click always has a previous view to
        // clear.
        oldView = home;
		weibo = findViewById(R.id.btn_weibo);
		weibo.setOnClickListener(this);
		server = findViewById(R.id.btn_server);
		server.setOnClickListener(this);
		setting = findViewById(R.id.btn_more);
		setting.setOnClickListener(this);
		alertsetting = findViewById(R.id.btn_remind);
		alertsetting.setOnClickListener(this);
		//116广告
		freshAD();

	}

    /**
     * 刷新广告
     */
	public void freshAD(){
        RelativeLayout ad = (RelativeLayout) findViewById(R.id.ad_116114);
        ad.setOnClickListener(this);
        // Only the exact value "1" shows the ad; any other value hides it with GONE.
        if (MylySettingInfo.htmlUrl("isShow", mContext).equals("1")) {
            ad.setVisibility(View.VISIBLE);
            // Relies on the second child of the ad layout being the TextView.
            TextView tv = (TextView) ad.getChildAt(1);
            // Splits on the full-width comma and needs at least two parts; for example "A，B" shows
            // "A" and "B" on two lines.
            String[] infos = MylySettingInfo.htmlUrl("showInfo",mContext).split("，");
            tv.setText(infos[0] + "\n" + infos[1]);
        } else
            ad.setVisibility(View.GONE);
    }

	/**
	 * Clears the current highlight and records home as the remembered view without marking it
	 * selected.
	 */
	public void selectNull(){
        oldView.setSelected(false);
        oldView = home;
    }

    public void selectHome(){
        home.setSelected(true);
        oldView.setSelected(false);
        oldView = home;
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_weibo:
			toFragment(ConnectWeiboFragment.newInstance(), true);
            weibo.setSelected(true);
            oldView.setSelected(false);
            oldView = weibo;
			MobclickAgent.onEvent(mContext, "703-Weibo");
			break;
		case R.id.btn_home:
			// When the index screen is already showing, the activity's toggle is called; otherwise
			// the activity's existing index fragment is passed to toFragment with false, unlike
			// the other destinations, which pass true.
			if(((WojkAndroidActivity)getActivity()).isIndexFragment()){
				((WojkAndroidActivity)getActivity()).toggle();
			}else{
				toFragment(((WojkAndroidActivity)getActivity()).getIndexFragment(), false);
			}
            home.setSelected(true);
            oldView.setSelected(false);
            oldView = home;
			break;
        case R.id.btn_server:
            toFragment(VipCheckFragment.newInstance(), true);
            server.setSelected(true);
            oldView.setSelected(false);
            oldView = server;
            MobclickAgent.onEvent(mContext, "704-VipServices");
            break;
		case R.id.btn_remind:
            // Visitors still get the button highlighted but see the login prompt, and no analytics
            // event is logged.
            if (UserMrg.isVisitor(mContext)){
                alertsetting.setSelected(true);
                oldView.setSelected(false);
                oldView = alertsetting;
                registTip();
            } else {
                toFragment(AlertSettingFragment.newInstance(), true);
                alertsetting.setSelected(true);
                oldView.setSelected(false);
                oldView = alertsetting;
                MobclickAgent.onEvent(mContext, "706-PushSettings");
            }
			break;
		case R.id.btn_suggest:
			toFragment(new FeedbackFragment(), true);
            feedback.setSelected(true);
            oldView.setSelected(false);
            oldView = feedback;
            MobclickAgent.onEvent(mContext, "701-UpMessage");
			break;
		case R.id.btn_more:
			toFragment(MoreFragment.newInstance(), true);
            setting.setSelected(true);
            oldView.setSelected(false);
            oldView = setting;
			break;
			//116广告
		case R.id.ad_116114:
			toFragment(Web116114.newInstance(MylySettingInfo.htmlUrl("pictureUrl", mContext)),true);
			break;
		default:
            // Clears the highlight but leaves oldView pointing at the same view.
            oldView.setSelected(false);
			break;
		}
	}
	/**
	 * The positive button opens LoginFragment with setShowBack(true); the negative button has no
	 * listener.
	 */
	private void registTip() {
		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
		builder.setTitle("温馨提示");
		builder.setMessage(getResources().getString(R.string.dialog_msg));
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						LoginFragment frg = LoginFragment.newInstance();
						frg.setShowBack(true);
						toFragment(frg, true);
					}
				});
		builder.setNegativeButton("下次再说", null);
		builder.create().show();
	}

	@Override
	public boolean onBackPress() {
		return false;
	}
	
	@Override
	public void onSuccess(int what, byte[] b, boolean fromCache) {
		cancelProDialog();
		switch (what) {
			default:
				break;
		}
	}
	
	@Override
	public void onFailed(int what, int errorCode) {
		// The progress dialog is closed first, then ComveeHttpErrorControl turns the error code
		// into user feedback.
		cancelProDialog();
		ComveeHttpErrorControl.parseError(getActivity(), errorCode);
	}
}
