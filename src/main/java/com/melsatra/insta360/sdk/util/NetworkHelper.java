/*
 * Reports whether Wi-Fi or mobile data is connected or connecting, and logs the Wi-Fi address
 * details when either is.
 */
package com.melsatra.insta360.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.melsatra.insta360.arutils.log.Logger;

class NetworkHelper
{
	private WifiManager wifiManager = null;
	private WifiInfo wifiInfo = null;
	private ConnectivityManager connectivityManager = null;

	public NetworkHelper(Context context)
	{
		init(context);
	}

	private void init(Context context)
	{
		if (wifiManager == null)
		{
			// System services are looked up through the application context rather than the
			// activity itself.
			if (context instanceof Activity)
			{
				context = ((Activity) context).getApplicationContext();
			}
			wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			// The Wi-Fi info is read once here, so later logs show the connection as it was at
			// construction.
			wifiInfo = wifiManager.getConnectionInfo();
			connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		}
	}

	/**
	 * After this, isNetworkConnected must not be called, since it reads connectivityManager.
	 */
	public void release()
	{
		this.wifiManager = null;
		this.connectivityManager = null;
		this.wifiManager = null;
	}

	public boolean isNetworkConnected()
	{
		boolean isNetworkConnected = false;
		NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobileNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		boolean wifi = wifiNetworkInfo != null ? wifiNetworkInfo.isConnectedOrConnecting() : false;
		boolean mobile = mobileNetworkInfo != null ? mobileNetworkInfo.isConnectedOrConnecting() : false;
		// Either network counts; the Wi-Fi details below are logged even when only mobile data is
		// up.
		if (!wifi && !mobile)
		{
			Logger.e("Test", "Wifi is Disenable");
		}
		else
		{
			Logger.e("Test", "Wifi is Enable");
			Logger.e("Test", "ip: " + wifiInfo.getIpAddress() + "NetwordId: " + wifiInfo.getNetworkId());
			isNetworkConnected = true;
		}
		return isNetworkConnected;
	}
}
