/*
 * Builds a paged GET request for a user's task list at a station; getUrl reads the five values the
 * constructor stores in public fields.
 */
package com.velnodor.paidou.webservice.cmd;

import android.os.Handler;

import com.velnodor.paidou.webservice.cmd.rspdata.RspTaskList;

import org.apache.http.client.methods.HttpGet;

import java.net.URLEncoder;

public class TaskListRequest extends BaseRequest<RspTaskList> {
	public TaskListRequest(String uid, String station, String os,int limit, int page, Handler handler, int what, Object responseObj) {
		super(RspTaskList.class, HttpGet.METHOD_NAME, handler, what, responseObj);
		
		this.uid = uid;
		this.station = station;
		this.os = os;
		this.limit = limit;
		this.page = page;
	}

	@Override
	protected String getUrl() {		
		// uid and station are URL-encoded and must be non-null; os, limit and page are appended
		// unchanged.
		return BASE_URL + "task/list?uid="+ URLEncoder.encode(uid)+"&station="+URLEncoder.encode(station)+"&os="+os+"&limit="+limit+"&page="+page;
	}
	
	public String uid;
	public String station;
	public String os;
	public int limit;
	public int page;
	

}
