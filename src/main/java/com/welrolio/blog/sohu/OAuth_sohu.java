package com.welrolio.blog.sohu;

import com.welrolio.blog.util.BlogUtil;
import com.welrolio.blog.util.ConnectTime;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthProvider;
import oauth.signpost.exception.OAuthException;
import oauth.signpost.exception.OAuthNotAuthorizedException;

/**
 * 搜狐微博 OAuth 1.0a 授权
 */
public class OAuth_sohu {
	private static final String URL_REQUEST = "http://api.t.sohu.com/oauth/request_token";
	private static final String URL_ACCESS = "http://api.t.sohu.com/oauth/access_token";
	private static final String URL_AUTHORIZE = "http://api.t.sohu.com/oauth/authorize";

	public static String access_token_secret;

	private OAuthConsumer consumer = new CommonsHttpOAuthConsumer(
			BlogUtil.SOHU_KEY, BlogUtil.SOHU_SECRET);
	private OAuthProvider provider = new CommonsHttpOAuthProvider(URL_REQUEST,
			URL_ACCESS, URL_AUTHORIZE, ConnectTime.createHttpClient());

	/**
	 * 请求授权用的 token；服务器不认请求的时间时为 "timeRefused"，取不到时为 null
	 */
	public String getOauthToken() {
		try {
			provider.retrieveRequestToken(consumer, BlogUtil.URL_CALLBACK);
			return consumer.getToken();
		} catch (OAuthNotAuthorizedException e) {
			String body = e.getResponseBody();
			if (body != null && body.contains("timestamp_refused")) {
				return "timeRefused";
			}
			return null;
		} catch (OAuthException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 用 verifier 换 access token，之后 SendSohuWeibo 用这个 token
	 */
	public String getAccessToken(String verifier) {
		try {
			provider.retrieveAccessToken(consumer, verifier);
		} catch (OAuthException e) {
			e.printStackTrace();
			return null;
		}
		access_token_secret = consumer.getTokenSecret();
		SendSohuWeibo.setOauthToken(consumer.getToken(), access_token_secret);
		return consumer.getToken();
	}
}
