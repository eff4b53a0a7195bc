package com.velnodor.paidou.webservice.cmd;

import android.os.Handler;

import com.velnodor.paidou.webservice.cmd.rspdata.RspProductDetail;

import java.net.URLEncoder;

public class ProductDetailRequest extends BaseRequest<RspProductDetail> {
	public ProductDetailRequest(String productId, String uid,  Handler handle, int what, Object object) {
		super(RspProductDetail.class, "GET", handle, what, object);
		
		this.productId = productId;
		this.uid4 = uid;
	}

	/**
	 * The fields are read when the URL is built, so changes after construction still apply. pid
	 * and uid must be non-null.
	 */
	@Override
	protected String getUrl() {		
		return BASE_URL + "products/item?pid="+URLEncoder.encode(productId)+"&uid="+URLEncoder.encode(uid4);
	}
	
	public String productId;
	public String uid4;
	

}
