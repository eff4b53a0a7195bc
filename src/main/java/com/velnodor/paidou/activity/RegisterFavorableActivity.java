/*
 * Shows a web page whose address arrives in the "product_url" extra. A progress bar and a header
 * title are both fed from the page's load events. A JavaScript bridge registered as "wft" lets the
 * page close this screen. The Back key first walks back through the WebView history and only then
 * leaves the activity.
 */
package com.velnodor.paidou.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.velnodor.paidou.R;

public class RegisterFavorableActivity extends Activity{
	
	@ViewInject(R.id.product_url)
	WebView mWebView;
	Handler   mHandler  = new Handler();;
	@ViewInject(R.id.progress)
	ProgressBar progressBar;
	@ViewInject(R.id.huodong_title)
	TextView huodongTitle;
	
	@OnClick(R.id.btnBack)
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		}
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_favorable);
		ViewUtils.inject(this);
		String productUrl = getIntent().getStringExtra("product_url");
		WebSettings setting = mWebView.getSettings();
		mWebView.loadUrl(productUrl);
		setting.setAllowFileAccess(false);
		setting.setJavaScriptEnabled(true);
		// Page scripts can call wft.btnClickHandler() to close the activity.
		mWebView.addJavascriptInterface(new FavorableJavaScriptInterface(this),"wft");
		mWebView.setWebViewClient(new WebViewClient(){

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (mWebView.getContentHeight() != 0) {
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Keeps every link inside this WebView: the URL is loaded here, and returning true
				// tells the WebView the navigation has been handled.
				view.loadUrl(url);
				return true;
			}
		});



		mWebView.setWebChromeClient(new WebChromeClient(){

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Progress runs from 0 to 100. The bar becomes visible when a load reports 0 and
				// is hidden once it reaches 100, so it only shows during a load.
				if(newProgress==0){
					progressBar.setVisibility(View.VISIBLE);
				}
				progressBar.setProgress(newProgress);
				progressBar.postInvalidate();
				if(newProgress==100){
					progressBar.setVisibility(View.GONE);
				}

			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// The page's own title becomes the header text, replacing whatever the layout set.
				huodongTitle.setText(title);
			}
		});

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to the previous page while there is history. Only when there is none does the
		// default handling finish the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	/**
	 * A static nested class with an explicit activity field, so the bridge holds no hidden
	 * reference to an outer instance.
	 */
	static final class FavorableJavaScriptInterface{
		final RegisterFavorableActivity activity;

		FavorableJavaScriptInterface( RegisterFavorableActivity activity) {
			this.activity = activity;
		}

		@JavascriptInterface
		public void btnClickHandler() {
			// Calls finish() on the main thread through the activity's handler.
			activity.mHandler.post(new Runnable(){
				@Override
				public void run() {
					activity.finish();
				}
			});
		}



	}
}
