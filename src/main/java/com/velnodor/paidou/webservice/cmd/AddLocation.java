/*
 * Posts the device's position for a user as a JSON body with keys uid, device_id, longitude and
 * latitude.
 */
package com.velnodor.paidou.webservice.cmd;

import android.os.Handler;

import com.velnodor.paidou.webservice.cmd.rspdata.RspSimple;

import org.apache.http.client.methods.HttpPost;
import org.json.JSONException;
import org.json.JSONObject;

public class AddLocation extends BaseRequest<RspSimple> {

    public String uid;
    public String deviceId;
    public String longitude;
    public String latitude;

    public AddLocation(String uid, String deviceId, String longitude, String latitude, Handler handler, int what, Object responseObj) {
        super(RspSimple.class, HttpPost.METHOD_NAME, handler, what, responseObj);
        this.uid = uid;
        this.deviceId = deviceId;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    @Override
    protected String getBody() {
        // Longitude and latitude are Strings here, so they go out as JSON strings, not numbers:
        // "116.3" rather than 116.3. A null field is left out of the object.
        JSONObject jo = new JSONObject();
        try {
            jo.put("uid", uid);
            jo.put("device_id", deviceId);
            jo.put("longitude", longitude);
            jo.put("latitude", latitude);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    @Override
    protected String getUrl() {
        return BASE_URL + "location/add";
    }
}
