/*
 * Deletes an order with a POST whose uid and oid travel URL-encoded in the query, expecting a
 * simple status reply.
 */
package com.velnodor.paidou.webservice.cmd;

import android.os.Handler;

import com.velnodor.paidou.webservice.cmd.rspdata.RspSimple;

import org.apache.http.client.methods.HttpPost;

import java.net.URLEncoder;

public class DeleteOrder extends BaseRequest<RspSimple> {

    public String uid;
    public String orderId;

    public DeleteOrder(String uid, String orderId, Handler handler, int what, Object responseObj) {
        super(RspSimple.class, HttpPost.METHOD_NAME, handler, what, responseObj);
        this.uid = uid;
        this.orderId = orderId;
    }

    @Override
    protected String getUrl() {
        return BASE_URL + "orders/del_order?uid=" + URLEncoder.encode(uid) + "&oid=" + URLEncoder.encode(orderId);
    }
}
