/*
 * Shared base of the four OAuth classes. The consumer holds the app key and secret and, after each
 * step, the current token; the provider talks to the three endpoints. requestToken must run before
 * accessToken, because the access step signs with the request token the consumer kept. Subclasses
 * read consumer and provider right after accessToken returns.
 */
package com.welrolio.blog.util;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthProvider;
import oauth.signpost.exception.OAuthException;

/**
 * 四家共用的 OAuth 授权：先取 request token，用户在授权页同意后换 access token
 */
public class BlogOAuth {
	protected OAuthConsumer consumer;
	protected OAuthProvider provider;

	public BlogOAuth(String key, String secret, String requestUrl,
			String accessUrl, String authorizeUrl) {
		consumer = new CommonsHttpOAuthConsumer(key, secret);
		provider = new CommonsHttpOAuthProvider(requestUrl, accessUrl,
				authorizeUrl, ConnectTime.createHttpClient());
	}

	/**
	 * 请求授权用的 token，取不到时为 null
	 */
	public String getOauthToken() {
		try {
			return requestToken();
		} catch (OAuthException e) {
			e.printStackTrace();
			return null;
		}
	}

	protected String requestToken() throws OAuthException {
		provider.retrieveRequestToken(consumer, BlogUtil.URL_CALLBACK);
		return consumer.getToken();
	}

	/**
	 * 换 access token (verifier 可为 null)，换不到时为 null
	 */
	protected String accessToken(String verifier) {
		try {
			// The verifier is null for OAuth_wy, and the verifier from the callback for the other
			// three services.
			provider.retrieveAccessToken(consumer, verifier);
			return consumer.getToken();
		} catch (OAuthException e) {
			e.printStackTrace();
			return null;
		}
	}
}
