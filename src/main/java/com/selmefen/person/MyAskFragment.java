/*
 * Shows the user's own questions as a list and opens a question's detail or the ask screen on tap.
 * init wires the title bar, the ask button and the XListView, then calls startLoadMore on the
 * list; onLoadMore and onRefresh are the list-listener callbacks, and both go through
 * loadAdvisoryList. loadAdvisoryList posts page and rows to the ADV_MY_ASK address with request id
 * 1, and onSuccess routes that id to parseAdvisory. parseAdvisory rebuilds mListItems. mListItems
 * is the state shared by ImageAdapter, which draws the rows, and onItemClick, which reads the
 * question ID.
 */
package com.selmefen.person;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.comvee.ui.xlistview.XListView;
import com.selmefen.BaseFragment;
import com.selmefen.FragmentMrg;
import com.selmefen.R;
import com.selmefen.WojkAndroidActivity;
import com.selmefen.advisory.AdvisoryDetailFragment;
import com.selmefen.advisory.AskFragment;
import com.selmefen.http.ComveeHttp;
import com.selmefen.http.ComveeHttpErrorControl;
import com.selmefen.http.ComveePacket;
import com.selmefen.http.OnHttpListener;
import com.selmefen.util.KWUtil;
import com.selmefen.util.MylySettingInfo;
import com.selmefen.util.UrlMrg;
import com.selmefen.widget.TitleBarView;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的提问
 */
public class MyAskFragment extends BaseFragment implements View.OnClickListener,
		OnHttpListener, AdapterView.OnItemClickListener, XListView.IXListViewListener {

	private ImageAdapter adapter;
	private XListView mListView;
	/**
	 * Filled only by parseAdvisory and emptied by onRefresh; the adapter reads it directly, so
	 * every change must be followed by notifyDataSetChanged.
	 */
	private LinkedList<ThemeData> mListItems = new LinkedList<ThemeData>();
	View vShowAnsTips;
	private Button btn_to_ask;
	public static MyAskFragment newInstance() {
		return new MyAskFragment();
	}

	/**
	 * Page number sent with the next request; it starts at 1, loadAdvisoryList increments it and
	 * onRefresh resets it.
	 */
	private int page = 1;
	/**
	 * Up to 1000 rows per page, so one request normally brings back the whole list.
	 */
	private final int rows = 1000;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setMenuNone();
		this.mRoot = inflater.inflate(R.layout.fragment_my_ask, container,
				false);
		init();
		return this.mRoot;
	}
	TitleBarView bar;
	private void init() {
		bar= (TitleBarView) findViewById(R.id.title);
		setTitle("我的提问",bar);
		bar.setLeftButtonText("返回", this);
		
		vShowAnsTips = findViewById(R.id.showanstips);

		btn_to_ask = (Button) findViewById(R.id.btn_to_ask);
		btn_to_ask.setOnClickListener(this);
		mListView = (XListView) findViewById(R.id.listview);
		// Pull-to-refresh and pull-to-load gestures are both off.
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
		adapter = new ImageAdapter(mContext);
		mListView.setAdapter(adapter);
		// Issued after the adapter is set, so the reply always has an adapter to notify.
		mListView.startLoadMore();
	}

	private void loadAdvisoryList() {
		showProDialog("加载数据中...");
		ComveeHttp comveeHttp = new ComveeHttp(getApplicationContext(),
				UrlMrg.ADV_MY_ASK);
		// Values are posted as strings, so the ints are joined onto an empty string.
		comveeHttp.setPostValueForKey("page", "" + page);
		comveeHttp.setPostValueForKey("rows", "" + rows);
		// Id 1 is how onSuccess tells this reply apart; the same listener value must be matched
		// there.
		comveeHttp.setOnHttpListener(1, this);
		comveeHttp.startAsynchronous();
		// Incremented as soon as the request is queued, not when it succeeds, so a second call
		// before onRefresh asks for page 2.
		page++;
	}

	@Override
	public void onSuccess(int what, byte[] info, boolean isCache) {
		// The progress dialog opened in loadAdvisoryList is dismissed first, whatever the request
		// id.
		cancelProDialog();
		switch (what) {
		case 1:
			parseAdvisory(what, info, isCache);
			break;

		default:
			break;
		}
	}

	/**
	 * Total rows the server reports for all pages, read from pager.totalRows.
	 */
	int nTotalCount;

	/**
	 * Result code 1 means success; any other code shows the server message and leaves the list
	 * untouched. A reply that cannot be parsed shows a message. Either way the list stops loading
	 * and shows what it holds.
	 */
	private void parseAdvisory(int what, byte[] info, boolean isCache) {
		try {
			ComveePacket comveePacket = ComveePacket.fromJsonString(info);
			if (comveePacket.getResultCode() == 1) {
				// Cleared before appending, so the list holds only the rows of this reply rather
				// than all pages so far.
				mListItems.clear();
				//refresh time
				MylySettingInfo.setLastRefreshTime(getApplicationContext(), "my_ask", KWUtil.getCurrentTime());
				mListView.setRefreshTime(MylySettingInfo.getLastRefreshTime(mContext,"my_ask"));
				
				JSONObject jsonObjs = comveePacket.getJSONObject("body");

				JSONObject pager = jsonObjs.getJSONObject("pager");

				// optInt yields 0 when totalRows is absent.
				nTotalCount = pager.optInt("totalRows");

				JSONArray jsonThemeArray = jsonObjs.getJSONArray("rows");
				
				// An empty rows array hides the list and shows the tips view instead.
				if (jsonThemeArray.length() == 0) {
					vShowAnsTips.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				}
				for (int i = 0; i < jsonThemeArray.length(); i++) {
					ThemeData themeData = new ThemeData();
					JSONObject tmp = jsonThemeArray.getJSONObject(i);

					// getString throws when a key is missing; the catch below then shows the
					// failure toast, and rows added before the bad one stay in the list.
					themeData.strQuestionID = tmp.getString("questionId");
					themeData.strUserURL = tmp.getString("photoUrl");
					themeData.strQuestionTitle = tmp.getString("questionInfo");
					themeData.strAnswers = tmp.getString("replyNum");
					themeData.strHasAdviserAnswer = tmp
							.getString("hasAdviserAns");
					themeData.strAskNickName = tmp.getString("nickName");
					themeData.strAskTime = tmp.getString("askTime");
					themeData.strFrom = tmp.getString("from");
					System.out.println(themeData.strAskTime);
					mListItems.addLast(themeData);
				}

				// For example, totalRows 3 with 3 parsed rows switches loading more off; with 3 of
				// 5 it is left as it was.
				if (mListItems.size() == nTotalCount) {
					mListView.setPullLoadEnable(false);
				}
			} else {
				showToast(comveePacket.getResultMsg());
			}
		} catch (Exception e) {
			showToast("加载数据失败!");
		} finally {
			mListView.stopLoadMore();
			mListView.stopRefresh();
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onFailed(int what, int errorCode) {
		cancelProDialog();
		// Only the error code is handed on; the list contents are not touched.
		ComveeHttpErrorControl.parseError(getActivity(), errorCode);
	}

	/**
	 * Row adapter over mListItems; item ids are simply the positions.
	 */
	class ImageAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Context context;

		public ImageAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
			this.context = context;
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

		/**
		 * A null observer is ignored rather than passed to BaseAdapter.
		 */
		public void unregisterDataSetObserver(DataSetObserver observer) {
			if (observer != null) {
				super.unregisterDataSetObserver(observer);
			}
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated once and their child views cached in a ViewHolder tag; recycled
			// rows reuse the holder.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_advisory, null);
				holder = new ViewHolder();
				holder.myImageView = (ImageView) convertView
						.findViewById(R.id.myImageView);
				holder.myTitleText = (TextView) convertView
						.findViewById(R.id.myTitleText);
				holder.myTitle2 = (TextView) convertView
						.findViewById(R.id.myTitle2);
				holder.myimageexpert = (ImageView) convertView
						.findViewById(R.id.myImageexpert);
				holder.myimagehot = (ImageView) convertView
						.findViewById(R.id.myImageHot);
				holder.myTilteName = (TextView) convertView
						.findViewById(R.id.myTilteName);
				holder.myFrom = (TextView) convertView.findViewById(R.id.tvFrom);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			try {
				// The avatar view is tagged with its URL before IMG_LOADER.display is handed the
				// same URL.
				holder.myImageView.setTag(mListItems.get(position).strUserURL);
				holder.myimageexpert.setTag(mListItems.get(position).strHasAdviserAnswer);
				holder.myimagehot.setTag(mListItems.get(position).strIsHot);
				holder.myTitleText.setText(mListItems.get(position).strQuestionTitle);
				holder.myTitle2.setText("回答"+ mListItems.get(position).strAnswers + "个");
				holder.myTilteName.setText(mListItems.get(position).strAskNickName);
				holder.myFrom.setText(mListItems.get(position).strAskTime+"   "+
				mListItems.get(position).strFrom);
			// Only the exact string "1" shows the expert icon; any other value hides it, which
			// also clears it on recycled rows.
			if(mListItems.get(position).strHasAdviserAnswer.equals("1"))
				holder.myimageexpert.setVisibility(View.VISIBLE);
			else
				holder.myimageexpert.setVisibility(View.GONE);
					
				WojkAndroidActivity.IMG_LOADER.display(holder.myImageView,
						mListItems.get(position).strUserURL);
				
			} catch (Exception e) {
				e.printStackTrace();
			}

			return convertView;
		}
	}

	class ViewHolder {
		public ImageView myimagetrue;
		public TextView answers;
		public ImageView myImageView, myimageexpert;
		public TextView myFrom;
		public TextView myTilteName;
		public TextView myTitle2;
		public ImageView myimagehot;
		public TextView myTitleText;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		AdvisoryDetailFragment detailFragment = AdvisoryDetailFragment
				.newInstance();
		// List positions are one ahead of mListItems indexes, so position - 1 picks the tapped
		// question.
		detailFragment.setQuestionId(mListItems.get(position - 1).strQuestionID);
		toFragment(detailFragment, true);
	}

	/**
	 * strIsHot and strIsTrue are never filled by parseAdvisory, so they stay null.
	 */
	public final class ThemeData {
		String strQuestionID, strQuestionTitle,
				strUserURL, strAskTime, strIsHot;

		String strIsTrue, strAnswers, strHasAdviserAnswer, strAskNickName,strFrom;
	}

	@Override
	public void onRefresh() {
		// Starts again from page 1 and empties the list before the request.
		page = 1;
		mListItems.clear();
		mListView.setRefreshTime(MylySettingInfo.getLastRefreshTime(mContext,"my_ask"));
		loadAdvisoryList();
	}

	@Override
	public void onLoadMore() {
		loadAdvisoryList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The title bar's left button was given this listener in init.
		case R.id.btn_top_left:
			onBackPress();
			break;
		case R.id.btn_to_ask:
			AskFragment askFragment = AskFragment.newInstance();
			// Opens the ask screen; the true flag is passed to toFragment as it stands.
			toFragment(askFragment, true);
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onBackPress() {
		// Returns true after handing the back step to FragmentMrg.
		FragmentMrg.toBack(this);
		return true;
	}

}
