/*
 * Implements every callback of the imported player listener interface with an empty body. A
 * subclass can then override only the events it needs and silently ignore the rest.
 */
package com.dalmezo.aiclass.listener;

import com.hpplay.sdk.source.api.ILelinkPlayerListener;

/**
 * 乐播投屏播放器状态监听的空实现，按需重写
 */
public class MyLelinkPlayerListener implements ILelinkPlayerListener {
    @Override
    public void onCompletion() {
    }

    @Override
    public void onInfo(int type, int extra) {

    }
    @Override
    public void onLoading() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onPositionUpdate(long duration, long position) {

    }

    @Override
    public void onSeekComplete(int type) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onVolumeChanged(float percent) {

    }

    @Override
    public void onError(int what, int extra) {

    }
}
