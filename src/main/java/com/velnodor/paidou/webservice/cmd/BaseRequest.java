/*
 * Generic base for the typed API calls. It hands method, handler, what and responseObj to
 * ApiRequest, parses a 200 reply into the given RspBase subclass and exposes it as result.
 * Subclasses give getUrl and optionally getBody. Their onFinished overrides call super first, so
 * the status change below is in place before they read result.
 */
package com.velnodor.paidou.webservice.cmd;

import android.os.Handler;

import com.velnodor.paidou.webservice.ApiRequest;
import com.velnodor.paidou.webservice.cmd.rspdata.RspBase;

import org.apache.http.Header;

public abstract class BaseRequest<T extends RspBase<T>> extends ApiRequest {

	/**
	 * Null until onResponse parses a 200 body; subclasses check it before reading err_code.
	 */
	public T result = null;

	private Class<T> responseClass;

	public BaseRequest(Class<T> clazz, String method, Handler handler,
			int what, Object responseObj) {
		super(method, handler, what, false, responseObj);
		responseClass = clazz;
	}

	@Override
	protected boolean onResponse(int statusCode, Header[] headers,
			String response) {
		// A non-200 reply returns false without parsing, so result stays null.
		if (statusCode != 200)
			return false;
		result = RspBase.parse(response, responseClass);
		return result != null;
	}

	@Override
	protected void onFinished() {
		super.onFinished();
		// A null result leaves the status from super.onFinished as it is; only a parsed reply with
		// a non-zero err_code changes it.
		if(result != null && result.err_code != 0) {
			status = 8; // server reported an error
			
		}
	}
	
	@Override
	protected String getUrl() {
		return null;
	}



	/**
	 * Returns null on success, the fixed message string when isFailed() holds, and otherwise the
	 * server's err_msg from result.
	 */
	public String getErrorMessage() {
		String errorMsg = null;
		if (isSuccess()) {
		} else if (isFailed()) {
			errorMsg = "网络错误。";
		} else {
			errorMsg = result.err_msg;
		}
		return errorMsg;
	}
}
