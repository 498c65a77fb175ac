/*
 * Robolectric tests for FeedbackActivity. Each one fills the feedback and contact fields, clicks
 * submit and checks the message of the result dialog. The cases cover a delivered submission whose
 * line StandIn records, empty text, no network, and a server that is down or answers 500.
 */
package com.welrolio.blog.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;
import com.welrolio.blog.R;

import java.net.InetSocketAddress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * 意见反馈：提交到厂商服务器 (替身)，以及三种被拒的情形
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
	private Activity feedback;

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		feedback = Robolectric.buildActivity(FeedbackActivity.class,
				new Intent("android.intent.action.FeedbackActivity")).setup().get();
	}

	/**
	 * The contact is always qq 12345, so the delivered-feedback test can match the tail of the
	 * recorded line.
	 */
	private String submit(String text) throws Exception {
		((EditText) feedback.findViewById(R.id.edt_feedback)).setText(text);
		((EditText) feedback.findViewById(R.id.edt_contact)).setText("qq 12345");
		feedback.findViewById(R.id.btn_submit).performClick();
		// 提交在后台线程上，等的是结果的对话框，不是等待框
		Ui.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void feedbackReachesTheServerIntact() throws Exception {
		assertTrue(submit("图片发不出去").startsWith("提交成功"));
		// waitFor is given the start of the recorded line, and the test then checks the end
		// separately, so the version and contact are asserted too.
		String line = StandIn.waitFor("[maker] feedback=图片发不出去 ");
		assertTrue(line, line.endsWith(" version=android-1.0 contact=qq 12345"));
	}

	@Test
	public void emptyFeedbackIsRefused() throws Exception {
		assertEquals("您的意见很重要，请仔细填写！", submit(""));
	}

	@Test
	public void withoutANetworkNothingIsSent() throws Exception {
		ConnectivityManager manager = (ConnectivityManager) feedback.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Every network type is marked disconnected, not just the active one, so no connection is
		// found whichever one the activity checks.
		for (NetworkInfo info : manager.getAllNetworkInfo()) {
			shadowOf(manager).setNetworkInfo(info.getType(), ShadowNetworkInfo.newInstance(
					NetworkInfo.DetailedState.DISCONNECTED, info.getType(), 0, false, NetworkInfo.State.DISCONNECTED));
		}
		assertEquals("网络已断开，请检查网络！", submit("没有网络"));
	}

	/** 服务器连不上，或者答 500：都说网络繁忙 */
	@Test
	public void anUnreachableOrFailingServerIsReportedBusy() throws Exception {
		StandIn.stop();
		try {
			assertEquals("网络繁忙，请稍后再试！", submit("服务器停了"));
			// The reset makes the next submit wait for a new dialog instead of finding the first
			// one.
			ShadowAlertDialog.reset();
			HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			failing.createContext("/", exchange -> {
				exchange.sendResponseHeaders(500, -1);
				exchange.close();
			});
			failing.start();
			try {
				assertEquals("网络繁忙，请稍后再试！", submit("服务器出错"));
			} finally {
				failing.stop(0);
			}
		} finally {
			// StandIn is restarted in finally, so later tests find it running even if an assertion
			// failed.
			StandIn.start();
		}
	}
}
