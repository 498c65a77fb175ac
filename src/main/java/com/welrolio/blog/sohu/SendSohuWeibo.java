/*
 * Holds one static signed consumer for Sohu, set by setOauthToken, which both getUserInfo and
 * sendTextMsg use. Until it is set, the consumer is null and the signing inside BlogUtil.send
 * throws and is caught, so getUserInfo returns null and sendTextMsg returns false. getUserInfo
 * also records the account id in USER_ID.
 */
package com.welrolio.blog.sohu;

import com.welrolio.blog.util.BlogUtil;

import oauth.signpost.OAuthConsumer;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONObject;

/**
 * 搜狐微博：用户信息和发文字微博
 */
public class SendSohuWeibo {
	private static final String URL_USER = "http://api.t.sohu.com/account/verify_credentials.json";
	private static final String URL_UPDATE = "http://api.t.sohu.com/statuses/update.json";

	// 用户 id，查看微博时拼在地址后面
	public static String USER_ID;
	private static OAuthConsumer consumer;

	public static void setOauthToken(String token, String tokenSecret) {
		consumer = BlogUtil.consumer(BlogUtil.SOHU_KEY, BlogUtil.SOHU_SECRET,
				token, tokenSecret);
	}

	/**
	 * 用户昵称，并记下 USER_ID；取不到时为 null
	 */
	public static String getUserInfo() {
		JSONObject user = BlogUtil.sendForJson(consumer, new HttpGet(URL_USER));
		if (user == null) {
			return null;
		}
		USER_ID = user.optString("id", null);
		return user.optString("screen_name", null);
	}

	public static boolean sendTextMsg(String text) {
		// Success means exactly status 200; a failed connection (0) or any other status gives
		// false.
		return BlogUtil.send(consumer,
				BlogUtil.form(URL_UPDATE, "status", text), null) == 200;
	}
}
