/*
 * Lists the user's favourite doctors, lets a long press remove one after a confirm dialog, and
 * opens a booking screen on tap. init fetches the list once through getFavDoctor with request id
 * 1; removal sends request id 2, and onSuccess routes each id to parseDoctor or
 * removeDoctor(byte[]). docList is shared by the adapter, the click handlers and both reply
 * handlers, and doctorIndex carries the row chosen in the dialog over to the reply. Pull gestures
 * are off, and onRefresh, onLoadMore and onClick are empty, so the list is loaded only when the
 * view is created.
 */
package com.selmefen.person;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.comvee.ui.xlistview.XListView;
import com.umeng.analytics.MobclickAgent;
import com.selmefen.BaseFragment;
import com.selmefen.R;
import com.selmefen.WojkAndroidActivity;
import com.selmefen.dialog.CustomDialog;
import com.selmefen.http.ComveeHttp;
import com.selmefen.http.ComveeHttpErrorControl;
import com.selmefen.http.ComveePacket;
import com.selmefen.http.OnHttpListener;
import com.selmefen.mode.DocFavInfo;
import com.selmefen.mode.TaskInfo;
import com.selmefen.order.YYGH_TaskActivity;
import com.selmefen.util.UrlMrg;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyDoctorFragment extends BaseFragment implements View.OnClickListener,
		XListView.IXListViewListener, AdapterView.OnItemClickListener, OnHttpListener,
		AdapterView.OnItemLongClickListener {
	private XListView mDocListView;
	private ArrayList<DocFavInfo> docList = new ArrayList<DocFavInfo>();
	private DoctorAdapter mDoctorAdapter;
	private View viewTips;
	public static MyDoctorFragment newInstance() {
		return new MyDoctorFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setMenuNone();
		this.mRoot = inflater.inflate(R.layout.fragment_my_doctor, container,
				false);
		init();

		return mRoot;
	}

	private void init() {
	
		mDocListView = (XListView) findViewById(R.id.lv_doctor);
		mDocListView.setOnItemClickListener(this);
		mDocListView.setOnItemLongClickListener(this);
		mDocListView.setPullLoadEnable(false);
		mDocListView.setPullRefreshEnable(false);
		viewTips =findViewById(R.id.showanstips);
		mDoctorAdapter = new DoctorAdapter(mContext);
		mDocListView.setAdapter(mDoctorAdapter);
		// Runs on every onCreateView, so the list is fetched again each time the view is rebuilt.
		getFavDoctor();
	}

	private void getFavDoctor() {
		ComveeHttp http = new ComveeHttp(getApplicationContext(),
				UrlMrg.FAV_DOCTOR_STORE);
		// A single page of up to 1000 favourites is requested, with no later paging.
		http.setPostValueForKey("page", "1");
		http.setPostValueForKey("rows", "1000");
		http.setOnHttpListener(1, this);
		http.startAsynchronous();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// List positions are one ahead of docList indexes, so position - 1 is the row pressed;
		// returning true marks the long press as consumed.
		deleteDoctor(position-1);
		return true;
	}

	@Override
	public void onSuccess(int what, byte[] info, boolean isCache) {
		cancelProDialog();
		switch (what) {
		case 1:
			parseDoctor(info);

			break;
		case 2:
			removeDoctor(info);
			break;
		default:
			break;
		}

	}

	/**
	 * Handles the removal reply. It relies on doctorIndex having been set in the dialog before the
	 * request went out.
	 */
	private void removeDoctor(byte[] info) {
		try {				
			ComveePacket packet = ComveePacket.fromJsonString(info);

			if (packet.getResultCode() == 1) {
				// remove(int) drops the entry by index, the one that was confirmed in the dialog.
				docList.remove(doctorIndex);
				mDoctorAdapter.notifyDataSetChanged();
				showToast("删除医生成功");
			    // Removing the last doctor swaps the list for the tips view.
			    if(docList.size()==0){
				    viewTips.setVisibility(View.VISIBLE);
				    mDocListView.setVisibility(View.GONE);	
				}
				/*上传事件统计*/
			    MobclickAgent.onEvent(this.mContext, "614-RemoveDoc");
			} else {
				showToast(packet.getResultMsg());
			}

		} catch (Exception e) {
			// Parse errors here are only printed, and no toast is shown.
			System.out.println(e.getLocalizedMessage());
		}

	}

	private void parseDoctor(byte[] info) {
		try {
			// Cleared before the result code is checked, so an error code or a parse failure
			// leaves docList empty.
			docList.clear();
			ComveePacket packet = ComveePacket.fromJsonString(info);
			if (packet.getResultCode() == 1) {
				JSONArray mArray = packet.getJSONObject("body").getJSONArray(
						"list");
				int len = mArray.length();
				// With no entries the tips view replaces the list; otherwise each entry is copied
				// field by field.
				if (len >= 1) {
					for (int i = 0; i < len; i++) {
						// optString gives an empty string for a missing key, so the fields are
						// never null; a non-object entry gives a null json, and the exception is
						// caught below.
						JSONObject json = mArray.optJSONObject(i);
						DocFavInfo themeData = new DocFavInfo();
						themeData.areaName = json.optString("areaName");
						themeData.hospitalName = json.optString("hospitalName");
						themeData.hospitalID = json.optString("hospitalID");
						themeData.departmentName = json
								.optString("departmentName");
						themeData.departmentID = json.optString("departmentID");
						themeData.doctorName = json.optString("doctorName");
						themeData.doctorID = json.optString("doctorID");
						themeData.areaName = json.optString("areaName");
						themeData.docPhoto = json.optString("docPhoto");
						themeData.docPosition = json.optString("docPosition");
						themeData.collectDocType=json.optString("collectDocType");
						docList.add(themeData);
					}
					mDocListView.stopLoadMore();
					mDocListView.stopRefresh();
					mDoctorAdapter.notifyDataSetChanged();
				} else {
					viewTips.setVisibility(View.VISIBLE);
					mDocListView.setVisibility(View.GONE);
				}
					

			} else {
				showToast(packet.getResultMsg());
			}
		} catch (Exception e) {
			showToast("访问失败");
		}
	}

	@Override
	public void onFailed(int what, int errorCode) {
		cancelProDialog();
		ComveeHttpErrorControl.parseError(getActivity(), errorCode);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {	
		toDoctor(position);
	}

	private void toDoctor(int i) {
		// Same one-position shift as the long-press handler.
		DocFavInfo doc = docList.get(i - 1);
		TaskInfo info = new TaskInfo();
		// The progress, index and isfromstore values are passed to the booking screen as they
		// stand.
		info.progress = 3;
		info.cName = doc.areaName;
		info.did = doc.doctorID;
		info.dName = doc.doctorName;
		info.hName = doc.hospitalName;
		info.sName = doc.departmentName;
		info.sid = doc.departmentID;
		info.hid = doc.hospitalID;
		info.dPhoto = doc.docPhoto;
		info.dDecs = doc.docPosition;
		
		Intent it = new Intent( getApplicationContext(), YYGH_TaskActivity.class);
		it.putExtra("index",4);
		it.putExtra("obj", info);
		it.putExtra("isfromstore", true);
		// Started from the host activity, so the result with request code 2 is delivered to that
		// activity.
		getActivity().startActivityForResult(it, 2);

	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onClick(View v) {

	}

	private void deleteDoctor(final int index) {

		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
		builder.setTitle("温馨提示");
		builder.setMessage("你确定要删除该医生吗？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The doctor is read when confirm is pressed, using the index captured when the
				// dialog was built.
				DocFavInfo info = docList.get(index);
				// Saved before the request so the reply handler knows which row to drop; a second
				// removal started before the first reply would overwrite it.
				doctorIndex = index;
				removeDoctor(info);
			}

		});
		// A null listener leaves the cancel button with nothing to do beyond the dialog's own
		// handling.
		builder.setNegativeButton("取消", null);
		builder.create().show();
	}

	private int doctorIndex;

	/**
	 * 取消收藏的医生
	 * 
	 * @param doc
	 */
	private void removeDoctor(DocFavInfo doc) {
		// The dialog is dismissed by cancelProDialog in onSuccess or onFailed.
		showProDialog("删除医生中，请稍后...");
		ComveeHttp http = new ComveeHttp(getApplicationContext(),
				UrlMrg.FAV_REMOVE_DOCTOR);
		// The server identifies the favourite to remove by doctor ID alone.
		http.setPostValueForKey("docId", doc.doctorID);
		http.setOnHttpListener(2, this);
		http.startAsynchronous();
	}

	class DoctorAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Context context;

		public DoctorAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
			this.context = context;
		}

		public int getCount() {
			return docList.size();
		}

		public Object getItem(int position) {
			return docList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows use the holder pattern: child views are looked up once and cached in the row's tag.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			DoctorHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_fav_doctor, null);
				holder = new DoctorHolder();
				holder.head = (ImageView) convertView.findViewById(R.id.head);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.spec = (TextView) convertView.findViewById(R.id.spec);
				holder.hospital = (TextView) convertView
						.findViewById(R.id.hospital);

				convertView.setTag(holder);
			} else {
				holder = (DoctorHolder) convertView.getTag();
			}
			try {
				holder.head.setTag(docList.get(position).docPhoto);
				holder.name.setText(docList.get(position).doctorName);
				holder.spec.setText(docList.get(position).departmentName);
				holder.hospital.setText(docList.get(position).hospitalName);
				// The photo is loaded only when docPhoto is non-empty; optString guarantees it is
				// never null.
				if (!docList.get(position).docPhoto.equals("")) {
					WojkAndroidActivity.IMG_LOADER.display(holder.head,
							docList.get(position).docPhoto);
				}
			} catch (Exception e) {
				// Errors while filling a row are printed, and the row is returned as it stands.
				e.printStackTrace();
			}

			return convertView;
		}
	}

	class DoctorHolder {
		public ImageView head;
		public TextView name;
		public TextView spec;
		public TextView hospital;

	}

}
