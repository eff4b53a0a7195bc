/*
 * Builds a GET request for a page of products, sorted one of several ways, at a station and near a
 * longitude and latitude. The reply is parsed into RspProductList.
 */
package com.velnodor.paidou.webservice.cmd;

import android.os.Handler;

import com.velnodor.paidou.webservice.cmd.rspdata.RspProductList;

import org.apache.http.client.methods.HttpGet;

import java.net.URLEncoder;

public class GetProductList extends BaseRequest<RspProductList> {

    /**
     * Each constant's toString is the sort key sent in the URL. SORT_DEFAULT maps to the empty
     * string, so the query carries sort= with no value.
     */
    public static enum SortType {
        SORT_DEFAULT(""),
        SORT_TIME("time"),
        SORT_SOLD("sold"),
        SORT_COMMENT("comment"),
        SORT_DISTANCE("distance");

        private String value;

        SortType(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public SortType sortType;

    public String station;

    public String longitude;
    public String latitude;
    public int limit;
    public int page;

    public GetProductList(SortType sortType, String station, String longitude, String latitude, int limit, int page, Handler handler, int what, Object responseObj) {
        super(RspProductList.class, HttpGet.METHOD_NAME, handler, what, responseObj);
        this.sortType = sortType;
        this.longitude = longitude;
        this.latitude = latitude;
        this.limit = limit;
        this.page = page;
        this.station = station;
    }

    @Override
    protected String getUrl() {
        // Only station is URL-encoded; the sort key, longitude and latitude are joined in as they
        // are. SORT_SOLD, lo 116.3, la 39.9, limit 20, page 1 gives
        // products/list?sort=sold&station=...&lo=116.3&la=39.9&limit=20&page=1.
        return BASE_URL + "products/list?sort=" + sortType.toString() + "&station=" + URLEncoder.encode(station) + "&lo=" + longitude + "&la=" + latitude + "&limit=" + limit + "&page=" + page;
    }
}
