/*
 * Fetches the published release record with a plain GET and turns its JSON into a Book2. Any
 * status other than 200 becomes an IOException carrying the code, and connection or parse errors
 * pass up to the caller.
 */
package com.welrolio.blog.util;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 读取服务器上发布的升级记录
 */
public class WelrolioWeiboUp {
	private static final String URL_UPDATE = "http://api.example/index.php/version/android";

	/**
	 * 正文按一字节一字符读出 (ISO-8859-1)，调用者再按 UTF-8 还原说明文字
	 */
	public Book2 update() throws Exception {
		HttpResponse response = ConnectTime.createHttpClient().execute(
				new HttpGet(URL_UPDATE));
		int code = response.getStatusLine().getStatusCode();
		if (code != 200) {
			throw new IOException("升级记录读取失败: " + code);
		}
		JSONObject json = new JSONObject(new String(
				EntityUtils.toByteArray(response.getEntity()), "ISO-8859-1"));
		return new Book2(json.optString("android_version", null),
				json.optString("android_download_url", null),
				json.optString("android_updata_description", ""));
	}
}
