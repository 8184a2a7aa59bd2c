/*
 * Small file helpers: an existence check that reports false instead of throwing, and a bitmap
 * writer that creates the target directory, writes a full-quality JPEG named from the current time
 * and returns that file, or null if writing failed.
 */
package com.dalmezo.media.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

public class FileUtil {

    public static boolean isFileExists(String fileName){
        try {
            File file = new File(fileName);
            return file.exists();
        }catch (Exception e){
            return false;
        }
    }

    public static File saveBitmap2Local(Bitmap bitmap, String determineDir) {
        return saveBitmap2Local(bitmap, determineDir, false);
    }

    public static File saveBitmap2Local(Bitmap bitmap, String determineDir, boolean isSaveToPicture) {
        File dir = new File(determineDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String picName = "IMG_" + System.currentTimeMillis() + ".jpg";
        // Snapshot saves get the IMG_SNAP_ prefix in place of IMG_; both names take the current
        // millisecond count.
        picName = isSaveToPicture ? "IMG_SNAP_" + System.currentTimeMillis() + ".jpg" : picName;
        File file = new File(dir, picName);

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            // Null tells the caller the write failed; a partly written file may still be left on
            // disk.
            file = null;
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
        return file;
    }

}
