/*
 * Lets the user view, change or delete one stored blood-glucose record, fetched by its id.
 * initView fills every field with the current time and a default value of 4.4, then requests the
 * record. The result arrives in onCallBack, which stores the outcome and posts the status to the
 * handler; the handler then copies the record into the shared fields and widgets. Edits go through
 * bottom picker panels and a time-slot dialog that write into shared fields such as num01_value,
 * year and oldValuePosition, and the OK buttons copy those to the display and refresh the glucose
 * prompt. Save writes the fields back into the loaded record and sends it; delete asks for
 * confirmation first, and both close the screen on success.
 */
package cn.garrotro.health.ui.record;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garrotro.health.R;
import cn.garrotro.health.activity.GarrotroHealthActivity;
import cn.garrotro.health.alert.ComveeAlertDialog;
import cn.garrotro.health.config.ConfigDataManager;
import cn.garrotro.health.config.ConfigHttpThreadIdManager;
import cn.garrotro.health.config.ConfigParams;
import cn.garrotro.health.dom.BaseDomAdapter;
import cn.garrotro.health.dom.DomCallBackListener;
import cn.garrotro.health.dom.DomFactory;
import cn.garrotro.health.model.HealthRecordAll;
import cn.garrotro.health.ui.base.BaseFragment;
import cn.garrotro.health.ui.base.FragmentMrg;
import cn.garrotro.health.util.TimeUtil;
import cn.garrotro.health.util.Util;
import cn.garrotro.health.widget.PickerView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * The lint check is silenced because of the one-argument constructor; newInstance also stores the
 * id in the arguments, which onCreate reads, so a fragment rebuilt through the no-argument
 * constructor still gets its id.
 */
@SuppressLint("ValidFragment")
public class RecordEditFragment extends BaseFragment implements
        View.OnClickListener, DomCallBackListener {
    /**
     * Id of the row that last opened an editor (time, time slot or value); btn_ok and btn_cancel
     * branch on it. It starts at 0, which btn_ok treats like a time edit.
     */
    private int changeId = 0;
    /**
     * Slot index staged in the time-slot dialog until its OK button commits it into
     * oldValuePosition.
     */
    private int newValuePosition;
    /**
     * Index of the current time slot into both SUGAR_TIME_STR1 and SUGAR_TIME_CODE; it is what
     * gets saved, and index 1 switches setNormal and setPrompt to their tighter bands.
     */
    private int oldValuePosition = 0;
    /**
     * Label of the slot staged in the dialog; it is set back to null when the dialog closes with
     * either button.
     */
    private String newValue;
    /**
     * Record returned by the load; null until that succeeds, and onClick refuses every edit while
     * it is null. Diet, sport and mood taps write into it at once, the other fields only when
     * saving.
     */
    private HealthRecordAll mHealthRecord;
    private TextView record_time;
    private TextView tv_time_slot;
    private TextView tv_record_value;
    private TextView tv_prompt_title;
    private TextView tv_prompt_value;
    private TextView tv_diet_01;
    private TextView tv_diet_02;
    private TextView tv_diet_03;
    private TextView tv_diet_04;
    private TextView tv_sports_01;
    private TextView tv_sports_02;
    private TextView tv_sports_03;
    private TextView tv_sports_04;
    private TextView tv_mood_01;
    private TextView tv_mood_02;
    private TextView tv_mood_03;
    private TextView tv_mood_04;
    private EditText edit_remarks;
    private ImageView iv_state;
    /**
     * Pickers are looked up the first time their panel opens and then reused.
     */
    private PickerView num01, num02, pv_day, pv_year, pv_month, pv_hour, pv_minute;
    /**
     * Integer part and tenths digit of the glucose value, so the defaults 4 and 4 mean 4.4 mmol/L;
     * the tenths picker offers only 0 to 9.
     */
    private int num01_value = 4, num02_value = 4;
    /** The value shown when the value panel opened, put back by its cancel button. */
    private int oldNum01_value, oldNum02_value;
    /**
     * Time being edited; month is zero-based as in Calendar, so every display adds 1. The pickers
     * write these directly, while recode_time changes only on btn_ok or on load.
     */
    private int year = 0, month = 0, day = 0, hour = 0, minute = 0;
    /**
     * recode_time is the minute-precision "yyyy-MM-dd HH:mm" text that is shown and saved; sid is
     * the record id; errorStr is the message the handler toasts; tmp is the remarks text saved
     * before each edit so an emoji insert can be undone.
     */
    private String recode_time, sid, errorStr, tmp;
    /**
     * True while the watcher is undoing an emoji insert, so its own setText call is neither
     * checked nor saved again.
     */
    private boolean resetText;
    /**
     * Request code of the last successful callback; the handler uses it to tell the load apart
     * from a delete or an edit.
     */
    private int threadId = 0;

    /**
     * Needed when the platform recreates the fragment; the id then comes from the arguments in
     * onCreate.
     */
    public RecordEditFragment() {
    }

    /**
     * onCreate reads sid from the arguments again, so this assignment only matters until then;
     * newInstance supplies both.
     */
    public RecordEditFragment(String Id) {
        this.sid = Id;
    }

    /**
     * Puts the id in the arguments bundle under "sid", which the platform keeps across fragment
     * recreation.
     */
    public static RecordEditFragment newInstance(String Id) {
        RecordEditFragment fragment = new RecordEditFragment(Id);
        Bundle args = new Bundle();
        args.putString("sid", Id);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Takes the record id from the arguments; newInstance is the path that fills them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sid = getArguments().getString("sid");
    }

    /**
     * The layout must contain every view id looked up in initView and in the picker panels.
     */
    @Override
    public int getViewLayoutId() {

        return R.layout.record_edit_fragment;
    }

    /**
     * Binds the views, fills every field with the current time and a 4.4 default, and starts the
     * load; these defaults stay on screen if the load fails. The time slot comes from the current
     * hour, and setNormal runs before the load so the target text is never empty.
     */
    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("修改记录");// 标题文字
        // ADJUST_PAN pans the window so the focused remarks box stays visible above the keyboard
        // instead of resizing the layout; it is set on the host activity's window, not just on
        // this fragment.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        findViewById(R.id.btn_title_back).setOnClickListener(this);
        findViewById(R.id.btn_title_menu).setVisibility(View.INVISIBLE);
        findViewById(R.id.btn_save).setOnClickListener(this);
        findViewById(R.id.btn_del).setOnClickListener(this);
        findViewById(R.id.btn_del).setVisibility(View.VISIBLE);
        findViewById(R.id.view_time).setOnClickListener(this);
        findViewById(R.id.view_time_slot).setOnClickListener(this);
        findViewById(R.id.view_record_value).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        iv_state = (ImageView) findViewById(R.id.iv_state);
        record_time = (TextView) findViewById(R.id.record_time);
        tv_time_slot = (TextView) findViewById(R.id.tv_time_slot);
        tv_record_value = (TextView) findViewById(R.id.tv_record_value);
        tv_prompt_title = (TextView) findViewById(R.id.tv_prompt_title);
        tv_prompt_value = (TextView) findViewById(R.id.tv_prompt_value);
        edit_remarks = (EditText) findViewById(R.id.edit_remarks);
        // The watcher is attached before any text is set, so the memo filled in later by the
        // handler also passes through the emoji check.
        edit_remarks.addTextChangedListener(watcher);
        tv_diet_01 = (TextView) findViewById(R.id.tv_diet_01);
        tv_diet_02 = (TextView) findViewById(R.id.tv_diet_02);
        tv_diet_03 = (TextView) findViewById(R.id.tv_diet_03);
        tv_diet_04 = (TextView) findViewById(R.id.tv_diet_04);
        tv_sports_01 = (TextView) findViewById(R.id.tv_sports_01);
        tv_sports_02 = (TextView) findViewById(R.id.tv_sports_02);
        tv_sports_03 = (TextView) findViewById(R.id.tv_sports_03);
        tv_sports_04 = (TextView) findViewById(R.id.tv_sports_04);
        tv_mood_01 = (TextView) findViewById(R.id.tv_mood_01);
        tv_mood_02 = (TextView) findViewById(R.id.tv_mood_02);
        tv_mood_03 = (TextView) findViewById(R.id.tv_mood_03);
        tv_mood_04 = (TextView) findViewById(R.id.tv_mood_04);
        findViewById(R.id.ll_view).setVisibility(View.VISIBLE);

        tv_diet_01.setOnClickListener(this);
        tv_diet_02.setOnClickListener(this);
        tv_diet_03.setOnClickListener(this);
        tv_diet_04.setOnClickListener(this);

        tv_sports_01.setOnClickListener(this);
        tv_sports_02.setOnClickListener(this);
        tv_sports_03.setOnClickListener(this);
        tv_sports_04.setOnClickListener(this);

        tv_mood_01.setOnClickListener(this);
        tv_mood_02.setOnClickListener(this);
        tv_mood_03.setOnClickListener(this);
        tv_mood_04.setOnClickListener(this);

        // 设置时间
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so month holds 0 to 11 and each display adds 1; a month
        // field of 0 prints as 01.
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DATE);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);

        recode_time = String.format("%d-%02d-%02d %02d:%02d", year, month + 1,
                day, hour, minute);
        record_time.setText(recode_time);
        // 设置时间段
        oldValuePosition = Util.getPosition(hour);
        // Util.getPosition turns the hour into an index into SUGAR_TIME_STR1; editRecord later
        // uses the same index for SUGAR_TIME_CODE.
        tv_time_slot.setText(ConfigParams.SUGAR_TIME_STR1[oldValuePosition]);

        // Shows the default 4.4 until the loaded value replaces it; the full-width space separates
        // number and unit.
        tv_record_value.setText(num01_value + "." + num02_value + "　"
                + "mmol/L");
        // Fills the control-target text for the slot derived from the hour.
        setNormal();
        // Runs last, so every view the handler fills is already bound.
        loadRecordById();
    }

    /**
     * 根据ID获取单条数据
     */
    private void loadRecordById() {
        // The progress dialog stays up until the handler calls cancelProgressDialog, whatever the
        // result.
        showProgressDialog("正在加载血糖详细……");
        // The request codes LOAD_PARAM_BY_ID (load), REMOVE_PARAM (delete) and MODIFY_PARAM (edit) must match the checks
        // in onCallBack and in the handler.
        DomFactory.loadRecordById(ConfigHttpThreadIdManager.LOAD_PARAM_BY_ID, getActivity(),
                String.valueOf(ConfigDataManager.getUserId(mContext)), sid, this);
    }

    /**
     * Central click dispatcher for the title buttons, rows, panel buttons and the diet, sport and
     * mood chips. Branch order matters: back is honoured first, then the null-record check blocks
     * every other action, including the panel OK and cancel buttons.
     */
    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // Any tap outside the remarks box takes focus from it and hides the keyboard, so the
        // pickers and dialogs are not covered.
        if (vId != R.id.edit_remarks) {
            edit_remarks.clearFocus();
            closeInputMethodManager(edit_remarks.getApplicationWindowToken());
        }
        if (vId == R.id.btn_title_back) {
            FragmentMrg.toBack(this);
        } else if (mHealthRecord == null) {
            // The record did not load, so there is nothing to edit; the load's error is shown again.
            showToast(errorStr);
        } else if (vId == R.id.btn_title_menu) {
            // Opens the record list at the current moment, with seconds, as the argument of
            // RecordListFragment.newInstance.
            Calendar calendar = Calendar.getInstance();
            ((GarrotroHealthActivity) getActivity()).toFragmentAfterIndex(
                    RecordListFragment.newInstance(String.format(
                            "%d-%02d-%02d %02d:%02d:%02d",
                            calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH) + 1,
                            calendar.get(Calendar.DATE),
                            calendar.get(Calendar.HOUR_OF_DAY),
                            calendar.get(Calendar.MINUTE),
                            calendar.get(Calendar.SECOND))), true);
        } else if (vId == R.id.btn_save) {
            editRecord();
        } else if (vId == R.id.btn_del) {
            // Deletion waits for confirmation in the dialog.
            delDialog();
        }
        // 设置时间
        else if (vId == R.id.view_time) {
            // changeId decides what btn_ok commits later; the same holds for the two rows below.
            changeId = R.id.view_time;
            initTime();
        }
        // 设置时间段
        else if (vId == R.id.view_time_slot) {
            changeId = R.id.view_time_slot;
            createSingleDialog();
        }
        // 血糖值
        else if (vId == R.id.view_record_value) {
            changeId = R.id.view_record_value;
            initRecord();
        } else if (vId == R.id.btn_cancel) {
            // Cancelling the value panel puts back the value it opened with.
            if (changeId == R.id.view_record_value) {
                num01_value = oldNum01_value;
                num02_value = oldNum02_value;
            }
            // Hides the panels. The time pickers have already written year to minute, but
            // recode_time and the display keep the last confirmed time, which is what save sends.
            findViewById(R.id.edit_bottom).setVisibility(View.GONE);
            findViewById(R.id.layout_time).setVisibility(View.GONE);
            findViewById(R.id.layout_record_value).setVisibility(View.GONE);
        } else if (vId == R.id.btn_ok) {
            findViewById(R.id.edit_bottom).setVisibility(View.GONE);
            findViewById(R.id.layout_time).setVisibility(View.GONE);
            findViewById(R.id.layout_record_value).setVisibility(View.GONE);
            // changeId is set by the time, time-slot and value rows. Any value other than
            // view_record_value is handled as a confirmed time edit.
            if (changeId == R.id.view_record_value) {
                // The picker listeners already set both digits; this only shows them.
                tv_record_value.setText(num01_value + "." + num02_value + "　"
                        + "mmol/L");
            } else {
                // Rebuilds the text from the picker fields; month + 1 undoes the zero-based month.
                recode_time = String.format("%d-%02d-%02d %02d:%02d", year,
                        month + 1, day, hour, minute);
                record_time.setText(recode_time);
                // Confirming a time resets the slot from the new hour, replacing any slot chosen
                // in the dialog before.
                oldValuePosition = Util.getPosition(hour);
                newValuePosition = oldValuePosition;
                tv_time_slot.setText(ConfigParams.SUGAR_TIME_STR1[oldValuePosition]);
            }
            // Runs for both panels, because the value and the slot together choose the prompt band
            // and colour.
            setPrompt();
        }
        else if (vId == R.id.tv_diet_01 || vId == R.id.tv_diet_02
                || vId == R.id.tv_diet_03 || vId == R.id.tv_diet_04) {
            initDiet(vId);
        }
        else if (vId == R.id.tv_sports_01 || vId == R.id.tv_sports_02
                || vId == R.id.tv_sports_03 || vId == R.id.tv_sports_04) {
            initSports(vId);
        }
        else if (vId == R.id.tv_mood_01 || vId == R.id.tv_mood_02
                || vId == R.id.tv_mood_03 || vId == R.id.tv_mood_04) {
            initMood(vId);
        }

    }

    /**
     * Builds a confirm dialog; only the positive button calls delRecord, and the negative one just
     * dismisses it.
     */
    private void delDialog() {
        ComveeAlertDialog.Builder delDg = new ComveeAlertDialog.Builder(getActivity());
        delDg.setMessage(R.string.dialog_del_sugar_record);
        delDg.setPositiveButton(R.string.dialog_btn_ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                delRecord();

            }
        });
        delDg.setNegativeButton(R.string.dialog_btn_no, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        delDg.create().show();
    }

    /**
     * 删除记录
     */
    private void delRecord() {
        // Any exception while starting the request closes the progress dialog and shows a failure
        // toast; the result of the request itself comes back through onCallBack.
        try {
            showProgressDialog("正在删除……");
            edit_remarks.clearFocus();
            closeInputMethodManager(edit_remarks.getApplicationWindowToken());
            // The member id comes from the loaded record; onClick takes no delete before it has
            // loaded.
            DomFactory.delRecordById(ConfigHttpThreadIdManager.REMOVE_PARAM, getActivity(), mHealthRecord.getMember_id(), sid, this);
        } catch (Exception e) {
            e.printStackTrace();
            cancelProgressDialog();
            showToast("删除失败！");
        }
    }

    /**
     * 修改血糖值
     */
    private void editRecord() {
        // Copies the edited fields into the loaded record and sends it with MODIFY_PARAM; diet,
        // sport and mood were already written by their chip taps. The handler closes the screen on
        // success.
        showProgressDialog("正在保存修改……");
        edit_remarks.clearFocus();
        closeInputMethodManager(edit_remarks.getApplicationWindowToken());
        // Example: digits 6 and 8 give "6.8".
        mHealthRecord.setValue((num01_value + "." + num02_value));// 血糖值
        // oldValuePosition indexes both SUGAR_TIME_STR1 and SUGAR_TIME_CODE, so the two arrays must
        // stay in the same order.
        mHealthRecord.setCode((ConfigParams.SUGAR_TIME_CODE[oldValuePosition]));// 时间段
        // Empty remarks are sent as an empty memo, so a stored memo is cleared.
        String s = (edit_remarks.getText().toString() == null ? ""
                : edit_remarks.getText().toString());
        mHealthRecord.setMemo(s);// 备注
        // 记录时间
        mHealthRecord.setRecode_time(String.format("%s:00", recode_time));
        DomFactory.editRecordById(ConfigHttpThreadIdManager.MODIFY_PARAM, getActivity(), sid, mHealthRecord, this);
    }

    /**
     * Shows the control target for the current slot: 4.4 to 7.2 for slot index 1 and 4.4 to 10.0
     * for every other slot. The upper bounds match the normal band in setPrompt.
     */
    private void setNormal() {
        if (oldValuePosition == 1) {
            ((TextView) findViewById(R.id.tv_normal)).setText(String.format(
                    "控制目标（%s - %s）mmol／L", "4.4", "7.2"));
        } else {
            ((TextView) findViewById(R.id.tv_normal)).setText(String.format(
                    "控制目标（%s - %s）mmol／L", "4.4", "10.0"));
        }
    }

    /**
     * Picks a band from the value and the slot, then tints the prompt title, prompt text and value
     * text and shows an up or down icon. A value of 0 hides the prompt instead. Because the value
     * has one decimal, "> 4.3" means 4.4 or more.
     */
    private void setPrompt() {
        String prompt_title;
        String prompt_value;

        // Rebuilds the value from the two digits; 7 and 5 give 7.5.
        float value = Float
                .parseFloat(num01_value + "." + num02_value);
        setNormal();
        int color = getResources().getColor(R.color.progress_g);
        int imageid = 0;
        // Example with slot index 1 and value 7.5: above 7.2 and below 10.1, so the high band, in
        // yellow with the up icon. The same 7.5 in any other slot falls in the normal band, in
        // green with no icon.
        if (value != 0) {
            findViewById(R.id.view_prompt).setVisibility(View.VISIBLE);
            if (oldValuePosition == 1) {
                // Slot index 1 bands: up to 3.8 too low, 3.9 to 4.3 low, 4.4 to 7.2 normal, 7.3 to
                // 10.0 high, 10.1 and above too high.
                if (value <= 3.8f) {
                    prompt_title = "您的血糖测量值为%d.%d,血糖太低";
                    prompt_value = "　　血糖太低了，要注意呀，建议近期内持续多测几次空腹血糖，留意是否药物引起的持续低血糖，并随身携带高热量食物（如糖果、巧克力等）及时补充糖分。若确定为药物引起的，请及时向你的医生反馈情况，并及时调整治疗方案。";
                    color = getResources().getColor(R.color.progress_r);
                    imageid = R.drawable.miaojiankang_down;
                } else if (value > 3.8f && value <= 4.3f) {
                    prompt_title = "您的血糖测量值为%d.%d,血糖偏低";
                    prompt_value = "　　血糖偏低了，不过不要太担心，建议近期再多测几次空腹血糖，并留意是否药物引起的低血糖，如持续低血糖，请随身携带高热量食物（如糖果、巧克力等）及时补充糖分，并及时向你的医生反馈情况，调整治疗方案。";
                    color = getResources().getColor(R.color.progress_r);
                    imageid = R.drawable.miaojiankang_down;

                } else if (value > 4.3f && value <= 7.2f) {
                    prompt_title = "您的血糖测量值为%d.%d,血糖正常";
                    prompt_value = "　　很棒，这次测量结果不错，血糖值很正常，但千万不可掉以轻心，请继续保持良好的生活习惯，并定期监测血糖，让我们一起战胜糖尿病。";
                    color = getResources().getColor(R.color.progress_g);
                    imageid = 0;
                } else if (value > 7.2f && value < 10.1f) {
                    prompt_title = "您的血糖测量值为%d.%d,血糖偏高";
                    prompt_value = "　　血糖偏高了，建议你控制饮食和按时服药，并在近期内持续多测空腹血糖，如仍无改善，请及时向你的医生反馈情况，并调整治疗方案。";
                    color = getResources().getColor(R.color.progress_y);
                    imageid = R.drawable.miaojiankang_up;
                } else {
                    prompt_title = "您的血糖测量值为%d.%d,血糖太高";
                    prompt_value = "　　糟糕！血糖太高啦，持续的高血糖有可能引发糖尿病并发症（如糖尿病足、眼病等），建议你控制饮食和按时服药，并在近期内持续多测空腹血糖，如仍无改善，请尽快向你的医生反馈情况，并调整治疗方案。";
                    color = getResources().getColor(R.color.progress_y);
                    imageid = R.drawable.miaojiankang_up;
                }
            } else {
                // Other slots: up to 3.8 too low, 3.9 to 4.3 low, 4.4 to 10.0 normal, 10.1 to 15.0
                // high, above 15.0 too high.
                if (value <= 3.8f) {
                    prompt_title = "您的血糖测量值为%d.%d,血糖太低";
                    prompt_value = "　　血糖太低了，要注意呀，建议近期内持续监测血糖，留意是否药物引起的持续低血糖，并随身携带高热量食物（如糖果、巧克力等）及时补充糖分。若确定为药物引起的，请及时向你的医生反馈情况，并及时调整治疗方案。";
                    color = getResources().getColor(R.color.progress_r);
                    imageid = R.drawable.miaojiankang_down;

                } else if (value > 3.8f && value <= 4.3f) {
                    prompt_title = "您的血糖测量值为%d.%d,血糖偏低";
                    prompt_value = "　　血糖偏低了，不过不要太担心，建议近期内持续监测，，并留意是否药物引起的低血糖，如持续低血糖，请随身携带高热量食物（如糖果、巧克力等）及时补充糖分，并及时向你的医生反馈情况，调整治疗方案。";
                    color = getResources().getColor(R.color.progress_r);
                    imageid = R.drawable.miaojiankang_down;

                } else if (value > 4.3f && value <= 10.0f) {
                    prompt_title = "您的血糖测量值为%d.%d,血糖正常";
                    prompt_value = "　　很棒，这次测量结果不错，血糖值很正常，但千万不可掉以轻心，请继续保持良好的生活习惯，并定期监测血糖，让我们一起战胜糖尿病。";
                    color = getResources().getColor(R.color.progress_g);
                    imageid = 0;
                } else if (value > 10.0f && value <= 15.0f) {
                    prompt_title = "您的血糖测量值为%d.%d,血糖偏高";
                    prompt_value = "　　血糖偏高了，建议你控制饮食和按时服药，并在近期内持续多测血糖，如仍无改善，请及时向你的医生反馈情况，并调整治疗方案。";
                    color = getResources().getColor(R.color.progress_y);
                    imageid = R.drawable.miaojiankang_up;
                } else {
                    prompt_title = "您的血糖测量值为%d.%d,血糖太高";
                    prompt_value = "　　糟糕！血糖太高了，持续的高血糖有可能引发糖尿病并发症（如糖尿病足、眼病等），建议你控制饮食和按时服药，并在近期内持续多测几次空腹血糖，如仍无改善，请尽快向你的医生反馈情况，调整治疗方案。";
                    color = getResources().getColor(R.color.progress_y);
                    imageid = R.drawable.miaojiankang_up;
                }
            }
            // The normal band leaves imageid at 0, which hides the icon.
            if (iv_state != null) {
                if (imageid != 0) {
                    iv_state.setVisibility(View.VISIBLE);
                    iv_state.setBackgroundResource(imageid);
                } else {
                    iv_state.setVisibility(View.GONE);
                }
            }
            tv_prompt_title.setTextColor(color);
            tv_prompt_value.setTextColor(color);
            tv_record_value.setTextColor(color);

            // The title template takes the two digits back, so 7 and 5 print as 7.5.
            tv_prompt_title.setText(String.format(prompt_title, num01_value,
                    num02_value));
            tv_prompt_value.setText(prompt_value);
        } else {
            findViewById(R.id.view_prompt).setVisibility(View.GONE);
        }
    }

    /**
     * 创建单向选择 对话框
     */
    private void createSingleDialog() {
        // The tapped item is only staged in newValuePosition and newValue. It takes effect only when
        // 确定 is pressed, and 取消 discards newValue. Staging starts at the slot shown.
        newValuePosition = oldValuePosition;
        // Preselects the current slot, so pressing OK without tapping recommits it. OK also
        // refreshes the prompt, because slot index 1 has different bands.
        new ComveeAlertDialog.Builder(getActivity()).setTitle("选择时间段")
                .setSingleChoiceItems(ConfigParams.SUGAR_TIME_STR1, oldValuePosition,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Checks the tapped index against the array before using it.
                                if (which < ConfigParams.SUGAR_TIME_STR1.length) {
                                    newValuePosition = which;
                                    newValue = ConfigParams.SUGAR_TIME_STR1[which];
                                }
                            }
                        })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        oldValuePosition = newValuePosition;
                        newValue = ConfigParams.SUGAR_TIME_STR1[newValuePosition];
                        tv_time_slot.setText(newValue);
                        newValue = null;
                        setPrompt();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                newValue = null;

            }
        }).show();

    }

    /**
     * 血糖值
     */
    private void initRecord() {
        // Snapshot that btn_cancel restores.
        oldNum01_value = num01_value;
        oldNum02_value = num02_value;
        findViewById(R.id.edit_bottom).setVisibility(View.VISIBLE);
        findViewById(R.id.layout_time).setVisibility(View.GONE);
        findViewById(R.id.layout_record_value).setVisibility(View.VISIBLE);
        // The pickers are looked up once and kept in fields.
        if (num01 == null) {
            num01 = (PickerView) findViewById(R.id.num01);
        }
        if (num02 == null) {
            num02 = (PickerView) findViewById(R.id.num02);
        }
        List<String> list01 = new ArrayList<String>();
        // Integer part listed from 50 down to 0.
        for (int i = 50; i >= 0; i--) {
            list01.add(String.format("%d", i));
        }
        num01.setData(list01);
        num01.setSelected(String.format("%d", num01_value));
        // Each selection writes num01_value at once; the shown value changes only on btn_ok.
        num01.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                try {
                    num01_value = Integer.parseInt(text);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        List<String> list02 = new ArrayList<String>();
        // Tenths digit listed from 9 down to 0.
        for (int i = 9; i >= 0; i--) {
            list02.add(String.format("%d", i));
        }
        num02.setData(list02);
        num02.setSelected(String.format("%d", num02_value));
        num02.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                try {
                    num02_value = Integer.parseInt(text);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 时间
     */
    private void initTime() {
        // Shows the time panel and rebuilds all five pickers from the year to minute fields, so
        // they open on the last confirmed or picked time. The year picker is built before the day
        // picker, which depends on year and month.
        findViewById(R.id.edit_bottom).setVisibility(View.VISIBLE);
        findViewById(R.id.layout_time).setVisibility(View.VISIBLE);
        findViewById(R.id.layout_record_value).setVisibility(View.GONE);
        if (pv_year == null) {
            pv_year = (PickerView) findViewById(R.id.year);
        }
        if (pv_month == null) {
            pv_month = (PickerView) findViewById(R.id.month);
        }
        if (pv_day == null) {
            pv_day = (PickerView) findViewById(R.id.day);
        }
        if (pv_hour == null) {
            pv_hour = (PickerView) findViewById(R.id.pv_hour);
        }
        if (pv_minute == null) {
            pv_minute = (PickerView) findViewById(R.id.pv_miun);
        }

        // 取得当前年份
        int nowyear = Calendar.getInstance().get(Calendar.YEAR);
        initByear(nowyear);

        initBmonth();

        initBday();

        initHour();

        initMinute();

    }

    /**
     * 分钟
     */
    private void initMinute() {
        // Minutes from 59 down to 0; a selection writes minute directly.
        List<String> minuteList = new ArrayList<String>();

        for (int i = 59; i >= 0; i--) {
            minuteList.add(String.format("%d", i));
        }
        pv_minute.setData(minuteList);
        pv_minute.setSelected(String.format("%d", minute));
        pv_minute.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                try {
                    minute = Integer.parseInt(text);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 小时
     */
    private void initHour() {
        // Hours from 23 down to 0; a selection writes hour directly, and the slot follows it only
        // on btn_ok.
        List<String> hourList = new ArrayList<String>();

        for (int i = 23; i >= 0; i--) {
            hourList.add(String.format("%d", i));
        }

        pv_hour.setData(hourList);
        pv_hour.setSelected(String.format("%d", hour));
        pv_hour.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                try {
                    hour = Integer.parseInt(text);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 年份
     */
    private void initByear(int nowyear) {
        // Lists years from 120 before nowyear up to nowyear, oldest first.
        List<String> yearList = new ArrayList<String>();

        for (int i = 120; i >= 0; i--) {
            yearList.add(String.format("%d", nowyear - i));
        }
        pv_year.setData(yearList);
        pv_year.setSelected(String.format("%d", year));
        pv_year.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                try {
                    year = Integer.parseInt(text);
                    // Only February (month 1, zero-based) depends on the year, so only then is the
                    // day list rebuilt after a leap-year change.
                    if (month == 1) {
                        initBday();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 月份
     */
    private void initBmonth() {
        // Months appear as "01" to "12"; the zero-based month is selected as month + 1.
        List<String> monthList = new ArrayList<String>();

        for (int i = 1; i < 13; i++) {
            monthList.add(String.format("%02d", i));
        }
        pv_month.setData(monthList);
        pv_month.setSelected(String.format("%02d", month + 1));
        pv_month.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                try {
                    // Strips one leading zero: "09" becomes "9" and month 8; "10" has its zero at
                    // index 1, stays "10" and gives month 9.
                    int i = text.indexOf("0");
                    String s = text;
                    if (i == 0) {
                        s = text.substring(i + 1);
                    }
                    month = Integer.parseInt(s) - 1;
                    // The day count depends on the month, so the day picker is rebuilt.
                    initBday();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 日
     */
    private void initBday() {
        // max is one past the last day: 32 for 31-day months, 31 for 30-day months, 30 for
        // February in a leap year and 29 otherwise. The lists hold one-based month numbers as
        // text, so month + 1 is looked up as a string.
        String[] months_big = {"1", "3", "5", "7", "8", "10", "12"};
        String[] months_little = {"4", "6", "9", "11"};

        final List<String> list_big = Arrays.asList(months_big);
        final List<String> list_little = Arrays.asList(months_little);
        List<String> dayList = new ArrayList<String>();
        int max = 0;
        if (list_big.contains(String.valueOf(month + 1))) {
            max = 32;
        } else if (list_little.contains(String.valueOf(month + 1))) {
            max = 31;
        } else {

            // Gregorian rule: 2000 is a leap year, 1900 is not.
            if (((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0))) {
                max = 30;
            } else {
                max = 29;
            }
        }
        // This keeps the day within the month when the month or year changes.
        day = day >= max ? max - 1 : day;

        // Days run from "01" to max - 1, so the clamped day is always in the list; for example day
        // 31 in April (max 31) becomes 30.
        for (int i = 1; i < max; i++) {
            dayList.add(String.format("%02d", i));
        }
        pv_day.setData(dayList);
        pv_day.setSelected(String.format("%02d", day));
        pv_day.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                try {
                    // Same leading-zero strip as the month picker: "05" becomes day 5.
                    int i = text.indexOf("0");
                    String s = text;
                    if (i == 0) {
                        s = text.substring(i + 1);
                    }
                    day = Integer.parseInt(s);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Receives the result of every request. On success it keeps the request code in threadId and
     * stores the loaded record or a success message; on failure it stores the first extra argument
     * as text in errorStr. The view work is left to the handler through the status code.
     */
    @Override
    public void onCallBack(int what, int status, Object... obj) throws Exception {
        if (status == BaseDomAdapter.MSG_SUCCESS) {
            threadId = what;
            if (threadId == ConfigHttpThreadIdManager.LOAD_PARAM_BY_ID) {
                mHealthRecord = (HealthRecordAll) obj[0];
            } else if (what == ConfigHttpThreadIdManager.REMOVE_PARAM) {
                errorStr = "删除成功！";

            } else if (what == ConfigHttpThreadIdManager.MODIFY_PARAM) {
                errorStr = "修改成功！";
            }
        } else {
            errorStr = obj[0].toString();
        }
        callback.sendEmptyMessage(status);
    }

    /**
     * Created with the no-argument constructor, so it handles messages on the looper of the thread
     * that built the fragment, where the views are touched. It closes the progress dialog first
     * for every result.
     */
    private Handler callback = new Handler() {
        public void handleMessage(Message msg) {
            cancelProgressDialog();
            if (msg.what == BaseDomAdapter.MSG_SUCCESS) {
                if (threadId == ConfigHttpThreadIdManager.LOAD_PARAM_BY_ID) {
                    String tv_time_slotStr = ConfigParams.SUGAR_TIME_STR1[0];
                    oldValuePosition = 0;
                    // Looks for the record's code among the first eight slot codes, so
                    // SUGAR_TIME_CODE and SUGAR_TIME_STR1 need at least eight entries; with no
                    // match the slot stays at index 0.
                    for (int i = 0; i < 8; i++) {
                        if (mHealthRecord.getCode().equals(
                                ConfigParams.SUGAR_TIME_CODE[i])) {

                            tv_time_slotStr = ConfigParams.SUGAR_TIME_STR1[i];
                            oldValuePosition = i;
                            break;
                        }

                    }
                    tv_time_slot.setText(tv_time_slotStr);

                    if (!TextUtils.isEmpty(mHealthRecord.getValue())) {
                        // Splits at the dot: "6" gives 6 and 0, and "6.8" gives 6 and 8; any
                        // pieces after the second are ignored.
                        String[] vlaues = mHealthRecord.getValue().split("\\.");
                        if (vlaues.length == 1) {
                            num01_value = Integer.parseInt(vlaues[0]);
                            num02_value = 0;
                        } else if (vlaues.length > 1) {
                            num01_value = Integer.parseInt(vlaues[0]);
                            num02_value = Integer.parseInt(vlaues[1]);
                        }
                    }
                    tv_record_value.setText(num01_value + "." + num02_value
                            + "　" + "mmol/L");
                    Calendar calendar;
                    try {
                        // A time that does not parse falls back to now, so the fields always hold
                        // a valid time.
                        calendar = TimeUtil.getTimeFromString(
                                mHealthRecord.getRecode_time(),
                                "yyyy-MM-dd HH:mm:ss");
                    } catch (ParseException e) {
                        calendar = Calendar.getInstance();
                        e.printStackTrace();
                    }

                    year = calendar.get(Calendar.YEAR);
                    month = calendar.get(Calendar.MONTH);
                    day = calendar.get(Calendar.DATE);
                    hour = calendar.get(Calendar.HOUR_OF_DAY);
                    minute = calendar.get(Calendar.MINUTE);

                    recode_time = String.format("%d-%02d-%02d %02d:%02d", year,
                            month + 1, day, hour, minute);
                    record_time.setText(recode_time);

                    // setPrompt runs after oldValuePosition and the value are restored, because both
                    // drive the bands.
                    setPrompt();

                    // An empty memo leaves the remarks box as it is.
                    if (!TextUtils.isEmpty(mHealthRecord.getMemo())) {
                        edit_remarks.setText(mHealthRecord.getMemo());
                    }
                    // Stored codes 1 to 3 select the second to fourth chip and anything else the
                    // first; the chip methods also write the code back, so an unknown code becomes
                    // 0 in the record. Sport and mood below use the same mapping.
                    switch (mHealthRecord.getFood()) {
                        case 1:
                            initDiet(R.id.tv_diet_02);
                            break;
                        case 2:
                            initDiet(R.id.tv_diet_03);
                            break;
                        case 3:
                            initDiet(R.id.tv_diet_04);
                            break;
                        default:
                            initDiet(R.id.tv_diet_01);
                            break;
                    }
                    switch (mHealthRecord.getSport()) {
                        case 1:
                            initSports(R.id.tv_sports_02);
                            break;
                        case 2:
                            initSports(R.id.tv_sports_03);
                            break;
                        case 3:
                            initSports(R.id.tv_sports_04);
                            break;
                        default:
                            initSports(R.id.tv_sports_01);
                            break;
                    }
                    switch (mHealthRecord.getMood()) {
                        case 1:
                            initMood(R.id.tv_mood_02);
                            break;
                        case 2:
                            initMood(R.id.tv_mood_03);
                            break;
                        case 3:
                            initMood(R.id.tv_mood_04);
                            break;
                        default:
                            initMood(R.id.tv_mood_01);
                            break;
                    }
                } else {
                    // Both delete and edit close the screen and then toast the success message set
                    // in onCallBack.
                    if(threadId==ConfigHttpThreadIdManager.REMOVE_PARAM|| threadId==ConfigHttpThreadIdManager.MODIFY_PARAM){
                        FragmentMrg.toBack(RecordEditFragment.this);
                        showToast(errorStr);
                    }
                }
            } else {
                // A failure of any request shows the message from onCallBack, and the screen stays
                // open.
                showToast(errorStr);
            }
        }
    };

    /**
     * Rejects emoji typed or pasted into the remarks box by restoring the text saved just before
     * the change.
     */
    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (!resetText) {
                if (count >= 2) {// 表情符号的字符长度最小为2
                    CharSequence input = s.subSequence(start, start + count);
                    if (Util.containsEmoji(input.toString())) {
                        resetText = true;
                        // setText fires the watcher again: resetText makes that nested
                        // beforeTextChanged keep tmp and the nested onTextChanged clear the flag,
                        // so no loop starts.
                        edit_remarks.setText(tmp);
                        edit_remarks.invalidate();
                        showToast("非法字符");
                    }
                }
            } else {
                resetText = false;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            // Saves the whole text before each ordinary change; an emoji insert is rolled back to
            // this.
            if (!resetText) {
                tmp = s.toString();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Resets all four mood chips to the framed grey look, then highlights the tapped one and
     * stores 0 to 3 in the record. mHealthRecord must already be loaded; onClick and the handler
     * only call this after that.
     */
    private void initMood(int vId) {
        tv_mood_01.setBackgroundResource(R.drawable.bg_frame_fine_black);
        tv_mood_02.setBackgroundResource(R.drawable.bg_frame_fine_black);
        tv_mood_03.setBackgroundResource(R.drawable.bg_frame_fine_black);
        tv_mood_04.setBackgroundResource(R.drawable.bg_frame_fine_black);
        tv_mood_01.setTextColor(getResources().getColor(R.color.tv_black_af));
        tv_mood_02.setTextColor(getResources().getColor(R.color.tv_black_af));
        tv_mood_03.setTextColor(getResources().getColor(R.color.tv_black_af));
        tv_mood_04.setTextColor(getResources().getColor(R.color.tv_black_af));
        findViewById(vId).setBackgroundResource(R.drawable.bg_btn);
        if (vId == R.id.tv_mood_01) {
            mHealthRecord.setMood(0);
            tv_mood_01.setTextColor(Color.WHITE);
        } else if (vId == R.id.tv_mood_02) {
            mHealthRecord.setMood(1);
            tv_mood_02.setTextColor(Color.WHITE);
        } else if (vId == R.id.tv_mood_03) {
            mHealthRecord.setMood(2);
            tv_mood_03.setTextColor(Color.WHITE);
        } else if (vId == R.id.tv_mood_04) {
            mHealthRecord.setMood(3);
            tv_mood_04.setTextColor(Color.WHITE);
        }
    }

    /**
     * Same pattern as initMood for the sport chips; chips 01 to 04 map to codes 0 to 3.
     */
    private void initSports(int vId) {
        tv_sports_01.setBackgroundResource(R.drawable.bg_frame_fine_black);
        tv_sports_02.setBackgroundResource(R.drawable.bg_frame_fine_black);
        tv_sports_03.setBackgroundResource(R.drawable.bg_frame_fine_black);
        tv_sports_04.setBackgroundResource(R.drawable.bg_frame_fine_black);
        tv_sports_01
                .setTextColor(getResources().getColor(R.color.tv_black_af));
        tv_sports_02
                .setTextColor(getResources().getColor(R.color.tv_black_af));
        tv_sports_03
                .setTextColor(getResources().getColor(R.color.tv_black_af));
        tv_sports_04
                .setTextColor(getResources().getColor(R.color.tv_black_af));
        findViewById(vId).setBackgroundResource(R.drawable.bg_btn);
        if (vId == R.id.tv_sports_01) {
            mHealthRecord.setSport(0);
            tv_sports_01.setTextColor(Color.WHITE);
        } else if (vId == R.id.tv_sports_02) {
            mHealthRecord.setSport(1);
            tv_sports_02.setTextColor(Color.WHITE);
        } else if (vId == R.id.tv_sports_03) {
            mHealthRecord.setSport(2);
            tv_sports_03.setTextColor(Color.WHITE);
        } else if (vId == R.id.tv_sports_04) {
            mHealthRecord.setSport(3);
            tv_sports_04.setTextColor(Color.WHITE);
        }
    }

    /**
     * Same pattern for the diet chips; the code reaches the server only when editRecord sends the
     * record.
     */
    private void initDiet(int vId) {
        tv_diet_01.setBackgroundResource(R.drawable.bg_frame_fine_black);
        tv_diet_02.setBackgroundResource(R.drawable.bg_frame_fine_black);
        tv_diet_03.setBackgroundResource(R.drawable.bg_frame_fine_black);
        tv_diet_04.setBackgroundResource(R.drawable.bg_frame_fine_black);
        tv_diet_01.setTextColor(getResources().getColor(R.color.tv_black_af));
        tv_diet_02.setTextColor(getResources().getColor(R.color.tv_black_af));
        tv_diet_03.setTextColor(getResources().getColor(R.color.tv_black_af));
        tv_diet_04.setTextColor(getResources().getColor(R.color.tv_black_af));
        findViewById(vId).setBackgroundResource(R.drawable.bg_btn);
        if (vId == R.id.tv_diet_01) {
            mHealthRecord.setFood(0);
            tv_diet_01.setTextColor(Color.WHITE);
        } else if (vId == R.id.tv_diet_02) {
            mHealthRecord.setFood(1);
            tv_diet_02.setTextColor(Color.WHITE);
        } else if (vId == R.id.tv_diet_03) {
            mHealthRecord.setFood(2);
            tv_diet_03.setTextColor(Color.WHITE);
        } else if (vId == R.id.tv_diet_04) {
            mHealthRecord.setFood(3);
            tv_diet_04.setTextColor(Color.WHITE);
        }
    }
}
