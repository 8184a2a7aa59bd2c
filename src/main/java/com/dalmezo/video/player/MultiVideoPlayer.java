/*
 * Plays several videos side by side, each with its own GSYCustomManager chosen by getKey (TAG plus
 * the play tag), and releaseVideos frees only that key's manager. A caller stores tag and URL with
 * setupLazy, then either prepares without starting (startWithLazyData) or starts at once
 * (seekPlayWithLazyData); both prefix the URL with ijkhttphook:. Taps, double taps, drag gestures,
 * audio focus changes and errors are all ignored. Buffering start and end reports become a
 * buffering flag and MediaBufferListener callbacks carrying the play tag.
 */
package com.dalmezo.video.player;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.dalmezo.video.R;
import com.dalmezo.video.listener.MediaBufferListener;
import com.dalmezo.video.manager.GSYCustomManager;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class MultiVideoPlayer extends StandardGSYVideoPlayer {

    private static final String TAG = "MultiSampleVideo";

    /**
     * Only written and read through the accessors; init starts it as false.
     */
    private boolean mIsMainVideo;
    private String mPlayTag;
    private String mPlayUrl;

    /**
     * True from a buffering-start report to the matching end report while playing; setup and
     * seekAndPlay reset it when a new URL is loaded.
     */
    private boolean isMediaBuffering;
    private MediaBufferListener mMediaBufferListener;

    public MultiVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public MultiVideoPlayer(Context context) {
        super(context);
    }

    public MultiVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        mIsMainVideo = false;
        // With a no-op focus listener and setReleaseWhenLossAudio(false), losing audio focus
        // neither pauses nor releases this player.
        onAudioFocusChangeListener = focusChange -> {
            // 忽略音频焦点变化
        };
        // 拦截ijk播放器的播放回调
        try {
            ((IjkMediaPlayer) getGSYVideoManager().getPlayer().getMediaPlayer())
                    .setOnNativeInvokeListener((what, arg) -> {
                        // Every native invoke event is reported as handled. The listener goes on
                        // whatever player the manager for the current key holds at init time, and
                        // any exception from the lookup or the IjkMediaPlayer cast is swallowed so
                        // init continues.
                        return true;
                    });
        } catch (Exception e) {
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_player_multi;
    }

    @Override
    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        super.touchSurfaceMoveFullLogic(absDeltaX, absDeltaY);
        //不给触摸快进，如果需要，屏蔽下方代码即可
        mChangePosition = false;

        //不给触摸音量，如果需要，屏蔽下方代码即可
        mChangeVolume = false;

        //不给触摸亮度，如果需要，屏蔽下方代码即可
        mBrightness = false;
    }

    /**
     * Only stores tag and URL; nothing loads until startWithLazyData or seekPlayWithLazyData, and
     * both do nothing if either value is null or empty.
     */
    public void setupLazy(String tag, String url) {
        mPlayTag = tag;
        mPlayUrl = url;
    }

    public void startWithLazyData() {
        if (!TextUtils.isEmpty(mPlayTag) && !TextUtils.isEmpty(mPlayUrl)) {
            setup(mPlayTag, mPlayUrl);
        }
    }

    public void seekPlayWithLazyData() {
        if (!TextUtils.isEmpty(mPlayTag) && !TextUtils.isEmpty(mPlayUrl)) {
            seekAndPlay(mPlayTag, mPlayUrl);
        }
    }

    public boolean isMainVideo() {
        return mIsMainVideo;
    }

    public void setIsMainVideo(boolean isMainVideo) {
        mIsMainVideo = isMainVideo;
    }

    /**
     * The tag is set first because getKey, and with it the manager that receives this URL, is
     * built from it. prepareVideo loads the stream without starting it; play starts it later.
     */
    public void setup(String tag, String url) {
        isMediaBuffering = false;
        setPlayTag(tag);
        setUp("ijkhttphook:" + url, false, null, null);
        setRotateViewAuto(false);
        setLockLand(true);
        setReleaseWhenLossAudio(false);
        setIsTouchWiget(false);
        setNeedLockFull(false);
        setStartAfterPrepared(false); // 准备完成后不自动开始播放
        prepareVideo();
    }

    /**
     * Same configuration as setup, except that startPlayLogic starts playback right away and the
     * start-after-prepared flag is left as it was.
     */
    public void seekAndPlay(String tag, String url) {
        isMediaBuffering = false;
        setPlayTag(tag);
        setUp("ijkhttphook:" + url, false, null, null);
        setRotateViewAuto(false);
        setLockLand(true);
        setReleaseWhenLossAudio(false);
        setIsTouchWiget(false);
        setNeedLockFull(false);
        startPlayLogic();
    }

    public boolean isPrepared() {
        return mHadPrepared;
    }

    @Override
    public void onError(int what, int extra) {
        // 忽略播放错误
    }

    @Override
    public void onInfo(int what, int extra) {
        // The state at buffering start is always saved, but the flag, UI and listener change only
        // after playback has begun and while the state is positive and not preparing.
        if (what == 701) { // 播放缓冲中
            mBackUpPlayingBufferState = mCurrentState;
            if (mHadPlay && mCurrentState != CURRENT_STATE_PREPAREING && mCurrentState > 0) {
                isMediaBuffering = true;
                setStateAndUi(CURRENT_STATE_PLAYING_BUFFERING_START);
                if (mMediaBufferListener != null) mMediaBufferListener.onMediaBuffering(mPlayTag, true);
            }
        } else if (what == 702) { // 播放缓冲加载完成
            // A value of -1 means nothing was saved, so an end report without a prior start report
            // is ignored. If the saved state was itself buffering-start, from a repeated start
            // report, playing is restored instead. Example: playing, then start, then end restores
            // playing and sets the backup back to -1.
            if (mBackUpPlayingBufferState != -1) {
                if (mBackUpPlayingBufferState == CURRENT_STATE_PLAYING_BUFFERING_START) {
                    mBackUpPlayingBufferState = CURRENT_STATE_PLAYING;
                }
                if (mHadPlay && mCurrentState != CURRENT_STATE_PREPAREING && mCurrentState > 0) {
                    isMediaBuffering = false;
                    setStateAndUi(mBackUpPlayingBufferState);
                    if (mMediaBufferListener != null) mMediaBufferListener.onMediaBuffering(mPlayTag, false);
                }
                mBackUpPlayingBufferState = -1;
            }
        } else if (what == getGSYVideoManager().getRotateInfoFlag()) {
            // The rotation from the manager's rotate info report is kept in mRotate and applied to
            // the texture view when there is one.
            mRotate = extra;
            Debuger.printfLog("Video Rotate Info " + extra);
            if (mTextureView != null) {
                mTextureView.setRotation(mRotate);
            }
        }
    }

    @Override
    public void onBufferingUpdate(int percent) {
        super.onBufferingUpdate(percent);
    }

    public boolean isInMediaBuffering() {
        return isMediaBuffering;
    }

    public void setMediaBufferListener(MediaBufferListener bufferListener) {
        mMediaBufferListener = bufferListener;
    }

    @Override
    public GSYVideoViewBridge getGSYVideoManager() {
        // Each call initializes the per-key manager with the application context before returning
        // it, so the first use of a key needs no earlier setup.
        GSYCustomManager.getCustomManager(getKey())
                .initContext(getContext().getApplicationContext());
        return GSYCustomManager.getCustomManager(getKey());
    }

    public void play() {
        startPlayLogic();
    }

    @Override
    protected void releaseVideos() {
        // 只释放当前视频
        GSYCustomManager.releaseAllVideos(getKey());
    }

    @Override
    protected void touchSurfaceUp() {
        // 不执行点击切换全屏功能
    }

    @Override
    protected void touchDoubleUp() {
        // 不处理双击
    }

    /**
     * For example, tag "2" gives "MultiSampleVideo2"; changing the play tag switches to another
     * manager.
     */
    public String getKey() {
        return TAG + mPlayTag;
    }
}
