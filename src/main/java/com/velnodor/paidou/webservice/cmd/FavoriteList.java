/*
 * Builds a GET request for one page of a user's favorite products, parsed into RspProductList.
 */
package com.velnodor.paidou.webservice.cmd;

import android.os.Handler;

import com.velnodor.paidou.webservice.cmd.rspdata.RspProductList;

import org.apache.http.client.methods.HttpGet;

import java.net.URLEncoder;

public class FavoriteList extends BaseRequest<RspProductList> {

    public String uid;

    public int limit;
    public int page;

    public FavoriteList(String uid, int limit, int page, Handler handler, int what, Object responseObj) {
        super(RspProductList.class, HttpGet.METHOD_NAME, handler, what, responseObj);
        this.uid = uid;
        this.limit = limit;
        this.page = page;
    }

    @Override
    protected String getUrl() {
        // uid is URL-encoded; limit and page go in as decimal ints, e.g. &limit=10&page=3.
        return BASE_URL + "fav/list?uid=" + URLEncoder.encode(uid) + "&limit=" + limit + "&page=" + page;
    }
}
