/*
 * Runs the OAuth handshake against Sina's endpoints through BlogOAuth. After a successful access
 * step it stores the token secret and user id in public static fields that any class can read.
 */
package com.welrolio.blog.sina;

import com.welrolio.blog.util.BlogOAuth;
import com.welrolio.blog.util.BlogUtil;

/**
 * 新浪微博 OAuth 1.0a 授权
 */
public class OAuth_sina extends BlogOAuth {
	public static String access_token_secret;
	public static String user_id;

	public OAuth_sina() {
		super(BlogUtil.SINA_KEY, BlogUtil.SINA_SECRET,
				"http://api.t.sina.com.cn/oauth/request_token",
				"http://api.t.sina.com.cn/oauth/access_token",
				"http://api.t.sina.com.cn/oauth/authorize");
	}

	/**
	 * 用授权页给的 verifier 换 access token，同时记下 secret 和用户 id
	 */
	public String getAccessToken(String verifier) {
		String token = accessToken(verifier);
		if (token != null) {
			access_token_secret = consumer.getTokenSecret();
			// The user_id is read from the extra parameters the provider kept from the
			// access-token response just made, so it is only set when a token came back.
			user_id = provider.getResponseParameters().getFirst("user_id");
		}
		return token;
	}
}
