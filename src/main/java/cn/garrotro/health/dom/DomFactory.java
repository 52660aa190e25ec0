/*
 * Builds and sends the app's signed server requests, with one static method per call. Each public
 * method follows the same steps: it creates the matching adapter, collects the values to be signed
 * into a list, passes that list to setValid, sets the request parameters with putValue, and calls
 * startRequest with the caller's thread id and listener. setValid puts a key and a fresh request
 * number at the front of the list, digests the whole list into the "valid" parameter, and also
 * sends the request number. No instance state is shared; only the static SecureRandom used for
 * request numbers.
 */
package cn.garrotro.health.dom;

import android.content.Context;

import cn.garrotro.health.config.ConfigDataManager;
import cn.garrotro.health.dom.adapter.BindMachineAdapter;
import cn.garrotro.health.dom.adapter.CompleteStateAdapter;
import cn.garrotro.health.dom.adapter.DelRecordAdapter;
import cn.garrotro.health.dom.adapter.EditRecordAdapter;
import cn.garrotro.health.dom.adapter.EditUserInfoAdapter;
import cn.garrotro.health.dom.adapter.FinishCheckTaskAdapter;
import cn.garrotro.health.dom.adapter.FinishFoodRemindAdapter;
import cn.garrotro.health.dom.adapter.FinishFoodTaskAdapter;
import cn.garrotro.health.dom.adapter.FinishTaskQuestionAdapter;
import cn.garrotro.health.dom.adapter.FoodRemindTaskAdapter;
import cn.garrotro.health.dom.adapter.FoodTaskInfoAdapter;
import cn.garrotro.health.dom.adapter.FoodTaskNEWInfoAdapter;
import cn.garrotro.health.dom.adapter.FoodTaskResultAdapter;
import cn.garrotro.health.dom.adapter.GetCheckTaskAdapter;
import cn.garrotro.health.dom.adapter.GetIndexBloodDataAdapter;
import cn.garrotro.health.dom.adapter.GetIndexTaskListAdapter;
import cn.garrotro.health.dom.adapter.GetMissionResultListAdapter;
import cn.garrotro.health.dom.adapter.GetQuestionTaskDetailAdapter;
import cn.garrotro.health.dom.adapter.GetReadTaskDetailAdapter;
import cn.garrotro.health.dom.adapter.GetSugarTaskAdapter;
import cn.garrotro.health.dom.adapter.LoadAppAdapter;
import cn.garrotro.health.dom.adapter.LoadHealthForIdAdapter;
import cn.garrotro.health.dom.adapter.LoadMachineAdapter;
import cn.garrotro.health.dom.adapter.LoadUserInfo;
import cn.garrotro.health.dom.adapter.NewSportTaskAdapter;
import cn.garrotro.health.dom.adapter.NewSportTaskRemindAdapter;
import cn.garrotro.health.dom.adapter.QinFoodTaskInfoAdapter;
import cn.garrotro.health.dom.adapter.RecordHistoryAdapter;
import cn.garrotro.health.dom.adapter.RecordaddAdapter;
import cn.garrotro.health.dom.adapter.SportTaskInfoAdapter;
import cn.garrotro.health.dom.adapter.TopicResultAdapter;
import cn.garrotro.health.dom.adapter.UnBindMachineAdapter;
import cn.garrotro.health.model.HealthRecordAll;
import cn.garrotro.health.model.MachineInfo;
import cn.garrotro.health.util.MD5Util;
import cn.garrotro.health.util.TimeUtil;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

/**
 * 接口器
 * 
 */
public class DomFactory {
	/**
	 * One shared SecureRandom supplies the two-digit suffix of every request number built in
	 * setValid.
	 */
	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * 绑定设备
	 * 
	 * @param threadId
	 * @param cxt
	 * @param bind_type
	 *            0绑定,1解绑
	 * @param machine_id
	 * @param machine_type
	 *            1血糖仪, 2血压仪
	 * @param listener
	 */
	public static void bindMachine(int threadId, Context cxt, int bind_type,
			String machine_id, String machine_type,
			DomCallBackListener listener) {
		// The steps below are in the order the other methods also use: gather the signed values,
		// sign, set the parameters, then start the request.
		BindMachineAdapter adapter = new BindMachineAdapter(cxt);
		List<String> temp = new ArrayList<String>();
		temp.add(bind_type + "");
		temp.add(MD5Util.getMD5String(machine_id));
		temp.add(machine_type);
		temp.add(ConfigDataManager.getUserId(cxt) + "");
		// The signed list's order here (bind type, hashed machine id, machine type, member id) is
		// not the order the parameters are set below; the digest is taken over the list as built,
		// so that order must stay as it is.
		setValid(adapter, temp);
		// The member id is read again from ConfigDataManager, so the sent value and the signed
		// value come from the same stored source.
		adapter.putValue("member_id", ConfigDataManager.getUserId(cxt) + "");
		adapter.putValue("bind_type", bind_type + "");
		adapter.putValue("machine_type", machine_type);
		adapter.putValue("machine_id", MD5Util.getMD5String(machine_id));
		// threadId and listener are handed to the adapter unchanged; the result of the request
		// comes back through the listener, not through a return value.
		adapter.startRequest(threadId, listener);
	}

	/**
	 * 保存用户信息
	 * 
	 * @param threadId
	 * @param cxt
	 * @param listener
	 */
	public static void saveUserInfo(int threadId, Context cxt,
			DomCallBackListener listener) {
		// Every parameter comes from values stored in ConfigDataManager, so the stored profile
		// must be updated before this is called if the new values are to be sent.
		EditUserInfoAdapter adapter = new EditUserInfoAdapter(cxt);
		adapter.putValue("member_id", ConfigDataManager.getUserId(cxt) + "");
		adapter.putValue("gender", ConfigDataManager.getSex(cxt) + "");
		adapter.putValue("height", ConfigDataManager.getHeight(cxt) + "");
		adapter.putValue("weight", ConfigDataManager.getWeight(cxt) + "");
		adapter.putValue("birthday", ConfigDataManager.getBirthday(cxt) + "");
		// is_diabetes is read once and used three times: as a parameter, to decide diabetes_day,
		// and as the last signed value.
		int is_diabetes = ConfigDataManager.getJudgeDiagnosis(cxt);
		adapter.putValue("is_diabetes", is_diabetes + "");
		// The signed list repeats the ConfigDataManager getters instead of reusing the values
		// already set, so both sides read the same stored fields.
		List<String> temp = new ArrayList<String>();
		temp.add(ConfigDataManager.getUserId(cxt) + "");
		temp.add(ConfigDataManager.getSex(cxt) + "");
		temp.add(ConfigDataManager.getHeight(cxt) + "");
		temp.add(ConfigDataManager.getWeight(cxt) + "");
		temp.add(ConfigDataManager.getBirthday(cxt) + "");
		// 格式化时间
		String diabetes_day = "";
		// Only the value 1 counts as diagnosed; any other value, including 0, takes the else
		// branch.
		if (is_diabetes == 1) {
			// getDiagnosis supplies the year field; month and day are fixed at 1 and zero-padded
			// by %02d, so the result is the year, then "-01-01".
			diabetes_day = String.format("%d-%02d-%02d",
					ConfigDataManager.getDiagnosis(cxt), 1, 1);
			adapter.putValue("diabetes_day", diabetes_day);
		} else {
			// When not diagnosed, the parameter is sent as an empty string, which matches the
			// empty diabetes_day added to the signed list below.
			adapter.putValue("diabetes_day", "");
		}
		// diabetes_day is signed whether or not it was filled in, so the signed list always has
		// seven values before setValid adds its two.
		temp.add(diabetes_day);
		temp.add(is_diabetes + "");
		// Signing comes after the parameters here, unlike most other methods; this makes no
		// difference, since setValid only reads the list and adds parameters.
		setValid(adapter, temp);
		adapter.startRequest(threadId, listener);
	}

	/**
	 * 
	 * @param threadId
	 * @param cxt
	 * @param machine_type
	 *            1血糖仪, 2血压仪
	 * @param listener
	 */
	public static void loadMachines(int threadId, Context cxt,
			String machine_type, DomCallBackListener listener) {
		// Lists the machines of one type for the stored user; machine_type is signed and sent as
		// given.
		LoadMachineAdapter adapter = new LoadMachineAdapter(cxt);
		List<String> temp = new ArrayList<String>();
		temp.add(machine_type);
		temp.add(ConfigDataManager.getUserId(cxt) + "");
		// The signed list holds machine type then member id, with setValid adding its two values
		// in front.
		setValid(adapter, temp);
		adapter.putValue("member_id", ConfigDataManager.getUserId(cxt) + "");
		adapter.putValue("machine_type", machine_type);
		adapter.startRequest(threadId, listener);
	}
	
	/**
	 * @param threadId
	 * @param cxt
	 * @param member_id
	 * @param listener
	 */
	public static void loadApp(int threadId, Context cxt,
			String member_id, DomCallBackListener listener) {
		// Unlike most methods here, the member_id argument itself is signed and sent, not the
		// stored user id.
		LoadAppAdapter appAdapter = new LoadAppAdapter(cxt);
		List<String> temp = new ArrayList<String>();
		// With only one value in the list, the digest covers the key, the request number and
		// member_id.
		temp.add(member_id);
		setValid(appAdapter, temp);
		appAdapter.putValue("member_id", member_id);
		appAdapter.startRequest(threadId, listener);
	}

	/**
	 * 解绑设备
	 * 
	 * @param threadId
	 * @param cxt
	 * @param info
	 * @param listener
	 */
	public static void unBindMachine(int threadId, Context cxt,
			MachineInfo info, DomCallBackListener listener) {
		UnBindMachineAdapter adapter = new UnBindMachineAdapter(cxt);
		List<String> temp = new ArrayList<String>();
		// info.machineId is signed and sent as stored in MachineInfo, with no MD5 step as in
		// bindMachine.
		temp.add(info.machineId);
		temp.add(info.machineType);
		temp.add(ConfigDataManager.getUserId(cxt) + "");
		setValid(adapter, temp);
		// info must be non-null; its fields are read directly and a null info would throw before
		// any request starts.
		adapter.putValue("member_id", info.memberId);
		adapter.putValue("machine_type", info.machineType);
		adapter.putValue("machine_id", info.machineId);
		adapter.startRequest(threadId, listener);
	}

	/**
	 * 加载曲线数据
	 * 
	 * @param threadId
	 * @param cxt
	 * @param memberId
	 * @param code
	 * @param start
	 * @param end
	 * @param listener
	 */
	public static void loadCurve(int threadId, Context cxt, String memberId,
			String code, String start, String end, DomCallBackListener listener) {
		// Requests history records for one indicator code between start and end; the strings are
		// signed and sent in the form the caller gives.
		RecordHistoryAdapter adapter = new RecordHistoryAdapter(cxt);
		List<String> temp = new ArrayList<String>();
		// The code is signed first, before the stored user id, then start and end; the sent
		// member_id is the memberId argument.
		temp.add(code);
		temp.add(ConfigDataManager.getUserId(cxt) + "");
		temp.add(start);
		temp.add(end);
		setValid(adapter, temp);
		adapter.putValue("member_id", memberId);
		adapter.putValue("code", code);
		adapter.putValue("start", start);
		adapter.putValue("end", end);
		adapter.startRequest(threadId, listener);
	}

	/**
	 * 提交记录
	 * 
	 * @param threadId
	 * @param cxt
	 * @param code
	 * @param value
	 * @param recode_time
	 * @param pill
	 * @param memo
	 * @param food
	 * @param mood
	 * @param sport
	 * @param listener
	 */
	public static void submitRecord(int threadId, Context cxt, String code,
			String value, String recode_time, int pill, String memo, int food,
			int mood, int sport, DomCallBackListener listener) {
		// Adds one indicator record for the stored user; the four int options are turned into text
		// for both the signature and the parameters.
		RecordaddAdapter adapter = new RecordaddAdapter(cxt);
		List<String> temp = new ArrayList<String>();
		temp.add(code);
		temp.add(value);
		temp.add(ConfigDataManager.getUserId(cxt) + "");
		temp.add(recode_time);
		// In the signature the ints become text by string concatenation; the parameters below use
		// String.format("%d").
		temp.add(pill + "");
		temp.add(memo);
		temp.add(food + "");
		temp.add(mood + "");
		temp.add(sport + "");
		setValid(adapter, temp);
		adapter.putValue("code", code);
		adapter.putValue("value", value);
		adapter.putValue("member_id", ConfigDataManager.getUserId(cxt) + "");
		adapter.putValue("recode_time", recode_time);
		// For example, pill = 2 is signed as "2" and sent as "2"; food, mood and sport are handled
		// the same way.
		adapter.putValue("pill", String.format("%d", pill));
		adapter.putValue("memo", memo);
		adapter.putValue("food", String.format("%d", food));
		adapter.putValue("mood", String.format("%d", mood));
		adapter.putValue("sport", String.format("%d", sport));
		adapter.startRequest(threadId, listener);
	}

	/**
	 * 获取首页任务列表
	 * 
	 * @param threadId
	 * @param cxt
	 * @param member_id
	 * @param listener
	 */
	public static void getIndexTasks(int threadId, Context cxt,
			String member_id, DomCallBackListener listener) {
		// The signed list holds only the stored user id; the sent member_id is the caller's
		// argument.
		GetIndexTaskListAdapter adapter = new GetIndexTaskListAdapter(cxt);
		List<String> temp = new ArrayList<String>();
		// This same one-value signature pattern is repeated in getIndexBloodData,
		// getMissionResultList and loadUserInfo.
		temp.add(ConfigDataManager.getUserId(cxt) + "");
		setValid(adapter, temp);
		// member_id is the only parameter besides valid and req_num, which setValid adds.
		adapter.putValue("member_id", member_id);
		adapter.startRequest(threadId, listener);
	}

	/**
	 * 首页血糖数据
	 * 
	 * @param threadId
	 * @param cxt
	 * @param member_id
	 * @param listener
	 */
	public static void getIndexBloodData(int threadId, Context cxt,
			String member_id, DomCallBackListener listener) {
		// Same layout as getIndexTasks, on its own adapter: the stored user id is signed and the
		// member_id argument is sent.
		GetIndexBloodDataAdapter adapter = new GetIndexBloodDataAdapter(cxt);
		List<String> temp = new ArrayList<String>();
		temp.add(ConfigDataManager.getUserId(cxt) + "");
		setValid(adapter, temp);
		adapter.putValue("member_id", member_id);
		adapter.startRequest(threadId, listener);
	}

	/**
	 * 获取阅读任务详情
	 * 
	 * @param threadId
	 * @param cxt
	 * @param member_id
	 * @param task_code
	 * @param seq
	 * @param task_status
	 * @param listener
	 */
	public static void getReadTaskDetail(int threadId, Context cxt,
			String member_id, String task_code, String seq, String task_status,
			DomCallBackListener listener) {
		// Signs the stored user id, then task_code, seq and task_status in that order, and sends
		// the same three with the member_id argument.
		GetReadTaskDetailAdapter adapter = new GetReadTaskDetailAdapter(cxt);
		List<String> temp = new ArrayList<String>();
		temp.add(ConfigDataManager.getUserId(cxt) + "");
		temp.add(task_code);
		temp.add(seq);
		temp.add(task_status);
		setValid(adapter, temp);
		adapter.putValue("member_id", member_id);
		adapter.putValue("task_code", task_code);
		adapter.putValue("seq", seq);
		adapter.putValue("task_status", task_status);
		adapter.startRequest(threadId, listener);
	}

	/**
	 * 问卷任务
	 * 
	 * @param threadId
	 * @param cxt
	 * @param member_id
	 * @param task_code
	 * @param listener
	 */
	public static void getQuestionTaskDetail(int threadId, Context cxt,
			String member_id, String task_code, DomCallBackListener listener) {
		// Signs the stored user id and task_code, and sends task_code with the member_id argument.
		GetQuestionTaskDetailAdapter adapter = new GetQuestionTaskDetailAdapter(
				cxt);
		List<String> temp = new ArrayList<String>();
		temp.add(ConfigDataManager.getUserId(cxt) + "");
		temp.add(task_code);
		setValid(adapter, temp);
		adapter.putValue("member_id", member_id);
		adapter.putValue("task_code", task_code);
		adapter.startRequest(threadId, listener);
	}

	/**
	 * 获取系统状态完成情况
	 * 
	 * @param threadId
	 * @param cxt
	 * @param member_id
	 * @param stage
	 * @param listener
	 */
	public static void completeState(int threadId, Context cxt,
			String member_id, String stage, DomCallBackListener listener) {
		// The stage string is signed after the stored user id and sent under the key "stage".
		CompleteStateAdapter adapter = new CompleteStateAdapter(cxt);
		List<String> temp = new ArrayList<String>();
		temp.add(ConfigDataManager.getUserId(cxt) + "");
		temp.add(stage);
		setValid(adapter, temp);
		adapter.putValue("member_id", member_id);
		adapter.putValue("stage", stage);
		adapter.startRequest(threadId, listener);
	}

	/**
	 * 根据ID加载指标记录
	 * 
	 * @param threadId
	 * @param cxt
	 * @param member_id
	 * @param sid
	 * @param listener
	 */
	public static void loadRecordById(int threadId, Context cxt,
			String member_id, String sid, DomCallBackListener listener) {
		// sid picks the record; it is signed after the stored user id and sent with the member_id
		// argument.
		LoadHealthForIdAdapter adapter = new LoadHealthForIdAdapter(cxt);
		List<String> temp = new ArrayList<String>();
		temp.add(ConfigDataManager.getUserId(cxt) + "");
		temp.add(sid);
		setValid(adapter, temp);
		adapter.putValue("member_id", member_id);
		adapter.putValue("sid", sid);
		adapter.startRequest(threadId, listener);
	}

	/**
	 * 根据ID修改指标记录
	 * 
	 * @param threadId
	 * @param cxt
	 * @param sid
	 * @param healthRecordAll
	 * @param listener
	 */
	public static void editRecordById(int threadId, Context cxt, String sid,
			HealthRecordAll healthRecordAll, DomCallBackListener listener) {
		// healthRecordAll must be non-null; each field is read twice, once for the signed list and
		// once for the parameters.
		EditRecordAdapter adapter = new EditRecordAdapter(cxt);
		List<String> temp = new ArrayList<String>();
		temp.add(healthRecordAll.getCode());
		temp.add(healthRecordAll.getValue());
		temp.add(ConfigDataManager.getUserId(cxt) + "");
		temp.add(healthRecordAll.getRecode_time());
		temp.add(healthRecordAll.getPill() + "");
		temp.add(healthRecordAll.getMemo());
		temp.add(healthRecordAll.getFood() + "");
		temp.add(healthRecordAll.getMood() + "");
		temp.add(healthRecordAll.getSport() + "");
		// sid is signed last, after the nine record fields, even though the parameter block sets
		// it second.
		temp.add(sid);
		setValid(adapter, temp);
		adapter.putValue("member_id", healthRecordAll.getMember_id());
		adapter.putValue("sid", sid);
		adapter.putValue("value", healthRecordAll.getValue());
		adapter.putValue("recode_time", healthRecordAll.getRecode_time());
		adapter.putValue("code", healthRecordAll.getCode());
		adapter.putValue("pill", String.format("%d", healthRecordAll.getPill()));
		adapter.putValue("memo", healthRecordAll.getMemo());
		adapter.putValue("food",
				String.format("%d", healthRecordAll.getFood()));
		adapter.putValue("mood",
				String.format("%d", healthRecordAll.getMood()));
		adapter.putValue("sport",
				String.format("%d", healthRecordAll.getSport()));
		adapter.startRequest(threadId, listener);
	}

	/**
	 * 根据ID删除指标记录
	 * 
	 * @param threadId
	 * @param cxt
	 * @param member_id
	 * @param sid
	 * @param listener
	 */
	public static void delRecordById(int threadId, Context cxt,
			String member_id, String sid, DomCallBackListener listener) {
		// sid is signed before the stored user id here, the reverse of loadRecordById's order.
		DelRecordAdapter adapter = new DelRecordAdapter(cxt);
		List<String> temp = new ArrayList<String>();
		// The digest is taken in list order, so these two values stay in this order for this
		// request.
		temp.add(sid);
		temp.add(ConfigDataManager.getUserId(cxt) + "");
		setValid(adapter, temp);
		adapter.putValue("member_id", member_id);
		adapter.putValue("sid", sid);
		adapter.startRequest(threadId, listener);
	}

	/**
	 * 测血糖获取任务流程
	 * 
	 * @param threadId
	 * @param cxt
	 * @param member_id
	 * @param task_code
	 * @param seq
	 * @param listener
	 */
	public static void getSugarTask(int threadId, Context cxt,
			String member_id, String task_code, String seq,
			DomCallBackListener listener) {
		// Signs the stored user id, task_code and seq, and sends them with the member_id argument.
		GetSugarTaskAdapter adapter = new GetSugarTaskAdapter(cxt);
		List<String> temp = new ArrayList<String>();
		temp.add(ConfigDataManager.getUserId(cxt) + "");
		temp.add(task_code);
		temp.add(seq);
		setValid(adapter, temp);
		adapter.putValue("member_id", member_id);
		adapter.putValue("task_code", task_code);
		adapter.putValue("seq", seq);
		adapter.startRequest(threadId, listener);
	}

	/**
	 * 完成问卷任务
	 * 
	 * @param threadId
	 * @param cxt
	 * @param member_id
	 * @param task_code
	 * @param param
	 * @param listener
	 */
	public static void finishTaskQuestion(int threadId, Context cxt,
			String member_id, String task_code, String param,
			DomCallBackListener listener) {
		// param is signed and sent as a single string; this method does not build or read its
		// contents.
		FinishTaskQuestionAdapter adapter = new FinishTaskQuestionAdapter(cxt);
		List<String> temp = new ArrayList<String>();
		temp.add(ConfigDataManager.getUserId(cxt) + "");
		temp.add(task_code);
		temp.add(param);
		setValid(adapter, temp);
		adapter.putValue("member_id", member_id);
		adapter.putValue("task_code", task_code);
		adapter.putValue("param", param);
		adapter.startRequest(threadId, listener);
	}

	/**
	 * 血糖任务中饭前饭后提醒 、选择
	 * 
	 * @param threadId
	 * @param cxt
	 * @param task_code
	 * @param status
	 *            0完成提醒 1未完成提醒
	 * @param listener
	 */
	public static void foodRemindTask(int threadId, Context cxt,
			String task_code, String status, DomCallBackListener listener) {
		// No member_id argument is taken; the stored user id is both signed and sent.
		FoodRemindTaskAdapter adapter = new FoodRemindTaskAdapter(cxt);
		List<String> temp = new ArrayList<String>();
		temp.add(ConfigDataManager.getUserId(cxt) + "");
		temp.add(task_code);
		temp.add(status);
		setValid(adapter, temp);
		adapter.putValue("member_id", ConfigDataManager.getUserId(cxt) + "");
		adapter.putValue("task_code", task_code);
		adapter.putValue("status", status);
		adapter.startRequest(threadId, listener);
	}

	/**
	 * 获取自测、复测任务
	 * 
	 * @param threadId
	 * @param cxt
	 * @param member_id
	 * @param task_code
	 * @param seq
	 * @param listener
	 */
	public static void getCheckTask(int threadId, Context cxt,
			String member_id, String task_code, String seq,
			DomCallBackListener listener) {
		// Same signed order as getSugarTask (stored user id, task_code, seq), on a different
		// adapter.
		GetCheckTaskAdapter adapter = new GetCheckTaskAdapter(cxt);
		List<String> temp = new ArrayList<String>();
		temp.add(ConfigDataManager.getUserId(cxt) + "");
		temp.add(task_code);
		temp.add(seq);
		setValid(adapter, temp);
		adapter.putValue("member_id", member_id);
		adapter.putValue("task_code", task_code);
		adapter.putValue("seq", seq);
		adapter.startRequest(threadId, listener);
	}

	/**
	 * 完成自测、复测任务
	 * 
	 * @param threadId
	 * @param cxt
	 * @param member_id
	 * @param task_code
	 * @param task_status
	 * @param listener
	 */
	public static void finishCheckTask(int threadId, Context cxt,
			String member_id, String task_code, String task_status,
			DomCallBackListener listener) {
		// task_status is signed last and sent under the key "task_status".
		FinishCheckTaskAdapter adapter = new FinishCheckTaskAdapter(cxt);
		List<String> temp = new ArrayList<String>();
		temp.add(ConfigDataManager.getUserId(cxt) + "");
		temp.add(task_code);
		temp.add(task_status);
		setValid(adapter, temp);
		adapter.putValue("member_id", member_id);
		adapter.putValue("task_code", task_code);
		adapter.putValue("task_status", task_status);
		adapter.startRequest(threadId, listener);
	}

	/**
	 * 获取福食任务信息
	 * 
	 * @param threadId
	 * @param cxt
	 * @param member_id
	 * @param task_code
	 * @param listener
	 */
	public static void qinFoodTaskInfo(int threadId, Context cxt,
			String member_id, String task_code, DomCallBackListener listener) {
		// Signs the stored user id and task_code; sends task_code with the member_id argument.
		QinFoodTaskInfoAdapter adapter = new QinFoodTaskInfoAdapter(cxt);
		List<String> temp = new ArrayList<String>();
		temp.add(ConfigDataManager.getUserId(cxt) + "");
		temp.add(task_code);
		setValid(adapter, temp);
		adapter.putValue("member_id", member_id);
		adapter.putValue("task_code", task_code);
		adapter.startRequest(threadId, listener);
	}

	/**
	 * 获取饮食任务详情(问卷)
	 * 
	 * @param threadId
	 * @param cxt
	 * @param member_id
	 * @param task_code
	 * @param seq
	 * @param task_status
	 * @param listener
	 */
	public static void foodTaskInfo(int threadId, Context cxt,
			String member_id, String task_code, String seq, String task_status,
			DomCallBackListener listener) {
		// Signs four values in order: stored user id, task_code, seq, task_status.
		FoodTaskInfoAdapter adapter = new FoodTaskInfoAdapter(cxt);
		List<String> temp = new ArrayList<String>();
		temp.add(ConfigDataManager.getUserId(cxt) + "");
		temp.add(task_code);
		temp.add(seq);
		temp.add(task_status);
		setValid(adapter, temp);
		adapter.putValue("member_id", member_id);
		adapter.putValue("task_code", task_code);
		adapter.putValue("seq", seq);
		adapter.putValue("task_status", task_status);
		adapter.startRequest(threadId, listener);
	}

	/**
	 * 获取饮食任务详情(自选)
	 * 
	 * @param threadId
	 * @param cxt
	 * @param member_id
	 * @param taskId
	 * @param seq
	 * @param status
	 * @param listener
	 */
	public static void newfoodTaskInfo(int threadId, Context cxt,
			String member_id, String taskId, String seq, String status,
			DomCallBackListener listener) {
		// The task id is signed after the stored user id and sent under the key "taskId", not
		// "task_code".
		FoodTaskNEWInfoAdapter adapter = new FoodTaskNEWInfoAdapter(cxt);
		List<String> temp = new ArrayList<String>();
		temp.add(ConfigDataManager.getUserId(cxt) + "");
		temp.add(taskId);
		temp.add(seq);
		temp.add(status);
		setValid(adapter, temp);
		adapter.putValue("member_id", member_id);
		// Keys here are "taskId" and "status", while foodTaskInfo uses "task_code" and
		// "task_status".
		adapter.putValue("taskId", taskId);
		adapter.putValue("seq", seq);
		adapter.putValue("status", status);
		adapter.startRequest(threadId, listener);
	}

	/**
	 * Fetches the result for one task_code for the stored user; member_id is not a parameter, so
	 * the stored id is both signed and sent.
	 */
	public static void foodTaskResult(int threadId, Context cxt,
			String task_code, DomCallBackListener listener) {
		// The steps follow the same order as every other method: sign the stored id and task_code,
		// then set the parameters.
		FoodTaskResultAdapter adapter = new FoodTaskResultAdapter(cxt);
		List<String> temp = new ArrayList<String>();
		temp.add(ConfigDataManager.getUserId(cxt) + "");
		temp.add(task_code);
		setValid(adapter, temp);
		adapter.putValue("member_id", ConfigDataManager.getUserId(cxt) + "");
		adapter.putValue("task_code", task_code);
		adapter.startRequest(threadId, listener);
	}

	/**
	 * 完成饮食任务
	 * 
	 * @param threadId
	 * @param cxt
	 * @param task_code
	 * @param choose
	 * @param listener
	 */
	public static void finishFoodTaskResult(int threadId, Context cxt,
			String task_code, String choose, DomCallBackListener listener) {
		// choose is signed last and sent as given; this method does not check what it contains.
		FinishFoodTaskAdapter adapter = new FinishFoodTaskAdapter(cxt);
		List<String> temp = new ArrayList<String>();
		temp.add(ConfigDataManager.getUserId(cxt) + "");
		temp.add(task_code);
		temp.add(choose);
		setValid(adapter, temp);
		adapter.putValue("member_id", ConfigDataManager.getUserId(cxt) + "");
		adapter.putValue("task_code", task_code);
		adapter.putValue("choose", choose);
		adapter.startRequest(threadId, listener);
	}

	/**
	 * 饮食任务判断 、选择
	 * 
	 * @param threadId
	 * @param cxt
	 * @param task_code
	 * @param choose
	 * @param listener
	 */
	public static void finishFoodRemind(int threadId, Context cxt,
			String task_code, String choose, DomCallBackListener listener) {
		// Same parameters and signed order as finishFoodTaskResult, but sent through
		// FinishFoodRemindAdapter.
		FinishFoodRemindAdapter adapter = new FinishFoodRemindAdapter(cxt);
		List<String> temp = new ArrayList<String>();
		temp.add(ConfigDataManager.getUserId(cxt) + "");
		temp.add(task_code);
		temp.add(choose);
		setValid(adapter, temp);
		adapter.putValue("member_id", ConfigDataManager.getUserId(cxt) + "");
		adapter.putValue("task_code", task_code);
		adapter.putValue("choose", choose);
		adapter.startRequest(threadId, listener);
	}

	/**
	 * 问卷结果
	 * 
	 * @param threadId
	 * @param cxt
	 * @param member_id
	 * @param task_code
	 * @param listener
	 */
	public static void topicResult(int threadId, Context cxt,
			String member_id, String task_code, DomCallBackListener listener) {
		// task_code is signed as given but sent under a different key, shown below.
		TopicResultAdapter adapter = new TopicResultAdapter(cxt);
		List<String> temp = new ArrayList<String>();
		temp.add(ConfigDataManager.getUserId(cxt) + "");
		temp.add(task_code);
		setValid(adapter, temp);
		adapter.putValue("member_id", member_id);
		// The parameter key is "task_id" while the value is the task_code argument.
		adapter.putValue("task_id", task_code);
		adapter.startRequest(threadId, listener);
	}

	/**
	 * 获取总任务结果列表
	 * 
	 * @param threadId
	 * @param cxt
	 * @param member_id
	 * @param listener
	 */
	public static void getMissionResultList(int threadId, Context cxt,
			String member_id, DomCallBackListener listener) {
		// Signs only the stored user id and sends the member_id argument.
		GetMissionResultListAdapter adapter = new GetMissionResultListAdapter(
				cxt);
		List<String> temp = new ArrayList<String>();
		temp.add(ConfigDataManager.getUserId(cxt) + "");
		setValid(adapter, temp);
		adapter.putValue("member_id", member_id);
		adapter.startRequest(threadId, listener);
	}

	/**
	 * Signs the stored user id, task_code and seq, and sends them with the member_id argument.
	 */
	public static void sportsTaskInfo(int threadId, Context cxt,
			String member_id, String task_code, String seq,
			DomCallBackListener listener) {
		// Same signed layout as getSugarTask and getCheckTask, through SportTaskInfoAdapter.
		SportTaskInfoAdapter adapter = new SportTaskInfoAdapter(cxt);
		List<String> temp = new ArrayList<String>();
		temp.add(ConfigDataManager.getUserId(cxt) + "");
		temp.add(task_code);
		temp.add(seq);
		setValid(adapter, temp);
		adapter.putValue("member_id", member_id);
		adapter.putValue("task_code", task_code);
		adapter.putValue("seq", seq);
		adapter.startRequest(threadId, listener);
	}

	/**
	 * 自己选择的运动任务
	 * 
	 * @param threadId
	 * @param cxt
	 * @param taskId
	 * @param seq
	 * @param status
	 * @param listener
	 */
	public static void newSportsTaskInfo(int threadId, Context cxt,
			String taskId, String seq, String status,
			DomCallBackListener listener) {
		// No member_id argument; the stored user id is signed and sent along with taskId, seq and
		// status.
		NewSportTaskAdapter adapter = new NewSportTaskAdapter(cxt);
		List<String> temp = new ArrayList<String>();
		temp.add(ConfigDataManager.getUserId(cxt) + "");
		temp.add(taskId);
		temp.add(seq);
		temp.add(status);
		setValid(adapter, temp);
		adapter.putValue("member_id", ConfigDataManager.getUserId(cxt) + "");
		adapter.putValue("taskId", taskId);
		adapter.putValue("seq", seq);
		adapter.putValue("status", status);
		adapter.startRequest(threadId, listener);
	}

	/**
	 * 记录开始运动时间或记录运动完成
	 * 
	 * @param threadId
	 * @param cxt
	 * @param taskId
	 * @param seq
	 * @param status
	 * @param listener
	 */
	public static void taskSportsRemindInfo(int threadId, Context cxt,
			String taskId, String seq, String status,
			DomCallBackListener listener) {
		// Same parameters and signed order as newSportsTaskInfo, sent through
		// NewSportTaskRemindAdapter.
		NewSportTaskRemindAdapter adapter = new NewSportTaskRemindAdapter(cxt);
		List<String> temp = new ArrayList<String>();
		temp.add(ConfigDataManager.getUserId(cxt) + "");
		temp.add(taskId);
		temp.add(seq);
		temp.add(status);
		setValid(adapter, temp);
		adapter.putValue("member_id", ConfigDataManager.getUserId(cxt) + "");
		adapter.putValue("taskId", taskId);
		adapter.putValue("seq", seq);
		adapter.putValue("status", status);
		adapter.startRequest(threadId, listener);
	}

	/**
	 * Signs only the stored user id and sends the member_id argument to LoadUserInfo.
	 */
	public static void loadUserInfo(int threadId, Context cxt,
			String member_id, DomCallBackListener listener) {
		LoadUserInfo adapter = new LoadUserInfo(cxt);
		List<String> temp = new ArrayList<String>();
		temp.add(ConfigDataManager.getUserId(cxt) + "");
		setValid(adapter, temp);
		adapter.putValue("member_id", member_id);
		adapter.startRequest(threadId, listener);
	}

	/**
	 * Changes the caller's list: after this call the key is at index 0 and the request number at
	 * index 1, ahead of the caller's values. The request number is the current time as
	 * yyyyMMddHHmmss (14 digits) plus a suffix from randRange(10, 99), always 16 characters.
	 */
	private static void setValid(BaseDomAdapter adapter, List<String> list) {
		// 密钥
		String key = "YOUR_API_KEY";
		// 检测号
		String req_num = TimeUtil.formatTime(System.currentTimeMillis(),
				"yyyyMMddHHmmss")
				+ randRange(10, 99);
		// A null list skips signing, so no "valid" parameter is set, but req_num is still sent
		// below.
		if (list != null) {
			// Inserting at index 0 and then 1 shifts the caller's values right by two, so the
			// digest covers key, request number, then the caller's values in their original order.
			list.add(0, key);
			// The same req_num string is signed here and sent below, so the signed and sent
			// request numbers are identical.
			list.add(1, req_num);
			// valid加密
			String valid = MD5Util.getMD5String(list);
			// valid is set before req_num; each is a separate putValue, so their order does not
			// affect the digest.
			adapter.putValue("valid", valid);
		}
		// 密钥只参与valid签名，不随请求发送
		// 检测号
		adapter.putValue("req_num", req_num);
	}

	// 生成指定范围的随机数
	private static int randRange(int min, int max) {
		// nextInt(max - min + 1) gives 0 to max - min, and adding min moves that into min to max;
		// for (10, 99) that is nextInt(90) + 10, so 10 to 99, always two digits. If max is less
		// than min the bound is not positive and nextInt throws IllegalArgumentException.
		return RANDOM.nextInt(max - min + 1) + min;
	}
}
