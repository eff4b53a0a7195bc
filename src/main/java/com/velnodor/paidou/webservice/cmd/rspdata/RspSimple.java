/*
 * Response with no fields beyond RspBase's error code and message.
 */
package com.velnodor.paidou.webservice.cmd.rspdata;

public class RspSimple extends RspBase<RspSimple>{
}
