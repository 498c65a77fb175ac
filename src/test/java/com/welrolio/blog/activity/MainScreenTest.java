/*
 * Robolectric tests for the main sending screen and the screens it opens. They cover the launcher
 * entry, the 140-character counter, the account state screen and its result codes, the about
 * links, statistics logging, send refusals, the startup network check, update offers, and picture
 * handling. setUp publishes version 1.0, starts StandIn and sets all four StatesActivity flags to
 * true.
 */
package com.welrolio.blog.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrolio.blog.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * 主界面、帐号状态、关于、统计、网络和升级检查
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	private Activity main;

	@Before
	public void setUp() throws Exception {
		StandIn.publish("1.0", "");
		StandIn.start();
		StatesActivity.isSina = StatesActivity.isTencent = StatesActivity.isSohu = StatesActivity.isWy = true;
	}

	/**
	 * Builds a fresh BlogSendActivity through setup and keeps it in main, which text and the other
	 * helpers read.
	 */
	private Activity start() throws Exception {
		main = Robolectric.buildActivity(BlogSendActivity.class).setup().get();
		return main;
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private static String latestMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	private static void clickOk() throws Exception {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Ui.waitUntil(() -> true);
	}

	/** 启动：像桌面那样打开应用，打印主界面并存下截图 target/main-screen.png */
	@Test
	public void launcherOpensTheMainScreen() throws Exception {
		// The launch intent is resolved through the package manager, so the test opens whichever
		// activity the manifest marks as launcher rather than naming one.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0)
				.get(0);
		main = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launch)
				.setup().get();
		Ui.waitUntil(() -> true);
		StringBuilder screen = new StringBuilder();
		// Each row pairs a service name string with its state view. With no saved tokens, every
		// row must show the unbound label.
		for (int[] row : new int[][] { { R.string.sina, R.id.state_sina }, { R.string.qq, R.id.state_tencent },
				{ R.string.sohu, R.id.state_sohu }, { R.string.wy, R.id.state_163 } }) {
			screen.append(main.getString(row[0])).append(": ").append(text(row[1])).append('\n');
			assertEquals("未绑定", text(row[1]));
		}
		screen.append("剩余字数: ").append(text(R.id.last_text));
		System.out.println(screen);
		assertEquals("140", text(R.id.last_text));
		View root = main.getWindow().getDecorView();
		// The decor view is drawn into a bitmap of its own laid-out size and written as PNG, a
		// lossless format for which the quality of 100 has no effect.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void counterShowsWhatIsLeftOf140() throws Exception {
		start();
		((EditText) main.findViewById(R.id.edt_text_content)).setText("今天天气不错");
		// 134 is 140 minus the six characters just typed. Appending 140 more makes 146 characters,
		// and 140 - 146 = -6.
		assertEquals("134", text(R.id.last_text));
		((EditText) main.findViewById(R.id.edt_text_content)).append("x".repeat(140));
		assertEquals("-6", text(R.id.last_text));
	}

	/** 挂起、继续、解除绑定、修改绑定、取消：各自的结果码，主界面那一行照着变 */
	@Test
	public void accountStatesReturnTheirCodesAndTheRowFollows() throws Exception {
		// A Sina token and user name are saved before start, so the Sina row shows that name
		// instead of the unbound label.
		RuntimeEnvironment.getApplication().getSharedPreferences("Access_Token_Secret", 0).edit()
				.putString("sina_access", "t").putString("sina_user_name", "小张").commit();
		start();
		assertEquals("小张", text(R.id.state_sina));
		ImageView sinaBind = main.findViewById(R.id.btn_sinaBind);
		ImageView result = main.findViewById(R.id.lrim_sina);

		// The result codes as this flow checks them: 11 for suspend, 112 for cancel, 21 for
		// continue, 111 for change and 31 for unbind.
		StatesActivity states = openStates();
		states.findViewById(R.id.btn_suspension).performClick();
		returnTo(states, 11);
		// Drawables are compared by colour: after suspending, the bind button and the result icon
		// must match sina_2 and pause, and isSinaActive must turn false.
		assertEquals(Ui.color(main.getDrawable(R.drawable.sina_2)), Ui.color(sinaBind.getBackground()));
		assertEquals(Ui.color(main.getDrawable(R.drawable.pause)), Ui.color(result.getDrawable()));
		assertTrue(!BlogSendActivity.isSinaActive);

		states = openStates();
		// While the account is suspended, the next state screen hides the suspend button.
		assertEquals(View.GONE, states.findViewById(R.id.btn_suspension).getVisibility());
		states.findViewById(R.id.btn_stateCancel).performClick();
		returnTo(states, 112);
		states = openStates();
		states.findViewById(R.id.btn_continue).performClick();
		returnTo(states, 21);
		assertEquals(Ui.color(main.getDrawable(R.drawable.sina_1)), Ui.color(sinaBind.getBackground()));
		assertTrue(BlogSendActivity.isSinaActive);

		states = openStates();
		states.findViewById(R.id.btn_change).performClick();
		Intent bind = shadowOf(states).getNextStartedActivity();
		assertEquals(BindActivity.class.getName(), bind.getComponent().getClassName());
		// Changing the binding starts BindActivity with flags 0 and also finishes with 111.
		assertEquals(0, bind.getIntExtra("flags", -1));
		returnTo(states, 111);

		states = openStates();
		states.findViewById(R.id.btn_unbind).performClick();
		assertEquals("确定解除新浪微博绑定吗?", latestMessage());
		// Confirming the unbind question finishes with 31. The row then returns to unbound, the
		// Sina bind button shows again, and sina_access is removed from the preferences.
		clickOk();
		returnTo(states, 31);
		assertEquals("未绑定", text(R.id.state_sina));
		assertEquals(View.VISIBLE, main.findViewById(R.id.btn_sina).getVisibility());
		assertNull(main.getSharedPreferences("Access_Token_Secret", 0).getString("sina_access", null));
	}

	/**
	 * The intent last used to open StatesActivity, which returnTo hands back to main together with
	 * the code.
	 */
	private IntentForResult statesIntent;

	/**
	 * Clicking the Sina row must start StatesActivity for a result with request code 11. The test
	 * then builds that activity itself from the captured intent.
	 */
	private StatesActivity openStates() {
		main.findViewById(R.id.linear_sina).performClick();
		statesIntent = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(11, statesIntent.requestCode);
		return Robolectric.buildActivity(StatesActivity.class, statesIntent.intent).setup().get();
	}

	/**
	 * Checks that the state screen finished with the expected code, then feeds the same code back
	 * to main through receiveResult so that main's row updates.
	 */
	private void returnTo(StatesActivity states, int code) {
		assertTrue(states.isFinishing());
		assertEquals(code, shadowOf(states).getResultCode());
		shadowOf(main).receiveResult(statesIntent.intent, code, null);
	}

	@Test
	public void aboutButtonsOpenWhatTheySay() throws Exception {
		start().findViewById(R.id.btn_about).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		// Intents are checked by resolving them through the package manager, so an action-based
		// intent must map to the expected activity class.
		assertEquals(AboutActivity.class.getName(),
				main.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		Activity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
		about.findViewById(R.id.btn_feedback).performClick();
		assertEquals(FeedbackActivity.class.getName(), main.getPackageManager()
				.resolveActivity(shadowOf(about).getNextStartedActivity(), 0).activityInfo.name);
		// Buttons and APK names are parallel arrays: the i-th button must open a VIEW intent whose
		// URL ends with /app/android/, the i-th name and .apk.
		int[] buttons = { R.id.btn_Groups, R.id.btn_convert, R.id.btn_hotels, R.id.btn_Map };
		String[] apks = { "GroupPurchase", "WelroLioConvert", "WelroLioHotel", "WelroLioMap" };
		for (int i = 0; i < buttons.length; i++) {
			about.findViewById(buttons[i]).performClick();
			// A one-element array lets the lambda store the intent it found, since a lambda can
			// only capture effectively final locals.
			Intent[] started = new Intent[1];
			Ui.waitUntil(() -> (started[0] = shadowOf(about).getNextStartedActivity()) != null);
			assertEquals(Intent.ACTION_VIEW, started[0].getAction());
			assertTrue(started[0].getDataString().endsWith("/app/android/" + apks[i] + ".apk"));
		}
		about.findViewById(R.id.btn_back).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void statisticsHearEachScreenAndCountedCall() throws Exception {
		ShadowLog.clear();
		ActivityController<BlogSendActivity> controller = Robolectric.buildActivity(BlogSendActivity.class).setup();
		controller.pause().stop().destroy();
		Robolectric.buildActivity(SeeResultActivity.class, new Intent().putExtra("sign", 3)).setup();
		List<String> told = new ArrayList<String>();
		// The test waits for more than five Statistic entries, then strips a trailing " #number"
		// from each, so "end #3" becomes "end" and entries compare as plain text.
		Ui.waitUntil(() -> ShadowLog.getLogsForTag("Statistic").size() > 5);
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Statistic")) {
			told.add(item.msg.replaceFirst(" #\\d+$", ""));
		}
		String page = BlogSendActivity.class.getName();
		// The main screen's start, callPage, pageEnd and end must come first and in this order.
		// The SeeResultActivity entries, including the counted call made with sign 3, only have to
		// appear somewhere.
		assertEquals(List.of("start com.welrolio.blog", "callPage " + page, "pageEnd " + page, "end"), told.subList(0, 4));
		assertTrue(told.containsAll(List.of("callPage " + SeeResultActivity.class.getName(),
				"callApiCount 查看已发送网易微博 http://t.163.com")));
	}

	@Test
	public void sendIsRefusedWhenNothingIsBoundOrSelectedOrWritten() throws Exception {
		// Three refusals are checked in turn: nothing bound, then empty text once a NetEase token
		// exists, then no active account after isWyActive is switched off.
		start().findViewById(R.id.btn_send).performClick();
		assertEquals("先绑定微博，然后就可以发布了", latestMessage());
		main.getSharedPreferences("Access_Token_Secret", 0).edit().putString("wy_access", "t").commit();
		start().findViewById(R.id.btn_send).performClick();
		assertEquals("亲，只有输入内容才可以发送的哦^_^", latestMessage());
		BlogSendActivity.isWyActive = false;
		main.findViewById(R.id.btn_send).performClick();
		assertEquals("请选择需要发布的微博", latestMessage());
	}

	/** GPS 和 Wi-Fi 都关了：手机网络连着就照常检查升级，网络也断了才提示并关掉主界面 */
	@Test
	public void withNeitherGpsNorWifiNorANetworkTheDialogClosesTheScreen() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
		start();
		// Waiting for the request proves the update record is still fetched while a connection
		// exists, and no dialog may appear.
		StandIn.waitFor("GET /index.php/version/android");
		Ui.waitUntil(() -> true);
		assertNull(latestMessage());

		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing the active network makes the next start show the connection warning, and
		// confirming that warning finishes the screen.
		shadowOf(manager).setActiveNetworkInfo(null);
		start();
		Ui.waitUntil(() -> latestMessage() != null);
		assertEquals("网络连接不正常", latestMessage());
		clickOk();
		assertTrue(main.isFinishing());
	}

	@Test
	public void aNewerPublishedVersionOffersTheDownload() throws Exception {
		// A published 1.1 is newer than 1.0, so an upgrade dialog must appear, and each # in the
		// description becomes a line break.
		StandIn.publish("1.1", "新版本#修正图片上传");
		start();
		Ui.waitUntil(() -> latestMessage() != null);
		assertEquals("软件升级", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertEquals("新版本\n修正图片上传", latestMessage());
		clickOk();
		Intent download = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		// Confirming the dialog starts a VIEW intent for a download URL built from the version,
		// ending in blog-1.1.apk.
		assertEquals("http://api.example/blog-1.1.apk", download.getDataString());

		ShadowAlertDialog.reset();
		StandIn.publish("1.0", "同一版本");
		start();
		StandIn.waitFor("GET /index.php/version/android");
		// After the request arrives, the test waits one more second, so an update dialog that
		// shows up late would still fail the null check.
		Thread.sleep(1000);
		Ui.waitUntil(() -> true);
		assertNull(latestMessage());
	}

	/** 相册里选的图：预览，默认文字，发出去；移除后清空 */
	@Test
	public void galleryPictureIsPreviewedSentAndRemoved() throws Exception {
		start();
		Ui.bind(main, R.id.linear_sina, "gallery", "相册");
		main = Robolectric.buildActivity(BlogSendActivity.class).setup().get();
		main.findViewById(R.id.btn_photos).performClick();
		IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		// A 40x30 JPEG is served for the picked content URI, and the line recorded later reports
		// 20x15, half of each side.
		Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		Uri uri = Uri.parse("content://media/external/images/media/7");
		shadowOf(main.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(jpeg.toByteArray()));
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
		assertTrue(((ImageView) main.findViewById(R.id.imv_systemImage)).getDrawable() != null);
		// 再点相册又取消：已选的图照旧
		main.findViewById(R.id.btn_photos).performClick();
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent,
				Activity.RESULT_CANCELED, null);
		Ui.send(main);
		// The recorded line must start with the Sina account and end with the reported size and
		// the default text that was sent with the picture.
		assertTrue(StandIn.waitFor("[sina] gallery 发布图片 ").endsWith(" 20x15: 分享图片"));

		Ui.takePhoto(main);
		main.findViewById(R.id.btn_remove).performClick();
		assertNull(((ImageView) main.findViewById(R.id.imv_systemImage)).getDrawable());
		assertEquals("", text(R.id.edt_text_content));
		assertEquals(View.GONE, main.findViewById(R.id.btn_remove).getVisibility());
	}

	/** 网易传图失败：提示之后只发文字，服务器停了就显示失败 */
	@Test
	public void aFailedPictureUploadTo163ShowsTheFailure() throws Exception {
		start();
		Ui.bind(main, R.id.linear_wy, "upload", "上传");
		main = Robolectric.buildActivity(BlogSendActivity.class).setup().get();
		Ui.takePhoto(main);
		// StandIn is stopped before sending, so the NetEase picture upload fails; that must raise
		// the size-or-format toast and set the failure icon on the NetEase row.
		StandIn.stop();
		try {
			Ui.send(main);
			assertEquals("图片大于20M或格式错误", ShadowToast.getTextOfLatestToast());
			assertEquals(Ui.color(main.getDrawable(R.drawable.failure)),
					Ui.color(((ImageView) main.findViewById(R.id.lrim_wy)).getDrawable()));
		} finally {
			StandIn.start();
		}
	}

	/** 搜狐不认请求的时间：提示对准时间，绑定页关闭 */
	@Test
	public void sohuRefusingTheClockClosesTheBindScreen() throws Exception {
		// With StandIn started as start(3600), opening the Sohu bind screen must end with that
		// screen finishing and a toast asking to correct the time.
		StandIn.start(3600);
		try {
			BindActivity bind = Ui.openBind(start(), R.id.linear_sohu);
			Ui.waitUntil(() -> bind.isFinishing());
			assertEquals("兑准时间后试试看！", ShadowToast.getTextOfLatestToast());
		} finally {
			// StandIn is restarted with no argument in finally, so other tests get the default
			// setup.
			StandIn.start();
		}
	}
}
