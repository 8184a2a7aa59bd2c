package com.shuyu.gsyvideoplayer.listener;

import android.view.View;

/**
 * Stand-in for GSYVideoPlayer's LockClickListener (library not served here): the fullscreen lock
 * button was clicked.
 */
public interface LockClickListener {
    void onClick(View view, boolean lock);
}
