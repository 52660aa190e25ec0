/*
 * Shows a completion page for a stage. The stage string arrives in the arguments from newInstance,
 * is read in initView, and is sent with the user id in a COMPLETE_STATE request when the confirm
 * button is tapped. A successful reply returns to the index page through updateUI; any other
 * outcome shows the reply's text as a toast through callback.
 */
package cn.garrotro.health.ui.index;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.garrotro.health.R;
import cn.garrotro.health.activity.GarrotroHealthActivity;
import cn.garrotro.health.config.ConfigDataManager;
import cn.garrotro.health.config.ConfigHttpThreadIdManager;
import cn.garrotro.health.dom.BaseDomAdapter;
import cn.garrotro.health.dom.DomCallBackListener;
import cn.garrotro.health.dom.DomFactory;
import cn.garrotro.health.ui.base.BaseFragment;

/**
 * 任务完成页面
 *
 */
public class MissionOverFragment extends BaseFragment implements View.OnClickListener, DomCallBackListener {

    private String stage;

    /**
     * The stage travels in the arguments bundle under the key stage, which initView reads back.
     */
    public static MissionOverFragment newInstance(String stage) {
        MissionOverFragment fragment = new MissionOverFragment();
        Bundle bundle = new Bundle();
        bundle.putString("stage", stage);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.missionover_fragment;
    }

    @Override
    public void initView() {
        stage = getArguments().getString("stage");
        findViewById(R.id.btn_sure).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_sure) {
            requestCompleteState();
        }
    }

    /**
     * The reply arrives in onCallBack as COMPLETE_STATE.
     */
    private void requestCompleteState() {
        showProgressDialog("请稍后...");
        DomFactory.completeState(ConfigHttpThreadIdManager.COMPLETE_STATE,
                getApplicationContext(), ConfigDataManager.getUserId(getContext()) + "", stage, this);
    }

    @Override
    public void onCallBack(int what, int status, Object... obj)
            throws Exception {
        // The dialog is closed on every reply.
        cancelProgressDialog();
        if (status == BaseDomAdapter.MSG_SUCCESS) {
            if (ConfigHttpThreadIdManager.COMPLETE_STATE == what) {
                updateUI.sendEmptyMessage(status);
            } else {
                // A success for any other request id is also shown as a toast with its obj[0]
                // text.
                retStr = obj[0].toString();
                callback.sendEmptyMessage(status);
            }
        } else {
            // A failure shows its message as a toast and leaves the user on this page.
            retStr = obj[0].toString();
            callback.sendEmptyMessage(status);
        }

    }

    /**
     * Posted only after a successful COMPLETE_STATE reply.
     */
    private Handler updateUI = new Handler(){
        public void handleMessage(Message msg) {
            ((GarrotroHealthActivity)getActivity()).toIndexMainFragment();
        };
    };

    private String retStr;
    private Handler callback = new Handler(){
        public void handleMessage(Message msg) {
            showToast(retStr);
        };
    };

    /**
     * Back skips the confirm request and goes straight to the index page.
     */
    @Override
    public boolean onBackPress() {
        ((GarrotroHealthActivity)getActivity()).toIndexMainFragment();
        return true;
    }
}
