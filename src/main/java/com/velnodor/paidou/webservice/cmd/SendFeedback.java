/*
 * Sends a user's feedback message as a JSON POST with keys uid and message, expecting a simple
 * status reply.
 */
package com.velnodor.paidou.webservice.cmd;

import android.os.Handler;

import com.velnodor.paidou.webservice.cmd.rspdata.RspSimple;

import org.apache.http.client.methods.HttpPost;
import org.json.JSONException;
import org.json.JSONObject;

public class SendFeedback extends BaseRequest<RspSimple> {

    public String uid;
    public String message;

    public SendFeedback(String uid, String message, Handler handler, int what, Object responseObj) {
        super(RspSimple.class, HttpPost.METHOD_NAME, handler, what, responseObj);
        this.uid = uid;
        this.message = message;
    }

    @Override
    protected String getBody() {
        // A JSONException is printed and swallowed. A null message leaves its key out, so the
        // server sees only uid.
        JSONObject jo = new JSONObject();
        try {
            jo.put("uid", uid);
            jo.put("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    @Override
    protected String getUrl() {
        return BASE_URL + "feedback/new";
    }
}
