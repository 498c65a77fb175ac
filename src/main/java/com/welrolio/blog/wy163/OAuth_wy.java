/*
 * Runs NetEase's OAuth handshake through BlogOAuth, whose authorize step here uses the
 * authenticate endpoint. The access step passes a null verifier and keeps the resulting secret in
 * a static field.
 */
package com.welrolio.blog.wy163;

import com.welrolio.blog.util.BlogOAuth;
import com.welrolio.blog.util.BlogUtil;

/**
 * 网易微博 OAuth 1.0 授权：回调不带 verifier
 */
public class OAuth_wy extends BlogOAuth {
	public static String access_token_secret;

	public OAuth_wy() {
		super(BlogUtil.WY_KEY, BlogUtil.WY_SECRET,
				"http://api.t.163.com/oauth/request_token",
				"http://api.t.163.com/oauth/access_token",
				"http://api.t.163.com/oauth/authenticate");
	}

	/**
	 * 用户授权后换 access token
	 */
	public String getAccessToken() {
		String token = accessToken(null);
		if (token != null) {
			access_token_secret = consumer.getTokenSecret();
		}
		return token;
	}
}
