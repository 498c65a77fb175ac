package com.welrolio.blog.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrolio.blog.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * 四家微博各自的绑定、发文字、发图片、查看结果，对着 stubs/ 的替身服务器
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ServiceTest {
	@Parameters(name = "{1}")
	public static List<Object[]> services() {
		return Arrays.asList(new Object[][] {
				{ 0, "sina", "sina", R.id.linear_sina, R.id.state_sina, R.id.lrim_sina, R.id.see_sina,
						"sina_user_id", "\\d+", "http://weibo.com/" },
				{ 1, "tencent", "tenc", R.id.linear_tencent, R.id.state_tencent, R.id.lrim_tencent, R.id.see_tencent,
						"tenc_user_name", "", "http://t.qq.com/" },
				{ 2, "sohu", "sohu", R.id.linear_sohu, R.id.state_sohu, R.id.lrim_sohu, R.id.see_sohu,
						"sohu_user_id", "\\d+", "http://t.sohu.com/u/" },
				{ 3, "wy163", "wy", R.id.linear_wy, R.id.state_163, R.id.lrim_wy, R.id.see_wy,
						"wy_user_screen_name", "", "http://t.163.com" } });
	}

	private final int index;
	private final String service;
	private final String prefix;
	private final int row;
	private final int state;
	private final int result;
	private final int see;
	private final String idKey;// 查看结果用的那个键
	private final String idPattern;// 空则为帐号名
	private final String seeUrl;
	private final String account;
	private Activity main;

	public ServiceTest(int index, String service, String prefix, int row, int state, int result, int see,
			String idKey, String idPattern, String seeUrl) {
		this.index = index;
		this.service = service;
		this.prefix = prefix;
		this.row = row;
		this.state = state;
		this.result = result;
		this.see = see;
		this.idKey = idKey;
		this.idPattern = idPattern;
		this.seeUrl = seeUrl;
		this.account = "user" + System.nanoTime();
	}

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		StatesActivity.isSina = StatesActivity.isTencent = StatesActivity.isSohu = StatesActivity.isWy = true;
		main = Robolectric.buildActivity(BlogSendActivity.class).setup().get();
	}

	private SharedPreferences spf() {
		return main.getSharedPreferences("Access_Token_Secret", 0);
	}

	@Test
	public void bindStoresTheKeysAndShowsTheUser() throws Exception {
		Ui.bind(main, row, account, "小张");
		assertTrue(spf().getString(prefix + "_access", "").length() > 0);
		assertTrue(spf().getString(prefix + "_access_secret", "").length() > 0);
		assertTrue(spf().getString(idKey, "").matches(idPattern.isEmpty() ? account : idPattern));
		assertTrue(new boolean[] { BlogSendActivity.isSinaActive, BlogSendActivity.isTencentActive, BlogSendActivity.isSohuActive,
				BlogSendActivity.isWyActive }[index]);
		// 回到主界面
		main = Robolectric.buildActivity(BlogSendActivity.class).setup().get();
		assertEquals("小张", ((TextView) main.findViewById(state)).getText().toString());
		main.findViewById(row).performClick();
		assertEquals(StatesActivity.class.getName(),
				shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void textReachesTheServiceAndSeeOpensTheUsersPage() throws Exception {
		Ui.bind(main, row, account, "小张");
		String text = "你好 " + account;
		((TextView) main.findViewById(R.id.edt_text_content)).setText(text);
		Ui.send(main);
		StandIn.waitFor("[" + service + "] " + account + " 发布文字: " + text);
		assertEquals(Ui.color(main.getDrawable(R.drawable.success)),
				Ui.color(((ImageView) main.findViewById(result)).getDrawable()));
		assertEquals(View.VISIBLE, main.findViewById(see).getVisibility());
		assertEquals("", ((TextView) main.findViewById(R.id.edt_text_content)).getText().toString());

		main.findViewById(see).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		WebView web = Robolectric.buildActivity(SeeResultActivity.class, intent).setup().get()
				.findViewById(R.id.web_view);
		Ui.waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
		String id = service.equals("wy163") ? "" : spf().getString(idKey, null);
		assertEquals(seeUrl + id, shadowOf(web).getLastLoadedUrl());
	}

	/** 结果面板还开着就再发一条，这回服务器停了：这一家显示失败 */
	@Test
	public void aSecondSendWhileTheResultsShowGivesItsOwnOutcome() throws Exception {
		Ui.bind(main, row, account, "小张");
		TextView edit = main.findViewById(R.id.edt_text_content);
		edit.setText("第一条");
		Ui.send(main);
		assertEquals(View.VISIBLE, main.findViewById(see).getVisibility());
		StandIn.stop();
		try {
			edit.setText("第二条");
			main.findViewById(R.id.btn_send).performClick();
			Ui.waitUntil(() -> edit.length() == 0);
			assertEquals(Ui.color(main.getDrawable(R.drawable.failure)),
					Ui.color(((ImageView) main.findViewById(result)).getDrawable()));
			assertEquals(View.GONE, main.findViewById(see).getVisibility());
		} finally {
			StandIn.start();
		}
	}

	@Test
	public void cameraPictureReachesTheServiceWithItsText() throws Exception {
		Ui.bind(main, row, account, "小张");
		Ui.takePhoto(main);
		assertEquals("分享图片", ((TextView) main.findViewById(R.id.edt_text_content)).getText().toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.btn_remove).getVisibility());
		Ui.send(main);
		if (service.equals("wy163")) {
			// 网易先传图，再把图片地址接在文字后面发出
			String upload = StandIn.waitFor("[wy163] " + account + " 上传图片 ");
			assertTrue(upload, upload.contains(" 40x30: http://api.t.163.com/pic/"));
			String url = upload.substring(upload.indexOf("http://"));
			StandIn.waitFor("[wy163] " + account + " 发布文字: 分享图片" + url);
		} else {
			String post = StandIn.waitFor("[" + service + "] " + account + " 发布图片 ");
			assertTrue(post, post.endsWith(" 40x30: 分享图片"));
		}
		assertEquals(Ui.color(main.getDrawable(R.drawable.success)),
				Ui.color(((ImageView) main.findViewById(result)).getDrawable()));
	}

	@Test
	public void bindWithTheServerDownShowsTheTimeoutDialog() throws Exception {
		StandIn.stop();
		try {
			Ui.openBind(main, row);
			Ui.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			assertEquals("请求服务器超时",
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		} finally {
			StandIn.start();
		}
	}
}
