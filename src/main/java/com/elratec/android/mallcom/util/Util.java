/*
 * Tells whether the device has a connected Wi-Fi or mobile network. Wi-Fi is checked first, then
 * mobile, and the answer is true as soon as either one is both available and connected.
 */
package com.elratec.android.mallcom.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

public class Util {
    private static WifiManager wifiManager;
    private static NetworkInfo mobileInfo;
    /**
     * These are static, so their values stay between calls and between callers.
     */
    private static NetworkInfo wifiInfo;
    private static NetworkInfo activeNetwork;
    private static int speed;

    public static boolean isConnected(Context context) {
        // Create a ConnectivityManager Object .to get all Availabale network service in system
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {

            // To get All network Information
            wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // If getNetworkInfo throws, the catch leaves wifiInfo and mobileInfo holding whatever
            // an earlier call stored, and the checks below then use those values.
            mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (wifiInfo != null && wifiInfo.isAvailable() && wifiInfo.isConnected()) {

            return true;

        } else if (mobileInfo != null && mobileInfo.isAvailable() && mobileInfo.isConnected()) {

            return true;
        } else {

            return false;
        }
    }
}
