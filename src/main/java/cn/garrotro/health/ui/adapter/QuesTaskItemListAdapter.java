/*
 * Lists the QuestionTaskItem entries, each row showing the item's title in questiontask_list_item.
 */
package cn.garrotro.health.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.garrotro.health.R;
import cn.garrotro.health.model.QuestionTaskItem;

import java.util.List;

/**
 * 问答题的选项列表
 */
public class QuesTaskItemListAdapter extends BaseAdapter {

	/**
	 * Held by reference, and null counts as an empty list; changes need notifyDataSetChanged to
	 * show.
	 */
	private List<QuestionTaskItem> list;
	private Context cxt;

	public QuesTaskItemListAdapter(Context cxt, List<QuestionTaskItem> list) {
		this.cxt = cxt;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public QuestionTaskItem getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so they change when items are inserted before them.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are reused, and the title is set on every call so a reused row never shows its old
		// text.
		if (convertView == null) {
			convertView = LayoutInflater.from(cxt).inflate(R.layout.questiontask_list_item, null);
		}
		((TextView) convertView.findViewById(R.id.questiontask_item_content)).setText(list.get(position).getItemTitle());
		return convertView;
	}
}
