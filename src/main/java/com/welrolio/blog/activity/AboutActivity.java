/*
 * Shows a portrait-only about screen whose buttons open the feedback screen, close the page, or
 * pass one of four package download addresses to whatever app handles viewing a URL. Each download
 * button starts a new thread that records the address and a label through Statistic before and
 * after starting the view intent. onResume and onPause bracket each visit with Statistic.callPage
 * and Statistic.pageEnd so the time spent on the page is counted.
 */
package com.welrolio.blog.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.welrolio.blog.R;
import com.welrolio.statistic.Statistic;

public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏窗口标题栏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 禁止转屏
		// setContentView must come after requestWindowFeature and before initUI, because every
		// findViewById in initUI looks inside this layout.
		setContentView(R.layout.about_activity);
		initUI();
	}
	
	/**
	 * 功能简介 初始化界面控件
	 */
	private void initUI(){
		
		/**
		 * 用户反馈
		 */
		
			Button mbtn_feedback = (Button)findViewById(R.id.btn_feedback);
			mbtn_feedback.setOnClickListener(new Button.OnClickListener() {
				
				public void onClick(View v) {
					// The screen is opened by an action string, not a class, so it only opens if
					// an activity declares an intent filter for this action; otherwise
					// startActivity throws ActivityNotFoundException.
					Intent mIntent = new Intent("android.intent.action.FeedbackActivity");
					startActivity(mIntent);
				}
			});
	
			/*
			 * 返回箭头
			 */
			Button mbtn_back = (Button)findViewById(R.id.btn_back);
			mbtn_back.setOnClickListener(new Button.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//返回箭头
					AboutActivity.this.finish();
				}
			});
			
			/*
			 * 跳转拉手团购
			 */
			Button mBtn_Group=(Button) findViewById(R.id.btn_Groups);
			mBtn_Group.setOnClickListener(new Button.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Each tap starts a new thread, so repeated taps start separate threads that
					// each record and open the address.
					new Thread(){
						@Override
						public void run(){
							String url = "http://203.0.113.10/app/android/GroupPurchase.apk";
							Statistic.callApiCount(url,"下载拉手团购");
							// ACTION_VIEW with an http Uri lets the system pick a browser or other
							// handler to fetch the package; this activity downloads nothing
							// itself.
							Intent intent=new Intent(Intent.ACTION_VIEW,Uri.parse(url));
							startActivity(intent);
							Statistic.callApiCount(url,"下载拉手团购");
						}
					}.start();
				}
			});
			
			/**
			 * 跳转拉手万能转换
			 */
			Button mBtn_Convert=(Button) findViewById(R.id.btn_convert);
			// This follows the same thread-and-view pattern as the button above; only the address
			// and the label passed to Statistic differ, as they do for the two buttons below.
			mBtn_Convert.setOnClickListener(new Button.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					new Thread(){
						@Override
						public void run(){
							String url = "http://203.0.113.10/app/android/WelroLioConvert.apk";
							Statistic.callApiCount(url,"下载拉手万能转换");
							Intent intent=new Intent(Intent.ACTION_VIEW,Uri.parse(url));
							startActivity(intent);
							Statistic.callApiCount(url,"下载拉手万能转换");
						}
					}.start();
				}
			});
			
			/*
			 * 跳转拉手酒店
			 */
			Button mBtn_Hotels=(Button) findViewById(R.id.btn_hotels);
			mBtn_Hotels.setOnClickListener(new Button.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					new Thread(){
						@Override
						public void run(){
							String url = "http://203.0.113.10/app/android/WelroLioHotel.apk";
							Statistic.callApiCount(url,"下载拉手酒店");
							Intent intent=new Intent(Intent.ACTION_VIEW,Uri.parse(url));
							startActivity(intent);
							Statistic.callApiCount(url,"下载拉手酒店");
						}
					}.start();
					
				}							
			});
			
			/*
			 * 跳转拉手离线地图
			 */
			Button mBtn_Map=(Button) findViewById(R.id.btn_Map);
			mBtn_Map.setOnClickListener(new Button.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					new Thread(){
						@Override
						public void run(){
							String url = "http://203.0.113.10/app/android/WelroLioMap.apk";
							Statistic.callApiCount(url,"下载拉手离线地图");
							Intent intent=new Intent(Intent.ACTION_VIEW,Uri.parse(url));
							startActivity(intent);
							Statistic.callApiCount(url,"下载拉手离线地图");
						}
					}.start();
				}
			});
				
	}
	
	/*
	 * 进入activityResume时调用
	 * @see android.app.Activity#onResume()
	 */
	@Override 
    protected void onResume() {
		super.onResume();
		// The full class name is used as the page key, so a renamed or moved class is counted as a
		// different page.
		String curPath = getClass().getName();
		Statistic.callPage(curPath); //调用此方法实现页面的统计
    }
	
	
	/*
	 * 进入activityPause时调用
	 * @see android.app.Activity#onPause()
	 */
	@Override 
    protected void onPause() {
		super.onPause();
		// This closes the page interval that callPage opened in onResume, so the two calls stay
		// paired on every visit.
		Statistic.pageEnd();
    }

}
