/*
 * Lets the user write a short post, optionally attach a camera or gallery picture, and publish it
 * to up to four microblog services whose tokens live in the "Access_Token_Secret" preferences.
 * onCreate wires views and listeners and starts a background thread that checks connectivity and
 * fetches update data; the results come back through handler, so dialogs appear on the main
 * thread. Each service row opens BindActivity when no token is stored, or opens StatesActivity for
 * a result, and onActivityResult turns that resultCode into icon changes. The send button
 * validates the input, then SendAsync posts to each service selected by the StatesActivity flags,
 * compressing cameraBitmap through Bitmap2Bytes and updating per-service result icons via
 * runOnUiThread. findView must run before the other setup calls, since they use the view fields it
 * fills.
 */
package com.welrolio.blog.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrolio.blog.R;
import com.welrolio.blog.sina.SendWeibo;
import com.welrolio.blog.sina.UploadSina;
import com.welrolio.blog.sohu.SendSohuWeibo;
import com.welrolio.blog.sohu.UploadSohu;
import com.welrolio.blog.tencent.SendTencWeibo;
import com.welrolio.blog.tencent.UploadTen;
import com.welrolio.blog.util.Book2;
import com.welrolio.blog.util.CheckNetworkState;
import com.welrolio.blog.util.WelrolioWeiboUp;
import com.welrolio.blog.wy163.SendWY163Weibo;
import com.welrolio.blog.wy163.UploadWy;
import com.welrolio.statistic.Statistic;

import dalvik.system.VMRuntime;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.commons.io.output.ByteArrayOutputStream;

public class BlogSendActivity extends Activity {
	/**
	 * Log tag for the picture-loading failure in onActivityResult.
	 */
	private String TAG = "BlogSendActivity";
	/**
	 * Scratch token pair reused by SendAsync: each service's branch overwrites both with that
	 * service's stored values before posting.
	 */
	private String access_token;
	private String access_token_secret;
	private SharedPreferences spf;
	private LinearLayout resultLayout;
	private LinearLayout linearSina;
	private LinearLayout linearSohu;
	private LinearLayout linearTencent;
	private LinearLayout linearWy;
	private Button bt_remove;
	private Button bt_send;
	/**
	 * Picture preview. Whether it has a drawable, not whether cameraBitmap is set, decides if
	 * SendAsync uploads a picture or sends text only.
	 */
	static ImageView iv;
	/**
	 * Shown for a bound service, while the matching bindSina-style icon is shown for an unbound
	 * one; initView and result codes 31 to 34 swap the two.
	 */
	static ImageView sinaBind;
	static ImageView sohuBind;
	static ImageView tencentBind;
	static ImageView wy163Bind;
	private TextView lastText;
	/**
	 * Bind prompt icons, visible while the service has no stored token.
	 */
	static ImageView bindSina;
	static ImageView bindTencent;
	static ImageView bindSohu;
	static ImageView bindWy163;

	/**
	 * The text posted to every selected service; the send, remove and result handlers all read or
	 * clear it.
	 */
	public static EditText editContent;

	/**
	 * Per-service outcome icon: ban when no token, success or failure after a send, pause for
	 * result codes 11 to 14.
	 */
	static ImageView resultImageSina;
	static ImageView resultImageTencent;
	static ImageView resultImageSohu;
	static ImageView resultImageWy;
	/**
	 * Made visible only after a successful post for that service; each opens SeeResultActivity
	 * with sign 0 to 3 in the order Sina, Tencent, Sohu, Wy.
	 */
	private Button seeSina;
	private Button seeTencent;
	private Button seeSohu;
	private Button seeWy;
	/**
	 * Written by the background check in runnable and read only there.
	 */
	private static boolean checkGps;
	private static boolean checkWifi;
	/**
	 * Filled by WelrolioWeiboUp.update() on the background thread and read by handler case 0.
	 */
	private Book2 book;
	private String mes;
	/**
	 * Created on the first send and reused for later ones.
	 */
	private ProgressDialog mProgressDialog;

	/**
	 * Update description decoded in handler case 0; each '#' becomes a line break in the dialog.
	 */
	private String strMessage;
	private String urlAddress;
	/**
	 * Show the saved user name once bound, or "未绑定" after result codes 31 to 34.
	 */
	static TextView userSina;
	static TextView userSohu;
	static TextView userTencent;
	static TextView userWy;
	/**
	 * Holds the network error text shown by handler case 20.
	 */
	private StringBuilder sb;
	/**
	 * Set by initBoolean from which tokens are stored, and read by the send button's checks.
	 */
	public static boolean isSinaActive;
	public static boolean isTencentActive;
	public static boolean isSohuActive;
	public static boolean isWyActive;

	/**
	 * The picture to upload, set from the camera or gallery in onActivityResult; Bitmap2Bytes
	 * compresses it for each upload, the remove button drops it and onDestroy recycles it.
	 */
	private Bitmap cameraBitmap;
	// 相册调用
	private static final int PHOTO_PICKED_WITH_DATA = 3021;
	// 拍照调用
	private static final int CAMERA_WITH_DATA = 3023;
	public static boolean erro;

	private boolean pictureTooLarge = false;

	// 检测安卓版本
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// A fresh builder on each run, so case 20 shows only this check's message.
			sb = new StringBuilder();
			checkGps = CheckNetworkState.isGpsEnabled(BlogSendActivity.this);
			checkWifi = CheckNetworkState.isWifiEnabled(BlogSendActivity.this);
			// GPS or Wi-Fi being enabled, or a connected network such as mobile data, counts as
			// connected. With none of them, the dialog in case 20 closes this screen.
			NetworkInfo network = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE))
					.getActiveNetworkInfo();
			if (!checkGps && !checkWifi && (network == null || !network.isConnected())) {
				sb.append("网络连接不正常");
				handler.sendEmptyMessage(20);
			} else {
				WelrolioWeiboUp up = new WelrolioWeiboUp();
				try {
					// Whatever update() throws is kept in mes rather than ending the thread; book
					// then keeps its earlier value.
					book = up.update();
				} catch (Exception e) {
					mes = e.getMessage();
				}
				// 0 leads to the update prompt in handler; -1 matches no case and falls to
				// default, so a failed check shows nothing.
				handler.sendEmptyMessage(mes != null ? -1 : 0);
			}
		}

	};

	/**
	 * Created during construction on the main thread, so its Looper is the main one and
	 * handleMessage can show dialogs even when messages come from runnable or from SendAsync's
	 * background thread.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Case 0 is sent only when update() threw nothing; a null version skips the prompt
				// altogether.
				String newVersion = book.getAndroid_version();
				if (newVersion != null) {
					// Example: "2.1" parses to 2.1f and is then compared with the installed
					// versionName parsed the same way.
					float newVersionNumber = Float.parseFloat(newVersion);
					urlAddress = book.getAndroid_download_url();
					System.out.println("urlAddress=" + urlAddress);
					try {
						// The description's characters are turned back into bytes one per char as
						// ISO-8859-1 and re-read as UTF-8, which restores Chinese text that had
						// been decoded as Latin-1. If decoding fails, strMessage keeps its earlier
						// value.
						strMessage = new String(book
								.getAndroid_updata_description().getBytes(
										"8859_1"), "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					// Versions are compared as floats, so "1.2" beats "1.1" but "1.10" equals
					// "1.1". getVersionNumber yields -1 when versionName does not parse, and then
					// any published version triggers the prompt.
					if (newVersionNumber > getVersionNumber(BlogSendActivity.this)) {
						new AlertDialog.Builder(BlogSendActivity.this)
								.setIcon(R.drawable.icon).setTitle("软件升级")
								.setMessage(strMessage.replace('#', '\n'))
								.setPositiveButton("立即下载",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface arg0,
													int arg1) {
												// Hands the download URL to any app that can view
												// it, then records the click with Statistic.
												Intent intent = new Intent(
														Intent.ACTION_VIEW);
												intent.setData(Uri
														.parse(urlAddress));
												startActivity(intent);
												Statistic.callApiCount(
														urlAddress, "版本升级");
											}
										}).setNegativeButton("以后再说",
										new DialogInterface.OnClickListener() {
											// Closes the prompt without action; it can appear
											// again the next time onCreate runs the check.
											public void onClick(
													DialogInterface dialog,
													int which) {
											}
										}).show();
					}
				}
				break;
			case 20:
				// Shown when runnable found no network; its only button closes this screen.
				new AlertDialog.Builder(BlogSendActivity.this).setTitle("提示")
						.setMessage(sb.toString())
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								BlogSendActivity.this.finish();
							}
						}).show();
				break;
			// Sent by Bitmap2Bytes when compressing the picture ran out of memory.
			case 30:
				new AlertDialog.Builder(BlogSendActivity.this)
						.setMessage("  图片过大,换张图再发吧")
						.setPositiveButton("返回", null).show();
				break;
			default:
				break;
			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.blogsend_activity);

		// 设置虚拟机资源加载比例
		VMRuntime.getRuntime().setTargetHeapUtilization(TARGET_HEAP_UTILIZATION);

		// 检测安卓版本
		Thread thread = new Thread(runnable);
		// The connectivity and update check runs on its own thread, and its results come back
		// through handler.
		thread.start();

		// 统计
		Statistic.start(this);

		// Must run first: initUI, setListener and initRemove dereference the view fields it fills.
		findView();

		initUI();

		setListener();

		initRemove();

		// Besides setting the flags, this leaves spf set, which every click handler reads; those
		// handlers can only fire after onCreate returns.
		initBoolean();

	}

	@Override
	protected void onResume() {
		super.onResume();

		Statistic.callPage(getClass().getName());

		// 判断是否绑定过
		initView();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Pairs with callPage in onResume.
		Statistic.pageEnd();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// 相册和相机图片回收
		if (cameraBitmap != null && !cameraBitmap.isRecycled()) {
			// Frees the pixel memory now; nulling the field means later code sees no picture
			// rather than a recycled one.
			cameraBitmap.recycle();
			cameraBitmap = null;
		}

		Statistic.end();
	}

	/**
	 * 获取当前应用版本号
	 * */
	private float getVersionNumber(Context context) {
		// Parses the installed versionName as a float, so "1.5" gives 1.5f; a name like "1.5.2"
		// fails to parse and yields -1.
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(),
					0);
			return Float.valueOf(info.versionName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * 判断是否绑定过
	 */
	private void initView() {
		// For each of the four services, a stored access token hides the bind prompt icon and
		// shows the bound icon with the saved user name; with no token, the result icon shows ban.
		spf = getSharedPreferences("Access_Token_Secret", MODE_PRIVATE);

		if (spf.getString("sina_access", null) != null) {
			bindSina.setVisibility(View.GONE);
			sinaBind.setVisibility(View.VISIBLE);
			userSina.setText(spf.getString("sina_user_name", null));
		} else {
			resultImageSina.setImageResource(R.drawable.ban);
		}
		if (spf.getString("tenc_access", null) != null) {
			bindTencent.setVisibility(View.GONE);
			tencentBind.setVisibility(View.VISIBLE);
			userTencent.setText(spf.getString("tenc_user_nick", null));
		} else {
			resultImageTencent.setImageResource(R.drawable.ban);
		}
		if (spf.getString("sohu_access", null) != null) {
			bindSohu.setVisibility(View.GONE);
			sohuBind.setVisibility(View.VISIBLE);
			userSohu.setText(spf.getString("sohu_user_name", null));
		} else {
			resultImageSohu.setImageResource(R.drawable.ban);
		}
		if (spf.getString("wy_access", null) != null) {
			bindWy163.setVisibility(View.GONE);
			wy163Bind.setVisibility(View.VISIBLE);
			userWy.setText(spf.getString("wy_user_name", null));
		} else {
			resultImageWy.setImageResource(R.drawable.ban);
		}

	}

	private void initBoolean() {
		// Marks each service active exactly when its token is stored, so a bound service starts
		// out selected for the send button's check.
		spf = getSharedPreferences("Access_Token_Secret", MODE_PRIVATE);

		if (spf.getString("sina_access", null) != null) {
			isSinaActive = true;
		} else {
			isSinaActive = false;
		}

		if (spf.getString("tenc_access", null) != null) {
			isTencentActive = true;
		} else {
			isTencentActive = false;
		}

		if (spf.getString("sohu_access", null) != null) {
			isSohuActive = true;
		} else {
			isSohuActive = false;
		}

		if (spf.getString("wy_access", null) != null) {
			isWyActive = true;
		} else {
			isWyActive = false;
		}

	}

	/**
	 * 
	 * findViewById
	 */
	private void findView() {
		// Caches every view this screen touches; several go into static fields that SendAsync and
		// onActivityResult read.
		bt_remove = (Button) findViewById(R.id.btn_remove);
		lastText = (TextView) findViewById(R.id.last_text);
		iv = (ImageView) findViewById(R.id.imv_systemImage);
		editContent = (EditText) findViewById(R.id.edt_text_content);

		bindSina = (ImageView) findViewById(R.id.btn_sina);
		sinaBind = (ImageView) findViewById(R.id.btn_sinaBind);
		bindTencent = (ImageView) findViewById(R.id.btn_tencent);
		tencentBind = (ImageView) findViewById(R.id.btn_tencentBind);
		bindSohu = (ImageView) findViewById(R.id.btn_sohu);
		sohuBind = (ImageView) findViewById(R.id.btn_sohuBind);
		bindWy163 = (ImageView) findViewById(R.id.btn_163);
		wy163Bind = (ImageView) findViewById(R.id.btn_163Bind);

		resultLayout = (LinearLayout) findViewById(R.id.layout_sendResult);
		linearSina = (LinearLayout) findViewById(R.id.linear_sina);
		linearTencent = (LinearLayout) findViewById(R.id.linear_tencent);
		linearSohu = (LinearLayout) findViewById(R.id.linear_sohu);
		linearWy = (LinearLayout) findViewById(R.id.linear_wy);

		userSina = (TextView) findViewById(R.id.state_sina);
		userTencent = (TextView) findViewById(R.id.state_tencent);
		userSohu = (TextView) findViewById(R.id.state_sohu);
		userWy = (TextView) findViewById(R.id.state_163);

		resultImageSina = (ImageView) findViewById(R.id.lrim_sina);
		resultImageTencent = (ImageView) findViewById(R.id.lrim_tencent);
		resultImageSohu = (ImageView) findViewById(R.id.lrim_sohu);
		resultImageWy = (ImageView) findViewById(R.id.lrim_wy);

		seeSina = (Button) findViewById(R.id.see_sina);
		seeTencent = (Button) findViewById(R.id.see_tencent);
		seeSohu = (Button) findViewById(R.id.see_sohu);
		seeWy = (Button) findViewById(R.id.see_wy);
	}

	/**
	 * 
	 * UI
	 */
	private void initUI() {
		// 关于
		findViewById(R.id.btn_about)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						startActivity(new Intent(
								"android.intent.action.AboutActivity"));
					}
				});

		// 图片
		findViewById(R.id.btn_image)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {

						// Shows the camera/gallery chooser panel; picking or cancelling hides it
						// again.
						findViewById(R.id.layout_photos)
								.setVisibility(View.VISIBLE);
					}
				});

		// 拍照
		findViewById(R.id.btn_photograph)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						// Without an output file, the camera returns a small bitmap in the "data"
						// extra, which onActivityResult reads.
						intent.putExtra("return-data", true);
						startActivityForResult(intent, CAMERA_WITH_DATA);
					}
				});

		// 从相册选取
		findViewById(R.id.btn_photos)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// The picker returns a content URI, which onActivityResult decodes.
						Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
						intent.setType("image/*");
						startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
					}
				});

		// 移除
		bt_remove.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				findViewById(R.id.layout_photos)
						.setVisibility(View.GONE);

				// Clearing the preview makes SendAsync send text only, since it checks iv's
				// drawable.
				BlogSendActivity.iv.setImageDrawable(null);
				bt_remove.setVisibility(View.GONE);

				// The bitmap is dropped without being recycled, leaving it to garbage collection.
				cameraBitmap = null;
				// The text is cleared too, including the "分享图片" filler that was set when a picture
				// was picked.
				if (editContent.getText().length() != 0) {
					editContent.setText("");
				}

			}
		});

		// 取消
		findViewById(R.id.btn_cancel)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						findViewById(R.id.layout_photos)
								.setVisibility(View.GONE);
					}
				});
		// A click listener makes the panel consume taps, so they do not reach the views behind it.
		findViewById(R.id.layout_photos).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});

		bt_send = (Button) findViewById(R.id.btn_send);
		bt_send.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order: no token at all, then no active service, then empty text;
				// only a bound, active service with text starts SendAsync. Example: a stored Sina
				// token and the text "hi" give isSinaActive true and a send.
				String sendContent = editContent.getText().toString();

				if (spf.getString("sina_access", null) == null
						&& spf.getString("tenc_access", null) == null
						&& spf.getString("sohu_access", null) == null
						&& spf.getString("wy_access", null) == null) {
					new AlertDialog.Builder(BlogSendActivity.this)
							.setMessage("先绑定微博，然后就可以发布了")
							.setPositiveButton("确定", null).show();

				} else if (isSinaActive == false && isTencentActive == false
						&& isSohuActive == false && isWyActive == false) {
					// Reached when isSinaActive to isWyActive are all false. Those flags are set once in
					// onCreate from stored tokens, while SendAsync itself checks the
					// StatesActivity flags.
					new AlertDialog.Builder(BlogSendActivity.this)
							.setMessage("请选择需要发布的微博")
							.setPositiveButton("确定", null).show();
				} else if ((sendContent.length() != 0)) {
					SendAsync sendAsync = new SendAsync();
					sendAsync.execute();
				} else {
					new AlertDialog.Builder(BlogSendActivity.this)
							.setMessage("亲，只有输入内容才可以发送的哦^_^")
							.setPositiveButton("确定", null).show();
				}
			}
		});

		// 新浪绑定
		linearSina.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// When unbound, this opens BindActivity with flags 0 for Sina, 1 Tencent, 2 Sohu
				// and 3 Wy. When bound, it opens StatesActivity for a result with request code 11,
				// and that resultCode drives the second switch in onActivityResult.
				if (spf.getString("sina_access", null) == null) {

					Intent intent = new Intent();
					intent.setClass(BlogSendActivity.this, BindActivity.class);
					intent.putExtra("flags", 0);
					startActivity(intent);

				} else {
					Intent intent = new Intent();
					intent.setClass(BlogSendActivity.this, StatesActivity.class);
					intent.putExtra("bindFlag", 0);
					startActivityForResult(intent, 11);
				}
			}
		});

		linearTencent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (spf.getString("tenc_access", null) == null) {

					Intent intent = new Intent();
					intent.setClass(BlogSendActivity.this, BindActivity.class);
					intent.putExtra("flags", 1);
					startActivity(intent);

				} else {
					Intent intent = new Intent();
					intent.setClass(BlogSendActivity.this, StatesActivity.class);
					intent.putExtra("bindFlag", 1);
					startActivityForResult(intent, 11);
				}
			}
		});

		linearSohu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (spf.getString("sohu_access", null) == null) {

					Intent intent = new Intent();
					intent.setClass(BlogSendActivity.this, BindActivity.class);
					intent.putExtra("flags", 2);
					startActivity(intent);

				} else {
					Intent intent = new Intent();
					intent.setClass(BlogSendActivity.this, StatesActivity.class);
					intent.putExtra("bindFlag", 2);
					startActivityForResult(intent, 11);
				}
			}
		});

		linearWy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (spf.getString("wy_access", null) == null) {

					Intent intent = new Intent();
					intent.setClass(BlogSendActivity.this, BindActivity.class);
					intent.putExtra("flags", 3);
					startActivity(intent);

				} else {
					Intent intent = new Intent();
					intent.setClass(BlogSendActivity.this, StatesActivity.class);
					intent.putExtra("bindFlag", 3);
					startActivityForResult(intent, 11);
				}
			}
		});

		// Opens the result view for the service whose post succeeded; the sign values follow the
		// same 0 to 3 order as the bind flags.
		seeSina.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(BlogSendActivity.this, SeeResultActivity.class);
				intent.putExtra("sign", 0);
				startActivity(intent);
			}
		});

		seeTencent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(BlogSendActivity.this, SeeResultActivity.class);
				intent.putExtra("sign", 1);
				startActivity(intent);
			}
		});

		seeSohu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(BlogSendActivity.this, SeeResultActivity.class);
				intent.putExtra("sign", 2);
				startActivity(intent);
			}
		});

		seeWy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(BlogSendActivity.this, SeeResultActivity.class);
				intent.putExtra("sign", 3);
				startActivity(intent);
			}
		});

		// 关闭
		findViewById(R.id.btn_close)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Hides the result panel that onPostExecute showed.
						resultLayout.setVisibility(View.GONE);
					}
				});
		
		// Consumes taps on the result panel so they do not fall through to the compose views
		// beneath.
		resultLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

	/*
	 * 监听
	 */
	protected void setListener() {
		editContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Shows the remaining count out of 140: 25 typed characters show 115.
				lastText.setText(String.valueOf((140 - editContent.length())));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 发送异步类
	 * */
	class SendAsync extends AsyncTask<String, Boolean, Boolean> {
		/**
		 * Runs off the main thread. Each of the four services is tried in turn when its
		 * StatesActivity flag is set and its token is stored; a missing token skips the service
		 * and leaves its icon unchanged. iv's drawable chooses between the picture path and the
		 * text path.
		 */
		@Override
		protected Boolean doInBackground(String... params) {
			boolean result = false;
			// code starts at 0, so a Sina upload cut short by OutOfMemoryError counts as failed (0
			// is not 200); the Wy branch reassigns code on every path before comparing it.
			int code = 0;
			if (StatesActivity.isSina) {
				access_token = spf.getString("sina_access", null);
				access_token_secret = spf.getString("sina_access_secret", null);
				if (access_token != null) {
					// Each uploading service compresses cameraBitmap again through Bitmap2Bytes.
					if (iv.getDrawable() != null) {

						UploadSina uploader = new UploadSina(access_token,
								access_token_secret, editContent.getText()
										.toString());
						try {
							// A returned code of 200 counts as sent.
							code = uploader
									.uploadFile(Bitmap2Bytes(cameraBitmap));
						} catch (OutOfMemoryError e) {
						}
					} else {
						SendWeibo sender = new SendWeibo(access_token,
								access_token_secret, editContent.getText()
										.toString());
						code = sender.sendWeibo();
					}
					// This runs in the background; the result icon and see button change on the UI
					// thread.
					final boolean sent = code == 200;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (sent) {
								resultImageSina.setImageResource(R.drawable.success);
								seeSina.setVisibility(View.VISIBLE);
							} else {
								resultImageSina.setImageResource(R.drawable.failure);
								seeSina.setVisibility(View.GONE);
							}
						}
					});
				}
			}
			if (StatesActivity.isTencent) {
				access_token = spf.getString("tenc_access", null);
				access_token_secret = spf
						.getString("tenc_access_secret", null);
				if (access_token != null) {
					if (iv.getDrawable() != null) {
						UploadTen ult = new UploadTen(access_token,
								access_token_secret, editContent.getText()
										.toString());
						try {
							// result starts false, so an upload cut short by OutOfMemoryError
							// reports failure.
							result = ult.uploadPic(Bitmap2Bytes(cameraBitmap));
						} catch (OutOfMemoryError e) {
						}
					} else {
						// The token pair is set on the class first, and then the static send call
						// posts the text.
						SendTencWeibo.setOauthToken(access_token,
								access_token_secret);
						result = SendTencWeibo.sendTextMsg(editContent
								.getText().toString());
					}
					final boolean sent = result;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (sent) {
								resultImageTencent.setImageResource(R.drawable.success);
								seeTencent.setVisibility(View.VISIBLE);
							} else {
								resultImageTencent.setImageResource(R.drawable.failure);
								seeTencent.setVisibility(View.GONE);
							}
						}
					});
				}
			}
			if (StatesActivity.isSohu) {
				access_token = spf.getString("sohu_access", null);
				access_token_secret = spf.getString("sohu_access_secret", null);
				if (access_token != null) {
					// result may still hold Tencent's outcome.
					result = false;
					if (iv.getDrawable() != null) {
						UploadSohu upl = new UploadSohu(access_token,
								access_token_secret, editContent.getText()
										.toString());
						try {
							result = upl.uploadPic(Bitmap2Bytes(cameraBitmap));
						} catch (OutOfMemoryError e) {
						}
					} else {
						SendSohuWeibo.setOauthToken(access_token,
								access_token_secret);
						result = SendSohuWeibo.sendTextMsg(editContent
								.getText().toString());
					}
					final boolean sent = result;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (sent) {
								resultImageSohu.setImageResource(R.drawable.success);
								seeSohu.setVisibility(View.VISIBLE);
							} else {
								resultImageSohu.setImageResource(R.drawable.failure);
								seeSohu.setVisibility(View.GONE);
							}
						}
					});
				}
			}
			// Wy posts a picture in two steps: it uploads the picture to get a URL, then sends the
			// text with that URL appended.
			if (StatesActivity.isWy) {
				access_token = spf.getString("wy_access", null);
				access_token_secret = spf.getString("wy_access_secret", null);
				if (access_token != null) {
					if (iv.getDrawable() != null) {
						UploadWy uploader = new UploadWy(access_token,
								access_token_secret);
						String picUrl = null;
						try {
							picUrl = uploader.uploadPic(Bitmap2Bytes(cameraBitmap));
						} catch (OutOfMemoryError e) {
						}
						if (picUrl != null && !picUrl.equals("")) {
							// The URL follows the text with no separator, so "hi" and a URL u give
							// "hi" immediately followed by u.
							SendWY163Weibo swd = new SendWY163Weibo(
									access_token, access_token_secret,
									editContent.getText().toString() + picUrl);
							code = swd.sendWeibo();
						} else {
							// Toasts need the UI thread; this runs in the background.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(BlogSendActivity.this, "图片大于20M或格式错误", Toast.LENGTH_SHORT).show();
								}
							});
							// With no URL, the post still goes out as text only, after the toast.
							SendWY163Weibo swd = new SendWY163Weibo(
									access_token, access_token_secret,
									editContent.getText().toString());
							code = swd.sendWeibo();
						}
					} else {
						SendWY163Weibo swd = new SendWY163Weibo(access_token,
								access_token_secret, editContent.getText()
										.toString());

						code = swd.sendWeibo();
					}
					final boolean sent = code == 200;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (sent) {
								resultImageWy.setImageResource(R.drawable.success);
								seeWy.setVisibility(View.VISIBLE);
							} else {
								resultImageWy.setImageResource(R.drawable.failure);
								seeWy.setVisibility(View.GONE);
							}
						}
					});
				}
			}
			// Always true; the per-service outcomes are already shown on the icons, so
			// onPostExecute does not look at this value.
			return true;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the main thread before doInBackground starts.
			showProgressDialog();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			dismissProgressDialog();
			// Clears the text and the preview after every send, whatever each service reported.
			editContent.setText("");

			if (iv.getDrawable() != null) {
				iv.setImageDrawable(null);
			}

			bt_remove.setVisibility(View.GONE);
			// pictureTooLarge is set only by Bitmap2Bytes on OutOfMemoryError. It is cleared after
			// every send, so the next send shows results again.
			if (!pictureTooLarge) {
				resultLayout.setVisibility(View.VISIBLE);
			}
			pictureTooLarge = false;
		}

		private void showProgressDialog() {
			// Cancelable means Back closes the dialog, but nothing cancels the task, which keeps
			// posting.
			if (mProgressDialog == null) {
				ProgressDialog dialog = new ProgressDialog(BlogSendActivity.this);
				dialog.setMessage("正在发送...");
				dialog.setIndeterminate(true);
				dialog.setCancelable(true);
				mProgressDialog = dialog;
			}
			mProgressDialog.show();
		}

		private void dismissProgressDialog() {
			try {
				// dismiss can throw IllegalArgumentException when the dialog's window is no longer
				// attached, for example after the activity has gone.
				mProgressDialog.dismiss();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 压缩bitmap到字节流中
	 * */
	private byte[] Bitmap2Bytes(Bitmap bitmap) {
		// 初始化
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] bit = null;
		try {
			// JPEG at quality 80. On OutOfMemoryError this returns null and sends 30 (the "image
			// too large" dialog). It also sets pictureTooLarge so the result panel stays hidden.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
			// 获取byte数组
			bit = baos.toByteArray();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			// This runs on SendAsync's background thread, so the dialog goes through handler onto
			// the main thread.
			handler.sendEmptyMessage(30);
			pictureTooLarge = true;
		}
		return bit;
	}

	/**
	 * 处理上传的图片
	 * */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Filler text put into an empty editor when a picture arrives, so the send button's
		// empty-text check passes.
		String text = "分享图片";
		try {
			// A cancelled camera or gallery pick brings no picture; the one already chosen stays.
			if (resultCode == RESULT_OK) switch (requestCode) {
			case CAMERA_WITH_DATA:
				// 相机
				cameraBitmap = (Bitmap) data.getExtras().get("data");
				iv.setImageBitmap(cameraBitmap);

				if (editContent.getText().toString().length() == 0) {
					editContent.setText(text);
					editContent.setSelection(text.length());
				}

				bt_remove.setVisibility(View.VISIBLE);
				findViewById(R.id.layout_photos)
						.setVisibility(View.GONE);
				break;
			case PHOTO_PICKED_WITH_DATA:
				// 相册选择
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Decodes at half width and half height, a quarter of the pixels: a 2000x1500
				// image becomes 1000x750.
				options.inSampleSize = 2;

				// A 5 KB scratch buffer for decoding.
				options.inTempStorage = new byte[5 * 1024];

				Uri uri = data.getData();
				ContentResolver cr = this.getContentResolver();

				InputStream in = cr.openInputStream(uri);
				cameraBitmap = BitmapFactory.decodeStream(
						in, null, options);
				// The stream is closed once the bitmap has been decoded into memory.
				in.close();

				iv.setImageBitmap(cameraBitmap);

				if (editContent.getText().toString().length() == 0) {
					editContent.setText(text);
					editContent.setSelection(text.length());
				}

				bt_remove.setVisibility(View.VISIBLE);
				findViewById(R.id.layout_photos)
						.setVisibility(View.GONE);
				break;
			}
		} catch (Exception e) {
			// Any failure above lands here. cameraBitmap then holds the app icon while the preview
			// is left as it was.
			Log.e(TAG, "出现异常-未获取图片");
			cameraBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.icon);
		}

		// Runs for every result, whatever requestCode is. The codes below are all positive, while
		// RESULT_OK is -1, so a picture result never matches them.
		switch (resultCode) {
		// Codes 11 to 14 set the service's "_2" bound icon and a pause result icon, in the order
		// Sina, Tencent, Sohu, Wy; the later groups follow the same order.
		case 11:
			sinaBind.setBackgroundResource(R.drawable.sina_2);
			resultImageSina.setImageResource(R.drawable.pause);
			break;
		case 12:
			tencentBind.setBackgroundResource(R.drawable.qq_2);
			resultImageTencent.setImageResource(R.drawable.pause);
			break;
		case 13:
			sohuBind.setBackgroundResource(R.drawable.sohu_2);
			resultImageSohu.setImageResource(R.drawable.pause);
			break;
		case 14:
			wy163Bind.setBackgroundResource(R.drawable.wy163_2);
			resultImageWy.setImageResource(R.drawable.pause);
			break;
		// Codes 21 to 24 put back the "_1" bound icon and change nothing else.
		case 21:
			sinaBind.setBackgroundResource(R.drawable.sina_1);
			break;
		case 22:
			tencentBind.setBackgroundResource(R.drawable.qq_1);
			break;
		case 23:
			sohuBind.setBackgroundResource(R.drawable.sohu_1);
			break;
		case 24:
			wy163Bind.setBackgroundResource(R.drawable.wy163_1);
			break;
		// Codes 31 to 34 return the row to unbound: the bind icon comes back, the label reads
		// "未绑定" and the result icon shows ban.
		case 31:
			sinaBind.setVisibility(View.GONE);
			bindSina.setVisibility(View.VISIBLE);
			userSina.setText("未绑定");
			resultImageSina.setImageResource(R.drawable.ban);
			break;
		case 32:
			tencentBind.setVisibility(View.GONE);
			bindTencent.setVisibility(View.VISIBLE);
			userTencent.setText("未绑定");
			resultImageTencent.setImageResource(R.drawable.ban);
			break;
		case 33:
			sohuBind.setVisibility(View.GONE);
			bindSohu.setVisibility(View.VISIBLE);
			userSohu.setText("未绑定");
			resultImageSohu.setImageResource(R.drawable.ban);
			break;
		case 34:
			wy163Bind.setVisibility(View.GONE);
			bindWy163.setVisibility(View.VISIBLE);
			userWy.setText("未绑定");
			resultImageWy.setImageResource(R.drawable.ban);
			break;
		// Codes 111 to 118 come in pairs per service: the odd code sets the "_1" icon and the even
		// code the "_2" icon, for example 113 and 114 for Tencent.
		case 111:
			sinaBind.setBackgroundResource(R.drawable.sina_1);
			break;
		case 112:
			sinaBind.setBackgroundResource(R.drawable.sina_2);
			break;
		case 113:
			tencentBind.setBackgroundResource(R.drawable.qq_1);
			break;
		case 114:
			tencentBind.setBackgroundResource(R.drawable.qq_2);
			break;
		case 115:
			sohuBind.setBackgroundResource(R.drawable.sohu_1);
			break;
		case 116:
			sohuBind.setBackgroundResource(R.drawable.sohu_2);
			break;
		case 117:
			wy163Bind.setBackgroundResource(R.drawable.wy163_1);
			break;
		case 118:
			wy163Bind.setBackgroundResource(R.drawable.wy163_2);
			break;
		default:
			break;
		}
	}

	private void initRemove() {
		// cameraBitmap is non-null only after onActivityResult, so this shows the remove button
		// when a picture is already held.
		if (cameraBitmap != null) {
			bt_remove.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 按键时重置四个微博的选中状态
	 * */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key, not just Back, selects all four services again before the default key handling
		// runs.
		StatesActivity.isSina = true;
		StatesActivity.isTencent = true;
		StatesActivity.isSohu = true;
		StatesActivity.isWy = true;
		return super.onKeyDown(keyCode, event);
	}

	// 设置虚拟机资源加载比例
	private static final float TARGET_HEAP_UTILIZATION = 0.75f;

}
