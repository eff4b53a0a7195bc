/*
 * Fetches one topic by GET, parsed into RspTopicList as a title and a list of contents; getUrl
 * encodes the topic id into the id parameter.
 */
package com.velnodor.paidou.webservice.cmd;

import android.os.Handler;

import com.velnodor.paidou.webservice.cmd.rspdata.RspTopicList;

import org.apache.http.client.methods.HttpGet;

import java.net.URLEncoder;

public class TopicItemRequest extends BaseRequest<RspTopicList> {
	public TopicItemRequest(String topicId, Handler handler, int what, Object responseObj) {
		super(RspTopicList.class, HttpGet.METHOD_NAME, handler, what, responseObj);
		
		this.topicId = topicId;
	}

	@Override
	protected String getUrl() {
		return BASE_URL + "topic/item?id="+URLEncoder.encode(topicId);
	}
	
	public String topicId;

}
