/*
 * Response type for TopicItemRequest: a title and a list of TopicInfo contents.
 */
package com.velnodor.paidou.webservice.cmd.rspdata;

import com.velnodor.paidou.entity.TopicInfo;

import java.util.List;

public class RspTopicList extends RspBase<RspTopicList> {
	public String title;
	public List<TopicInfo> contents;
}
