/*
 * List adapter that shows each string of a content array as one text row with an icon.
 * updateAdapter stores the array by reference and refreshes the list, and getCount treats a null
 * array as zero rows. Rows reuse their views through a ViewHolder in the view tag.
 */
package cn.garrotro.health.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.garrotro.health.R;

public class SugarTaskListAdapter extends BaseAdapter {

	private String[] content;
	private Context cxt;

	public SugarTaskListAdapter(String[] content, Context cxt) {
		this.cxt = cxt;
		updateAdapter(content);
	}

	/**
	 * 更新显示的内容列表
	 * 
	 * @param content
	 */
	public void updateAdapter(String[] content) {
		this.content = content;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return content == null ? 0 : content.length;
	}

	@Override
	public Object getItem(int position) {
		return content==null?null:content[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		TextView textview;
		View sugartask_item_icon;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(cxt).inflate(R.layout.sugartask_list_item, null);
			holder = new ViewHolder();
			holder.textview = (TextView) convertView.findViewById(R.id.sugartask_item_content);
			holder.sugartask_item_icon=convertView.findViewById(R.id.sugartask_item_icon);
			
			convertView.setTag(holder);

		} else  {
			holder = (ViewHolder) convertView.getTag();
			

		}
		// A position past the end hides the text and icon rather than throwing. content itself
		// must be non-null here, which holds whenever getCount produced the row.
		if (content.length > position) {
			holder.textview.setVisibility(View.VISIBLE);
			holder.sugartask_item_icon.setVisibility(View.VISIBLE);
			// Appending "" turns a null element into the text "null".
			holder.textview.setText(content[position]+"");
		} else {
			holder.textview.setVisibility(View.GONE);
			holder.sugartask_item_icon.setVisibility(View.GONE);
			
		}

		return convertView;
	}

}
