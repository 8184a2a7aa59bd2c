/*
 * Decides whether the server version is newer by comparing dot-separated numeric segments from
 * left to right, with a missing segment counting as zero.
 */
package com.dalmezo.aiclass.util;

import android.text.TextUtils;

/**
 * 版本号按 "." 分段逐段比较数字，非数字部分按 0 计
 */
public class AppVersionUtil {

    public static boolean needUpdate(String currentVersionName, String serverVersion) {
        if (TextUtils.isEmpty(serverVersion)) {
            return false;
        }
        String[] current = TextUtils.isEmpty(currentVersionName) ? new String[0] : currentVersionName.split("\\.");
        String[] server = serverVersion.split("\\.");
        // Example: current "1.2" against server "1.2.1" compares 1=1, 2=2, then 0 against 1, so it
        // returns true; "1.10" against "1.9" returns false because 10 > 9.
        for (int i = 0; i < Math.max(current.length, server.length); i++) {
            int c = i < current.length ? toInt(current[i]) : 0;
            int s = i < server.length ? toInt(server[i]) : 0;
            if (s != c) {
                return s > c;
            }
        }
        return false;
    }

    private static int toInt(String part) {
        try {
            // Non-digits are stripped first, so "2b" counts as 2; an all-letter or overlong
            // segment fails to parse and counts as 0.
            return Integer.parseInt(part.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
