/*
 * Posts a text status to Sina's update endpoint as a URL-encoded form signed with the user's
 * access token. sendWeibo returns the raw HTTP status, or 0 when BlogUtil.send fails.
 */
package com.welrolio.blog.sina;

import com.welrolio.blog.util.BlogUtil;

import oauth.signpost.OAuthConsumer;

/**
 * 发一条新浪微博
 */
public class SendWeibo {
	private static final String URL_UPDATE = "http://api.t.sina.com.cn/statuses/update.json";
	private OAuthConsumer consumer;
	private String text;

	public SendWeibo(String token, String tokenSecret, String text) {
		consumer = BlogUtil.consumer(BlogUtil.SINA_KEY, BlogUtil.SINA_SECRET,
				token, tokenSecret);
		this.text = text;
	}

	/**
	 * 返回 HTTP 状态码，200 为成功
	 */
	public int sendWeibo() {
		return BlogUtil.send(consumer, BlogUtil.form(URL_UPDATE, "status", text),
				null);
	}
}
