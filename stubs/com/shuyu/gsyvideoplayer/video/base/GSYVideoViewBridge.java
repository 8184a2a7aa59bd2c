package com.shuyu.gsyvideoplayer.video.base;

import com.shuyu.gsyvideoplayer.player.IPlayerManager;

/**
 * Stand-in for GSYVideoPlayer's GSYVideoViewBridge (library not served here): what a player asks
 * of its manager, which plays for one player (its listener) at a time.
 */
public interface GSYVideoViewBridge {

    GSYBaseVideoPlayer listener();

    void setListener(GSYBaseVideoPlayer listener);

    /** Loads the URL; the listener then gets onPrepared, or onError when there is no media. */
    void prepare(String url, boolean looping);

    void start();

    void pause();

    void seekTo(long position);

    long getCurrentPosition();

    long getDuration();

    boolean isPlaying();

    void releaseMediaPlayer();

    IPlayerManager getPlayer();

    int getRotateInfoFlag();

    long getNetSpeed();
}
