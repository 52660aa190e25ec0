/*
 * Adapts a list of numbered stages, each holding its own list of TaskInfo tasks, to an expandable
 * list. The group rows show the stage number and an ordinal label, and the child rows show a
 * task's icon, title and subtitle. The group and child lists are indexed in parallel: the child
 * list at position i holds the tasks of group i. Data is swapped in through updateAdapter, which
 * the constructor also uses.
 */
package cn.garrotro.health.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garrotro.health.R;
import cn.garrotro.health.activity.GarrotroHealthActivity;
import cn.garrotro.health.model.TaskInfo;

import java.util.ArrayList;
import java.util.List;

public class TaskListExpandAdapter extends BaseExpandableListAdapter {

	/**
	 * The ordinal words used for stage labels; stage n reads element n-1, so only stages 1 to 5
	 * get a label.
	 */
	public static String[] TEXT = new String[] {"一","二","三","四","五"};
	/**
	 * Parallel to group, so it must hold at least as many inner lists as group has entries, or
	 * getChildrenCount and getChild throw IndexOutOfBoundsException.
	 */
	private List<List<TaskInfo>> child;
	private Context context;
	private List<String> group;
	public TaskListExpandAdapter(Context context,List<String> group,List<List<TaskInfo>> child) {
		super();
		this.context = context;
		this.updateAdapter(group, child);
	}

	/**
	 * Replaces both lists and redraws the list; a null argument becomes an empty list, so the
	 * group count is 0 instead of a NullPointerException.
	 */
	public void updateAdapter(List<String> group,List<List<TaskInfo>> child)
	{
		if (group == null)
		{
			group = new ArrayList<String>();
		}
		if (child == null)
		{
			child = new ArrayList<List<TaskInfo>>();
		}
		
		this.group = group;
		this.child = child;
		notifyDataSetChanged();
	}
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return  child.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are only positions inside their group, so the same id repeats across groups.
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return child.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return group.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return group.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View grouView, ViewGroup parent) {
		// Group names must be decimal integers; Integer.parseInt throws NumberFormatException
		// otherwise.
		int groupname = Integer.parseInt(group.get(groupPosition));
		if (grouView==null) {
			grouView = LayoutInflater.from(context).inflate(R.layout.missioninfo_expandlist_groupview, null);
		}

		TextView tv_stage = (TextView) grouView.findViewById(R.id.missioninfo_group_stage);
		tv_stage.setText("" + groupname);
		TextView tv_conten = (TextView) grouView.findViewById(R.id.missioninfo_group_stagecontent);
		// For example, group "3" reads TEXT[2]. Outside 1 to 5 this text is not set, so a reused
		// view keeps its previous label.
		if (groupname >= 1 && groupname <= 5) {
			tv_conten.setText("第" + TEXT[groupname-1] + "关");
		}

		return grouView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View childView, ViewGroup parent) {
		TaskInfo info = child.get(groupPosition).get(childPosition);
		if (childView==null) {
			childView = LayoutInflater.from(context).inflate(R.layout.missioninfo_expandlist_childview, null);
		}

		TextView tv_title = (TextView) childView.findViewById(R.id.missioninfo_title);
		TextView tv_subtitle = (TextView) childView.findViewById(R.id.missioninfo_subtitle);
		ImageView iv_head = (ImageView) childView.findViewById(R.id.missioninfo_head);

		// The icon is loaded through the activity's static image loader, so that loader must exist
		// before any child row is drawn.
		GarrotroHealthActivity.mImageLoader.displayImage(info.getTaskIcon(), iv_head);

		// Concatenating with an empty string shows a null title or subtitle as the text "null".
		tv_title.setText("" + info.getTitle());
		tv_subtitle.setText("" + info.getSubTitle());

		return childView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
