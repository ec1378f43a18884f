/*
 * Shows a URL in a WebView in one of two modes, chosen by the "操作" extra: plain browsing, or a pay
 * page whose non-http links go to outside apps. After such a hand-off, coming back to this
 * activity posts a message to the static handler and closes the activity.
 */
package com.ixlaren.xumingyu.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebActivity extends Activity {

	public static Handler handler;

	private WebView webView;

	// 操作=1: 普通网页, 否则是微信H5支付
	private boolean plain;

	// 已经跳到支付的应用
	private boolean left;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		plain = "1".equals(getIntent().getStringExtra("操作"));
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// startsWith("http") also covers https; returning false lets the WebView load the
				// link itself.
				if (plain || url.startsWith("http")) {
					return false;
				}
				// weixin:// alipays:// 等交给对应的应用
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					// Set only when another app took the link; a failed start leaves the page
					// where it is.
					left = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}
		});
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs on the first show, when left is still false, so only a return from
		// the outside app is reported.
		if (left) {
			Message msg = new Message();
			Bundle b = new Bundle();
			b.putString("操作", "微信支付");
			msg.setData(b);
			if (handler != null) {
				handler.sendMessage(msg);
			}
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
