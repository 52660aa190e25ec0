/*
 * Searches for places near the device: hospitals for type 1, pharmacies for any other type. It
 * reads the last known location, GPS first and then network, and posts type, latitude and
 * longitude to POI_SEARCH. Results become two-line rows and are kept in mPlaces in the same order.
 * Tapping a row opens a dialog with the address, the phone and a dial button. The status text
 * takes the place of a progress dialog.
 */
package com.selmefen.baidu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.selmefen.R;
import com.selmefen.dialog.CustomDialog;
import com.selmefen.http.ComveeHttp;
import com.selmefen.http.ComveeHttpErrorControl;
import com.selmefen.http.ComveePacket;
import com.selmefen.http.OnHttpListener;
import com.selmefen.util.UrlMrg;
import com.selmefen.widget.TitleBarView;

/**
 * 附近的医院（type 1）或药店（type 2）：按本机最近的位置，由近到远；点击显示地址和电话
 */
public class BaiduPoiSearchActivity extends Activity implements OnHttpListener, View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Row i of the list is mPlaces entry i.
	 */
	private final List<JSONObject> mPlaces = new ArrayList<JSONObject>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baidu_poisearch);
		// The extra defaults to 1. Any other value is titled as pharmacies and sent to the server
		// as it is.
		int type = getIntent().getIntExtra("type", 1);
		TitleBarView bar = (TitleBarView) findViewById(R.id.title);
		bar.setTitle(type == 1 ? "附近医院" : "附近药店");
		bar.setLeftButtonText("返回", this);
		((ListView) findViewById(R.id.list_view)).setOnItemClickListener(this);
		Location location = lastLocation();
		TextView status = (TextView) findViewById(R.id.tv_location);
		// Without a location no request is made, and the list stays empty.
		if (location == null) {
			status.setText("无法获取您的位置，请打开定位后再试");
			return;
		}
		status.setText("正在搜索附近的" + (type == 1 ? "医院" : "药店") + "……");
		ComveeHttp http = new ComveeHttp(getApplicationContext(), UrlMrg.POI_SEARCH);
		http.setPostValueForKey("type", String.valueOf(type));
		http.setPostValueForKey("lat", String.valueOf(location.getLatitude()));
		http.setPostValueForKey("lng", String.valueOf(location.getLongitude()));
		http.setOnHttpListener(1, this);
		http.startAsynchronous();
	}

	private Location lastLocation() {
		LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Only cached fixes are read and no new fix is requested. The first provider with one
		// wins.
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			try {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null) {
					return location;
				}
			} catch (SecurityException e) {
				// A SecurityException means location permission is missing, so no other provider
				// is tried and null is returned.
				break;
			}
		}
		return null;
	}

	@Override
	public void onSuccess(int what, byte[] data, boolean fromCache) {
		try {
			ComveePacket packet = ComveePacket.fromJsonString(data);
			if (packet.getResultCode() != 1) {
				ComveeHttpErrorControl.parseError(this, packet);
				return;
			}
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			JSONArray list = packet.getJSONObject("body").getJSONArray("list");
			for (int i = 0; i < list.length(); i++) {
				JSONObject place = list.getJSONObject(i);
				mPlaces.add(place);
				Map<String, String> row = new HashMap<String, String>();
				row.put("name", place.getString("name"));
				// Example: distance 350 gives 350米 followed by the address. distance must be an
				// integer field.
				row.put("info", place.getInt("distance") + "米  " + place.getString("address"));
				rows.add(row);
			}
			((TextView) findViewById(R.id.tv_location)).setText("共找到" + rows.size() + "个");
			((ListView) findViewById(R.id.list_view)).setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
					new String[] { "name", "info" }, new int[] { android.R.id.text1, android.R.id.text2 }));
		} catch (Exception e) {
			((TextView) findViewById(R.id.tv_location)).setText("搜索失败");
		}
	}

	@Override
	public void onFailed(int what, int errorCode) {
		ComveeHttpErrorControl.parseError(this, errorCode);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final JSONObject place = mPlaces.get(position);
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(place.optString("name"));
		builder.setMessage("地址：" + place.optString("address") + "\n电话：" + place.optString("phone"));
		builder.setPositiveButton("拨打电话", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// ACTION_DIAL only opens the dialer with the number filled in, so no call is
				// placed by this code.
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", place.optString("phone"), null)));
			}
		});
		// A null listener makes this button just close the dialog.
		builder.setNegativeButton("关闭", null);
		builder.create().show();
	}

	@Override
	public void onClick(View v) {
		// The left title button is the only view with this listener.
		finish();
	}
}
