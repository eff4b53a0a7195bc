/*
 * Updates an order by posting a JSON body built entirely by UpdateOrderParams, and parses the
 * reply into RspOrderDetail.
 */
package com.velnodor.paidou.webservice.cmd;

import android.os.Handler;

import com.velnodor.paidou.entity.UpdateOrderParams;
import com.velnodor.paidou.webservice.cmd.rspdata.RspOrderDetail;

import org.apache.http.client.methods.HttpPost;

public class UpdateOrder extends BaseRequest<RspOrderDetail> {

    public UpdateOrderParams params;

    public UpdateOrder(UpdateOrderParams params, Handler handler, int what, Object responseObj) {
        super(RspOrderDetail.class, HttpPost.METHOD_NAME, handler, what, responseObj);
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
        return BASE_URL + "orders/update";
    }
}
