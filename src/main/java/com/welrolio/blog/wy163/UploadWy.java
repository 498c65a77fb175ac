/*
 * Uploads only the image, with no text fields, to NetEase's upload endpoint and returns
 * upload_image_url from the JSON reply. The result is null when the status is not 200, the body
 * does not parse, or the field is missing.
 */
package com.welrolio.blog.wy163;

import com.welrolio.blog.util.BlogUtil;

import oauth.signpost.OAuthConsumer;

import org.json.JSONObject;

/**
 * 上传图片到网易微博
 */
public class UploadWy {
	private static final String URL_UPLOAD = "http://api.t.163.com/statuses/upload.json";
	private OAuthConsumer consumer;

	public UploadWy(String token, String tokenSecret) {
		consumer = BlogUtil.consumer(BlogUtil.WY_KEY, BlogUtil.WY_SECRET, token,
				tokenSecret);
	}

	/**
	 * 图片的地址，上传失败时为 null
	 */
	public String uploadPic(byte[] pic) {
		JSONObject answer = BlogUtil.sendForJson(consumer,
				BlogUtil.multipart(URL_UPLOAD, pic));
		return answer == null ? null : answer.optString("upload_image_url", null);
	}
}
