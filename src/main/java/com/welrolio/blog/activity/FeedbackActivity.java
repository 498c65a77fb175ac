/*
 * Collects a feedback text and an optional contact string and posts them as a UTF-8 form to a
 * fixed endpoint. Pressing submit first checks that the feedback is not empty and that some
 * network is connected. It then shows a progress dialog and runs connect() on a new thread.
 * connect() records any failure in errorMessage and reports through the handler, which closes the
 * dialog on the main thread and shows either a success alert or a busy-network alert.
 */
package com.welrolio.blog.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.welrolio.blog.R;
import com.welrolio.blog.util.ConnectTime;
import com.welrolio.statistic.Statistic;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class FeedbackActivity extends Activity {
	private EditText feedBackEditText;// 意见反馈的内容
	private EditText contactEditText;// 用户联系方式
	private ProgressDialog progressDialog;// 对话框
	/**
	 * Null after a successful submission. Otherwise it holds the non-200 status line or the
	 * exception text, and that decides which message code connect() sends.
	 */
	private String errorMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Locks the screen to portrait, so rotating the device does not recreate the activity.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.feedback_activity);
		initUI();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with Statistic.pageEnd() in onPause, so each visible stretch of the page is
		// reported under this class name.
		Statistic.callPage(FeedbackActivity.this.getClass().getName());
	}

	@Override
	protected void onPause() {
		super.onPause();
		Statistic.pageEnd();
	}

	private void initUI() {
		// 意见反馈的内容
		feedBackEditText = (EditText) findViewById(R.id.edt_feedback);
		contactEditText = (EditText) findViewById(R.id.edt_contact);

		Button back = (Button) findViewById(R.id.btn_back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				FeedbackActivity.this.finish();
			}
		});
		Button submit = (Button) findViewById(R.id.btn_submit);
		submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only an exactly empty string is rejected here; text made only of spaces goes on
				// to the network check.
				if (feedBackEditText.getText().toString().equals("")) {
					new AlertDialog.Builder(FeedbackActivity.this)
							.setTitle("提示").setMessage("您的意见很重要，请仔细填写！")
							.setPositiveButton("确定", null).show();
				} else {
					if (isNetworkAvailable()) {
						// progressDialog must be assigned before connect(), because the handler
						// dismisses it when the result message arrives. connect() goes to the
						// network, so it runs off the UI thread.
						progressDialog = ProgressDialog.show(
								FeedbackActivity.this, "提示", "正在更新，请稍后！");
						new Thread() {
							@Override
							public void run() {
								connect();
							}
						}.start();
					} else {
						new AlertDialog.Builder(FeedbackActivity.this)
								.setTitle("提示").setMessage("网络已断开，请检查网络！")
								.setPositiveButton("确定", null).show();
					}
				}

			}
		});

	}

	/**
	 * 链接服务器
	 */
	private void connect() {
		// 清除上次提交的错误
		errorMessage = null;
		try {
			String url = "http://api.example/index.php/feedback/";
			// The call is counted before the request is built, so failed requests are counted too.
			Statistic.callApiCount(url, "意见反馈");
			HttpPost httpPost = new HttpPost(url);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// Form fields are the feedback text, a fixed source label, a fixed version tag and the
			// contact text, which may be empty.
			params.add(new BasicNameValuePair("feedback", feedBackEditText
					.getText().toString()));
			params.add(new BasicNameValuePair("source", "拉手微博群发"));
			params.add(new BasicNameValuePair("version", "android-1.0"));
			params.add(new BasicNameValuePair("contact", contactEditText
					.getText().toString()));
			httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse httpResponse = ConnectTime.createHttpClient()
					.execute(httpPost);
			// Only status 200 counts as success. For example, a 500 reply stores its status line
			// in errorMessage, and the user sees the busy-network alert.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				// The reply body is only read and printed; its content does not change the
				// outcome.
				String result = EntityUtils.toString(httpResponse.getEntity());
				System.out.println(result);
			} else {
				errorMessage = httpResponse.getStatusLine().toString();
			}
		} catch (Exception e) {
			errorMessage = e.toString();
		}
		// Message 0 means success and -1 means an exception was thrown or the reply was not 200.
		handler.sendEmptyMessage(errorMessage == null ? 0 : -1);
	}

	/**
	 * Created as a field initializer while the activity is built on the main thread. With no
	 * looper argument it binds to that thread's looper, so handleMessage may touch dialogs.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			// Any value other than -1 counts as success; a failed request leads to the
			// busy-network alert.
			if (msg.what != -1) {
				new AlertDialog.Builder(FeedbackActivity.this).setTitle("提示")
						.setMessage("提交成功，谢谢您对拉手微博群发的支持！")
						.setPositiveButton("确认", null).show();
			} else {
				new AlertDialog.Builder(FeedbackActivity.this).setTitle("提示")
						.setMessage("网络繁忙，请稍后再试！").setPositiveButton("确定", null)
						.show();
			}
		};
	};

	/**
	 * 判断网络是否可用
	 * 
	 * @return
	 */
	public boolean isNetworkAvailable() {
		// Returns true as soon as any network reports CONNECTED; a missing ConnectivityManager or
		// a null list gives false.
		boolean result = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			result = false;
		} else {
			NetworkInfo[] netinfo = connectivityManager.getAllNetworkInfo();

			if (netinfo != null) {
				for (int i = 0; i < netinfo.length; i++) {
					// Example: with index 0 DISCONNECTED and index 1 CONNECTED, the loop sets true
					// at index 1 and stops.
					if (netinfo[i].getState() == NetworkInfo.State.CONNECTED) {
						result = true;
						break;
					}
				}
			}
		}

		return result;
	}

}
