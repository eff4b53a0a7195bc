/*
 * Posts a user's code for validation as JSON with keys uid and code, and parses the reply into
 * RspCheckCdkey.
 */
package com.velnodor.paidou.webservice.cmd;

import android.os.Handler;

import com.velnodor.paidou.webservice.cmd.rspdata.RspCheckCdkey;

import org.apache.http.client.methods.HttpPost;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckCdkey extends BaseRequest<RspCheckCdkey> {

    public String uid;
    public String code;

    public CheckCdkey(String uid, String code, Handler handler, int what, Object responseObj) {
        super(RspCheckCdkey.class, HttpPost.METHOD_NAME, handler, what, responseObj);
        this.uid = uid;
        this.code = code;
    }

    @Override
    protected String getBody() {
        // A JSONException is printed and swallowed, so the body may lack later keys. A null code
        // is left out of the object, not sent as a JSON null.
        JSONObject jo = new JSONObject();
        try {
            jo.put("uid", uid);
            jo.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    @Override
    protected String getUrl() {
        return BASE_URL + "score_code/validate";
    }
}
