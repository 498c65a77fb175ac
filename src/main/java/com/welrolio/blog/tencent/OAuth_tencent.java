package com.welrolio.blog.tencent;

import com.welrolio.blog.util.BlogUtil;
import com.welrolio.blog.util.ConnectTime;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthProvider;
import oauth.signpost.exception.OAuthException;

/**
 * 腾讯微博 OAuth 1.0a 授权
 */
public class OAuth_tencent {
	private static final String URL_REQUEST = "http://open.t.qq.com/cgi-bin/request_token";
	private static final String URL_ACCESS = "http://open.t.qq.com/cgi-bin/access_token";
	private static final String URL_AUTHORIZE = "http://open.t.qq.com/cgi-bin/authorize";

	public static String access_token_secret;

	private OAuthConsumer consumer = new CommonsHttpOAuthConsumer(
			BlogUtil.TENCENT_KEY, BlogUtil.TENCENT_SECRET);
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
	 * 用 verifier 换 access token；帐号名记在 SendTencWeibo.USER_NAME，之后的调用用这个 token
	 */
	public String getAccessToken(String verifier) {
		try {
			provider.retrieveAccessToken(consumer, verifier);
		} catch (OAuthException e) {
			e.printStackTrace();
			return null;
		}
		access_token_secret = consumer.getTokenSecret();
		SendTencWeibo.USER_NAME = provider.getResponseParameters().getFirst(
				"name");
		SendTencWeibo.setOauthToken(consumer.getToken(), access_token_secret);
		return consumer.getToken();
	}
}
