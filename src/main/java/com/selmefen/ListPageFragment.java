/*
 * A template for pages that show one server list. A subclass supplies the title, URL, array
 * extraction and two texts per row. onCreateView builds the title bar and starts load. onSuccess
 * then fills mItems and the adapter rows in the same order, so a tapped row's position finds its
 * JSON item. The left title button goes back.
 */
package com.selmefen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.selmefen.http.ComveeHttp;
import com.selmefen.http.ComveeHttpErrorControl;
import com.selmefen.http.ComveePacket;
import com.selmefen.http.OnHttpListener;
import com.selmefen.widget.TitleBarView;

/**
 * 从服务器加载的列表页：标题栏、两行文字的列表，没有数据时显示提示
 */
public abstract class ListPageFragment extends BaseFragment implements OnHttpListener, View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Index i here is row i of the list. The list is refilled on each successful load.
	 */
	protected final List<JSONObject> mItems = new ArrayList<JSONObject>();

	protected abstract String getTitle();

	protected abstract String getUrl();

	/** 回复body中的列表 */
	protected abstract JSONArray getList(JSONObject body) throws Exception;

	/** 一行的两行文字 */
	protected abstract String[] getTexts(JSONObject item) throws Exception;

	/** 点击一行；默认不打开其他页面 */
	protected void onItemClick(JSONObject item) {
	}

	/** 请求的其他参数 */
	protected void setParams(ComveeHttp http) {
	}

	/** 标题栏的其他按钮 */
	protected void initTitle(TitleBarView bar) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setMenuNone();
		mRoot = inflater.inflate(R.layout.fragment_list, container, false);
		TitleBarView bar = (TitleBarView) findViewById(R.id.title);
		setTitle(getTitle(), bar);
		bar.setLeftButtonText("返回", this);
		initTitle(bar);
		((ListView) findViewById(R.id.list_view)).setOnItemClickListener(this);
		load();
		return mRoot;
	}

	/**
	 * The request uses id 1. Both onSuccess and onFailed close the progress dialog shown here.
	 */
	protected void load() {
		showProDialog("加载中,请稍后...");
		ComveeHttp http = new ComveeHttp(getApplicationContext(), getUrl());
		setParams(http);
		http.setOnHttpListener(1, this);
		http.startAsynchronous();
	}

	@Override
	public void onSuccess(int what, byte[] data, boolean fromCache) {
		cancelProDialog();
		try {
			ComveePacket packet = ComveePacket.fromJsonString(data);
			// Any result code other than 1 is an error for ComveeHttpErrorControl, and the list is
			// left as it was.
			if (packet.getResultCode() != 1) {
				ComveeHttpErrorControl.parseError(getActivity(), packet);
				return;
			}
			// Clearing first keeps a repeated load from duplicating rows.
			mItems.clear();
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			JSONArray list = getList(packet.getJSONObject("body"));
			for (int i = 0; i < list.length(); i++) {
				mItems.add(list.getJSONObject(i));
				String[] texts = getTexts(list.getJSONObject(i));
				Map<String, String> row = new HashMap<String, String>();
				row.put("text1", texts[0]);
				row.put("text2", texts[1]);
				rows.add(row);
			}
			ListView listView = (ListView) findViewById(R.id.list_view);
			listView.setAdapter(new SimpleAdapter(mContext, rows, android.R.layout.simple_list_item_2, new String[] { "text1",
					"text2" }, new int[] { android.R.id.text1, android.R.id.text2 }));
			// The no-data hint shows only when the array had zero entries.
			findViewById(R.id.no_data).setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
		} catch (Exception e) {
			// A missing key, or getTexts returning fewer than two strings, lands here as a toast.
			showToast("加载数据失败!");
		}
	}

	@Override
	public void onFailed(int what, int errorCode) {
		cancelProDialog();
		ComveeHttpErrorControl.parseError(getActivity(), errorCode);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position matches mItems because both were filled in one loop.
		onItemClick(mItems.get(position));
	}

	@Override
	public void onClick(View v) {
		// Every click reaching here goes back. Subclasses that add buttons must catch their own
		// clicks before calling this.
		FragmentMrg.toBack(this);
	}
}
