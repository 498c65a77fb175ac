/*
 * Sends a status with an image to Sohu as a signed multipart POST, with the text in status and the
 * bytes in pic. uploadPic reports success only for HTTP 200.
 */
package com.welrolio.blog.sohu;

import com.welrolio.blog.util.BlogUtil;

import oauth.signpost.OAuthConsumer;

/**
 * 发一条带图片的搜狐微博
 */
public class UploadSohu {
	private static final String URL_UPLOAD = "http://api.t.sohu.com/statuses/upload.json";
	private OAuthConsumer consumer;
	private String text;

	public UploadSohu(String token, String tokenSecret, String text) {
		consumer = BlogUtil.consumer(BlogUtil.SOHU_KEY, BlogUtil.SOHU_SECRET,
				token, tokenSecret);
		this.text = text;
	}

	public boolean uploadPic(byte[] pic) {
		return BlogUtil.send(consumer,
				BlogUtil.multipart(URL_UPLOAD, pic, "status", text), null) == 200;
	}
}
