package tv.danmaku.ijk.media.player;

import android.os.Bundle;

/**
 * Stand-in for ijkplayer's IjkMediaPlayer (native player, not served here). It keeps the native
 * invoke listener; with no native library nothing ever invokes it.
 */
public class IjkMediaPlayer implements IMediaPlayer {

    public static final int IJK_LOG_SILENT = 8;

    private OnNativeInvokeListener mOnNativeInvokeListener;

    public void setOnNativeInvokeListener(OnNativeInvokeListener listener) {
        mOnNativeInvokeListener = listener;
    }

    public interface OnNativeInvokeListener {
        boolean onNativeInvoke(int what, Bundle args);
    }
}
