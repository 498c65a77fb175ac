/*
 * 替身：厂商统计包 com.welrolio.statistic.Statistic 的本地替身，不是原包。
 * 只记下并打印应用告诉它的事（当前页面、调用次数），什么也不发送。
 */
package com.welrolio.statistic;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the current page and per-URL call counts in static fields and only logs them.
 */
public class Statistic {
	private static final String TAG = "Statistic";
	private static String page;// 当前页面
	private static final Map<String, Integer> apiCounts = new HashMap<String, Integer>();

	public static void start(Context context) {
		Log.i(TAG, "start " + context.getPackageName());
	}

	public static void callPage(String name) {
		page = name;
		Log.i(TAG, "callPage " + name);
	}

	public static void pageEnd() {
		Log.i(TAG, "pageEnd " + page);
		page = null;
	}

	public static void end() {
		Log.i(TAG, "end");
	}

	public static synchronized void callApiCount(String url, String name) {
		Integer count = apiCounts.get(url);
		count = count == null ? 1 : count + 1;
		apiCounts.put(url, count);
		Log.i(TAG, "callApiCount " + name + " " + url + " #" + count);
	}
}
