/*
 * Builds a GET request for a page of a user's verify codes filtered by a status group, and parses
 * the reply into RspMyVerifyCodes.
 */
package com.velnodor.paidou.webservice.cmd;

import android.os.Handler;

import com.velnodor.paidou.webservice.cmd.rspdata.RspMyVerifyCodes;

import org.apache.http.client.methods.HttpGet;

import java.net.URLEncoder;

public class GetMyVerifyCodes extends BaseRequest<RspMyVerifyCodes> {

    /**
     * toString returns the value sent to the server, and getUrl depends on it. STATUS_REFUND sends
     * refunded|refunding as one value.
     */
    public static enum StatusType {
        STATUS_CONSUMED("consumed"),
        STATUS_UNCONSUME("unconsumed"),
        STATUS_REFUND("refunded|refunding");

        private String value;

        StatusType(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public String uid;
    public StatusType statusType;
    public int limit;
    public int page;

    public GetMyVerifyCodes(String uid, StatusType status, int limit, int page, Handler handler, int what, Object responseObj) {
        super(RspMyVerifyCodes.class, HttpGet.METHOD_NAME, handler, what, responseObj);
        this.uid = uid;
        this.statusType = status;
        this.limit = limit;
        this.page = page;
    }

    @Override
    protected String getUrl() {
        // statusType must be non-null. Its value is URL-encoded, so STATUS_REFUND becomes
        // status=refunded%7Crefunding while the other two pass through unchanged.
        return BASE_URL + "orders/verify_codes?uid=" + URLEncoder.encode(uid) + "&status=" + URLEncoder.encode(statusType.toString()) + "&limit=" + limit + "&page=" + page;
    }
}
