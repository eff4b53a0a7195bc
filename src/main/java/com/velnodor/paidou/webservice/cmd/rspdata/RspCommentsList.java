/*
 * Response holding a list of Comment entries with total and count integers.
 */
package com.velnodor.paidou.webservice.cmd.rspdata;

import com.velnodor.paidou.entity.Comment;

import java.util.List;

public class RspCommentsList extends RspBase<RspCommentsList>{
	public List<Comment> comments_list;
	public int total;
	public int count;
}
