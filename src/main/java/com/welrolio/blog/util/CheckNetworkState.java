/*
 * Reports whether the GPS provider and Wi-Fi are switched on, and returns false whenever the
 * system service is unavailable.
 */
package com.welrolio.blog.util;

import android.content.Context;
import android.location.LocationManager;
import android.net.wifi.WifiManager;

/**
 * 检测 GPS 和 Wi-Fi 是否打开
 */
public class CheckNetworkState {

	public static boolean isGpsEnabled(Context context) {
		LocationManager manager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		return manager != null
				&& manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	public static boolean isWifiEnabled(Context context) {
		// The Wi-Fi service is looked up on the application context, whatever kind of context is
		// passed in.
		WifiManager manager = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		return manager != null && manager.isWifiEnabled();
	}
}
