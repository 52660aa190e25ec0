/*
 * Shows the title of each TaskInfo as a row inflated from food_remind_task_item.
 */
package cn.garrotro.health.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.garrotro.health.R;
import cn.garrotro.health.model.TaskInfo;

import java.util.ArrayList;

/**
 * 餐单提醒的后续任务列表
 */
public class FoodTaskRemindListAdapter extends BaseAdapter {

	/**
	 * Held by reference, so after changing it the owner must call notifyDataSetChanged for the
	 * list to redraw; null counts as empty.
	 */
	private ArrayList<TaskInfo> list;
	private Context cxt;

	public FoodTaskRemindListAdapter(Context cxt, ArrayList<TaskInfo> list) {
		this.cxt = cxt;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public TaskInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps the list_bottom state of the row it showed before, so its
		// visibility is set on every call; with 3 tasks, only position 2 hides it.
		if (convertView == null) {
			convertView = LayoutInflater.from(cxt).inflate(R.layout.food_remind_task_item, null);
		}
		((TextView) convertView.findViewById(R.id.task_title)).setText(list.get(position).getTitle());
		// 最后一行不显示分隔线
		convertView.findViewById(R.id.list_bottom).setVisibility(position == list.size() - 1 ? View.GONE : View.VISIBLE);
		return convertView;
	}
}
