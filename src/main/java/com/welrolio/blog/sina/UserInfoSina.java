/*
 * Fetches the signed verify_credentials JSON for the token given to the constructor and returns
 * its screen_name.
 */
package com.welrolio.blog.sina;

import com.welrolio.blog.util.BlogUtil;

import oauth.signpost.OAuthConsumer;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONObject;

/**
 * 新浪微博用户信息
 */
public class UserInfoSina {
	private static final String URL_USER = "http://api.t.sina.com.cn/account/verify_credentials.json";
	private OAuthConsumer consumer;

	public UserInfoSina(String token, String tokenSecret) {
		consumer = BlogUtil.consumer(BlogUtil.SINA_KEY, BlogUtil.SINA_SECRET,
				token, tokenSecret);
	}

	/**
	 * 用户昵称，取不到时为 null
	 */
	public String getUserInfo() {
		JSONObject user = BlogUtil.sendForJson(consumer, new HttpGet(URL_USER));
		// Null comes back both when the request did not return 200 or did not parse, and when the
		// reply has no screen_name.
		return user == null ? null : user.optString("screen_name", null);
	}
}
