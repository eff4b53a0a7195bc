/*
 * Gson-parsed push payload carrying the message type and content strings.
 */
package com.velnodor.paidou.entity;

public class PushMsgBody extends GsonObj<PushMsgBody>{
	public String msg_type;
	public String msg_content;
}
