/*
 * Runs Sohu's OAuth handshake through BlogOAuth and turns a refusal over the request clock into
 * the marker "timeRefused". After a successful access step it hands the token and secret to the
 * static consumer shared by SendSohuWeibo.
 */
package com.welrolio.blog.sohu;

import com.welrolio.blog.util.BlogOAuth;
import com.welrolio.blog.util.BlogUtil;

import oauth.signpost.exception.OAuthException;
import oauth.signpost.exception.OAuthNotAuthorizedException;

/**
 * 搜狐微博 OAuth 1.0a 授权
 */
public class OAuth_sohu extends BlogOAuth {
	public static String access_token_secret;

	public OAuth_sohu() {
		super(BlogUtil.SOHU_KEY, BlogUtil.SOHU_SECRET,
				"http://api.t.sohu.com/oauth/request_token",
				"http://api.t.sohu.com/oauth/access_token",
				"http://api.t.sohu.com/oauth/authorize");
	}

	/**
	 * 请求授权用的 token；服务器不认请求的时间时为 "timeRefused"，取不到时为 null
	 */
	@Override
	public String getOauthToken() {
		try {
			return requestToken();
		} catch (OAuthNotAuthorizedException e) {
			// A rejected request-token call carries the server's reply. When that reply mentions
			// timestamp_refused, the caller gets the marker instead of null, so it can tell a
			// wrong clock apart from other failures.
			String body = e.getResponseBody();
			return body != null && body.contains("timestamp_refused") ? "timeRefused"
					: null;
		} catch (OAuthException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 用 verifier 换 access token，之后 SendSohuWeibo 用这个 token
	 */
	public String getAccessToken(String verifier) {
		String token = accessToken(verifier);
		if (token != null) {
			access_token_secret = consumer.getTokenSecret();
			SendSohuWeibo.setOauthToken(token, access_token_secret);
		}
		return token;
	}
}
