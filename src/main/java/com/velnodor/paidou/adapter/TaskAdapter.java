/*
 * Adapter for tasks that shows an image, title, score, status label and join count for each row.
 * The task's status decides whether the status view is enabled and what colour it uses. Views are
 * cached in a TaskHolder tag, and setTasks swaps the list without notifying the view.
 */
package com.velnodor.paidou.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnodor.paidou.R;
import com.velnodor.paidou.entity.NewTask;
import com.velnodor.paidou.util.ImageLoaderHelper;
import com.velnodor.paidou.util.TaskUtil;

import java.util.List;

public class TaskAdapter extends BaseAdapter {
	private Context context;

	private LayoutInflater inflater;
	private List<NewTask> tasks;
	
	public TaskAdapter(Context context, List<NewTask> tasks) {
		super();

		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.tasks = tasks;
	}
	
	public void setTasks(List<NewTask> Tasks) {
		this.tasks = Tasks;
	}
	
	public int getCount() {
		return null != this.tasks ? this.tasks.size() : 0;
	}

	public Object getItem(int position) {
		// Only a null list gives null; a position beyond the list throws.
		return null != this.tasks ? this.tasks.get(position) : null;
	}
	
	public long getItemId(int position) {
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		TaskHolder holder;

		if (convertView == null) {
			convertView = this.inflater.inflate(
					R.layout.list_item_of_task2, null);
			holder = new TaskHolder(this);
			holder.imageView = ((ImageView) convertView
					.findViewById(R.id.task_image_url));
			holder.nameView = ((TextView) convertView
					.findViewById(R.id.task_name));
			holder.scoreView = ((TextView) convertView
					.findViewById(R.id.earn_score));
			holder.stateView = ((TextView) convertView
                    .findViewById(R.id.task_state));
            holder.joinCountView = ((TextView) convertView
                    .findViewById(R.id.join_user_count));
            convertView.setTag(holder);

		} else {
			holder = (TaskHolder) convertView.getTag();
		}

		NewTask task = this.tasks.get(position);
		if (null != tasks) {
            ImageLoaderHelper.getInstance().displayProductImage(task.image_url,
                    holder.imageView);
            holder.nameView.setText(task.title);
            holder.scoreView.setText(task.score);
            // A missing status is written back into the task object as available, so the row and
            // any later reader of the task see available.
            if (task.status == null) {
                task.status = "available";
            }
            // The label text comes from TaskUtil.getTaskStatusText, after the null default above
            // has been applied.
            holder.stateView.setText(TaskUtil.getTaskStatusText(task.status));
            // Only available leaves the status view enabled; complete and any other value get the
            // same disabled grey look.
            if ("available".equals(task.status)) {
                holder.stateView.setEnabled(true);
                holder.stateView.setTextColor(Color.parseColor("#00c7c0"));
            } else if ("complete".equals(task.status)) {
                holder.stateView.setEnabled(false);
                holder.stateView.setTextColor(Color.parseColor("#999999"));
            } else {
                holder.stateView.setEnabled(false);
                holder.stateView.setTextColor(Color.parseColor("#999999"));
            }
            // Appends the suffix 人已参加 (people joined), e.g. join_count 15 shows 15 人已参加.
            holder.joinCountView.setText(task.join_count + " 人已参加");
        }
		return convertView;
	}
}
