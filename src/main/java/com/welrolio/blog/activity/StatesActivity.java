/*
 * Lets the user pause, resume, unbind or rebind one of four accounts, chosen by the bindFlag extra
 * 0 to 3. The pause state lives in four static flags shared by every instance. Each pause or
 * resume click also writes the matching BlogSendActivity flag. onResume redraws which of pause and
 * resume is visible and sets a default result code, so leaving by Back or the cancel button
 * reports the current state. Pause, resume and a confirmed unbind replace that code with their own
 * before finishing, and change opens BindActivity with the same index.
 */
package com.welrolio.blog.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.welrolio.blog.R;
import com.welrolio.statistic.Statistic;

public class StatesActivity extends Activity {

	private Button setSuspension;// 挂起
	private Button setContinue;// 继续
	private Button setUnbind;// 解除绑定
	private Button setChange;// 修改绑定
	/**
	 * Valid values are 0 to 3. Any other value matches no case, so initUI changes nothing and
	 * every button except cancel does nothing.
	 */
	private int bindFlag;// 区分对不同微博状态
	/**
	 * Preference file holding the per-account access and user-name keys that unbinding clears.
	 */
	private SharedPreferences spf;

	/**
	 * True means active. Because the flags are static, the state outlives this activity and is
	 * shared by all instances, but each flag starts again as true when the class is loaded in a
	 * new process.
	 */
	static boolean isSina = true;
	static boolean isTencent = true;
	static boolean isSohu = true;
	static boolean isWy = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.states_activity);
		findViewById();
		initListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only in onCreate, so the buttons and the default result follow
		// the static flags each time the screen returns.
		initUI();
		Statistic.callPage(StatesActivity.this.getClass().getName());
	}

	@Override
	protected void onPause() {
		super.onPause();
		Statistic.pageEnd();
	}

	/**
	 * 查找View
	 */
	private void findViewById() {
		// Read once in onCreate; without the extra the index defaults to 0.
		bindFlag = this.getIntent().getIntExtra("bindFlag", 0);
		spf = this.getSharedPreferences("Access_Token_Secret", MODE_PRIVATE);
		setSuspension = (Button) findViewById(R.id.btn_suspension);
		setContinue = (Button) findViewById(R.id.btn_continue);
		setUnbind = (Button) findViewById(R.id.btn_unbind);
		setChange = (Button) findViewById(R.id.btn_change);
	}

	/**
	 * 初始化界面
	 */
	private void initUI() {
		// The default result code is 111 + 2 × bindFlag when active and one more when paused. For
		// example, bindFlag 2 while paused gives 111 + 4 + 1 = 116.
		switch (bindFlag) {
		case 0:
			if (isSina) {
				setContinue.setVisibility(View.GONE);// 继续
				setSuspension.setVisibility(View.VISIBLE);// 挂起
				this.setResult(111);
			} else {
				setSuspension.setVisibility(View.GONE);// 挂起
				setContinue.setVisibility(View.VISIBLE);// 继续
				this.setResult(112);
			}
			break;
		case 1:
			if (isTencent) {
				setContinue.setVisibility(View.GONE);// 继续
				setSuspension.setVisibility(View.VISIBLE);// 挂起
				this.setResult(113);
			} else {
				setSuspension.setVisibility(View.GONE);// 挂起
				setContinue.setVisibility(View.VISIBLE);// 继续
				this.setResult(114);
			}
			break;
		case 2:
			if (isSohu) {
				setContinue.setVisibility(View.GONE);// 继续
				setSuspension.setVisibility(View.VISIBLE);// 挂起
				this.setResult(115);
			} else {
				setSuspension.setVisibility(View.GONE);// 挂起
				setContinue.setVisibility(View.VISIBLE);// 继续
				this.setResult(116);
			}
			break;
		case 3:
			if (isWy) {
				setContinue.setVisibility(View.GONE);// 继续
				setSuspension.setVisibility(View.VISIBLE);// 挂起
				this.setResult(117);
			} else {
				setSuspension.setVisibility(View.GONE);// 挂起
				setContinue.setVisibility(View.VISIBLE);// 继续
				this.setResult(118);
			}
			break;
		}

	}

	/**
	 * 初始化监听器
	 */
	private void initListener() {
		/**
		 * 挂起
		 */
		setSuspension.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Pause clears this account's static flag and the matching BlogSendActivity flag,
				// then finishes with result 11 + bindFlag (11 to 14).
				switch (bindFlag) {
				case 0:
					isSina = false;
					BlogSendActivity.isSinaActive = false;
					setSuspension.setVisibility(View.GONE);
					setContinue.setVisibility(View.VISIBLE);
					StatesActivity.this.setResult(11);
					StatesActivity.this.finish();
					break;
				case 1:
					isTencent = false;
					BlogSendActivity.isTencentActive = false;
					setSuspension.setVisibility(View.GONE);
					setContinue.setVisibility(View.VISIBLE);
					StatesActivity.this.setResult(12);
					StatesActivity.this.finish();
					break;
				case 2:
					isSohu = false;
					BlogSendActivity.isSohuActive = false;
					setSuspension.setVisibility(View.GONE);
					setContinue.setVisibility(View.VISIBLE);
					StatesActivity.this.setResult(13);
					StatesActivity.this.finish();
					break;
				case 3:
					isWy = false;
					BlogSendActivity.isWyActive = false;
					setSuspension.setVisibility(View.GONE);
					setContinue.setVisibility(View.VISIBLE);
					StatesActivity.this.setResult(14);
					StatesActivity.this.finish();
					break;
				}
			}
		});
		/**
		 * 继续
		 */
		setContinue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Resume mirrors pause: it sets both flags to true and finishes with 21 + bindFlag
				// (21 to 24).
				switch (bindFlag) {
				case 0:
					isSina = true;
					BlogSendActivity.isSinaActive = true;
					setContinue.setVisibility(View.GONE);
					setSuspension.setVisibility(View.VISIBLE);
					StatesActivity.this.setResult(21);
					StatesActivity.this.finish();
					break;
				case 1:
					isTencent = true;
					BlogSendActivity.isTencentActive = true;
					setContinue.setVisibility(View.GONE);
					setSuspension.setVisibility(View.VISIBLE);
					StatesActivity.this.setResult(22);
					StatesActivity.this.finish();
					break;
				case 2:
					isSohu = true;
					BlogSendActivity.isSohuActive = true;
					setContinue.setVisibility(View.GONE);
					setSuspension.setVisibility(View.VISIBLE);
					StatesActivity.this.setResult(23);
					StatesActivity.this.finish();
					break;
				case 3:
					isWy = true;
					BlogSendActivity.isWyActive = true;
					setContinue.setVisibility(View.GONE);
					setSuspension.setVisibility(View.VISIBLE);
					StatesActivity.this.setResult(24);
					StatesActivity.this.finish();
					break;
				}
			}
		});
		/**
		 * 解除绑定
		 */
		setUnbind.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (bindFlag) {
				case 0:
					// Nothing changes until the user confirms; the negative button only closes the
					// dialog.
					new AlertDialog.Builder(StatesActivity.this)
							.setTitle("提示").setMessage("确定解除新浪微博绑定吗?")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Each putString is committed on its own, so the access value
									// is already stored as null before the user name is cleared.
									SharedPreferences.Editor editor = spf.edit();// 获取编辑对象
									editor.putString("sina_access", null)
											.commit();// 删除绑定
									editor.putString("sina_user_name",
											null).commit();// 删除新浪微博昵称

									// Reads the access key back and finishes with 31 + bindFlag
									// (31 to 34) only when it now reads as null. Otherwise the
									// activity stays open with its default result, and the same
									// check is repeated in the other three cases.
									if (spf.getString("sina_access",
											null) == null) {
										StatesActivity.this.setResult(31);
										StatesActivity.this.finish();
									}
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).show();

					break;
				case 1:
					new AlertDialog.Builder(StatesActivity.this)
							.setTitle("提示").setMessage("确定解除腾讯微博绑定吗?")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									SharedPreferences.Editor editor = spf.edit();// 获取编辑对象
									editor.putString(
											"tenc_access", null)
											.commit();// 删除腾讯微博绑定
									editor.putString(
											"tenc_user_name", null)
											.commit();// 删除腾讯微博昵称
									if (spf.getString("tenc_access",
											null) == null) {
										StatesActivity.this.setResult(32);
										StatesActivity.this.finish();
									}
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).show();
					break;
				case 2:
					new AlertDialog.Builder(StatesActivity.this)
							.setTitle("提示").setMessage("确定解除搜狐微博绑定吗?")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									SharedPreferences.Editor editor = spf.edit();// 获取编辑对象
									editor.putString("sohu_access",
											null).commit();// 删除搜狐微博绑定
									editor.putString("sohu_user_name",
											null).commit();// 删除搜狐微博昵称
									if (spf.getString("sohu_access",
											null) == null) {
										StatesActivity.this.setResult(33);
										StatesActivity.this.finish();
									}
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).show();
					break;
				case 3:
					new AlertDialog.Builder(StatesActivity.this)
							.setTitle("提示").setMessage("确定解除网易微博绑定吗?")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									SharedPreferences.Editor editor = spf.edit();// 获取编辑对象
									editor.putString("wy_access", null)
											.commit();// 删除网易微博绑定
									editor.putString("wy_user_name",
											null).commit();// 删除网易微博昵称
									if (spf.getString("wy_access",
											null) == null) {
										StatesActivity.this.setResult(34);
										StatesActivity.this.finish();
									}

								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).show();
					break;
				}
			}
		});
		/**
		 * 修改绑定
		 */
		setChange.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Every case starts BindActivity with the index passed as the "flags" extra and
				// then finishes. No result is set here, so the caller gets the default code from
				// initUI.
				Intent intent = new Intent();
				switch (bindFlag) {
				case 0:
					intent.setClass(StatesActivity.this, BindActivity.class);
					intent.putExtra("flags", 0);
					StatesActivity.this.startActivity(intent);
					StatesActivity.this.finish();
					break;
				case 1:
					intent.setClass(StatesActivity.this, BindActivity.class);
					intent.putExtra("flags", 1);
					StatesActivity.this.startActivity(intent);
					StatesActivity.this.finish();
					break;
				case 2:
					intent.setClass(StatesActivity.this, BindActivity.class);
					intent.putExtra("flags", 2);
					StatesActivity.this.startActivity(intent);
					StatesActivity.this.finish();
					break;
				case 3:
					intent.setClass(StatesActivity.this, BindActivity.class);
					intent.putExtra("flags", 3);
					StatesActivity.this.startActivity(intent);
					StatesActivity.this.finish();
					break;
				}
			}
		});

		// Closes without changing anything, so the caller receives the default code set in initUI.
		findViewById(R.id.btn_stateCancel)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});

	}
}
