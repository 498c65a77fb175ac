/*
 * Builds and sends the signed requests for all four services. consumer makes a signer that holds a
 * user's access token, and form and multipart build POST bodies from name-value pairs. send signs
 * the request, runs it on a fresh ConnectTime client and returns the status; sendForJson sits on
 * top of send and parses a 200 reply.
 */
package com.welrolio.blog.util;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 四个微博共用的常量和签名请求
 */
public class BlogUtil {
	// 授权后的回调地址，BindActivity 在 WebView 里截获它
	public static final String URL_CALLBACK = "weibo://Oauth";

	// 各家微博分给本应用的 consumer key 和 secret
	public static final String SINA_KEY = "welrolio_sina_key";
	public static final String SINA_SECRET = "welrolio_sina_secret";
	public static final String TENCENT_KEY = "welrolio_tencent_key";
	public static final String TENCENT_SECRET = "welrolio_tencent_secret";
	public static final String SOHU_KEY = "welrolio_sohu_key";
	public static final String SOHU_SECRET = "welrolio_sohu_secret";
	public static final String WY_KEY = "welrolio_wy_key";
	public static final String WY_SECRET = "welrolio_wy_secret";

	/**
	 * 带着用户 access token 的签名者
	 */
	public static OAuthConsumer consumer(String key, String secret,
			String token, String tokenSecret) {
		// Each call builds a new consumer, so senders made from the same token share no signing
		// state.
		OAuthConsumer consumer = new CommonsHttpOAuthConsumer(key, secret);
		consumer.setTokenWithSecret(token, tokenSecret);
		return consumer;
	}

	/**
	 * 表单 POST，字段名和值成对给出
	 */
	public static HttpPost form(String url, String... fields) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// fields must alternate name and value: ("status", "hi") gives the body status=hi. With an
		// odd count, fields[i + 1] runs past the end of the array.
		for (int i = 0; i < fields.length; i += 2) {
			params.add(new BasicNameValuePair(fields[i], fields[i + 1]));
		}
		HttpPost post = new HttpPost(url);
		HttpEntity entity = new UrlEncodedFormEntity(params,
				StandardCharsets.UTF_8);
		post.setEntity(entity);
		// 签名要把表单字段算进去，所以类型写在请求头上
		post.setHeader(entity.getContentType());
		return post;
	}

	/**
	 * multipart POST：图片放在 pic 字段，文字字段成对给出
	 */
	public static HttpPost multipart(String url, byte[] pic, String... fields) {
		MultipartEntityBuilder builder = MultipartEntityBuilder.create()
				.setCharset(StandardCharsets.UTF_8);
		// Text parts go in before the image, so Tencent's request reads format, content, then pic.
		// UploadWy passes no fields, which leaves pic as the only part.
		for (int i = 0; i < fields.length; i += 2) {
			builder.addTextBody(fields[i], fields[i + 1],
					ContentType.create("text/plain", "UTF-8"));
		}
		// The image is always labelled image/jpeg with file name pic.jpg, whatever its bytes are.
		builder.addBinaryBody("pic", pic, ContentType.create("image/jpeg"),
				"pic.jpg");
		HttpPost post = new HttpPost(url);
		post.setEntity(builder.build());
		return post;
	}

	/**
	 * 签名并发出请求，返回 HTTP 状态码，answer 不为 null 时收下回应正文；连不上时返回 0
	 */
	public static int send(OAuthConsumer consumer, HttpUriRequest request,
			StringBuilder answer) {
		try {
			// Signing must come before execute, because it adds the OAuth header to this same
			// request object.
			consumer.sign(request);
			HttpResponse response = ConnectTime.createHttpClient().execute(
					request);
			String body = EntityUtils.toString(response.getEntity(), "UTF-8");
			if (answer != null) {
				answer.append(body);
			}
			return response.getStatusLine().getStatusCode();
		} catch (Exception e) {
			// Any exception, from signing, connecting or reading, ends here and yields 0, a value
			// no HTTP status can take.
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * 签名并发出请求，200 时返回回应的 JSON，否则 null
	 */
	public static JSONObject sendForJson(OAuthConsumer consumer,
			HttpUriRequest request) {
		StringBuilder answer = new StringBuilder();
		try {
			// Any other status, including 0, returns null without parsing. A 200 body that is not
			// a JSON object throws in the constructor and also ends as null.
			if (send(consumer, request, answer) == 200) {
				return new JSONObject(answer.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
