/*
 * Uploads a new avatar for a user by POST. On success it puts the returned user in the session,
 * keeping the session's stored password.
 */
package com.velnodor.paidou.webservice.cmd;

import android.os.Handler;

import com.velnodor.paidou.MyApp;
import com.velnodor.paidou.webservice.cmd.rspdata.RspUser;

import org.apache.http.client.methods.HttpPost;

import java.util.HashMap;

public class UpdateAvatar extends BaseRequest<RspUser> {

    public String uid;
    public String avatar;

    public UpdateAvatar(String uid, String avatar, Handler handler, int what, Object responseObj) {
        super(RspUser.class, HttpPost.METHOD_NAME, handler, what, responseObj);
        this.uid = uid;
        this.avatar = avatar;
    }

    @Override
    protected void onFinished() {
        super.onFinished();

        // Unlike GetUser, this also requires a session user, because that user's password is
        // copied onto the returned one before setUser replaces it.
        if (result != null && result.err_code == 0 && result.user != null && MyApp.session.user != null) {
            result.user.password = MyApp.session.user.password;
            MyApp.session.setUser(result.user);
        }
    }

    @Override
    protected String getBody() {
        // getBody is used to fill the inherited formParams and extraParams, then returns null, so
        // no text body is sent from here. avatar goes into formParams and uid into extraParams.
        // Each call makes fresh maps.
        formParams = new HashMap<String, String>();
        formParams.put("avatar", avatar);

        extraParams = new HashMap<String, String>();
        extraParams.put("uid", uid);
        return null;
    }

    @Override
    protected String getUrl() {
        return BASE_URL + "user/update";
    }
}
