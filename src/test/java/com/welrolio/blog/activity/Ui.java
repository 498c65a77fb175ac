package com.welrolio.blog.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;

import com.welrolio.blog.R;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/**
 * 测试用：让主线程跑到条件成立，以及绑定和发送这些多步操作
 */
public class Ui {
	public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(50);
		}
		fail("condition never held");
	}

	/** 占位图是纯色的，取左上角的颜色 */
	public static int color(Drawable drawable) {
		return ((BitmapDrawable) drawable).getBitmap().getPixel(0, 0);
	}

	/** 点未绑定的一行，打开 BindActivity，等它载入授权页 */
	public static BindActivity openBind(Activity main, int row) throws Exception {
		main.findViewById(row).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(BindActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(BindActivity.class, intent).setup().get();
	}

	/** 绑定：像浏览器一样打开授权页，以 account 登录，再把转回的回调地址交给 WebView */
	public static void bind(Activity main, int row, String account, String nick) throws Exception {
		BindActivity bind = openBind(main, row);
		WebView web = bind.findViewById(R.id.web_view);
		waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
		// 替身服务器只有 http
		String page = shadowOf(web).getLastLoadedUrl().replace("https://", "http://") + "&account="
				+ account + "&nick=" + URLEncoder.encode(nick, "UTF-8");
		HttpURLConnection browser = (HttpURLConnection) new URL(page).openConnection();
		browser.setInstanceFollowRedirects(false);
		assertEquals(302, browser.getResponseCode());
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
				browser.getHeaderField("Location")));
		waitUntil(bind::isFinishing);
	}

	/** 拍照：相机把 40x30 的小图放在 "data" 里交回 */
	public static Bitmap takePhoto(Activity main) {
		main.findViewById(R.id.btn_image).performClick();
		main.findViewById(R.id.btn_photograph).performClick();
		Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		shadowOf(main).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		return photo;
	}

	/** 点发送，等结果面板出来 */
	public static void send(Activity main) throws Exception {
		main.findViewById(R.id.btn_send).performClick();
		View panel = main.findViewById(R.id.layout_sendResult);
		waitUntil(() -> panel.getVisibility() == View.VISIBLE);
	}
}
