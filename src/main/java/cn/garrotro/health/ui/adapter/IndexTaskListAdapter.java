/*
 * List adapter for TaskInfo rows, each with a remote icon, title, subtitle, a seq/total counter
 * and a finished tag. updateAdapter copies the given list and refreshes the view. getView reuses
 * rows through a ViewHolder in the view tag and fills a row only when its position is inside the
 * list.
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
import cn.garrotro.health.model.TaskInfo;

import java.util.ArrayList;
import java.util.List;

public class IndexTaskListAdapter extends BaseAdapter {
	
	private List<TaskInfo> list;
	private Context cxt;
	
	public IndexTaskListAdapter(Context cxt,ArrayList<TaskInfo> list){
		this.cxt=cxt;
		updateAdapter(list);
		
	}
	
	/**
	 * 添加任务，更新任务任务列表
	 * @param list
	 */
	public void updateAdapter(ArrayList<TaskInfo> list){
		if(list != null){
           // Shallow clone: later adds or removes on the caller's list show only after another
           // updateAdapter call, though the TaskInfo objects are shared. A null argument becomes
           // an empty list, so list is never null after construction.
           this.list=(ArrayList<TaskInfo>) list.clone();
		}else{
		   this.list=new ArrayList<TaskInfo>();
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	class ViewHolder{
		ImageView head;
		TextView title;
		TextView subtitle;
		TextView num;
		View status;
		View line;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
		  convertView=LayoutInflater.from(cxt).inflate(R.layout.index_tasklist_item, null);
		  holder=new ViewHolder();
		  
		  holder.head=(ImageView) convertView.findViewById(R.id.index_list_head);
		  holder.title=(TextView) convertView.findViewById(R.id.index_list_title);
		  holder.subtitle=(TextView) convertView.findViewById(R.id.index_list_subtitle);
		  holder.num=(TextView) convertView.findViewById(R.id.index_list_num);
		  holder.status=convertView.findViewById(R.id.index_finishtag);
		  holder.line=convertView.findViewById(R.id.spac_line);
		  
		  convertView.setTag(holder);
	
        }else{
	
		  holder=(ViewHolder) convertView.getTag();
		  
	    }
	    // A position outside the list leaves the reused row's earlier content in place.
	    if(position>=0&&position<list.size()){
	    	
		    TaskInfo info=list.get(position);
		    
		    GarrotroHealthActivity.mImageLoader.displayImage(info.getTaskIcon(),holder.head);
			holder.title.setText(info.getTitle());
			holder.subtitle.setText(info.getSubTitle());
			// For example, taskSeq 2 and total 5 show "2/5".
			holder.num.setText(info.getTaskSeq()+"/"+info.getTotal());
			// Only status 1 shows the finished tag; every other value hides it, which also clears
			// a tag left on a reused row.
			if(info.getTaskStatus()==1){
				holder.status.setVisibility(View.VISIBLE);
			}else{
				holder.status.setVisibility(View.GONE);
			}
			if(position==list.size()-1){
				holder.line.setVisibility(View.GONE);
			}else{
				holder.line.setVisibility(View.VISIBLE);
			}
			
	    }
		return convertView;
	}

}
