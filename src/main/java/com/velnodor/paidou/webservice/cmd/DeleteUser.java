/*
 * Asks the server to delete a user with a GET carrying the URL-encoded uid, expecting a simple
 * status reply.
 */
package com.velnodor.paidou.webservice.cmd;

import android.os.Handler;

import com.velnodor.paidou.webservice.cmd.rspdata.RspSimple;

import org.apache.http.client.methods.HttpGet;

import java.net.URLEncoder;

public class DeleteUser extends BaseRequest<RspSimple> {

    public String uid;

    public DeleteUser(String uid, Handler handler, int what, Object responseObj) {
        super(RspSimple.class, HttpGet.METHOD_NAME, handler, what, responseObj);
        this.uid = uid;
    }

    @Override
    protected String getUrl() {
        return BASE_URL + "user/delete?uid=" + URLEncoder.encode(uid);
    }
}
