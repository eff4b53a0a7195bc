/*
 * Logs in with mobile and password as a JSON POST. On success it stores the returned user in the
 * session, with this login's password, and starts push registration.
 */
package com.velnodor.paidou.webservice.cmd;

import android.os.Handler;

import com.velnodor.paidou.MyApp;
import com.velnodor.paidou.webservice.cmd.rspdata.RspUser;

import org.apache.http.client.methods.HttpPost;
import org.json.JSONException;
import org.json.JSONObject;

public class Login extends BaseRequest<RspUser> {

    public String mobile;
    public String password;

    public Login(String mobile, String password, Handler handler, int what, Object responseObj) {
        super(RspUser.class, HttpPost.METHOD_NAME, handler, what, responseObj);
        this.mobile = mobile;
        this.password = password;
    }

    @Override
    protected void onFinished() {
        super.onFinished();

        // Runs after super.onFinished. Only a zero err_code with a user present takes effect: the
        // password this login sent is attached to the user, the session user is replaced, and then
        // MyApp.registerPush is called, so push setup happens only once a user is in the session.
        if (result != null && result.err_code == 0 && result.user != null) {
            result.user.password = password;
            MyApp.session.setUser(result.user);
            MyApp.registerPush();
        }
    }

    @Override
    protected String getBody() {
        // Keys are mobile and password. A JSONException is printed and swallowed, and a null value
        // leaves its key out.
        JSONObject jo = new JSONObject();
        try {
            jo.put("mobile", mobile);
            jo.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    @Override
    protected String getUrl() {
        return BASE_URL + "user/login";
    }
}
