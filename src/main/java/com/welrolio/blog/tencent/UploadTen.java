/*
 * Posts a status with an image to Tencent's add_pic endpoint as a signed multipart request
 * carrying format=json, content and the pic bytes. Success goes through SendTencWeibo.isDone, so
 * it needs both HTTP 200 and ret 0.
 */
package com.welrolio.blog.tencent;

import com.welrolio.blog.util.BlogUtil;

import oauth.signpost.OAuthConsumer;

/**
 * 发一条带图片的腾讯微博
 */
public class UploadTen {
	private static final String URL_ADD_PIC = "http://open.t.qq.com/api/t/add_pic";
	private OAuthConsumer consumer;
	private String text;

	public UploadTen(String token, String tokenSecret, String text) {
		consumer = BlogUtil.consumer(BlogUtil.TENCENT_KEY,
				BlogUtil.TENCENT_SECRET, token, tokenSecret);
		this.text = text;
	}

	public boolean uploadPic(byte[] pic) {
		return SendTencWeibo.isDone(BlogUtil.sendForJson(consumer, BlogUtil
				.multipart(URL_ADD_PIC, pic, "format", "json", "content", text)));
	}
}
