package com.tencent.taisdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.util.UUID;

/**
 * Stand-in for the Tencent SOE SDK's TAIDevice (SDK not served here): facts of this device from
 * Android.
 */
public class TAIDevice {

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /** A random id made on first use and kept in the app's preferences. */
    public static synchronized String getUUID(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("taisdk", Context.MODE_PRIVATE);
        String uuid = preferences.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            preferences.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }

    public static String getDevType() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /** 0 no network, 1 Wi-Fi, 2 mobile or other. */
    public static int getNetType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }
}
