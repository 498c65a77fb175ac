package com.welrolio.blog.activity;

import android.os.Looper;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * 测试用：WebView 的方法像在 Android 上一样只许在界面线程上调用 (Robolectric 自己的 ShadowWebView 不查)
 */
@Implements(WebView.class)
public class UiThreadWebView extends ShadowWebView {
	private static void checkThread() {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			throw new RuntimeException("A WebView method was called on thread '" + Thread.currentThread().getName()
					+ "'. All WebView methods must be called on the same thread.");
		}
	}

	@Implementation
	protected void loadUrl(String url) {
		checkThread();
		super.loadUrl(url);
	}

	@Implementation
	protected void clearCache(boolean includeDiskFiles) {
		checkThread();
		super.clearCache(includeDiskFiles);
	}

	@Implementation
	protected WebSettings getSettings() {
		checkThread();
		return super.getSettings();
	}

	@Implementation
	protected void setWebViewClient(WebViewClient client) {
		checkThread();
		super.setWebViewClient(client);
	}

	@Implementation
	protected void setWebChromeClient(WebChromeClient client) {
		checkThread();
		super.setWebChromeClient(client);
	}
}
