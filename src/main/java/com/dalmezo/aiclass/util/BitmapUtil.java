/*
 * Renders a View that is not attached to a window into a bitmap, and saves bitmaps through the
 * shared file helper, returning the path as a string.
 */
package com.dalmezo.aiclass.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;

import com.dalmezo.media.util.FileUtil;

import java.io.File;

public class BitmapUtil {

    /**
     * 把一个未添加到窗口的 View 按屏幕宽度测量、布局后画成图片
     */
    public static Bitmap getBitmap(View view) {
        DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        // Width is fixed to the screen width while height is unspecified, so the view takes its
        // natural content height.
        view.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // A view that measures to zero height falls back to the screen height, so createBitmap
        // always gets a non-zero height.
        int height = view.getMeasuredHeight() > 0 ? view.getMeasuredHeight() : metrics.heightPixels;
        view.layout(0, 0, view.getMeasuredWidth(), height);
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * 保存到 dirPath，返回文件路径，失败返回 null
     */
    public static String saveBitmap2Local(Bitmap bitmap, String dirPath) {
        File file = FileUtil.saveBitmap2Local(bitmap, dirPath);
        return file == null ? null : file.getAbsolutePath();
    }
}
