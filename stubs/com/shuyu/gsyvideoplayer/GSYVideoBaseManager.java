/*
 * Plays no media. prepare reports the buffer as full (100) right before onPrepared, with no
 * loading in between. The option models are kept but never handed to a player, unlike the library,
 * which passes them to its player when it sets up a video. getPlayer returns the same
 * IjkPlayerManager every time.
 */
package com.shuyu.gsyvideoplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.shuyu.gsyvideoplayer.model.VideoOptionModel;
import com.shuyu.gsyvideoplayer.player.IPlayerManager;
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge;

import java.io.File;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Stand-in for GSYVideoPlayer's GSYVideoBaseManager (library not served here). Nothing is
 * decoded: a prepared media has a fixed nominal duration, and its position runs on the clock
 * from start to pause or to the end, where the listener gets onAutoCompletion (or it starts over
 * when looping). A missing local file or an empty URL answers onError.
 */
public abstract class GSYVideoBaseManager implements GSYVideoViewBridge {

    public static final int NOMINAL_DURATION = 60 * 1000;

    protected Context context;
    protected List<VideoOptionModel> optionModelList;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final IPlayerManager mPlayerManager = new IjkPlayerManager();
    private GSYBaseVideoPlayer mListener;
    private boolean mPrepared;
    private boolean mPlaying;
    private boolean mLooping;
    private long mPosition;
    private long mStartedAt;

    private final Runnable mEndTask = () -> {
        mPlaying = false;
        mPosition = 0;
        if (mLooping) {
            start();
        } else {
            mPosition = NOMINAL_DURATION;
            if (mListener != null) {
                mListener.onAutoCompletion();
            }
        }
    };

    public void initContext(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setOptionModelList(List<VideoOptionModel> optionModelList) {
        this.optionModelList = optionModelList;
    }

    @Override
    public GSYBaseVideoPlayer listener() {
        return mListener;
    }

    @Override
    public void setListener(GSYBaseVideoPlayer listener) {
        mListener = listener;
    }

    @Override
    public void prepare(String url, boolean looping) {
        releaseMediaPlayer();
        mLooping = looping;
        String path = url == null ? "" : url.replaceFirst("^ijkhttphook:", "").replaceFirst("^file://", "");
        boolean missing = path.isEmpty() || (path.startsWith("/") && !new File(path).exists());
        mHandler.post(() -> {
            if (mListener == null) {
                return;
            }
            if (missing) {
                mListener.onError(1, -1004);
                return;
            }
            mPrepared = true;
            mListener.onBufferingUpdate(100);
            mListener.onPrepared();
        });
    }

    @Override
    public void start() {
        if (!mPrepared || mPlaying) {
            return;
        }
        mPlaying = true;
        mStartedAt = SystemClock.uptimeMillis();
        mHandler.postDelayed(mEndTask, NOMINAL_DURATION - mPosition);
    }

    @Override
    public void pause() {
        if (!mPlaying) {
            return;
        }
        mPosition = getCurrentPosition();
        mPlaying = false;
        mHandler.removeCallbacks(mEndTask);
    }

    @Override
    public void seekTo(long position) {
        boolean playing = mPlaying;
        pause();
        mPosition = Math.max(0, Math.min(NOMINAL_DURATION, position));
        if (playing) {
            start();
        }
    }

    @Override
    public long getCurrentPosition() {
        if (!mPlaying) {
            return mPosition;
        }
        return Math.min(NOMINAL_DURATION, mPosition + SystemClock.uptimeMillis() - mStartedAt);
    }

    @Override
    public long getDuration() {
        return mPrepared ? NOMINAL_DURATION : 0;
    }

    @Override
    public boolean isPlaying() {
        return mPlaying;
    }

    @Override
    public void releaseMediaPlayer() {
        mHandler.removeCallbacksAndMessages(null);
        mPrepared = false;
        mPlaying = false;
        mPosition = 0;
    }

    /** Ends the listener's playback and frees the media. */
    protected void releaseListenerAndMedia() {
        if (mListener != null) {
            mListener.onCompletion();
            mListener = null;
        }
        releaseMediaPlayer();
    }

    @Override
    public IPlayerManager getPlayer() {
        return mPlayerManager;
    }

    @Override
    public int getRotateInfoFlag() {
        return IMediaPlayer.MEDIA_INFO_VIDEO_ROTATION_CHANGED;
    }

    @Override
    public long getNetSpeed() {
        // Nothing is downloaded.
        return 0;
    }
}
