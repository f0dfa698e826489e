/*
 * Wraps WifiManager for joining a WPA network by SSID and password, reading the current SSID,
 * deriving a gateway address and listing scan results strongest first. Each method fetches
 * WifiManager from the given Context on every call; the shared instance has no fields of its own.
 */
package com.cyvenor.explore.support;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

public class WifiHelper {

    private static final String TAG = WifiHelper.class.getSimpleName();

    private static WifiHelper instance;

    private WifiHelper() {

    }

    public static WifiHelper getInstance() {
        if (instance == null) {
            instance = new WifiHelper();
        }
        return instance;
    }

    public void connectWifi(Context context, String ssid, String password) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration wcg = new WifiConfiguration();
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        // WifiConfiguration expects a plain-text SSID and key wrapped in double quotes, e.g. home
        // becomes "home"; an unquoted key would be read as hex.
        wcg.SSID = "\"" + ssid + "\"";
        wcg.preSharedKey = "\"" + password + "\"";
        int wcgID = wifiManager.addNetwork(wcg);
        // addNetwork returns -1 when the configuration is rejected; the current connection is then
        // left untouched.
        if (wcgID == -1) {
            return;
        }
        wifiManager.disconnect();
        // Passing true disables the other configured networks so the device joins this one.
        wifiManager.enableNetwork(wcgID, true);
        wifiManager.reconnect();
    }

    public String getSsid(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // Android wraps the SSID in double quotes when it decodes as text, so callers comparing
        // names must account for them.
        return wifiInfo.getSSID();
    }

    // Takes the first three bytes of the local address and assumes the gateway ends in .1
    public String getGatewayIp(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        int ip = info.getIpAddress();
        return (ip & 0xFF) + "." +
                ((ip >> 8) & 0xFF) + "." +
                ((ip >> 16) & 0xFF) + ".1";
    }


    public List<ScanResult> getSortedScanResults(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> scanResults = wifiManager.getScanResults();
        // Exchange sort in place on the list WifiManager returned, swapping whenever a later entry
        // has a stronger level; e.g. levels -70, -50, -60 end as -50, -60, -70.
        for (int i = 0; i < scanResults.size(); i++) {
            for (int j = i + 1; j < scanResults.size(); j++) {
                if (scanResults.get(i).level < scanResults.get(j).level) {
                    ScanResult temp = scanResults.get(i);
                    scanResults.set(i, scanResults.get(j));
                    scanResults.set(j, temp);
                }
            }
        }
        return scanResults;
    }
}
