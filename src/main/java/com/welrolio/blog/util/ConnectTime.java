/*
 * Builds a new HttpClient on each call, with a 10 s connect timeout, the same 10 s limit for
 * getting a pooled connection, and 20 s for socket reads. Only the http scheme is registered, so
 * an https URL fails for lack of a socket factory.
 */
package com.welrolio.blog.util;

import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * 带连接和读取超时的 HttpClient
 */
public class ConnectTime {
	// 连接超时
	private static final int CONNECT_TIMEOUT = 10 * 1000;
	// 读取超时
	private static final int SO_TIMEOUT = 20 * 1000;

	public static HttpClient createHttpClient() {
		// The values are in milliseconds: 10 * 1000 is 10 seconds and 20 * 1000 is 20 seconds.
		RequestConfig config = RequestConfig.custom()
				.setConnectTimeout(CONNECT_TIMEOUT)
				.setConnectionRequestTimeout(CONNECT_TIMEOUT)
				.setSocketTimeout(SO_TIMEOUT).build();
		// 只走 http：系统自带的旧 org.apache.http.conn.ssl 类和 httpclient 4.5 的 SSL 工厂冲突
		PoolingHttpClientConnectionManager manager = new PoolingHttpClientConnectionManager(
				RegistryBuilder.<ConnectionSocketFactory> create()
						.register("http", PlainConnectionSocketFactory.getSocketFactory())
						.build());
		return HttpClientBuilder.create().setConnectionManager(manager)
				.setDefaultRequestConfig(config).build();
	}
}
