/*
 * Builds a GET request for one page of comments on a product, parsed into RspCommentsList.
 */
package com.velnodor.paidou.webservice.cmd;

import android.os.Handler;

import com.velnodor.paidou.webservice.cmd.rspdata.RspCommentsList;

import org.apache.http.client.methods.HttpGet;

import java.net.URLEncoder;

public class CommentList extends BaseRequest<RspCommentsList> {

    public String productId;

    public int limit;
    public int page;

    public CommentList(String productId, int limit, int page, Handler handler, int what, Object responseObj) {
        super(RspCommentsList.class, HttpGet.METHOD_NAME, handler, what, responseObj);
        this.productId = productId;
        this.limit = limit;
        this.page = page;
    }

    @Override
    protected String getUrl() {
        // pid is URL-encoded; limit and page go in as decimal ints, so product 42 at limit 20,
        // page 1 gives ?pid=42&limit=20&page=1.
        return BASE_URL + "comments/list?pid=" + URLEncoder.encode(productId) + "&limit=" + limit + "&page=" + page;
    }
}
