/*
 * Shows push-notification settings: a master switch stored on the device and four per-topic
 * switches kept on the server. On creation it restores the master state from local storage and
 * fetches the topic flags as request 1; onSuccess fills the boxes and caches the reply in mObject.
 * Leaving through the title bar's left button or a back press, or a click reported from the right
 * button, posts all flags as request 2, and the master state is stored again on success. Toggling
 * the master switch shows or hides the topic rows and writes its state locally at once.
 */
package com.selmefen.more;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.selmefen.BaseFragment;
import com.selmefen.R;
import com.selmefen.WojkAndroidActivity;
import com.selmefen.http.ComveeHttp;
import com.selmefen.http.ComveeHttpErrorControl;
import com.selmefen.http.ComveePacket;
import com.selmefen.http.OnHttpListener;
import com.selmefen.util.MylySettingInfo;
import com.selmefen.util.UrlMrg;
import com.selmefen.widget.TitleBarView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for the title bar button, both HTTP requests and the master switch;
 * only the master checkbox is registered for check changes, so onCheckedChanged sees just that
 * box.
 */
public class AlertSettingFragment extends BaseFragment implements OnHttpListener,
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private CheckBox notificationCheckBox;
    private CheckBox expertAnswerCheckBox;
    private CheckBox interviewCheckBox;
    private CheckBox appointmentCheckBox;
    private CheckBox assessmentCheckBox;
    /**
     * Local master-switch state read in init: 1 means on and 0 off, the same values that
     * onCheckedChanged and the save callback write.
     */
    private int notificationStatus = 0;
    private RelativeLayout expertLayout;
    private RelativeLayout interviewLayout;
    private RelativeLayout appointmentLayout;
    private RelativeLayout assessmentLayout;
    /**
     * First element of the server's remind array from the last successful load; null until then
     * and assigned nowhere else, so a save never updates it.
     */
    private  JSONObject mObject;

    public static AlertSettingFragment newInstance() {
        return new AlertSettingFragment();
    }

    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {

        setMenuNone();
        this.mRoot = inflater.inflate(R.layout.fragment_alert_setting,
                container, false);

        init();
        return this.mRoot;
    }

    private void init() {
        TitleBarView bar = (TitleBarView) findViewById(R.id.title);
        setTitle("推送设置", bar);
        bar.setLeftButtonText("返回", this);
        notificationCheckBox = (CheckBox) findViewById(R.id.notificationset_op);
        notificationCheckBox.setOnCheckedChangeListener(this);

        expertLayout = (RelativeLayout) findViewById(R.id.notificationset_expertanswer_layout);
        interviewLayout = (RelativeLayout) findViewById(R.id.notificationset_system_layout);
        appointmentLayout = (RelativeLayout) findViewById(R.id.notificationset_appointment_layout);
        assessmentLayout = (RelativeLayout) findViewById(R.id.notificationset_assessment_layout);

        expertAnswerCheckBox = (CheckBox) findViewById(R.id.notificationset_expertanswer_op);
        interviewCheckBox = (CheckBox) findViewById(R.id.notificationset_systemt_op);
        appointmentCheckBox = (CheckBox) findViewById(R.id.notificationset_appointment_op);
        assessmentCheckBox = (CheckBox) findViewById(R.id.notificationset_assessment_op);

        // Only a stored 0 changes the box; any other value leaves the layout's default check
        // state. setChecked fires onCheckedChanged only when the state actually changes, which
        // then hides the topic rows and writes 0 again.
        notificationStatus = MylySettingInfo.getPushStatus(this.getActivity());
        if (notificationStatus == 0) {
            notificationCheckBox.setChecked(false);
        }
        // The load starts after all views are bound because onSuccess writes straight into the
        // four checkboxes.
        loadNotifySetRequest();
    }

    public void loadNotifySetRequest() {
        showProDialog("获取设置中,请稍后...");

        ComveeHttp http = new ComveeHttp(getApplicationContext(), UrlMrg.REMIND_GET);
        // The id 1 marks this as the load request when onSuccess is called.
        http.setOnHttpListener(1, this);
        http.startAsynchronous();
    }

    public void loadSaveDataRequest() {
        showProDialog("保存设置中,请稍后...");

        ComveeHttp http = new ComveeHttp(getApplicationContext(), UrlMrg.REMIND_SAVE);
        // Builds six {code, value} entries whose values are the strings "1" or "0": isValid and
        // bestAnswer are always "1", and the other four copy their checkboxes. With only
        // appointment checked, the values in order are 1,0,1,0,1,0. The master switch itself is
        // not sent.
        JSONArray mJsonArray = new JSONArray();
        JSONObject mJsonObject1 = new JSONObject();
        JSONObject mJsonObject2 = new JSONObject();
        JSONObject mJsonObject3 = new JSONObject();
        JSONObject mJsonObject4 = new JSONObject();
        JSONObject mJsonObject5 = new JSONObject();
        JSONObject mJsonObject6 = new JSONObject();
        try {
            mJsonObject1.put("code","isValid");
            mJsonObject1.put("value", "1");

            mJsonObject2.put("code", "doctorAnswer");
            mJsonObject2.put("value", String.valueOf(expertAnswerCheckBox.isChecked() ? 1 : 0));

            mJsonObject3.put("code", "bestAnswer");
            mJsonObject3.put("value", "1");

            mJsonObject4.put("code", "news");
            mJsonObject4.put("value", String.valueOf(interviewCheckBox.isChecked() ? 1 : 0));

            mJsonObject5.put("code", "appointment");
            mJsonObject5.put("value", String.valueOf(appointmentCheckBox.isChecked() ? 1 : 0));

            mJsonObject6.put("code", "assessment");
            mJsonObject6.put("value", String.valueOf(assessmentCheckBox.isChecked() ? 1 : 0));


            mJsonArray.put(mJsonObject1);
            mJsonArray.put(mJsonObject2);
            mJsonArray.put(mJsonObject3);
            mJsonArray.put(mJsonObject4);
            mJsonArray.put(mJsonObject5);
            mJsonArray.put(mJsonObject6);

        } catch (JSONException e) {
            // A JSONException is only logged; whatever entries were already added are still posted
            // below.
            e.printStackTrace();
        }
        // The whole array travels as one JSON string under the paramKey form field.
        http.setPostValueForKey("paramKey", mJsonArray.toString());
        http.setOnHttpListener(2, this);
        http.startAsynchronous();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Leaving through the left button also saves, so edits are sent whenever the screen is
            // closed this way.
            case R.id.btn_top_left:
                ((WojkAndroidActivity) this.getActivity()).toggle();
                loadSaveDataRequest();
                break;
            case R.id.btn_top_right:
                loadSaveDataRequest();
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onBackPress() {
        // Starts the save and then shows the left view; the save's outcome arrives later through
        // onSuccess or onFailed.
        loadSaveDataRequest();
        ((WojkAndroidActivity)this.getActivity()).showLeftView();
        return true;
    }

    @Override
    public void onSuccess(int what, byte[] data, boolean isCache) {
        this.cancelProDialog();
        // what tells the two requests apart: 1 is the load from loadNotifySetRequest and 2 is the
        // save.
        if (what == 1) {
            try {
                ComveePacket packet = ComveePacket.fromJsonString(data);
                if (packet.getResultCode() == 1) {
                    JSONObject body = packet.getJSONObject("body");
                    JSONArray remind = body.getJSONArray("remind");
                    // Only the first remind entry is used. A missing body or an empty array
                    // throws, and the exception is only logged, so the boxes keep their current
                    // state.
                    mObject = remind.getJSONObject(0);

                    // optInt gives 0 for a missing or non-numeric key, so that topic shows
                    // unchecked; only the exact value 1 checks a box.
                    expertAnswerCheckBox.setChecked(mObject.optInt("doctorAnswer") == 1);
                    interviewCheckBox.setChecked(mObject.optInt("news") == 1);
                    appointmentCheckBox.setChecked(mObject.optInt("appointment") == 1);
                    assessmentCheckBox.setChecked(mObject.optInt("assessment") == 1);

                } else {
                    showToast(packet.getResultMsg());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (what == 2) {
            // The master state is stored once the server accepted the save; a refusal shows its
            // message instead.
            try {
                ComveePacket packet = ComveePacket.fromJsonString(data);
                if (packet.getResultCode() != 1) {
                    showToast(packet.getResultMsg());
                    return;
                }
            } catch (Exception e) {
                showToast("保存失败");
                return;
            }
            // Stores the checkbox as it is now, which may differ from its state when the save was
            // started.
            MylySettingInfo.setPushStatus(this.getActivity(),
                    notificationCheckBox.isChecked() ? 1 : 0);
            showToast("保存成功");
        }
    }

    @Override
    public void onFailed(int what, int errorCode) {
        this.cancelProDialog();
        // what is not used, so a failed load and a failed save get the same error handling.
        ComveeHttpErrorControl.parseError(this.getActivity(), errorCode);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Switching on resets the topic boxes to the last loaded server values, so topic changes
        // made since that load and not yet reloaded are dropped.
        if (isChecked) {
            // settings may not have been loaded yet
            if (mObject != null) {
                expertAnswerCheckBox.setChecked(mObject.optInt("doctorAnswer") == 1);
                interviewCheckBox.setChecked(mObject.optInt("news") == 1);
                appointmentCheckBox.setChecked(mObject.optInt("appointment") == 1);
                assessmentCheckBox.setChecked(mObject.optInt("assessment") == 1);
            }
            expertAnswerCheckBox.setClickable(true);
            interviewCheckBox.setClickable(true);
            appointmentCheckBox.setClickable(true);
            assessmentCheckBox.setClickable(true);
            expertLayout.setVisibility(View.VISIBLE);
            interviewLayout.setVisibility(View.VISIBLE);
            appointmentLayout.setVisibility(View.VISIBLE);
            assessmentLayout.setVisibility(View.VISIBLE);
            // The master state is written locally right away, independent of any save.
            MylySettingInfo.setPushStatus(this.getActivity(), 1);
        } else {
            // INVISIBLE hides the rows but keeps their space. The topic boxes keep their check
            // state and are still sent by the next save.
            expertLayout.setVisibility(View.INVISIBLE);
            interviewLayout.setVisibility(View.INVISIBLE);
            appointmentLayout.setVisibility(View.INVISIBLE);
            assessmentLayout.setVisibility(View.INVISIBLE);
            MylySettingInfo.setPushStatus(this.getActivity(), 0);
        }
    }
}
