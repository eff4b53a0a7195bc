/*
 * Response type for TaskItemRequest, holding one NewTask.
 */
package com.velnodor.paidou.webservice.cmd.rspdata;

import com.velnodor.paidou.entity.NewTask;

public class RspNewTask extends RspBase<RspNewTask>{
	public NewTask task;
}
