/*
 * Response type for TaskListRequest: NewTask entries plus total and count integers.
 */
package com.velnodor.paidou.webservice.cmd.rspdata;

import com.velnodor.paidou.entity.NewTask;

import java.util.List;

public class RspTaskList extends RspBase<RspTaskList> {
	public List<NewTask> task_list;
	public int total;
	public int count;
}
