/*
 * Creates an order by posting a JSON body built entirely by CreateOrderParams, and parses the
 * reply into RspOrderSimple.
 */
package com.velnodor.paidou.webservice.cmd;

import android.os.Handler;

import com.velnodor.paidou.entity.CreateOrderParams;
import com.velnodor.paidou.webservice.cmd.rspdata.RspOrderSimple;

import org.apache.http.client.methods.HttpPost;

public class CreateOrder extends BaseRequest<RspOrderSimple> {

    public CreateOrderParams params;

    public CreateOrder(CreateOrderParams params, Handler handler, int what, Object responseObj) {
        super(RspOrderSimple.class, HttpPost.METHOD_NAME, handler, what, responseObj);
        this.params = params;
    }

    @Override
    protected String getBody() {
        // The body text comes wholly from toJsonString, so params must be set when the body is
        // built.
        return params.toJsonString();
    }

    @Override
    protected String getUrl() {
        return BASE_URL + "orders/new_order";
    }
}
