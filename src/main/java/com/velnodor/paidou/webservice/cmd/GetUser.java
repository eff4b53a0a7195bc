/*
 * Fetches one user by uid with a GET and, on success, replaces the session user with the fetched
 * one.
 */
package com.velnodor.paidou.webservice.cmd;

import android.os.Handler;

import com.velnodor.paidou.MyApp;
import com.velnodor.paidou.webservice.cmd.rspdata.RspUser;

import org.apache.http.client.methods.HttpGet;

import java.net.URLEncoder;

public class GetUser extends BaseRequest<RspUser> {

    public String uid;

    public GetUser(String uid, Handler handler, int what, Object responseObj) {
        super(RspUser.class, HttpGet.METHOD_NAME, handler, what, responseObj);
        this.uid = uid;
    }

    @Override
    protected void onFinished() {
        super.onFinished();

        // The fetched user takes the current session user's password before it replaces the
        // session user, so the stored password survives the refresh. This reads
        // MyApp.session.user, which must be set when the reply succeeds.
        if (result != null && result.err_code == 0 && result.user != null) {
            result.user.password = MyApp.session.user.password;
            MyApp.session.setUser(result.user);
        }
    }

    @Override
    protected String getUrl() {
        return BASE_URL + "user/item?uid=" + URLEncoder.encode(uid);
    }
}
