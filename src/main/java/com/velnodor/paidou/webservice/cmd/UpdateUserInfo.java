/*
 * Updates a user's name, mobile and device id by JSON POST. On success it copies the non-null name
 * and mobile into the session user and stores that user again.
 */
package com.velnodor.paidou.webservice.cmd;

import android.os.Handler;

import com.velnodor.paidou.MyApp;
import com.velnodor.paidou.webservice.cmd.rspdata.RspSimple;

import org.apache.http.client.methods.HttpPost;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUserInfo extends BaseRequest<RspSimple> {

    public String uid;
    public String name;
    public String deviceId;
    public String mobile;

    /**
     * mobile comes before deviceId in the arguments, though the fields are declared the other way
     * round.
     */
    public UpdateUserInfo(Handler handler, int what, String uid, String name, String mobile, String deviceId, Object responseObj) {
        super(RspSimple.class, HttpPost.METHOD_NAME, handler, what, responseObj);
        this.uid = uid;
        this.name = name;
        this.deviceId = deviceId;
        this.mobile = mobile;
    }

    @Override
    protected void onFinished() {
        super.onFinished();

        // Only a zero err_code takes effect. A null name or mobile leaves that session field
        // unchanged, which matches the body, where a null value drops its key. deviceId is sent
        // but never copied into the session. setUser gets the same changed object back.
        if (result != null && result.err_code == 0) {
            if (name != null) {
                MyApp.session.user.name = name;
            }
            if (mobile != null) {
                MyApp.session.user.mobile = mobile;
            }
            MyApp.session.setUser(MyApp.session.user);
        }
    }

    @Override
    protected String getBody() {
        // name is sent under the key username. A JSONException is printed and swallowed, leaving
        // the keys added before it.
        JSONObject jo = new JSONObject();
        try {
            jo.put("uid", uid);
            jo.put("username", name);
            jo.put("device_id", deviceId);
            jo.put("mobile", mobile);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    @Override
    protected String getUrl() {
        return BASE_URL + "user/update";
    }
}
