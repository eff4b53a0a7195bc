/*
 * Changes a user's password by posting uid with the old and new passwords as JSON. On success it
 * writes the new password into the session user and stores that user again.
 */
package com.velnodor.paidou.webservice.cmd;

import android.os.Handler;

import com.velnodor.paidou.MyApp;
import com.velnodor.paidou.webservice.cmd.rspdata.RspSimple;

import org.apache.http.client.methods.HttpPost;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePassword extends BaseRequest<RspSimple> {

    public String uid;
    public String oldPassword;
    public String newPassword;

    /**
     * handler and what come first, then uid, old password and new password, unlike most requests
     * here.
     */
    public UpdatePassword(Handler handler, int what, String uid, String oldPassword, String newPassword, Object responseObj) {
        super(RspSimple.class, HttpPost.METHOD_NAME, handler, what, responseObj);
        this.uid = uid;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }

    @Override
    protected void onFinished() {
        super.onFinished();

        // Only a zero err_code takes effect; a failed or rejected change leaves the session
        // password as it was. The session user is changed in place and then passed back to
        // setUser, so the session applies the update the same way it does for a new user. This
        // needs MyApp.session.user to be set.
        if (result != null && result.err_code == 0) {
            MyApp.session.user.password = newPassword;
            MyApp.session.setUser(MyApp.session.user);
        }
    }

    @Override
    protected String getBody() {
        // Keys are uid, old_password and new_password. A JSONException is printed and swallowed.
        JSONObject jo = new JSONObject();
        try {
            jo.put("uid", uid);
            jo.put("old_password", oldPassword);
            jo.put("new_password", newPassword);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    @Override
    protected String getUrl() {
        return BASE_URL + "user/update_password";
    }
}
