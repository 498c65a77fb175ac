/*
 * Fetches the signed verify_credentials JSON from NetEase. getUserInfo returns the name field and
 * stores screen_name in the static USER_SCREEN_NAME, which keeps its earlier value when the
 * request fails.
 */
package com.welrolio.blog.wy163;

import com.welrolio.blog.util.BlogUtil;

import oauth.signpost.OAuthConsumer;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONObject;

/**
 * 网易微博用户信息
 */
public class UserInfoWy {
	private static final String URL_USER = "http://api.t.163.com/account/verify_credentials.json";

	// 个性网址里的用户名
	public static String USER_SCREEN_NAME;
	private OAuthConsumer consumer;

	public UserInfoWy(String token, String tokenSecret) {
		consumer = BlogUtil.consumer(BlogUtil.WY_KEY, BlogUtil.WY_SECRET, token,
				tokenSecret);
	}

	/**
	 * 用户昵称，并记下 USER_SCREEN_NAME；取不到时为 null
	 */
	public String getUserInfo() {
		JSONObject user = BlogUtil.sendForJson(consumer, new HttpGet(URL_USER));
		if (user == null) {
			return null;
		}
		// A reply without screen_name sets the static field to null.
		USER_SCREEN_NAME = user.optString("screen_name", null);
		return user.optString("name", null);
	}
}
