package com.welrolio.blog.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import com.welrolio.blog.R;
import com.welrolio.blog.sina.OAuth_sina;
import com.welrolio.blog.sina.UserInfoSina;
import com.welrolio.blog.sohu.OAuth_sohu;
import com.welrolio.blog.sohu.SendSohuWeibo;
import com.welrolio.blog.tencent.OAuth_tencent;
import com.welrolio.blog.tencent.SendTencWeibo;
import com.welrolio.blog.util.BlogUtil;
import com.welrolio.blog.wy163.OAuth_wy;
import com.welrolio.blog.wy163.UserInfoWy;
import com.welrolio.statistic.Statistic;

import java.net.URLEncoder;

public class BindActivity extends Activity {

	/*
	 * OAuth_value
	 */
	private OAuth_sina oauthSina = new OAuth_sina();
	private OAuth_tencent oauthTencent = new OAuth_tencent();
	private OAuth_sohu oauthSohu=new OAuth_sohu();
	private OAuth_wy oauthWy=new OAuth_wy();
	private String oauth_token;// 请求授权用的 token
	
	/**
	 * This is a sentinel compared against the request token. In bindAccount only the Sohu branch
	 * checks it, but BindAsync treats it as a clock problem for any service.
	 */
	private String timeRefused = "timeRefused";
	
	/*
	 * Bind
	 */
	private WebView webBind;
	private Button bindBack;
	/**
	 * The field is static, so the last service chosen is shared by every instance; bindAccount
	 * writes it and the WebViewClient reads it on each navigation.
	 */
	private static int flags;
	
	/*
	 * SharedPreferences
	 */
	private SharedPreferences spf;
	/**
	 * One editor is shared by the worker threads of every branch; each branch commits its own keys
	 * before finishing.
	 */
	private Editor editor;
	
	/*
	 * 等待对话框
	 */
	private ProgressDialog mProgressDialog;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bind_activity);
		spf = getSharedPreferences("Access_Token_Secret", MODE_PRIVATE);
		editor = spf.edit();
		
		back();
		
		// bindAccount runs off the UI thread; back() is wired first so the back button works while
		// the request-token call is still in flight.
		new BindAsync().execute();
	}
	
	/*
	 * 进入activityResume时调用
	 * @see android.app.Activity#onResume()
	 */
	@Override 
    protected void onResume() {
		super.onResume();
		String curPath = getClass().getName();
		Statistic.callPage(curPath); //调用此方法实现页面的统计
    }
	
	
	/*
	 * 进入activityPause时调用
	 * @see android.app.Activity#onPause()
	 */
	@Override 
    protected void onPause() {
		super.onPause();
		Statistic.pageEnd();
    }

	/**
	 * 绑定
	 */
	private void bindAccount() {

		if (getIntent() != null) {
			// The extra defaults to 0, so a launch without it binds Sina.
			flags = getIntent().getIntExtra("flags", 0);
		}
		
		// Clearing cookies removes any session left from an earlier bind, so the provider's page
		// asks for a login again.
		CookieSyncManager.createInstance(getApplicationContext());
		CookieManager.getInstance().removeAllCookie();

		webBind = (WebView) findViewById(R.id.web_view);
		final WebChromeClient chrome = new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress){
				super.onProgressChanged(view, newProgress);
				System.out.println(newProgress);
				// The dialog shown in onPreExecute stays up until the page finishes loading. It is
				// dismissed only here, or in onPostExecute when no token arrived.
				if (newProgress == 100) {
					dismissProgressDialog();
				}
			}

		};
		// 这里在 BindAsync 的后台线程上，WebView 的方法交给界面线程
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				webBind.clearCache(true);
				webBind.getSettings().setJavaScriptEnabled(true);
				webBind.setWebChromeClient(chrome);
			}
		});

		// 0新浪
		// 1腾讯
		// 2搜狐
		// 3网易
		switch (flags) {
		case 0:
			// This request-token call runs on BindAsync's background thread; a null result skips
			// the load and makes BindAsync report a timeout.
			oauth_token = oauthSina.getOauthToken();
			if (oauth_token != null) {
				loadUrl("http://api.t.sina.com.cn/oauth/authorize?oauth_token="
						+ oauth_token
						+ "&oauth_callback="
						+ URLEncoder.encode(BlogUtil.URL_CALLBACK));
			}
			
			break;
		case 1:
			oauth_token = oauthTencent.getOauthToken();
			if (oauth_token != null) {
				// Tencent's authorize URL here carries no callback parameter.
				loadUrl("https://open.t.qq.com/cgi-bin/authorize?oauth_token="
						+ oauth_token);
			}
			
			
			break;
		case 2:
			oauth_token = oauthSohu.getOauthToken();
			// Sohu can also return the timeRefused sentinel, which skips the load just as null
			// does.
			if(oauth_token!=null&&!oauth_token.equals(timeRefused)){
				loadUrl("http://api.t.sohu.com/oauth/authorize?oauth_token="
						+ oauth_token
						+ "&oauth_callback="
						+ URLEncoder.encode(BlogUtil.URL_CALLBACK));
			}
			
			break;
		case 3:
			oauth_token = oauthWy.getOauthToken();
			if (oauth_token != null) {
				loadUrl("http://api.t.163.com/oauth/authenticate?oauth_token="
						+ oauth_token
						+ "&oauth_callback="
						+ URLEncoder.encode(BlogUtil.URL_CALLBACK));
			}
			
			break;
		default:
			break;
		}
		
		final WebViewClient client = new WebViewClient() {

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			  // Cancelling rejects the certificate, so a page with an SSL error stops loading
			  // instead of going on.
			  handler.cancel();
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				
				// Each branch reacts only to the callback URL; other URLs go straight to the
				// loadUrl below.
				switch (flags) {
				case 0:
					if (url.contains("weibo://Oauth")) {
						
						Uri uri = Uri.parse(url);
						String oauth_verifier = uri
								.getQueryParameter("oauth_verifier");
						
						// 换 access token、取用户名要联网，放到后台线程；存好了再关绑定页，主界面回来才显示得出帐号
						new Thread() {
							@Override
							public void run() {
								if (oauth_verifier != null && !oauth_verifier.equals("")) {
									String access_token = oauthSina
											.getAccessToken(oauth_verifier);
									UserInfoSina sina=new UserInfoSina(access_token,OAuth_sina.access_token_secret);
									editor.putString("sina_access", access_token);
									editor.putString("sina_access_secret",OAuth_sina.access_token_secret);
									editor.putString("sina_user_name", sina.getUserInfo());
									editor.putString("sina_user_id", OAuth_sina.user_id);
									editor.commit();
							
									// The flag is set only after commit, so when BlogSendActivity
									// sees it the keys are already written.
									BlogSendActivity.isSinaActive=true;
							
								}
								finish();
							}
						}.start();
					}
					break;
				case 1:
					if (url.contains("weibo://Oauth")) {
						Uri uri = Uri.parse(url);
						String oauth_verifier = uri
								.getQueryParameter("oauth_verifier");

						new Thread() {
							@Override
							public void run() {
								if (oauth_verifier != null && !oauth_verifier.equals("")) {
									String access_token = oauthTencent
											.getAccessToken(oauth_verifier);
									editor.putString("tenc_access", access_token);
									editor.putString("tenc_access_secret",OAuth_tencent.access_token_secret);
									editor.putString("tenc_user_nick", SendTencWeibo.getUserInfo());
									editor.putString("tenc_user_name", SendTencWeibo.USER_NAME);
									editor.commit();
							
									BlogSendActivity.isTencentActive=true;
							
								}
								finish();
							}
						}.start();
					}
					break;
				case 2:
					if (url.contains("weibo://Oauth")) {
						Uri uri = Uri.parse(url);
						String oauth_verifier = uri
								.getQueryParameter("oauth_verifier");

						new Thread() {
							@Override
							public void run() {
								if (oauth_verifier != null && !oauth_verifier.equals("")) {
									String access_token = oauthSohu
											.getAccessToken(oauth_verifier);
							
									editor.putString("sohu_access", access_token);
									editor.putString("sohu_access_secret",OAuth_sohu.access_token_secret);
									editor.putString("sohu_user_name", SendSohuWeibo.getUserInfo());
									editor.putString("sohu_user_id", SendSohuWeibo.USER_ID);
									editor.commit();
							
									BlogSendActivity.isSohuActive=true;
							
								}
								finish();
							}
						}.start();

					}
					break;
				case 3:
					if (url.contains("weibo://Oauth")) {
						
						new Thread() {
							@Override
							public void run() {
								// The NetEase exchange takes no verifier, so this branch neither
								// parses the URL nor checks for an empty value, and it always
								// saves.
								String access_token = oauthWy.getAccessToken();
								UserInfoWy wy=new UserInfoWy(access_token,OAuth_wy.access_token_secret);
								editor.putString("wy_access", access_token);
								editor.putString("wy_access_secret",OAuth_wy.access_token_secret);
								editor.putString("wy_user_name", wy.getUserInfo());
								editor.putString("wy_user_screen_name", UserInfoWy.USER_SCREEN_NAME);
								editor.commit();
						
								BlogSendActivity.isWyActive=true;
								finish();
							}
						}.start();

					}
					break;
				default:
					break;
				}

				// Every URL, the callback included, is loaded in this same WebView; returning true
				// tells the WebView this code has handled the navigation.
				view.loadUrl(url);
				return true;
			}

		};
		// The client is set through the UI thread because WebView methods must run there, while
		// bindAccount runs in doInBackground.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				webBind.setWebViewClient(client);
			}
		});

	}

	/**
	 * 在界面线程上载入网页
	 */
	private void loadUrl(final String url) {
		// This posts to the UI thread because bindAccount calls it from the background thread. The
		// load runs after the settings runnable queued earlier.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				webBind.loadUrl(url);
			}
		});
	}

	/**
	 * 绑定界面返回
	 */
	private void back() {
		bindBack = (Button) findViewById(R.id.btn_bindBack);
		bindBack.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				BindActivity.this.finish();
			}
		});
	}
	

	/**
	 * 显示等待对话框
	 */
	private void showProgressDialog() {
		// The dialog is created once, on first use, and reused, so repeated calls show the same
		// dialog.
		if (mProgressDialog == null) {
			ProgressDialog dialog = new ProgressDialog(this);

			dialog.setMessage("请稍候...");
			dialog.setIndeterminate(true);
			dialog.setCancelable(true);
			mProgressDialog = dialog;
		}

		mProgressDialog.show();
	}

	/**
	 * dismiss can throw IllegalArgumentException when the dialog's window is no longer attached,
	 * for example after the activity has gone.
	 */
	private void dismissProgressDialog() {
		try {
			mProgressDialog.dismiss();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	class BindAsync extends AsyncTask<String, Boolean, Boolean> {
		
		@Override
		protected Boolean doInBackground(String... arg0) {
			
			bindAccount();
			
			// True means there is no usable request token, which sends onPostExecute down an error
			// path; false leaves the dialog for the page load to dismiss.
			if(oauth_token == null || oauth_token.equals(timeRefused)){
				return true;
			}
			return false;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			showProgressDialog();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			
			if(result){
				dismissProgressDialog();
				
				// The sentinel is shown as a clock mismatch in a toast, while a null token is
				// shown as a server timeout.
				if(oauth_token != null && oauth_token.equals(timeRefused)){
					Toast.makeText(BindActivity.this, "兑准时间后试试看！", Toast.LENGTH_LONG).show();
					finish();
				}else{
					new AlertDialog.Builder(BindActivity.this)
					.setTitle("提示")
					.setMessage("请求服务器超时")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									// The screen closes only when the user confirms the alert.
									finish();
								}
							}).show();
				}
			}
			
		}

	}

}
