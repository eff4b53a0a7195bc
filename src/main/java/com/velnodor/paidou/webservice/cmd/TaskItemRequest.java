/*
 * Builds a GET request for one task for a user, returned in RspNewTask; getUrl encodes both ids,
 * so neither may be null.
 */
package com.velnodor.paidou.webservice.cmd;

import android.os.Handler;

import com.velnodor.paidou.webservice.cmd.rspdata.RspNewTask;

import org.apache.http.client.methods.HttpGet;

import java.net.URLEncoder;

public class TaskItemRequest extends BaseRequest<RspNewTask> {
	public TaskItemRequest(String uid, String taskId, Handler handler, int what, Object responseObj) {
		super(RspNewTask.class, HttpGet.METHOD_NAME, handler, what, responseObj);
		
		this.uid = uid;
		this.taskId = taskId;
	}

	@Override
	protected String getUrl() {		
		return BASE_URL + "task/item?uid="+URLEncoder.encode(uid)+"&tid="+URLEncoder.encode(taskId);
	}
	
	public String uid;
	public String taskId;


	
}
