package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

/**
 * Stand-in for GSYVideoPlayer's OrientationUtils (library not served here): while enabled, turns
 * the fullscreen Activity between landscape and reverse landscape as the device turns.
 */
public class OrientationUtils {

    private final OrientationEventListener mListener;

    public OrientationUtils(Activity activity) {
        mListener = new OrientationEventListener(activity.getApplicationContext()) {
            @Override
            public void onOrientationChanged(int rotation) {
                if (rotation > 240 && rotation < 300) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if (rotation > 60 && rotation < 120) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                }
            }
        };
    }

    public void setEnable(boolean enable) {
        if (enable) {
            mListener.enable();
        } else {
            mListener.disable();
        }
    }

    public void releaseListener() {
        mListener.disable();
    }
}
