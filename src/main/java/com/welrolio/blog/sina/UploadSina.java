/*
 * Posts a status with an image to Sina as a signed multipart request, with the text in the status
 * field and the bytes in pic. uploadFile returns the HTTP status, or 0 on failure.
 */
package com.welrolio.blog.sina;

import com.welrolio.blog.util.BlogUtil;

import oauth.signpost.OAuthConsumer;

/**
 * 发一条带图片的新浪微博
 */
public class UploadSina {
	private static final String URL_UPLOAD = "http://api.t.sina.com.cn/statuses/upload.json";
	private OAuthConsumer consumer;
	private String text;

	public UploadSina(String token, String tokenSecret, String text) {
		consumer = BlogUtil.consumer(BlogUtil.SINA_KEY, BlogUtil.SINA_SECRET,
				token, tokenSecret);
		this.text = text;
	}

	/**
	 * 返回 HTTP 状态码，200 为成功
	 */
	public int uploadFile(byte[] pic) {
		return BlogUtil.send(consumer,
				BlogUtil.multipart(URL_UPLOAD, pic, "status", text), null);
	}
}
