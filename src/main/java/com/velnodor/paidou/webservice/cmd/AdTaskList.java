/*
 * Builds a GET request for the ad tasks of one user at a station, parsed into RspTaskList.
 */
package com.velnodor.paidou.webservice.cmd;

import android.os.Handler;

import com.velnodor.paidou.webservice.cmd.rspdata.RspTaskList;

import org.apache.http.client.methods.HttpGet;

import java.net.URLEncoder;

public class AdTaskList extends BaseRequest<RspTaskList> {

    private String station;
    private String uid;

    public AdTaskList(String station, String uid, Handler handler, int what, Object responseObj) {
        super(RspTaskList.class, HttpGet.METHOD_NAME, handler, what, responseObj);
        this.station = station;
        this.uid = uid;
    }

    @Override
    protected String getUrl() {
        // The query puts uid before station, the reverse of the constructor's order; both values
        // are URL-encoded.
        return BASE_URL + "ad/task?uid=" + URLEncoder.encode(uid) + "&station=" + URLEncoder.encode(station);
    }
}
