/*
 * Sets a new password for a mobile number through a JSON POST to user/forget_password, expecting a
 * simple status reply. It leaves the session alone.
 */
package com.velnodor.paidou.webservice.cmd;

import android.os.Handler;

import com.velnodor.paidou.webservice.cmd.rspdata.RspSimple;

import org.apache.http.client.methods.HttpPost;
import org.json.JSONException;
import org.json.JSONObject;

public class ResetPassword extends BaseRequest<RspSimple> {

    public String mobile;
    public String newPassword;

    public ResetPassword(String mobile, String newPassword, Handler handler, int what, Object responseObj) {
        super(RspSimple.class, HttpPost.METHOD_NAME, handler, what, responseObj);
        this.newPassword = newPassword;
        this.mobile = mobile;
    }

    @Override
    protected String getBody() {
        // Keys are mobile and new_password. A JSONException is printed and swallowed, leaving
        // whatever keys were added first.
        JSONObject jo = new JSONObject();
        try {
            jo.put("mobile", mobile);
            jo.put("new_password", newPassword);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    @Override
    protected String getUrl() {
        return BASE_URL + "user/forget_password";
    }
}
