/*
 * Requests the member profile and stores its fields through ConfigDataManager instead of returning
 * them. With a usable body, each value is written with a fallback for missing data; without one,
 * only the guide flag is reset to 0. The callback carries just the packet's result message and
 * code, so the profile has to be read from ConfigDataManager afterwards.
 */
package cn.garrotro.health.dom.adapter;

import android.content.Context;
import android.text.TextUtils;

import cn.garrotro.health.config.ConfigDataManager;
import cn.garrotro.health.config.ConfigURLManager;
import cn.garrotro.health.dom.BaseDomAdapter;
import cn.garrotro.health.http.ComveePacket;
import cn.garrotro.health.util.TimeUtil;

import java.util.Calendar;

import org.json.JSONObject;

/**
 * 获取用户基本信息<br>
 * 设置用户信息，用户登录注册后，获取用户的数据<br>
 * 包括血糖类数据和是否为糖尿病
 * 
 * 
 */
public class LoadUserInfo extends BaseDomAdapter {

	public LoadUserInfo(Context cxt) {
		super(cxt, ConfigURLManager.LOAD_MEMBER_INFO);
	}

	@Override
	protected void onRequestSuccess(int nThreadID, int nStateCode,
			ComveePacket pPacket) throws Exception {

		final JSONObject body = pPacket.optJSONObject("body");

		if (body != null && !pPacket.optString("body", "null").equals("null")) {

			// body为空的时候不需要解析
			String birthday = body.optString("birthday",
					TimeUtil.getCurrentTime("yyyy-MM-dd"));
			// The optString fallback only covers a missing key, so an empty birthday string is
			// also replaced with today's date here.
			if (TextUtils.isEmpty(birthday)) {
				birthday = TimeUtil.getCurrentTime("yyyy-MM-dd");
			}
			ConfigDataManager.setBirthday(getContext(), birthday);
			String member_id = body.optString("member_id", "");
			// member_id is stored only when it is longer than 8 characters. A 10-character ID is
			// saved, while an empty one leaves the stored ID unchanged.
			if (member_id.length() > 8) {
				ConfigDataManager.setUserId(getContext(), member_id);
			}
			// 性别
			int gender = body.optInt("gender", 1);
			// Missing values fall back to gender 1 here, and to height 170 and weight 60 below.
			ConfigDataManager.setSex(getContext(), gender);

			// 设置身高
			int height = body.optInt("height", 170);
			ConfigDataManager.setHeight(getContext(), height);
			int weight = body.optInt("weight", 60);
			ConfigDataManager.setWeight(getContext(), weight);
			String diabetes_day = body.optString("diabetes_day",
					TimeUtil.getCurrentTime("yyyy-MM-dd"));
			if (TextUtils.isEmpty(diabetes_day)) {
				diabetes_day = TimeUtil.getCurrentTime("yyyy-MM-dd");
			}

			// Only the year of the parsed yyyy-MM-dd string is stored, so a missing or empty
			// diagnosis date stores the current year.
			int idiabetes_day = TimeUtil.getTimeFromString(diabetes_day,
					"yyyy-MM-dd").get(Calendar.YEAR);
			/**
			 * 确诊年份
			 */
			ConfigDataManager.setDiagnosis(getContext(), idiabetes_day);
			// 是否是糖尿病患者
			int is_diabetes = body.optInt("is_diabetes", 1);
			ConfigDataManager.setJudgeDiagnosis(getContext(), is_diabetes);
			int guide = body.optInt("guide", 0);
			ConfigDataManager.setGuide(getContext(), guide);
		} else {
			// body为空，代表未获取到用户，直接进入引导
			ConfigDataManager.setGuide(getContext(), 0);
		}

		onCallBack(nThreadID, nStateCode, pPacket.getResultMsg(),
				pPacket.getResultCode());

	}

}
