package com.shuyu.gsyvideoplayer.player;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Stand-in for GSYVideoPlayer's IPlayerManager (library not served here): gives the media player
 * a manager plays with.
 */
public interface IPlayerManager {
    IMediaPlayer getMediaPlayer();
}
