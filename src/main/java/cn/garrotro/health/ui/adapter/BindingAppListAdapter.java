/*
 * List adapter that shows AppInfo rows with a remote icon, name, content text and a bound or
 * binding label. Each getView call asks Util.checkApkExist about the entry's app name and stores
 * the answer in the AppInfo through setState. It then reads that answer back to choose the label
 * text and color, so the model's state follows the last draw of that row. Rows reuse their views
 * through a ViewHolder kept in the view tag, and the divider is hidden only under the last row.
 */
package cn.garrotro.health.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garrotro.health.R;
import cn.garrotro.health.activity.GarrotroHealthActivity;
import cn.garrotro.health.model.AppInfo;
import cn.garrotro.health.util.Util;

import java.util.ArrayList;
import java.util.List;

public class BindingAppListAdapter extends BaseAdapter {

	private List<AppInfo> list;
	private Context cxt;

	public BindingAppListAdapter(Context cxt, List<AppInfo> list) {
		this.cxt = cxt;
		updateAdapter(list);

	}

	/**
	 * 更新应用列表
	 * 
	 * @param list
	 */
	public void updateAdapter(List<AppInfo> list) {
		// The field can end up null; getCount and getItem then act as if the list were empty.
		this.list = list;
		if (list == null) {
			list = new ArrayList<AppInfo>();
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public AppInfo getItem(int position) {
		return list != null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		ImageView head;
		TextView title;
		TextView subtitle;
		TextView index_binding_state;
		View line;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(cxt).inflate(R.layout.binding_app_item, null);
			holder = new ViewHolder();

			holder.head = (ImageView) convertView.findViewById(R.id.index_list_head);
			holder.title = (TextView) convertView.findViewById(R.id.index_title);
			holder.subtitle = (TextView) convertView.findViewById(R.id.index_content);
			holder.index_binding_state = (TextView) convertView.findViewById(R.id.index_binding_state);
			holder.line = convertView.findViewById(R.id.spac_line_binding);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// No null check here, since the list view only requests positions below getCount.
		AppInfo info = list.get(position);

		GarrotroHealthActivity.mImageLoader.displayImage(info.getImgURL(), holder.head);

		holder.title.setText(info.getName());
		holder.subtitle.setText(info.getContent());
		// Recomputed on every draw, so the label changes once checkApkExist answers differently
		// and the row is redrawn.
		list.get(position).setState(Util.checkApkExist(cxt, info.getAppname()));
		if (list.get(position).isState()) {
			holder.index_binding_state.setText(R.string.tv_app_bound);
			holder.index_binding_state.setTextColor(cxt.getResources().getColor(R.color.tv_black_9));
		} else {
			holder.index_binding_state.setText(R.string.tv_app_binding);
			holder.index_binding_state.setTextColor(cxt.getResources().getColor(R.color.tv_violet));
		}
		if (position == list.size() - 1) {
			holder.line.setVisibility(View.GONE);
		} else {
			holder.line.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

}
