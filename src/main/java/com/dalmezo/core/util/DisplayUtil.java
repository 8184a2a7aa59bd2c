/*
 * Screen-shape checks: one decides whether the real display's long edge is more than twice its
 * short edge, and the other whether the configuration's screen size class is large or bigger.
 */
package com.dalmezo.core.util;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DisplayUtil {




    /**
     * 计算分辨率宽高比是否大于2
     *
     */
    public static boolean showNotchMargin(Context context){
        boolean  flag=false;
        try {
            int[] wPixel = new int[2];
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            if(wm!=null){
                wm.getDefaultDisplay().getRealMetrics(metrics);
                int width = metrics.widthPixels;
                int height = metrics.heightPixels;
                wPixel[0] = width;
                wPixel[1] = height;
                final  int smallerEdge = Math.min(wPixel[0], wPixel[1]);
                final int largerEdge = Math.max(wPixel[0], wPixel[1]);

                // Taking min and max makes the ratio independent of orientation: 2340x1080 gives
                // 2.17 and returns true, while 1920x1080 gives 1.78 and returns false. A null
                // WindowManager or any exception leaves the result false.
                float ration = largerEdge / (float) smallerEdge;
                if(ration>2){
                    flag=true;
                }
            }
        }catch (Exception e){

        }


        return  flag;
    }




    public static boolean isPad(Context context) {
        // Masks the size bits out of screenLayout and compares them with the LARGE constant, so
        // both large and xlarge screens return true.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }








}
