/*
 * Immutable holder for one published Android release: its version, download URL and update
 * description. WelrolioWeiboUp.update fills it from the server's JSON, and the values are read
 * back only through the getters.
 */
package com.welrolio.blog.util;

/**
 * 发布的安卓版本记录
 */
public class Book2 {
	private String android_version;
	private String android_download_url;
	private String android_updata_description;

	public Book2(String android_version, String android_download_url,
			String android_updata_description) {
		this.android_version = android_version;
		this.android_download_url = android_download_url;
		this.android_updata_description = android_updata_description;
	}

	public String getAndroid_version() {
		return android_version;
	}

	public String getAndroid_download_url() {
		return android_download_url;
	}

	public String getAndroid_updata_description() {
		return android_updata_description;
	}
}
