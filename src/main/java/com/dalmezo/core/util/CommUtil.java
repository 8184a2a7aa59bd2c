/*
 * Static Android helpers that convert between dp and px with the display's densityDpi over the 160
 * baseline, read the full physical screen size in pixels, and test whether a package is installed
 * by asking PackageManager for its info.
 */
package com.dalmezo.core.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class CommUtil {

    /**
     * dp 转化成 px
     */
    public static float dp2Px(Context context, float dpValue) {
        // The scale factor is densityDpi/160, so at 480 dpi, 10 dp becomes 480/160*10 = 30 px; the
        // 160f keeps the division in floating point.
        return context.getResources().getDisplayMetrics().densityDpi
                / 160f * dpValue;
    }

    /**
     * px 转化成 dp
     */
    public static float px2Dp(Context context, float pxValue) {
        // Divides by the same densityDpi/160 factor, so 30 px at 480 dpi gives back 10 dp.
        return pxValue
                / (context.getResources().getDisplayMetrics().densityDpi / 160f);
    }


    /**
     * 获取屏幕物理像素
     */
    public static int[] getWindowPixel(Context context) {
        int[] wPixel = new int[2];
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics reports the whole display without subtracting window decor; index 0
        // receives the width and index 1 the height.
        wm.getDefaultDisplay().getRealMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        wPixel[0] = width;
        wPixel[1] = height;
        return wPixel;
    }

    /**
     * 判断是否安装某一个应用
     */
    public static boolean checkPackageInfo(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            // A missing package throws NameNotFoundException, which leaves packageInfo null and so
            // returns false; flags 0 requests no extra details.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }
}
