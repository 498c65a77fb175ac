package com.welrolio.blog.sina;

import com.welrolio.blog.util.BlogUtil;
import com.welrolio.blog.util.ConnectTime;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthProvider;
import oauth.signpost.exception.OAuthException;

/**
 * 新浪微博 OAuth 1.0a 授权
 */
public class OAuth_sina {
	private static final String URL_REQUEST = "http://api.t.sina.com.cn/oauth/request_token";
	private static final String URL_ACCESS = "http://api.t.sina.com.cn/oauth/access_token";
	private static final String URL_AUTHORIZE = "http://api.t.sina.com.cn/oauth/authorize";

	public static String access_token_secret;
	public static String user_id;

	private OAuthConsumer consumer = new CommonsHttpOAuthConsumer(
			BlogUtil.SINA_KEY, BlogUtil.SINA_SECRET);
	private OAuthProvider provider = new CommonsHttpOAuthProvider(URL_REQUEST,
			URL_ACCESS, URL_AUTHORIZE, ConnectTime.createHttpClient());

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
	 * 用授权页给的 verifier 换 access token，同时记下 secret 和用户 id
	 */
	public String getAccessToken(String verifier) {
		try {
			provider.retrieveAccessToken(consumer, verifier);
		} catch (OAuthException e) {
			e.printStackTrace();
			return null;
		}
		access_token_secret = consumer.getTokenSecret();
		user_id = provider.getResponseParameters().getFirst("user_id");
		return consumer.getToken();
	}
}
