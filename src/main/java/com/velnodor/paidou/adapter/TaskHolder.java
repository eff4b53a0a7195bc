/*
 * Row view cache for TaskAdapter, holding the image, title, score, status and join-count views
 * found once per inflated row.
 */
package com.velnodor.paidou.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class TaskHolder {
	ImageView imageView;

    TextView nameView;
    
    TextView scoreView;
    
    TextView stateView;

    TextView joinCountView;

	final TaskAdapter adapter;
	
	TaskHolder(TaskAdapter adapter) {
        this.adapter = adapter;
    }
}
