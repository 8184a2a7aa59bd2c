// Stand-in for the Lelink casting SDK (SDK not available here); no network, no casting. Browsing
// finds one stand-in receiver, which connects and disconnects on request, and it "plays" what it is
// sent for a nominal 60 s, then reports its end: every answer reaches the listeners on the main thread.
package com.hpplay.sdk.source.api;

import android.os.Handler;
import android.os.Looper;

import com.hpplay.sdk.source.browse.api.IBrowseListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import java.util.Collections;

public class LelinkSourceSDK {

    private static final LelinkSourceSDK INSTANCE = new LelinkSourceSDK();

    private final LelinkServiceInfo mReceiver = new LelinkServiceInfo("Stand-in TV", "127.0.0.1");
    private IBrowseListener mBrowseListener;
    private IConnectListener mConnectListener;
    private ILelinkPlayerListener mPlayListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mEnd = () -> {
        if (mPlayListener != null) {
            mPlayListener.onCompletion();
        }
    };

    public static LelinkSourceSDK getInstance() {
        return INSTANCE;
    }

    public void setBrowseResultListener(IBrowseListener listener) {
        mBrowseListener = listener;
    }

    public void setConnectListener(IConnectListener listener) {
        mConnectListener = listener;
    }

    public void setPlayListener(ILelinkPlayerListener listener) {
        mPlayListener = listener;
    }

    private void post(Runnable runnable) {
        mHandler.post(runnable);
    }

    /** Reports the stand-in receiver with result 1 (found). */
    public void startBrowse() {
        post(() -> {
            if (mBrowseListener != null) {
                mBrowseListener.onBrowse(1, Collections.singletonList(mReceiver));
            }
        });
    }

    /** Nothing to stop: browsing ends as soon as the receiver is reported. */
    public void stopBrowse() {
    }

    public void connect(LelinkServiceInfo info) {
        post(() -> {
            info.setConnect(true);
            if (mConnectListener != null) {
                mConnectListener.onConnect(info, 0);
            }
        });
    }

    public void disConnect(LelinkServiceInfo info) {
        post(() -> {
            info.setConnect(false);
            if (mConnectListener != null) {
                mConnectListener.onDisconnect(info, 0, 0);
            }
        });
    }

    public void startPlayMedia(LelinkPlayerInfo playerInfo) {
        mHandler.removeCallbacks(mEnd);
        mHandler.postDelayed(mEnd, 60 * 1000);
        post(() -> {
            if (mPlayListener != null) {
                mPlayListener.onStart();
            }
        });
    }

    public void stopPlay() {
        mHandler.removeCallbacks(mEnd);
        post(() -> {
            if (mPlayListener != null) {
                mPlayListener.onStop();
            }
        });
    }
}
