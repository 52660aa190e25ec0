/*
 * Shows the doctors of a chosen specialty and area as one step of an appointment flow driven by a
 * shared TaskInfo. setTaskInfo must be called before onCreateView, and the list is only built once
 * the task's progress is at least 2. Requests share onSuccess/onFailed and are told apart by
 * listener id: 1 loads the doctor list, which can be served from a cache keyed by specialty, and 2
 * loads one doctor's detail for a popup. Tapping a row copies that doctor into the TaskInfo and
 * hands it to the hosting YYGH_TaskActivity, and curIndex marks the chosen row.
 */
package com.selmefen.order;

import android.app.Dialog;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selmefen.R;
import com.selmefen.WojkAndroidActivity;
import com.selmefen.http.ComveeHttp;
import com.selmefen.http.ComveeHttpErrorControl;
import com.selmefen.http.ComveePacket;
import com.selmefen.http.OnHttpListener;
import com.selmefen.mode.TaskInfo;
import com.selmefen.util.UrlMrg;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class YYGH_Doctor extends TaskFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, OnHttpListener {

	private ListView mListView;
	private DoctorAdapter adapter;

	/**
	 * Position of the highlighted doctor; -1 means none. It is set by a tap or by matching the
	 * TaskInfo's saved doctor id while the list loads.
	 */
	private int curIndex = -1;
	private TaskInfo mTaskInfo;

	/**
	 * Backing list for the adapter. HospitalInfo is reused for doctor rows, so its hosp-prefixed
	 * fields hold doctor data.
	 */
	private LinkedList<HospitalInfo> mListItems = new LinkedList<HospitalInfo>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mRoot = inflater.inflate(R.layout.act_hostpital, container, false);

		// Without a TaskInfo or before progress 2, the inflated layout is returned with no adapter
		// or listener, and adapter stays null.
		if (mTaskInfo != null && mTaskInfo.progress >= 2) {

			mListView = (ListView) findViewById(R.id.hos_listview);
			adapter = new DoctorAdapter(getApplicationContext());
			mListView.setAdapter(adapter);
			mListView.setOnItemClickListener(this);

			onChoice();
		}

		return mRoot;
	}

	public void onChoice() {
		requestData();
	}

	public void requestData() {
		// The old rows are cleared and shown as empty before the request, so a failed load leaves
		// an empty list.
		mListItems.clear();
		adapter.notifyDataSetChanged();
		showProDialog("正在加载，请稍后...");

		ComveeHttp http = new ComveeHttp(getApplicationContext(),
				UrlMrg.ORDER_DOCTOR_LIST);

		// The cache key appends the specialty id, so each specialty keeps its own cached list; the
		// same key is written in loadDocList.
		http.setNeedGetCache(true, UrlMrg.ORDER_DOCTOR_LIST + mTaskInfo.sid);
		http.setPostValueForKey("specId", mTaskInfo.sid);
		http.setPostValueForKey("areaName", mTaskInfo.cName);
		http.setOnHttpListener(1, this);
		http.startAsynchronous();
	}
	
	private void onToDetail(byte[] b) {
		
		try {
			ComveePacket jsonObjs = ComveePacket.fromJsonString(b);
			if (jsonObjs.getResultCode() != 1) {
				ComveeHttpErrorControl.parseError(getActivity(), jsonObjs);
				return;
			} 
			
			String name = "";
			String decs = "暂无信息";
			String content = "暂无信息";
			
			// A body that is the literal string "[]" means no detail; the name stays empty and
			// both texts keep their default "暂无信息" placeholders.
			if (!jsonObjs.optString("body").equals("[]")) {
				JSONObject obj = jsonObjs.getJSONObject("body");
				name = obj.optString("name");
				decs = obj.optString("strong");
				content = obj.optString("desc");
			}
			
			// The dialog is shown before its views are filled; the texts are set afterwards on the
			// already visible dialog.
			final Dialog dialog = new Dialog(getActivity(), R.style.Dialog_Fullscreen);
			dialog.setContentView(R.layout.window_spec_detail);
			dialog.getWindow().setGravity(Gravity.CENTER);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
			
			View.OnClickListener onClick = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int id = v.getId();
					switch(id){
					case R.id.btn_close:
						dialog.cancel();
						break;
					}
					
				}
			};
			
			View btnClose = dialog.findViewById(R.id.btn_close);
			btnClose.setOnClickListener(onClick);
			TextView tvName = (TextView) dialog.findViewById(R.id.tv_name);
			TextView tvDecs = (TextView) dialog.findViewById(R.id.tv_decs);
			TextView tvContent = (TextView) dialog.findViewById(R.id.tv_content);
			
			tvName.setText(name);
			// Each text gets a colored label prefix through Html.fromHtml, so decs and content are
			// also parsed as HTML.
			tvDecs.setText(Html.fromHtml(String.format("<font color=\"#5dbfef\">%s：</font>%s", "医生擅长", decs)));
			tvContent.setText(Html.fromHtml(String.format("<font color=\"#5dbfef\">%s：</font>%s", "医生简介", content)));
		} catch (Exception e) {
			e.printStackTrace();
			showToast("数据异常，请稍后再试...");
		}
	}

	private void toDetail(int position) {

		showProDialog("正在加载，请稍后...");
		ComveeHttp http = new ComveeHttp(getApplicationContext(),
				UrlMrg.ORDER_DOCTOR_DETAIL);
		// The doctor id is stored in the hospId field; the reply is routed to onToDetail by
		// listener id 2.
		http.setPostValueForKey("docId", mListItems.get(position).hospId);
		http.setOnHttpListener(2, this);
		http.startAsynchronous();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int nPosition,
			long id) {

		HospitalInfo info = mListItems.get(nPosition);

		// Doctor fields are copied into the shared TaskInfo before the activity moves on; dDecs
		// receives the position text that loadDocList read from "dPosition".
		mTaskInfo.did = info.hospId;
		mTaskInfo.dName = info.hospName;
		mTaskInfo.dPhoto = info.hospImg;
		mTaskInfo.dDecs = info.hospAddress;

		((YYGH_TaskActivity) getActivity()).toMethod(mTaskInfo);
		curIndex = nPosition;
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void setTaskInfo(TaskInfo info) {
		mTaskInfo = info;

	}

	private final void loadDocList(byte[] b, boolean fromCache) throws Exception {

		ComveePacket jsonObjs = ComveePacket.fromJsonString(b);
		if (jsonObjs.getResultCode() != 1) {
			ComveeHttpErrorControl.parseError(getActivity(), jsonObjs);
			return;
		} 
		
		// Rows are appended after whatever is already in mListItems; requestData clears the list
		// first, so loads through it do not duplicate rows.
		JSONArray jsonArray = jsonObjs.getJSONObject("body").getJSONArray(
				"doc");
		int length = jsonArray.length();
		if (length >= 1) {

			for (int i = 0; i < length; i++) {
				HospitalInfo info = new HospitalInfo();
				JSONObject obj = jsonArray.getJSONObject(i);
				info.hospId = obj.optString("dId");
				info.hospName = obj.optString("dName");
				info.hospImg = obj.optString("dPhoto");
				info.hospGrade = obj.optString("dStrong");
				info.hospAddress = obj.optString("dPosition");
				info.nType = obj.optInt("type");
				info.regType = obj.optInt("regType", 0);

				// Both flags come as integers and count as true only when exactly 1; a missing key
				// counts as 0.
				info.teleAsk = obj.optInt("teleAsk", 0) == 1;
				info.teleType = obj.optInt("teleType", 0) == 1;
				
				mListItems.addLast(info);

				// Restores the highlight of a previously chosen doctor: when TaskInfo already
				// holds a doctor id, the row whose dId matches becomes curIndex.
				if (!TextUtils.isEmpty(mTaskInfo.did)) {

					if (info.hospId.equals(mTaskInfo.did)) {

						curIndex = i;

					}
				}
				
				// Only fresh network data is cached; this runs once per item, writing the same
				// response bytes under the same key each time.
				if (!fromCache) {
					ComveeHttp.setCache(getApplicationContext(),
							UrlMrg.ORDER_DOCTOR_LIST + mTaskInfo.sid, 600 * 1000, b);
				}
			}

			adapter.notifyDataSetChanged();
			// Scrolls so the row above the selection is at the top, keeping the selection in view
			// with context: curIndex 5 selects position 4, while curIndex 0 stays at 0.
			if (curIndex > 0) {
				mListView.setSelection(curIndex - 1);
			} else if (curIndex == 0) {
				mListView.setSelection(0);
			}
		} else {
			// Reached when the "doc" array is empty; the adapter is not notified, so the cleared
			// list stays shown.
			showToast("暂无数据！");
		}
	}
	
	@Override
	public void onSuccess(int what, byte[] b, boolean fromCache) {
		
		// The progress dialog is dismissed before parsing, so a parse exception still leaves no
		// dialog open and only shows a toast.
		cancelProDialog();
		
		try {
			
			switch (what) {
			case 1:
				loadDocList(b, fromCache);
				break;
			case 2:
				onToDetail(b);
				break;
			}
			
		} catch (Exception e) {
			
			e.printStackTrace();
			showToast("数据异常，请稍后再试...");
			return;
		}
	}

	@Override
	public void onFailed(int what, int errorCode) {

		cancelProDialog();
		ComveeHttpErrorControl.parseError(getActivity(), errorCode);

	}

	class DoctorAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public DoctorAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return mListItems.size();
		}

		public Object getItem(int position) {
			return mListItems.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			// A null observer is ignored instead of being passed to the base class.
			if (observer != null) {
				super.unregisterDataSetObserver(observer);
			}
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder;

			if (convertView == null) {

				// Creating the first row reconfigures the shared image loader with the default
				// doctor picture as loading and failure image and a 150 by 150 size limit, which
				// affects every later display call on it.
				if (position == 0) {
					WojkAndroidActivity.IMG_LOADER.configLoadfailImage(R.drawable.docuser);
					WojkAndroidActivity.IMG_LOADER.configLoadingImage(R.drawable.docuser);
					WojkAndroidActivity.IMG_LOADER.configBitmapMaxHeight(150);
					WojkAndroidActivity.IMG_LOADER.configBitmapMaxWidth(150);
				}
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.list_item_doctor,
						parent, false);

				viewHolder.tvPop = (TextView) convertView
						.findViewById(R.id.tv_pop);
				viewHolder.name = (TextView) convertView
						.findViewById(R.id.tv_name);
				viewHolder.decs1 = (TextView) convertView
						.findViewById(R.id.tv_decs1);
				viewHolder.decs2 = (TextView) convertView
						.findViewById(R.id.tv_decs2);
				viewHolder.btnDetail = (TextView) convertView
						.findViewById(R.id.btn_detail);
				viewHolder.img = (ImageView) convertView
						.findViewById(R.id.img_photo);

				convertView.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
            
			HospitalInfo info = mListItems.get(position);
			
			int regType = info.regType;
			boolean telType = info.teleType;

			// Badge rules: regType 2 or phone booking gives the green "可约" badge, regType 1 gives
			// "约满", and any other value shows "可约" on the default background.
			if (regType == 2 || telType) {
			
				viewHolder.tvPop.setVisibility(View.VISIBLE);
				viewHolder.tvPop.setBackgroundResource(R.drawable.tv_pop_green);
				viewHolder.tvPop.setTextColor(Color.parseColor("#626262"));
				viewHolder.tvPop.setText("可约");

			} else if (regType == 1) {

				viewHolder.tvPop.setTextColor(Color.parseColor("#52610c"));
				viewHolder.tvPop.setVisibility(View.VISIBLE);
				viewHolder.tvPop.setBackgroundResource(R.drawable.tv_pop_default);
				viewHolder.tvPop.setText("约满");
			} else {

				viewHolder.tvPop.setTextColor(Color.parseColor("#52610c"));
				viewHolder.tvPop.setVisibility(View.VISIBLE);
				viewHolder.tvPop.setBackgroundResource(R.drawable.tv_pop_default);
				viewHolder.tvPop.setText("可约");
			}

			viewHolder.name
					.setText(mListItems.get(position).hospName);
			viewHolder.decs1
					.setText(mListItems.get(position).hospAddress);
			viewHolder.decs2
					.setText(mListItems.get(position).hospGrade);
			// The row position is stored as the button tag so the single shared listener knows
			// which doctor's detail to request.
			viewHolder.btnDetail.setTag(position);
			viewHolder.btnDetail.setOnClickListener(listener);

			String img = mListItems.get(position).hospImg;
			// An empty photo URL shows the default picture directly instead of asking the loader.
			if (TextUtils.isEmpty(img)) {
				viewHolder.img.setImageResource(R.drawable.docuser);
			} else {
				WojkAndroidActivity.IMG_LOADER.display(viewHolder.img, img);
			}

			// Highlighting is applied only once a row is chosen; with curIndex -1 the background
			// and text colors are left as they are.
			if (curIndex >= 0) {
				if (curIndex == position) {
					convertView.setBackgroundResource(R.drawable.bg_item_seleted);
					viewHolder.name.setTextColor(Color.WHITE);
					viewHolder.decs1.setTextColor(Color.WHITE);
					viewHolder.decs2.setTextColor(Color.WHITE);
				} else {
					convertView
							.setBackgroundResource(R.drawable.bg_item_unselete);
					viewHolder.name.setTextColor(Color.BLACK);
					viewHolder.decs1
							.setTextColor(getResources().getColor(
									R.color.text_defualt));
					viewHolder.decs2
							.setTextColor(getResources().getColor(
									R.color.text_defualt));
				}
			}

			return convertView;

		}

		private View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				int position = (Integer) v.getTag();

				toDetail(position);

			}
		};
	}

	class ViewHolder {

		public TextView tvPop;
		public TextView decs1;
		public TextView decs2;

		public ImageView img;

		public TextView name;
		public TextView btnDetail;
	}

	/**
	 * Row model filled from the doctor list: hospId from dId, hospName from dName, hospImg from
	 * dPhoto, hospGrade from dStrong and hospAddress from dPosition.
	 */
	public class HospitalInfo {
		public String hospId;
		public String hospName;
		public String hospImg;
		public String hospGrade;
		public String hospAddress;
		public int nType;
		public int regType;

		public boolean teleAsk;
		public boolean teleType;
	}
}
