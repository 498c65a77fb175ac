/*
 * Runs Tencent's OAuth handshake through BlogOAuth. After the access step it stores the secret,
 * copies the account name from the access-token response into SendTencWeibo.USER_NAME, and
 * installs the token in SendTencWeibo's shared consumer.
 */
package com.welrolio.blog.tencent;

import com.welrolio.blog.util.BlogOAuth;
import com.welrolio.blog.util.BlogUtil;

/**
 * 腾讯微博 OAuth 1.0a 授权
 */
public class OAuth_tencent extends BlogOAuth {
	public static String access_token_secret;

	public OAuth_tencent() {
		super(BlogUtil.TENCENT_KEY, BlogUtil.TENCENT_SECRET,
				"http://open.t.qq.com/cgi-bin/request_token",
				"http://open.t.qq.com/cgi-bin/access_token",
				"http://open.t.qq.com/cgi-bin/authorize");
	}

	/**
	 * 用 verifier 换 access token；帐号名记在 SendTencWeibo.USER_NAME，之后的调用用这个 token
	 */
	public String getAccessToken(String verifier) {
		String token = accessToken(verifier);
		if (token != null) {
			access_token_secret = consumer.getTokenSecret();
			SendTencWeibo.USER_NAME = provider.getResponseParameters()
					.getFirst("name");
			SendTencWeibo.setOauthToken(token, access_token_secret);
		}
		return token;
	}
}
