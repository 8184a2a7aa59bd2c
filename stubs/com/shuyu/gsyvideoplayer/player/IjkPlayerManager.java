package com.shuyu.gsyvideoplayer.player;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Stand-in for GSYVideoPlayer's IjkPlayerManager (library not served here): holds one
 * IjkMediaPlayer stand-in.
 */
public class IjkPlayerManager implements IPlayerManager {

    private final IjkMediaPlayer mMediaPlayer = new IjkMediaPlayer();

    public static void setLogLevel(int logLevel) {
        // The stand-in has no native player writing a log.
    }

    @Override
    public IMediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }
}
