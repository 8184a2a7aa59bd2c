package com.dalmezo.media.util.videoslimmer;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes the video at srcPath to destPath on a background thread, reporting on the main thread.
 * No re-encoder is available here, so width, height and bitrate are not applied: the output is the
 * source's own stream, copied.
 */
public class VideoSlimmer {

    public static void convertVideo(final String srcPath, final String destPath, int width, int height,
                                    int bitrate, final ProgressListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(listener::onStart);
        new Thread(() -> {
            boolean result = true;
            File src = new File(srcPath);
            File dest = new File(destPath);
            dest.getParentFile().mkdirs();
            long total = src.length();
            try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
                byte[] buffer = new byte[64 * 1024];
                long done = 0;
                int lastPercent = -1;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    final int percent = total > 0 ? (int) (done * 100 / total) : 100;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        handler.post(() -> listener.onProgress(percent));
                    }
                }
            } catch (IOException e) {
                dest.delete();
                result = false;
            }
            final boolean finalResult = result;
            handler.post(() -> listener.onFinish(finalResult));
        }).start();
    }

    public interface ProgressListener {

        void onStart();

        void onFinish(boolean result);

        /**
         * percent runs from 0 to 100.
         */
        void onProgress(float percent);
    }
}
