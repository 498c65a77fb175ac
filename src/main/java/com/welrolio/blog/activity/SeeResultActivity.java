/*
 * Shows, in a WebView, the page of the account chosen by the "sign" intent extra. onCreate starts
 * SeeAsync, whose onPreExecute shows a waiting dialog. Its background step only posts seeResult()
 * to the UI thread, where the WebView is set up and the page for that account is loaded, using ids
 * or names from the Access_Token_Secret preferences. The WebChromeClient closes the dialog once
 * loading progress reaches 15.
 */
package com.welrolio.blog.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.welrolio.blog.R;
import com.welrolio.statistic.Statistic;

public class SeeResultActivity extends Activity {

	private WebView webBind;// WebView对象
	private Button bindBack;
	/**
	 * Holds the stored ids and names that seeResult() appends to the page address.
	 */
	private SharedPreferences spf;
	private LinearLayout title;// 标题栏
	private ProgressDialog mProgressDialog;// 等待圈对象
	/**
	 * Account selector read from the "sign" extra: 0 to 3 each pick a page, and any other value
	 * loads nothing.
	 */
	private int flags;// 标记

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bind_activity);
		spf = this.getSharedPreferences("Access_Token_Secret", MODE_PRIVATE);
		title = (LinearLayout) findViewById(R.id.layout_title);
		title.setBackgroundResource(R.drawable.xiangqing);
		SeeAsync seeAsync = new SeeAsync();
		seeAsync.execute();
		back();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Statistic.callPage(SeeResultActivity.this.getClass().getName());
	}

	@Override
	protected void onPause() {
		super.onPause();
		Statistic.pageEnd();
	}

	/**
	 * 查看结果
	 */
	private void seeResult() {
		// Without the extra, getIntExtra returns 0, so the first case is shown.
		if (this.getIntent() != null) {
			// 接收点击的微博占位符
			flags = this.getIntent().getIntExtra("sign", 0);
		}
		// 获取WebView对象
		webBind = (WebView) findViewById(R.id.web_view);
		// 清除缓存
		webBind.clearCache(true);
		// 支持JavaScript
		webBind.getSettings().setJavaScriptEnabled(true);
		// 加载进度条
		webBind.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// num holds 15 through 70 (i + 15 for i = 0..55), so the dialog closes on any
				// progress report of 15 or more. Reports below 15 leave it open.
				int[] num = new int[56];
				for (int i = 0; i < num.length; i++) {
					num[i] = i + 15;
					if (newProgress >= num[i]) {
						dismissProgressDialog();
					}
				}
			}

		});
		webBind.setWebViewClient(new WebViewClient() {

			// Loading the link in this same view and returning true keeps followed links inside
			// the activity instead of handing them to another app.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		switch (flags) {
		case 0:
			String userId = spf.getString("sina_user_id", null);
			// 查看新浪微博
			webBind.loadUrl("http://weibo.com/" + userId);
			Statistic.callApiCount("http://weibo.com", "查看已发送新浪微博");
			break;
		case 1:
			String userName = spf.getString("tenc_user_name", null);
			webBind.loadUrl("http://t.qq.com/" + userName);
			Statistic.callApiCount("http://t.qq.com", "查看已发送腾讯微博");
			break;
		case 2:
			String sohuUserId = spf.getString("sohu_user_id", null);
			// 查看搜狐微博
			webBind.loadUrl("http://t.sohu.com/u/" + sohuUserId);
			Statistic.callApiCount("http://t.sohu.com", "查看已发送搜狐微博");
			break;
		case 3:
			// This case uses a fixed address and needs no stored user value.
			webBind.loadUrl("http://t.163.com");
			Statistic.callApiCount("http://t.163.com", "查看已发送网易微博");
			break;
		}
	}

	/**
	 * 现显示等待圈
	 */
	private void showProgressDialog() {
		// The dialog is built once and reused; later calls only show it again.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage("请稍候...");
			mProgressDialog.setIndeterminate(true);
			// Cancelable, so the user can close it with Back if progress never reaches 15, for
			// example for a sign value outside 0 to 3.
			mProgressDialog.setCancelable(true);
		}
		mProgressDialog.show();
	}

	/**
	 * 关闭等待圈
	 */
	private void dismissProgressDialog() {
		// dismiss() can throw IllegalArgumentException when the dialog's window is no longer
		// attached; the error is only logged.
		try {
			mProgressDialog.dismiss();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 返回
	 */
	private void back() {
		bindBack = (Button) findViewById(R.id.btn_bindBack);
		bindBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SeeResultActivity.this.finish();
			}
		});
	}

	/**
	 * 异步请求
	 */
	class SeeAsync extends AsyncTask<String, Boolean, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// The result is true once the Runnable is posted. Anything thrown later inside
			// seeResult() happens on the UI thread and does not reach this catch.
			try {
				// 查看发送结果：seeResult 用的是 WebView，要在界面线程上
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						seeResult();
					}
				});
			} catch (Exception e) {
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// On false, the dialog is closed and an alert is shown whose OK button finishes the
			// activity.
			if (!result) {
				dismissProgressDialog();
				new AlertDialog.Builder(SeeResultActivity.this)
						.setTitle("提示").setMessage("请求服务器超时")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								SeeResultActivity.this.finish();
							}
						}).show();
			}
		}

	}
}
