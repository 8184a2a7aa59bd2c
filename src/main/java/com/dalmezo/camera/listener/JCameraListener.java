package com.dalmezo.camera.listener;

import android.graphics.Bitmap;

public interface JCameraListener {

    void captureSuccess(Bitmap bitmap);

    /**
     * url is the saved video's path, firstFrame its first frame.
     */
    void recordSuccess(String url, Bitmap firstFrame);
}
