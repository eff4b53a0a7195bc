/*
 * Shows a task web page in a WebView, titled from the launching intent, and lets the page's script
 * ask the app to share a link. Links on the same host as the starting URL load in place, and other
 * links go to an outside viewer. A progress bar tracks loading. Both the back button and the Back
 * key end the activity with result code 4098. The script bridge moves to the UI thread through the
 * activity's Handler before it builds the share content.
 */
package com.velnodor.paidou.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velnodor.paidou.MyApp;
import com.velnodor.paidou.R;
import com.velnodor.paidou.util.ShareContent;
import com.velnodor.paidou.util.ShareUtil;

public class ExtendTaskActivity extends Activity {

	@ViewInject(R.id.task_title)
	private TextView taskTitle;

	@ViewInject(R.id.progress)
	ProgressBar progressBar;

	@ViewInject(R.id.task_url)
	WebView mWebView;

	@OnClick({ R.id.btnBack})
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnBack:
			// Uses the same result code as the Back key path in onKeyDown, so the caller sees one
			// outcome however the page is left.
			setResult(4098);
			finish();
			break;
		
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_extend_task);
		ViewUtils.inject(this);
		Intent intent = getIntent();
		// taskUrl serves both for the first load and as the reference host in
		// shouldOverrideUrlLoading.
		String taskUrl = intent.getStringExtra("taskUrl");
		System.out.println("taskUrl :" + taskUrl);

		String title = intent.getStringExtra("title");
		taskTitle.setText(title);

		WebSettings webSettings = mWebView.getSettings();
		webSettings.setAllowFileAccess(true);
		webSettings.setJavaScriptEnabled(true);

		// Page script sees this object under the name "wft". Only methods marked
		// @JavascriptInterface can be called from it.
		mWebView.addJavascriptInterface(new ExtendJavaScriptInterface(this), "wft");
		mWebView.loadUrl(taskUrl);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 任务页所在站点的链接在当前WebView中打开，其他链接交给浏览器
				if (Uri.parse(taskUrl).getHost().equals(Uri.parse(url).getHost())) {
					view.loadUrl(url);
				} else {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (mWebView.getContentHeight() != 0) {
					// 当前页面加载完毕调用
				}
			}

		});

		mWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// 实现进度条
				if (newProgress == 0) {
					progressBar.setVisibility(View.VISIBLE);
				}
				progressBar.setProgress(newProgress);
				progressBar.postInvalidate();
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				}
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(4098);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Created during construction on the main thread, so anything posted to it from the script
	 * bridge runs there.
	 */
	Handler mHandler = new Handler();

	/**
	 * A static nested class holds an explicit reference to the activity instead of an implicit
	 * outer one.
	 */
	static final class ExtendJavaScriptInterface {

		final ExtendTaskActivity activity;

		ExtendJavaScriptInterface(ExtendTaskActivity activity) {
			this.activity = activity;
		}

		@JavascriptInterface
		public void shareHandler(final String url, final String title, final String imgUrl, final String text) {
			// Script calls arrive on a WebView background thread, so posting moves the share work
			// to the main thread.
			activity.mHandler.post(new Runnable() {
				@Override
				public void run() {
					ShareContent msg = new ShareContent();
					msg.title = title;
					msg.text = text;
					msg.imageUrl = imgUrl;
					msg.imagePath = "";
					msg.titleUrl = url + "?uid=" + MyApp.session.user.uid;
					msg.url = url + "?uid=" + MyApp.session.user.uid;
					msg.site = "派豆";
					msg.siteUrl = url + "?uid=" + MyApp.session.user.uid;

					ShareUtil.share(activity, msg);
				}
			});
		}
	}
}
