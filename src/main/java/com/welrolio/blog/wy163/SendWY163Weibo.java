/*
 * Posts a text status to NetEase as a form signed with the user's token. sendWeibo returns the
 * HTTP status, or 0 when the request could not be made.
 */
package com.welrolio.blog.wy163;

import com.welrolio.blog.util.BlogUtil;

import oauth.signpost.OAuthConsumer;

/**
 * 发一条网易微博
 */
public class SendWY163Weibo {
	private static final String URL_UPDATE = "http://api.t.163.com/statuses/update.json";
	private OAuthConsumer consumer;
	private String text;

	public SendWY163Weibo(String token, String tokenSecret, String text) {
		consumer = BlogUtil.consumer(BlogUtil.WY_KEY, BlogUtil.WY_SECRET, token,
				tokenSecret);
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
