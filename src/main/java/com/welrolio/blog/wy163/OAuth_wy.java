package com.welrolio.blog.wy163;

import com.welrolio.blog.util.BlogUtil;
import com.welrolio.blog.util.ConnectTime;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthProvider;
import oauth.signpost.exception.OAuthException;

/**
 * 网易微博 OAuth 1.0 授权：回调不带 verifier
 */
public class OAuth_wy {
	private static final String URL_REQUEST = "http://api.t.163.com/oauth/request_token";
	private static final String URL_ACCESS = "http://api.t.163.com/oauth/access_token";
	private static final String URL_AUTHENTICATE = "http://api.t.163.com/oauth/authenticate";

	public static String access_token_secret;

	private OAuthConsumer consumer = new CommonsHttpOAuthConsumer(
			BlogUtil.WY_KEY, BlogUtil.WY_SECRET);
	private OAuthProvider provider = new CommonsHttpOAuthProvider(URL_REQUEST,
			URL_ACCESS, URL_AUTHENTICATE, ConnectTime.createHttpClient());

	/**
	 * 请求授权用的 token，取不到时为 null
	 */
	public String getOauthToken() {
		try {
			provider.retrieveRequestToken(consumer, BlogUtil.URL_CALLBACK);
			return consumer.getToken();
		} catch (OAuthException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 用户授权后换 access token
	 */
	public String getAccessToken() {
		try {
			provider.retrieveAccessToken(consumer, null);
		} catch (OAuthException e) {
			e.printStackTrace();
			return null;
		}
		access_token_secret = consumer.getTokenSecret();
		return consumer.getToken();
	}
}
