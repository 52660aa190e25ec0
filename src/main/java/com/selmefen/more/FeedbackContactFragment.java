/*
 * Lets the user edit the contact text, age group and gender attached to the feedback agent's user
 * info. onCreateView prefills the text field and the last-update line from the stored info, and
 * wires the two spinners to update the age and gender fields. The save button merges these three
 * values into the stored contact map and returns to the previous fragment; the back button returns
 * without saving.
 */
package com.selmefen.more;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.UserInfo;
import com.selmefen.BaseFragment;
import com.selmefen.FragmentMrg;
import com.selmefen.R;

import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class FeedbackContactFragment extends BaseFragment {

	private ImageView backBtn;
	private ImageView saveBtn;
	private EditText contactInfoEdit;
	private TextView lastUpdateAtText;
	private FeedbackAgent agent;
	
	/**
	 * Key of the free-text entry in the contact map; it is read on open and written on save.
	 */
	private static final String KEY_UMENG_CONTACT_INFO_PLAIN_TEXT = "plain";
	private Spinner ageSpinner;
	private Spinner genderSpinner;
	/**
	 * These defaults are saved if no spinner has reported a selection before the save button is
	 * pressed.
	 */
	private String age = "20";
	private String gender = "男";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.umeng_fb_activity_contact, null);
		agent = new FeedbackAgent(this.getActivity());
		backBtn = (ImageView) view.findViewById(R.id.umeng_fb_back);
		saveBtn = (ImageView) view.findViewById(R.id.umeng_fb_save);
		contactInfoEdit = (EditText) view.findViewById(R.id.umeng_fb_contact_info);
		lastUpdateAtText = (TextView) view.findViewById(R.id.umeng_fb_contact_update_at);
		
		// If the user info, its contact map or the stored text is null, the NullPointerException
		// ends this block early. For example, with a null text the field is set, the timestamp is
		// shown, and then isEmpty throws, so the keyboard is not raised.
		try {
			UserInfo info = agent.getUserInfo();
			String contact_info = info.getContact().get(KEY_UMENG_CONTACT_INFO_PLAIN_TEXT);
			contactInfoEdit.setText(contact_info);
			long time = agent.getUserInfoLastUpdateAt();
			// A time of 0 or less counts as never saved, and GONE removes the line from the
			// layout.
			if (time > 0) {
				Date date = new Date(time);
				String prefix = getResources().getString(R.string.umeng_fb_contact_update_at);
				lastUpdateAtText.setText(prefix + DateFormat.getDateTimeInstance().format(date));
				lastUpdateAtText.setVisibility(View.VISIBLE);
			} else {
				lastUpdateAtText.setVisibility(View.GONE);
			}
			// With no saved contact text, the field gets focus and the soft keyboard is forced
			// open.
			if (contact_info.isEmpty()) {
				contactInfoEdit.requestFocus();
				InputMethodManager imm = (InputMethodManager) this.getActivity().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
				}
			}
		}
		catch (NullPointerException e) {
			e.printStackTrace();
		}
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FragmentMrg.toBack(FeedbackContactFragment.this);
			}
		});
		saveBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A missing user info or contact map is created fresh, so the first save works.
				// Entries under other keys are kept, and the text, gender and age keys are
				// overwritten.
				try {
					UserInfo info = agent.getUserInfo();
					if (info == null) {
						info = new UserInfo();
					}
					Map<String, String> contact = info.getContact();
					if (contact == null) {
						contact = new HashMap<String, String>();
					}
					String contact_info = contactInfoEdit.getEditableText().toString();
					contact.put(KEY_UMENG_CONTACT_INFO_PLAIN_TEXT, contact_info);
					contact.put("性别", gender);
					contact.put("年龄", age);
					info.setContact(contact);
					agent.setUserInfo(info);
				}
				catch (Exception e) {
					// Failures are only logged; the fragment returns below whether or not the info
					// was stored.
					e.printStackTrace();
				}
				FragmentMrg.toBack(FeedbackContactFragment.this);
			}
		});

		ageSpinner = (Spinner) view.findViewById(R.id.umeng_fb_age_spinner);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(),
				R.array.age_group_list, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		ageSpinner.setAdapter(adapter);
		ageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The adapter and this lookup use the same array resource, so position indexes the
				// shown item directly.
				String[] ages = getResources().getStringArray(R.array.age_group_list);
				age = ages[position];
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		genderSpinner = (Spinner) view.findViewById(R.id.umeng_fb_gender_spinner);
		ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(getActivity(),
				R.array.gender_group_list, android.R.layout.simple_spinner_item);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		genderSpinner.setAdapter(adapter2);
		genderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Same lookup as the age spinner, using the gender array resource that backs this
				// adapter.
				String[] genders = getResources().getStringArray(R.array.gender_group_list);
				gender = genders[position];
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
