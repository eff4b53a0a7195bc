/*
 * Sets a product's favorite state for a user through a JSON POST with keys uid, pid and type,
 * expecting a simple status reply.
 */
package com.velnodor.paidou.webservice.cmd;

import android.os.Handler;

import com.velnodor.paidou.webservice.cmd.rspdata.RspSimple;

import org.apache.http.client.methods.HttpPost;
import org.json.JSONException;
import org.json.JSONObject;

public class SetFavorite extends BaseRequest<RspSimple> {
    public String uid;
    public String productId;
    /**
     * Passed through as-is under the key type; no value is checked here.
     */
    public String type;

    public SetFavorite(String uid, String productId, String type, Handler handler, int what, Object responseObj) {
        super(RspSimple.class, HttpPost.METHOD_NAME, handler, what, responseObj);
        this.uid = uid;
        this.productId = productId;
        this.type = type;
    }

    @Override
    protected String getBody() {
        // A null type leaves its key out of the body. A JSONException is printed and swallowed.
        JSONObject jo = new JSONObject();
        try {
            jo.put("uid", uid);
            jo.put("pid", productId);
            jo.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    @Override
    protected String getUrl() {
        return BASE_URL + "fav/act";
    }
}
