/*
 * Builds a GET request for one page of ad products at a station, parsed into RspProductList by the
 * base request.
 */
package com.velnodor.paidou.webservice.cmd;

import android.os.Handler;

import com.velnodor.paidou.webservice.cmd.rspdata.RspProductList;

import org.apache.http.client.methods.HttpGet;

import java.net.URLEncoder;

public class AdProductList extends BaseRequest<RspProductList> {

    private String station;

    public int limit;
    public int page;

    public AdProductList(String station, int limit, int page, Handler handler, int what, Object responseObj) {
        super(RspProductList.class, HttpGet.METHOD_NAME, handler, what, responseObj);
        this.station = station;
        this.limit = limit;
        this.page = page;
    }

    @Override
    protected String getUrl() {
        // Only station is URL-encoded; limit and page are ints written as decimal text, so limit
        // 10 and page 2 end the URL with &limit=10&page=2.
        return BASE_URL + "ad/product?station=" + URLEncoder.encode(station) + "&limit=" + limit + "&page=" + page;
    }
}
