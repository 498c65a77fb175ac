/*
 * Talks to Tencent's API through one static signed consumer set by setOauthToken. Both calls judge
 * success by the ret field of the JSON reply, through isDone. sendForJson already yields null for
 * any status other than 200, so a true result needs both HTTP 200 and ret 0.
 */
package com.welrolio.blog.tencent;

import com.welrolio.blog.util.BlogUtil;

import oauth.signpost.OAuthConsumer;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONObject;

/**
 * 腾讯微博：用户信息和发文字微博
 */
public class SendTencWeibo {
	private static final String URL_USER = "http://open.t.qq.com/api/user/info?format=json";
	private static final String URL_ADD = "http://open.t.qq.com/api/t/add";

	// 帐号名，查看微博时拼在地址后面
	public static String USER_NAME;
	private static OAuthConsumer consumer;

	public static void setOauthToken(String token, String tokenSecret) {
		consumer = BlogUtil.consumer(BlogUtil.TENCENT_KEY,
				BlogUtil.TENCENT_SECRET, token, tokenSecret);
	}

	/**
	 * 用户昵称，取不到时为 null
	 */
	public static String getUserInfo() {
		JSONObject answer = BlogUtil.sendForJson(consumer, new HttpGet(URL_USER));
		if (!isDone(answer)) {
			return null;
		}
		return answer.optJSONObject("data").optString("nick", null);
	}

	public static boolean sendTextMsg(String text) {
		return isDone(BlogUtil.sendForJson(consumer,
				BlogUtil.form(URL_ADD, "format", "json", "content", text)));
	}

	/**
	 * 腾讯的回应 ret 为 0 才算成功
	 */
	static boolean isDone(JSONObject answer) {
		// A missing ret reads as -1, so a reply without it counts as failure: {"ret":0} passes,
		// while {} and null fail.
		return answer != null && answer.optInt("ret", -1) == 0;
	}
}
