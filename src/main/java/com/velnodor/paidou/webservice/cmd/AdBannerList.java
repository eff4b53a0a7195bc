/*
 * Builds a GET request for ad banners by station and locate, and when it finishes stores the first
 * returned banner in the shared session through MyApp.session.setAds.
 */
package com.velnodor.paidou.webservice.cmd;

import android.os.Handler;

import com.velnodor.paidou.MyApp;
import com.velnodor.paidou.webservice.cmd.rspdata.RspAdsList;

import org.apache.http.client.methods.HttpGet;

import java.net.URLEncoder;

public class AdBannerList extends BaseRequest<RspAdsList> {

    private String station;
    private String locate;

    public AdBannerList(String station, String locate, Handler handler, int what, Object responseObj) {
        super(RspAdsList.class, HttpGet.METHOD_NAME, handler, what, responseObj);
        this.station = station;
        this.locate = locate;
    }

    @Override
    protected void onFinished() {
        super.onFinished();

        // Runs after super.onFinished so the base status is settled first; only a zero err_code
        // with a non-empty banner list calls setAds, so an empty or failed reply leaves the
        // session ad untouched.
        if (result != null && result.err_code == 0 && result.banners != null && result.banners.size() > 0) {
            MyApp.session.setAds(result.banners.get(0));
        }
    }

    @Override
    protected String getUrl() {
        // Both query values are URL-encoded, so a station with spaces or '&' cannot split the
        // query.
        return BASE_URL + "ad/banner?station=" + URLEncoder.encode(station) + "&locate=" + URLEncoder.encode(locate);
    }
}
