/*
 * Collects one blood sugar reading on a single screen and submits it through
 * DomFactory.submitRecord. The current time seeds the year, month, day, hour and minute fields,
 * the slot index and the default 4.4 value. Bottom panels with PickerView wheels edit the time or
 * the value, and btn_ok or btn_cancel closes them, either committing what was picked or restoring
 * the old value. setPrompt rates the value against thresholds for the committed slot each time a
 * value, time or slot is confirmed. The server reply arrives in onCallBack, which stores it in
 * fields and passes the status to a Handler that either opens the result screen or shows the error
 * text.
 */
package cn.garrotro.health.ui.record;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garrotro.health.R;
import cn.garrotro.health.activity.GarrotroHealthActivity;
import cn.garrotro.health.alert.ComveeAlertDialog;
import cn.garrotro.health.config.ConfigHttpThreadIdManager;
import cn.garrotro.health.config.ConfigParams;
import cn.garrotro.health.dom.BaseDomAdapter;
import cn.garrotro.health.dom.DomCallBackListener;
import cn.garrotro.health.dom.DomFactory;
import cn.garrotro.health.model.RecordResult;
import cn.garrotro.health.model.TaskInfo;
import cn.garrotro.health.ui.base.BaseFragment;
import cn.garrotro.health.ui.base.FragmentMrg;
import cn.garrotro.health.util.TimeUtil;
import cn.garrotro.health.util.Util;
import cn.garrotro.health.widget.PickerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Screen for adding one blood sugar record: time, time slot, a value picked as integer and tenth
 * digits, diet, sports and mood tags, and remarks. It submits with request id ADD_PARAM_LOG and on success
 * opens the result screen.
 */
public class RecordAddFragment extends BaseFragment implements View.OnClickListener,DomCallBackListener{

    /**
     * Stays false until a value is first confirmed with btn_ok. Until then setPrompt hides the
     * rating panel, even though num01_value and num02_value already hold the 4.4 default.
     */
    private boolean isRecord=false;//值是否有change

    private ImageView iv_state;
    private TextView record_time;
    private TextView tv_time_slot;
    private TextView tv_record_value;
    private TextView tv_prompt_title;
    private TextView tv_prompt_value;

    private EditText edit_remarks;

    private TextView tv_diet_01,tv_diet_02,tv_diet_03,tv_diet_04;
    private TextView tv_sports_01,tv_sports_02,tv_sports_03,tv_sports_04;
    private TextView tv_mood_01,tv_mood_02,tv_mood_03 ,tv_mood_04;
    private Calendar calendar;
    private Button btnSave;


    /**
     * Records which of view_time_slot or view_record_value was opened last. btn_ok reads it
     * together with tempJudge to decide whether it commits a time or a value.
     */
    private int changeId=0;
    /**
     * Set to -1 when the time panel opens and to 1 when the value panel opens. It stays 0 until
     * either has been opened.
     */
    private int tempJudge;
    /**
     * Integer and tenth digits of the reading, so the defaults 4 and 4 mean 4.4 mmol/L. The wheels
     * limit them to 1–50 and 0–9.
     */
    private int num01_value=4;
    private int num02_value=4;
    /** The value shown when the value panel opened, put back by its cancel button. */
    private int oldNum01_value, oldNum02_value;

    /**
     * Committed record time as "yyyy-MM-dd HH:mm" with no seconds. addRecord appends ":00" when
     * submitting.
     */
    private String recode_time;//时间

    /**
     * Working time picked on the wheels. month is zero-based like Calendar.MONTH, so every
     * formatted string adds 1. These fields change while the wheels scroll, before btn_ok checks
     * them.
     */
    private int year=0,month=0,day=0,hour=0,minute=0;


    /**
     * Committed index into SUGAR_TIME_STR1 and SUGAR_TIME_CODE. newValuePosition holds the choice
     * still pending in the slot dialog.
     */
    private int oldValuePosition;
    private int newValuePosition;
    /**
     * Label of the slot being chosen in the dialog. It is set to null when the dialog closes
     * through either button.
     */
    private String newValue;
    private PickerView pv_month,pv_year,pv_day,pv_hour,pv_minute;
    private PickerView num01,num02;

    /**
     * Tag indexes sent with the record. -1 means nothing is chosen; initDiet, initSports and
     * initMood set 0–3 for the first to fourth button.
     */
    private int pill=-1;//用药标记
    private int food=-1;//饮食标记
    private int mood=-1;//情绪标记
    private int sport=-1;//运动标记

    /**
     * Reply data from onCallBack, kept so the Handler can pass it to RecordResultFragment.
     */
    private RecordResult recordResult;
    private ArrayList<TaskInfo> tasks;

    public static RecordAddFragment newInstance() {
        return new RecordAddFragment();
    }

    public RecordAddFragment(){
    }



    @Override
    public int getViewLayoutId() {
        return R.layout.record_edit_fragment;
    }

    @Override
    public void initView() {

        // Panning keeps the focused remarks field in view when the soft keyboard opens, instead of
        // resizing the layout.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        calendar = Calendar.getInstance();

        findViewById(R.id.btn_title_back).setOnClickListener(this);
        findViewById(R.id.btn_title_menu).setOnClickListener(this);

        btnSave=(Button)findViewById(R.id.btn_save);
        btnSave.setOnClickListener(this);
        findViewById(R.id.view_time).setOnClickListener(this);
        findViewById(R.id.view_time_slot).setOnClickListener(this);
        findViewById(R.id.view_record_value).setOnClickListener(this);

        //确定|取消
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);

        iv_state=(ImageView)findViewById(R.id.iv_state);
        record_time=(TextView)findViewById(R.id.record_time);
        tv_time_slot=(TextView)findViewById(R.id.tv_time_slot);
        tv_record_value=(TextView)findViewById(R.id.tv_record_value);
        tv_prompt_title=(TextView)findViewById(R.id.tv_prompt_title);
        tv_prompt_value=(TextView)findViewById(R.id.tv_prompt_value);

        edit_remarks=(EditText)findViewById(R.id.edit_remarks);
        edit_remarks.addTextChangedListener(watcher);
        tv_diet_01=(TextView)findViewById(R.id.tv_diet_01);
        tv_diet_02=(TextView)findViewById(R.id.tv_diet_02);
        tv_diet_03=(TextView)findViewById(R.id.tv_diet_03);
        tv_diet_04=(TextView)findViewById(R.id.tv_diet_04);

        tv_sports_01=(TextView)findViewById(R.id.tv_sports_01);
        tv_sports_02=(TextView)findViewById(R.id.tv_sports_02);
        tv_sports_03=(TextView)findViewById(R.id.tv_sports_03);
        tv_sports_04=(TextView)findViewById(R.id.tv_sports_04);

        tv_mood_01=(TextView)findViewById(R.id.tv_mood_01);
        tv_mood_02=(TextView)findViewById(R.id.tv_mood_02);
        tv_mood_03=(TextView)findViewById(R.id.tv_mood_03);
        tv_mood_04=(TextView)findViewById(R.id.tv_mood_04);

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

        // -1 matches no button id, so all tags start unselected and food, sport and mood stay -1.
        initDiet(-1);
        initSports(-1);
        initMood(-1);

        // The screen starts at the current minute. For example, 2:05 pm gives hour 14 and minute
        // 5, and the slot is whatever index Util.getPosition returns for 14.
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);

        recode_time = String.format("%d-%02d-%02d %02d:%02d",year,month+1,day,hour,minute);
        record_time.setText(recode_time);
        oldValuePosition=Util.getPosition(hour);
        newValuePosition=oldValuePosition;
        tv_time_slot.setText(ConfigParams.SUGAR_TIME_STR1[oldValuePosition]);
        // Must run after oldValuePosition is set, since the target text depends on the slot.
        setNormal();
        // Disables save while tv_record_value is empty. btn_ok runs this again after it writes a
        // value.
        checkSubmitButton();

    }

    @Override
    public void onClick(View v) {
        int vId=v.getId();
        // Any click outside the remarks field drops its focus and hides the keyboard, so the
        // keyboard does not cover the panels and tags.
        if(vId!=R.id.edit_remarks){
            edit_remarks.clearFocus();
            closeInputMethodManager(edit_remarks.getApplicationWindowToken());
        }
        if(vId==R.id.btn_title_back)
        {
            FragmentMrg.toBack(this);
        }else if(vId==R.id.btn_title_menu){
            // Uses a fresh Calendar rather than the field, so the list opens at the moment of the
            // tap, including seconds.
            Calendar calendar = Calendar.getInstance();
            toFragment(RecordListFragment.newInstance(String.format("%d-%02d-%02d %02d:%02d:%02d", calendar.get(Calendar.YEAR),
                    (calendar.get(Calendar.MONTH)+1), calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),calendar.get(Calendar.SECOND))), false);
        }else if (vId==R.id.btn_save)
        {
            // Saves only when a value text exists; checkSubmitButton also disables the button in
            // that state.
            if (!TextUtils.isEmpty(tv_record_value.getText())) {
                addRecord();
            }
        }else if (vId==R.id.view_time)
        {
            tempJudge = -1;
            initTime();
        }else if (vId==R.id.view_time_slot)
        {
            // changeId moves to the slot id, so the next btn_ok takes the time branch even if the
            // value panel was opened earlier.
            changeId=R.id.view_time_slot;
            createSingleDialog();
        }else if (vId==R.id.view_record_value)
        {
            changeId=R.id.view_record_value;
            tempJudge = 1;
            initRecord();
        }else if (vId==R.id.btn_cancel)
        {
            // Cancelling the value panel puts back the value it opened with.
            if (tempJudge == 1) {
                // The wheel callbacks have already overwritten the fields while scrolling. For
                // example, opening at 4.4, scrolling to 6.2 and cancelling puts 4 and 4 back.
                num01_value = oldNum01_value;
                num02_value = oldNum02_value;
            }
            // Hides both panels, whichever one is open.
            findViewById(R.id.edit_bottom).setVisibility(View.GONE);
            findViewById(R.id.layout_time).setVisibility(View.GONE);
            findViewById(R.id.layout_record_value).setVisibility(View.GONE);
        }else if (vId==R.id.btn_ok)
        {
            findViewById(R.id.edit_bottom).setVisibility(View.GONE);
            findViewById(R.id.layout_time).setVisibility(View.GONE);
            findViewById(R.id.layout_record_value).setVisibility(View.GONE);
            // After the time panel or the slot dialog, the time branch runs. Only the value panel
            // opened last (changeId view_record_value with tempJudge 1) reaches the value branch.
            if (tempJudge == -1 || changeId != R.id.view_record_value) {
                try {
                    // Now and the picked time are compared at second precision, with ":00"
                    // appended to the picked time. A time in the current minute is therefore
                    // accepted: at 14:05:30, a pick of 14:05 becomes 14:05:00, which is earlier.
                    String picked = String.format("%d-%02d-%02d %02d:%02d",year,month+1,day,hour,minute);
                    String nowString = TimeUtil.formatTime(System.currentTimeMillis(),
                            "yyyy-MM-dd HH:mm:ss");
                    String recode_Time = String.format("%s:00", picked);
                    SimpleDateFormat format = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss");
                    Date oldDate1 = format.parse(nowString);
                    Date oldDate2 = format.parse(recode_Time);
                    // A future time is refused before anything is committed. recode_time, the slot
                    // and the save button stay as they were, while the wheel fields keep the
                    // refused values.
                    if (oldDate1.compareTo(oldDate2) < 0) {
                        showToast("不能添加未来时间记录！");
                        return;
                    }
                    // Only now does the picked time become the committed time that addRecord
                    // sends.
                    recode_time = picked;
                    record_time.setText(recode_time);
                    // Confirming a time resets the slot from the new hour, replacing any slot
                    // chosen in the dialog.
                    oldValuePosition = Util.getPosition(hour);
                    newValuePosition = oldValuePosition;
                    tv_time_slot.setText(ConfigParams.SUGAR_TIME_STR1[oldValuePosition]);
                    // Rates the value again, because a new slot can change its rating.
                    setPrompt();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else if(changeId==R.id.view_record_value){
                // From now on setPrompt shows the rating and draws the save button as active.
                isRecord=true;
                tv_record_value.setText(num01_value + "." + num02_value + "　mmol/L");
                setPrompt();
            }
            checkSubmitButton();
        }else if(vId==R.id.tv_diet_01||vId==R.id.tv_diet_02||vId==R.id.tv_diet_03||vId==R.id.tv_diet_04){
            initDiet(vId);
        }else if(vId==R.id.tv_sports_01||vId==R.id.tv_sports_02||vId==R.id.tv_sports_03||vId==R.id.tv_sports_04){
            initSports(vId);
        }else if(vId==R.id.tv_mood_01||vId==R.id.tv_mood_02||vId==R.id.tv_mood_03||vId==R.id.tv_mood_04){
            initMood(vId);
        }
    }


    /**
     * Makes the four mood tags act as one radio group. All four are reset to the plain frame and
     * grey text, then the tapped one gets the filled background, white text and its 0–3 index in
     * mood. Tapping the selected tag again keeps it selected. An id that matches none of them
     * leaves mood unchanged and nothing highlighted.
     */
    private void initMood(int vId){
        tv_mood_01.setBackgroundResource(R.drawable.bg_frame_fine_black);
        tv_mood_02.setBackgroundResource(R.drawable.bg_frame_fine_black);
        tv_mood_03.setBackgroundResource(R.drawable.bg_frame_fine_black);
        tv_mood_04.setBackgroundResource(R.drawable.bg_frame_fine_black);

        tv_mood_01.setTextColor(getResources().getColor(R.color.tv_black_af));
        tv_mood_02.setTextColor(getResources().getColor(R.color.tv_black_af));
        tv_mood_03.setTextColor(getResources().getColor(R.color.tv_black_af));
        tv_mood_04.setTextColor(getResources().getColor(R.color.tv_black_af));
        if(vId==R.id.tv_mood_01){
            mood=0;
            findViewById(vId).setBackgroundResource(R.drawable.bg_btn);
            tv_mood_01.setTextColor(0xffffffff);
        }else if(vId==R.id.tv_mood_02){
            mood=1;
            findViewById(vId).setBackgroundResource(R.drawable.bg_btn);
            tv_mood_02.setTextColor(0xffffffff);
        }else if(vId==R.id.tv_mood_03){
            mood=2;
            findViewById(vId).setBackgroundResource(R.drawable.bg_btn);
            tv_mood_03.setTextColor(0xffffffff);
        }else if(vId==R.id.tv_mood_04){
            mood=3;
            findViewById(vId).setBackgroundResource(R.drawable.bg_btn);
            tv_mood_04.setTextColor(0xffffffff);
        }
    }

    /**
     * The same radio-group selection as initMood, applied to the sports tags and the sport index.
     */
    private void initSports(int vId){
        tv_sports_01.setBackgroundResource(R.drawable.bg_frame_fine_black);
        tv_sports_02.setBackgroundResource(R.drawable.bg_frame_fine_black);
        tv_sports_03.setBackgroundResource(R.drawable.bg_frame_fine_black);
        tv_sports_04.setBackgroundResource(R.drawable.bg_frame_fine_black);

        tv_sports_01.setTextColor(getResources().getColor(R.color.tv_black_af));
        tv_sports_02.setTextColor(getResources().getColor(R.color.tv_black_af));
        tv_sports_03.setTextColor(getResources().getColor(R.color.tv_black_af));
        tv_sports_04.setTextColor(getResources().getColor(R.color.tv_black_af));
        if(vId==R.id.tv_sports_01){
            sport=0;
            findViewById(vId).setBackgroundResource(R.drawable.bg_btn);
            tv_sports_01.setTextColor(0xffffffff);
        }else if(vId==R.id.tv_sports_02){
            sport=1;
            findViewById(vId).setBackgroundResource(R.drawable.bg_btn);
            tv_sports_02.setTextColor(0xffffffff);
        }else if(vId==R.id.tv_sports_03){
            sport=2;
            findViewById(vId).setBackgroundResource(R.drawable.bg_btn);
            tv_sports_03.setTextColor(0xffffffff);
        }else if(vId==R.id.tv_sports_04){
            sport=3;
            findViewById(vId).setBackgroundResource(R.drawable.bg_btn);
            tv_sports_04.setTextColor(0xffffffff);
        }
    }

    /**
     * The same radio-group selection as initMood, applied to the diet tags and the food index.
     */
    private void initDiet(int vId){
        tv_diet_01.setBackgroundResource(R.drawable.bg_frame_fine_black);
        tv_diet_02.setBackgroundResource(R.drawable.bg_frame_fine_black);
        tv_diet_03.setBackgroundResource(R.drawable.bg_frame_fine_black);
        tv_diet_04.setBackgroundResource(R.drawable.bg_frame_fine_black);

        tv_diet_01.setTextColor(getResources().getColor(R.color.tv_black_af));
        tv_diet_02.setTextColor(getResources().getColor(R.color.tv_black_af));
        tv_diet_03.setTextColor(getResources().getColor(R.color.tv_black_af));
        tv_diet_04.setTextColor(getResources().getColor(R.color.tv_black_af));

        if(vId==R.id.tv_diet_01){
            food=0;
            findViewById(vId).setBackgroundResource(R.drawable.bg_btn);
            tv_diet_01.setTextColor(0xffffffff);
        }else if(vId==R.id.tv_diet_02){
            food=1;
            findViewById(vId).setBackgroundResource(R.drawable.bg_btn);
            tv_diet_02.setTextColor(0xffffffff);
        }else if(vId==R.id.tv_diet_03){
            food=2;
            findViewById(vId).setBackgroundResource(R.drawable.bg_btn);
            tv_diet_03.setTextColor(0xffffffff);
        }else if(vId==R.id.tv_diet_04){
            food=3;
            findViewById(vId).setBackgroundResource(R.drawable.bg_btn);
            tv_diet_04.setTextColor(0xffffffff);
        }
    }


    //设置正常值
    private void setNormal(){
        // Slot 1 shows target 4.4–7.2 and every other slot shows 4.4–10.0. Both read
        // oldValuePosition, so it must be set before this is called.
        if (oldValuePosition == 1) {
            TextView tv_normal=(TextView)findViewById(R.id.tv_normal);
            tv_normal.setText(String.format("控制目标（%s - %s）mmol／L", "4.4","7.2"));
        }else{
            TextView tv_normal=(TextView)findViewById(R.id.tv_normal);
            tv_normal.setText(String.format("控制目标（%s - %s）mmol／L", "4.4","10.0"));
        }
    }

    /**
     * 显示提示信息
     */
    private void setPrompt(){
        // Rebuilds the reading as a float from the digit text. For example, 7 and 5 give 7.5f.
        float value = Float.parseFloat(num01_value + "." + num02_value);
        String prompt="";
        String str_prompt;
        int color=0;
        int imageid=0;
        // setNormal runs first, so the target line matches the committed slot even when the rating
        // panel stays hidden.
        setNormal();
        // The panel shows only after a value has been confirmed. Otherwise it is hidden and save
        // is drawn inactive.
        if(value!=0 && isRecord){
            findViewById(R.id.view_prompt).setVisibility(View.VISIBLE);
            btnSave.setBackgroundResource(R.drawable.bg_btn);

            int color1 = getResources().getColor(R.color.progress_g);
            int color2 = getResources().getColor(R.color.progress_r);
            int color3 = getResources().getColor(R.color.progress_y);

            String prompt1 = "　　血糖太低了，要注意呀，建议近期内持续多测几次空腹血糖，留意是否药物引起的持续低血糖，并随身携带高热量食物（如糖果、巧克力等）及时补充糖分。若确定为药物引起的，请及时向你的医生反馈情况，并及时调整治疗方案。";
            String prompt2 = "　　血糖偏低了，不过不要太担心，建议近期再多测几次空腹血糖，并留意是否药物引起的低血糖，如持续低血糖，请随身携带高热量食物（如糖果、巧克力等）及时补充糖分，并及时向你的医生反馈情况，调整治疗方案。";
            String prompt3 = "　　很棒，这次测量结果不错，血糖值很正常，但千万不可掉以轻心，请继续保持良好的生活习惯，并定期监测血糖，让我们一起战胜糖尿病。";
            String prompt4 = "　　血糖偏高了，建议你控制饮食和按时服药，并在近期内持续多测空腹血糖，如仍无改善，请及时向你的医生反馈情况，并调整治疗方案。";
            String prompt5 = "　　糟糕！血糖太高啦，持续的高血糖有可能引发糖尿病并发症（如糖尿病足、眼病等），建议你控制饮食和按时服药，并在近期内持续多测空腹血糖，如仍无改善，请尽快向你的医生反馈情况，并调整治疗方案。";
            // Slot 1 uses a tighter normal band: up to 3.8 is too low, up to 4.3 low, up to 7.2
            // normal, below 10.1 high, and anything above that too high. For example, 7.5 rates
            // high here but normal in any other slot.
            if (oldValuePosition == 1) {
                if (value <= 3.8f) {
                    str_prompt="您的血糖测量值为%d.%d,血糖太低";
                    prompt=prompt1;
                    color=color2;
                    imageid=R.drawable.miaojiankang_down;
                } else if (value > 3.8f && value <= 4.3f) {                    //偏低
                    str_prompt="您的血糖测量值为%d.%d,血糖偏低";
                    prompt=prompt2;
                    color=color2;
                    imageid=R.drawable.miaojiankang_down;
                } else if (value > 4.3f && value <= 7.2f) {                     //正常
                    str_prompt="您的血糖测量值为%d.%d,血糖正常";
                    prompt=prompt3;
                    color=color1;
                    imageid=0;
                } else if(value > 7.2f && value<10.1f){                     //偏高
                    str_prompt="您的血糖测量值为%d.%d,血糖偏高";
                    prompt=prompt4;
                    color=color3;
                    imageid=R.drawable.miaojiankang_up;
                } else{                                                    //太高
                    str_prompt="您的血糖测量值为%d.%d,血糖太高";
                    prompt=prompt5;
                    color=color3;
                    imageid=R.drawable.miaojiankang_up;
                }
            } else {
                // Every other slot: up to 3.8 is too low, up to 4.3 low, up to 10.0 normal, up to
                // 15.0 high, and above 15.0 too high. For example, 15.1 rates too high.
                if (value <= 3.8f) {
                    str_prompt="您的血糖测量值为%d.%d,血糖太低";
                    prompt="　　血糖太低了，要注意呀，建议近期内持续监测血糖，留意是否药物引起的持续低血糖，并随身携带高热量食物（如糖果、巧克力等）及时补充糖分。若确定为药物引起的，请及时向你的医生反馈情况，并及时调整治疗方案。";
                    color=color2;//偏低
                    imageid=R.drawable.miaojiankang_down;
                } else if (value > 3.8f && value <= 4.3f) {//偏低
                    str_prompt="您的血糖测量值为%d.%d,血糖偏低";
                    prompt="　　血糖偏低了，不过不要太担心，建议近期内持续监测，，并留意是否药物引起的低血糖，如持续低血糖，请随身携带高热量食物（如糖果、巧克力等）及时补充糖分，并及时向你的医生反馈情况，调整治疗方案。";
                    color=color2;
                    imageid=R.drawable.miaojiankang_down;
                } else if (value > 4.3f && value <= 10.0f) {//正常
                    str_prompt="您的血糖测量值为%d.%d,血糖正常";
                    prompt=prompt3;
                    color=color1;
                    imageid=0;
                } else if(value > 10.0f && value<=15.0f){//偏高
                    str_prompt="您的血糖测量值为%d.%d,血糖偏高";
                    prompt="　　血糖偏高了，建议你控制饮食和按时服药，并在近期内持续多测血糖，如仍无改善，请及时向你的医生反馈情况，并调整治疗方案。";
                    color=color3;
                    imageid=R.drawable.miaojiankang_up;
                } else{//太高
                    str_prompt="您的血糖测量值为%d.%d,血糖太高";
                    prompt="　　糟糕！血糖太高了，持续的高血糖有可能引发糖尿病并发症（如糖尿病足、眼病等），建议你控制饮食和按时服药，并在近期内持续多测几次空腹血糖，如仍无改善，请尽快向你的医生反馈情况，调整治疗方案。";
                    color=color3;
                    imageid=R.drawable.miaojiankang_up;
                }
            }
            // A normal rating sets imageid to 0, which hides the arrow. Low ratings show the down
            // drawable and high ratings the up drawable.
            if(iv_state!=null){
                if(imageid!=0){
                    iv_state.setVisibility(View.VISIBLE);
                    iv_state.setBackgroundResource(imageid);
                }else{
                    iv_state.setVisibility(View.GONE);
                }
            }

            tv_prompt_title.setTextColor(color);
            tv_prompt_value.setTextColor(color);
            tv_record_value.setTextColor(color);

            // The title template takes the two integer digits, not the float, so 6.0 prints as
            // "6.0" rather than "6".
            tv_prompt_title.setText(String.format(str_prompt, num01_value,num02_value));
            tv_prompt_value.setText(prompt);

        }else{
            findViewById(R.id.view_prompt).setVisibility(View.GONE);
            btnSave.setBackgroundResource(R.drawable.bg_btn_no_click);
        }
    }

    /**
     * 单选框
     */
    private void createSingleDialog(){
        // Staging starts at the slot shown, so confirming without a tap keeps it.
        newValuePosition=oldValuePosition;
        // The list opens checked at the committed slot. Taps in it only stage newValuePosition.
        new ComveeAlertDialog.Builder(getActivity())
                .setTitle("选择时间段")
                .setSingleChoiceItems(ConfigParams.SUGAR_TIME_STR1, oldValuePosition, new DialogInterface.OnClickListener() {
                                          @Override
                                          public void onClick(DialogInterface dialog, int which) {
                                              // Ignores a position outside the slot labels, so
                                              // newValuePosition stays a valid index.
                                              if(which<ConfigParams.SUGAR_TIME_STR1.length){
                                                  newValuePosition=which;
                                                  newValue=ConfigParams.SUGAR_TIME_STR1[which];
                                              }
                                          }
                }

        )
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {//处理业务逻辑
                        // The choice becomes committed only on confirm. Cancel leaves
                        // oldValuePosition as it was.
                        oldValuePosition=newValuePosition;
                        newValue=ConfigParams.SUGAR_TIME_STR1[newValuePosition];
                        tv_time_slot.setText(newValue);
                        newValue=null;
                        // Rates the value again for the new slot. For example, a confirmed 7.5
                        // changes from normal to high when slot 1 is committed.
                        setPrompt();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        newValue=null;//退出前记得清空newValue以备下次重新选择
                    }
                })
                .show();
    }

    /**
     * Opens the value panel. The picker callbacks write straight into num01_value and num02_value
     * while scrolling; btn_cancel puts back the digits the panel opened with.
     */
    private void initRecord(){
        // Snapshot of the digits for btn_cancel to restore.
        oldNum01_value = num01_value;
        oldNum02_value = num02_value;
        findViewById(R.id.edit_bottom).setVisibility(View.VISIBLE);
        findViewById(R.id.layout_time).setVisibility(View.GONE);
        findViewById(R.id.layout_record_value).setVisibility(View.VISIBLE);

        // Each wheel is looked up once and reused, but its data and listener are set again every
        // time the panel opens.
        if(num01==null){
            num01=(PickerView)findViewById(R.id.num01);
        }
        if(num02==null){
            num02=(PickerView)findViewById(R.id.num02);
        }

        List<String> list01 = new ArrayList<String>();
        // Descending lists of 50 to 1 and 9 to 0 limit the reading to 1.0–50.9.
        for (int i = 50; i >= 1; i--) {
            list01.add(String.format("%d",i));
        }
        num01.setData(list01);
        // Selection is by text, so it matches the "%d" entries. For example, 4 selects "4".
        num01.setSelected(String.format("%d",num01_value));
        num01.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                try {
                    num01_value=Integer.parseInt(text);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        List<String> list02 = new ArrayList<String>();
        for (int i = 9; i >= 0; i--) {
            list02.add(String.format("%d",i));
        }
        num02.setData(list02);

        num02.setSelected(String.format("%d",num02_value));
        num02.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                try {
                    num02_value=Integer.parseInt(text);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    private void initTime() {
        findViewById(R.id.edit_bottom).setVisibility(View.VISIBLE);
        findViewById(R.id.layout_time).setVisibility(View.VISIBLE);
        findViewById(R.id.layout_record_value).setVisibility(View.GONE);

        if(pv_year==null){
            pv_year=(PickerView)findViewById(R.id.year);
        }
        if(pv_month==null){
            pv_month=(PickerView)findViewById(R.id.month);
        }
        if(pv_day==null){
            pv_day=(PickerView)findViewById(R.id.day);
        }
        if(pv_hour==null){
            pv_hour=(PickerView)findViewById(R.id.pv_hour);
        }
        if(pv_minute==null){
            pv_minute=(PickerView)findViewById(R.id.pv_miun);
        }

        // The year list is built from the current year, not from the year being edited.
        int nowyear=Calendar.getInstance().get(Calendar.YEAR);

        initByear(nowyear);
        initBmonth();
        // Sizes the day list from the year and month fields as they stand when the panel opens.
        initBday();

        initHour();
        initMinute();

    }

    /**
     * When the value text is empty this disables save and draws it inactive. When a value exists
     * it only enables the button, and setPrompt draws the active background.
     */
    private void checkSubmitButton(){
        boolean b=TextUtils.isEmpty(tv_record_value.getText());
        if(b){
            btnSave.setBackgroundResource(R.drawable.bg_btn_no_click);
            btnSave.setClickable(false);
            btnSave.setEnabled(false);
        }else{
            btnSave.setClickable(true);
            btnSave.setEnabled(true);
        }
    }






    private void initMinute(){
        List<String> minuteList = new ArrayList<String>();
        // Entries go from 59 down to 0, unpadded, so minute 5 selects "5".
        for (int i = 59; i >=0; i--) {
            minuteList.add(String.format("%d",i));
        }
        pv_minute.setData(minuteList);
        pv_minute.setSelected(String.format("%d",minute));
        pv_minute.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                try {
                    minute =Integer.parseInt(text);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initHour(){
        List<String> hourList = new ArrayList<String>();
        // Entries go from 23 down to 0, unpadded, matching the "%d" selection of hour.
        for (int i = 23; i >=0; i--) {
            hourList.add(String.format("%d",i));
        }
        pv_hour.setData(hourList);
        pv_hour.setSelected(String.format("%d",hour));
        pv_hour.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                try {
                    hour =Integer.parseInt(text);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initByear(int nowyear){
        List<String> yearList = new ArrayList<String>();
        // Gives 121 entries in ascending order, from nowyear-120 up to nowyear.
        for (int i = 120; i >=0; i--) {
            yearList.add(String.format("%d",nowyear-i));
        }
        pv_year.setData(yearList);
        pv_year.setSelected(String.format("%d",year));
        pv_year.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                try {
                    year =Integer.parseInt(text);
                    // Only February (zero-based month 1) depends on the year, so only then is the
                    // day list rebuilt to pick up a leap year.
                    if(month==1){
                        initBday();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }



    private void initBmonth(){
        List<String> monthList = new ArrayList<String>();
        for (int i = 1; i < 13; i++) {
            monthList.add(String.format("%02d",i));
        }
        pv_month.setData(monthList);
        pv_month.setSelected(String.format("%02d",(month+1)));
        pv_month.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                try {
                    // Strips a leading zero, so "05" becomes "5", while "10" has its zero at index
                    // 1 and is kept. The month is then stored zero-based; for example, "05" gives
                    // 4.
                    int index= text.indexOf("0");
                    if(index==0){
                      text=text.substring(index+1);
                    }
                    month =Integer.parseInt(text)-1;
                    // Rebuilding the days after a month change clamps the day. For example, 31 in
                    // March becomes 30 when April is picked.
                    initBday();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Fills the day wheel for the current month and year fields and clamps day so it stays inside
     * that month.
     */
    private void initBday(){
        String[] months_big = {"1","3","5","7","8","10","12"};
        String[] months_little = {"4","6","9","11"};

        final List<String> list_big = Arrays.asList(months_big);
        final List<String> list_little = Arrays.asList(months_little);
        List<String> dayList = new ArrayList<String>();

        // max为当月天数加一（不含）
        int max;
        // max is one past the last day: 32 for 31-day months, 31 for 30-day months, and for
        // February 30 in a leap year or 29 otherwise. A year is leap if it divides by 4 but not by
        // 100, or divides by 400; so one that divides by 100 but not 400 gets 29.
        if(list_big.contains(String.valueOf((month+1)))){
            max=32;
        }else if(list_little.contains(String.valueOf((month+1)))){
            max=31;
        }else{
            if((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)
                max=30;
            else
                max=29;
        }
        // Keeps day inside the new month. For example, day 31 with max 31 becomes 30, and day 30
        // in a non-leap February (max 29) becomes 28.
        day = (day >= max? max-1 : day);
        for (int i = 1; i < max; i++) {
            dayList.add(String.format("%02d",i));
        }
        pv_day.setData(dayList);
        // Entries are zero-padded, so day 5 is selected as "05".
        pv_day.setSelected(String.format("%02d",day));
        pv_day.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                try {
                    int index= text.indexOf("0");
                    if(index==0){
                        text=text.substring(index+1);
                    }
                    day =Integer.parseInt(text);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 记录血糖信息
     */
    private void addRecord() {
        try {
            // Adds the seconds that recode_time leaves out.
            String recode_Time = String.format("%s:00", recode_time);
            // The dialog stays open until onCallBack cancels it.
            showProgressDialog("正在记录血糖……");
            edit_remarks.clearFocus();
            closeInputMethodManager(edit_remarks.getApplicationWindowToken());
            // Remarks are sent as typed and may be empty.
            String s=edit_remarks.getText().toString()==null?"":edit_remarks.getText().toString();
            // The slot is sent as SUGAR_TIME_CODE at the committed index, and the value as
            // "integer.tenth". ADD_PARAM_LOG is the same id checked in onCallBack and the handler.
            DomFactory.submitRecord(
                    ConfigHttpThreadIdManager.ADD_PARAM_LOG,getContext(),
                    ConfigParams.SUGAR_TIME_CODE[oldValuePosition],
                    String.format("%d.%d", num01_value,num02_value),
                    recode_Time,
                    pill,
                    s,
                    food,
                    mood,
                    sport,
                    RecordAddFragment.this);
        } catch (Exception e) {
            e.printStackTrace();
            // An exception while building or sending the request ends here with a save-failed
            // toast, and no callback follows.
            showToast("保存失败！");
        }
    }


    /**
     * Built with the no-argument constructor, so messages run on the Looper of the thread that
     * created this fragment. msg.what carries the reply status. Success with threadId
     * ADD_PARAM_LOG opens the result screen with the stored reply, and failure shows retStr.
     */
    private Handler callback = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == BaseDomAdapter.MSG_SUCCESS) {
                if (ConfigHttpThreadIdManager.ADD_PARAM_LOG==threadId) {
                    ((GarrotroHealthActivity)getActivity()).toFragmentAfterIndex(RecordResultFragment.newInstance(recordResult, tasks), true);
                }
            } else {
                showToast(retStr);
            }
        }
    };

    /**
     * retStr and threadId are written by onCallBack before it sends the message that reads them.
     */
    private String retStr;
    private int threadId=0;
    @Override
    public void onCallBack(int what, int status, Object... obj)
            throws Exception {
        // The progress dialog closes on either outcome.
        cancelProgressDialog();
        if (status == BaseDomAdapter.MSG_SUCCESS) {
            // threadId changes only on success, and the Handler reads it only in that case.
            threadId=what;
            if (ConfigHttpThreadIdManager.ADD_PARAM_LOG==what) {
                // For id ADD_PARAM_LOG, obj[0] holds the RecordResult and obj[1] the task list passed on
                // to the result screen.
                recordResult = (RecordResult) obj[0];
                tasks=(ArrayList)obj[1];
            }
        } else {
            // On failure, obj[0] holds the error text that the Handler shows as a toast.
            retStr = obj[0].toString();
        }
        // The status becomes msg.what, which handleMessage compares with MSG_SUCCESS.
        callback.sendEmptyMessage(status);
    }


    /**
     * Watches the remarks field. beforeTextChanged saves the text, and onTextChanged checks each
     * inserted chunk of two or more chars, putting the saved text back when the check fails.
     */
    private TextWatcher watcher=new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,int count) {
            if(!resetText){
                // Single typed chars are never checked. A paste or an emoji written as a surrogate
                // pair gives a count of two or more.
                if (count >= 2) {//表情符号的字符长度最小为2
                    CharSequence input = s.subSequence(start, start + count);
                    // containsEmoji returns true when the chunk has at least one char in the
                    // accepted ranges. Only a chunk made entirely of other chars is rejected, such
                    // as one emoji whose two halves lie in 0xD800–0xDFFF.
                    if (!containsEmoji(input.toString())) {
                        // setText fires the watcher again. The flag makes that echoed call skip
                        // the tmp save and the check, and the echoed onTextChanged clears it.
                        resetText = true;
                        edit_remarks.setText(tmp);//不支持表情输入
                        edit_remarks.invalidate();
                        showToast("非法字符");
                    }
                }
            }else{
                resetText=false;
            }
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            if(!resetText){
                tmp = s.toString();
            }
        }
        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * True only between a reset and its echoed callbacks.
     */
    private boolean resetText;
    private String tmp;

    /**
     * 检测是否含有普通（非表情）字符
     * @param source
     * @return 含有任一普通字符时返回true
     */
    private  boolean containsEmoji(String source) {
        // Returns at the first accepted char. An empty string returns false.
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (isEmojiCharacter(codePoint)) {
                return true;
            }
        }
        return false;
    }
    /**
     * 判断是否为普通（非表情代理对）字符
     * @param codePoint 比较的单个字符
     * @return
     */
    private  boolean isEmojiCharacter(char codePoint) {
        // Accepts NUL, tab, LF, CR, 0x20–0xD7FF and 0xE000–0xFFFD. Surrogate halves
        // (0xD800–0xDFFF) and 0xFFFE–0xFFFF fall outside these ranges.
        return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) ||
                (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000)
                && (codePoint <= 0x10FFFF));
    }
}
