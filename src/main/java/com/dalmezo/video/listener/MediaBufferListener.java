package com.dalmezo.video.listener;

/**
 * Told when a player tagged playerTag starts (true) or stops (false) buffering.
 */
public interface MediaBufferListener {
    void onMediaBuffering(String playerTag, boolean isBuffering);
}
