/*
 * Lists doctors from DOCTOR_LIST through ListPageFragment. Tapping a row uses the base default,
 * which opens nothing.
 */
package com.selmefen.advisory;

import org.json.JSONArray;
import org.json.JSONObject;

import com.selmefen.ListPageFragment;
import com.selmefen.util.UrlMrg;

/**
 * 可以提问的医生
 */
public class DoctorFragment extends ListPageFragment {

	public static DoctorFragment newInstance() {
		return new DoctorFragment();
	}

	@Override
	protected String getTitle() {
		return "医生";
	}

	@Override
	protected String getUrl() {
		return UrlMrg.DOCTOR_LIST;
	}

	@Override
	protected JSONArray getList(JSONObject body) throws Exception {
		return body.getJSONArray("list");
	}

	@Override
	protected String[] getTexts(JSONObject item) throws Exception {
		// The first line is name and position, and the second is hospital and department.
		return new String[] { item.getString("doctorName") + "  " + item.getString("docPosition"), item.getString("hospitalName") + " " + item.getString("departmentName") };
	}

}
