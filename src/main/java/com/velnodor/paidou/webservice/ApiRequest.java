/*
 * Runs one HTTP call through HttpURLConnection and records how it ended in status. Subclasses
 * supply the url and may supply a JSON body; onResponse judges the reply and onFinished runs after
 * every outcome. execute runs executeSync on a worker and only then posts to the handler, so
 * status and anything onResponse filled in are set before the message arrives.
 */
package com.velnodor.paidou.webservice;

import android.os.Handler;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.message.BasicHeader;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One HTTP call to the backend. status: 1 not finished, 0 success, 2 connect failure, 3 timeout,
 * 4 bad HTTP status or a reply onResponse refused, 5 other I/O error, 6 any other failure;
 * BaseRequest sets 8 when the server answers err_code != 0.
 */
public abstract class ApiRequest {

	/** The backend; loopback unless the system property paidou.api names another base. */
	public static String BASE_URL = System.getProperty("paidou.api", "http://127.0.0.1:8765/api/");

	/**
	 * Stays 1 until executeSync sets the outcome.
	 */
	public int status = 1;
	protected Map<String, String> formParams, extraParams;

	private final String method;
	private final Handler handler;
	private final int what;

	public ApiRequest(String method, Handler handler, int what, boolean unused, Object responseObj) {
		this.method = method;
		this.handler = handler;
		this.what = what;
	}

	protected abstract String getUrl();

	protected String getBody() {
		return null;
	}

	protected abstract boolean onResponse(int statusCode, Header[] headers, String body);

	protected void onFinished() {
	}

	public boolean isSuccess() {
		return status == 0;
	}

	/**
	 * Status 1 (pending) and status 8 count as neither success nor failure.
	 */
	public boolean isFailed() {
		return status >= 2 && status <= 6;
	}

	/** Runs on a worker thread, then sends what with obj = this request to the handler. */
	public void execute() {
		RequestManager.EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				executeSync();
				if (handler != null) {
					handler.obtainMessage(what, ApiRequest.this).sendToTarget();
				}
			}
		});
	}

	/** Runs in the calling thread. */
	public void executeSync() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(getUrl()).openConnection();
			// 10 s to connect and 20 s between reads; either limit expiring maps to status 3.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setRequestMethod(method);
			String body = getBody();
			if (body == null && !HttpGet.METHOD_NAME.equals(method)) {
				// The inner call encodes extraParams and the outer call appends formParams after
				// it, e.g. extra {k=1} and form {q=a b} give "k=1&q=a+b". A GET sends neither map.
				body = form(formParams, form(extraParams, null));
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			} else if (body != null) {
				conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			}
			if (body != null) {
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			int code = conn.getResponseCode();
			// From 400 up the reply comes through the error stream, which can be null; the body is
			// then empty, but onResponse still sees the code.
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			if (in != null) {
				byte[] b = new byte[8192];
				for (int n; (n = in.read(b)) > 0; ) {
					buf.write(b, 0, n);
				}
				in.close();
			}
			List<Header> headers = new ArrayList<Header>();
			for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
				// HttpURLConnection lists the status line under a null key, which isn't a header,
				// so it is skipped.
				if (e.getKey() != null) {
					for (String v : e.getValue()) {
						headers.add(new BasicHeader(e.getKey(), v));
					}
				}
			}
			conn.disconnect();
			// onResponse decides success even for 4xx and 5xx codes; returning false gives status
			// 4.
			status = onResponse(code, headers.toArray(new Header[0]), buf.toString("UTF-8")) ? 0 : 4;
		} catch (ConnectException | UnknownHostException e) {
			status = 2;
		} catch (SocketTimeoutException e) {
			status = 3;
		} catch (java.io.IOException e) {
			status = 5;
		} catch (Exception e) {
			status = 6;
		}
		// Not in a finally block, but every Exception is caught above, so it runs after each
		// outcome that sets a status.
		onFinished();
	}

	private static String form(Map<String, String> params, String prefix) throws java.io.UnsupportedEncodingException {
		// The prefix is kept as is. An '&' goes before a pair only when text already precedes it,
		// and a null value is sent as empty.
		StringBuilder sb = new StringBuilder(prefix == null ? "" : prefix);
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				sb.append(sb.length() > 0 ? "&" : "").append(URLEncoder.encode(e.getKey(), "UTF-8"))
						.append('=').append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
		}
		return sb.toString();
	}
}
