/*
 * Plays one URL through the shared manager, which serves one listener player at a time.
 * prepareVideo takes the manager over and ends the previous listener through onCompletion.
 * onPrepared then starts playback or stops in pause, as mStartAfterPrepared says.
 * startWindowFullscreen hands the listener and play state to a copy, and backToNormal hands them
 * back. Unlike GSYVideoPlayer, this stub draws no controls of its own.
 */
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.dalmezo.video.R;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

import java.io.File;
import java.util.Map;

/**
 * Stand-in for GSYVideoPlayer's player view (GSYBaseVideoPlayer and the classes under it; library
 * not served here). It inflates getLayoutId() and binds R.id.surface_container (where a
 * TextureView goes) and R.id.thumb (the cover), keeps the play state, plays through its manager
 * (getGSYVideoManager(), which decodes nothing), calls the overridable hooks and the callbacks,
 * takes surface gestures (tap, double tap, seek, volume, brightness) and opens a window
 * fullscreen copy of itself.
 */
public abstract class GSYBaseVideoPlayer extends FrameLayout {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    private static final int TOUCH_THRESHOLD = 80;

    protected Context mContext;
    protected boolean mIfCurrentIsFullscreen;
    protected boolean mFullAnimEnd = true;
    protected OrientationUtils mOrientationUtils;
    protected Handler mInnerHandler = new Handler(Looper.getMainLooper());
    protected LockClickListener mLockClickListener;
    protected boolean mChangePosition;
    protected boolean mChangeVolume;
    protected boolean mBrightness;
    protected String mOriginUrl;
    protected boolean mHadPrepared;
    protected boolean mHadPlay;
    protected int mCurrentState = -1;
    protected int mBackUpPlayingBufferState = -1;
    protected int mRotate;
    protected TextureView mTextureView;
    protected ViewGroup mThumbImageViewLayout;

    private ViewGroup mTextureViewContainer;
    private AudioManager mAudioManager;
    private AudioManager.OnAudioFocusChangeListener mFocusListener;
    private GSYBaseVideoPlayer mOriginPlayer;
    private VideoAllCallBack mVideoAllCallBack;
    private GSYVideoProgressListener mGSYVideoProgressListener;
    private String mTitle;
    private String mPlayTag = "";
    private int mPlayPosition = -22;
    private long mSeekOnStart;
    private int mBufferPoint;
    private boolean mLooping;
    private boolean mStartAfterPrepared = true;
    private boolean mPauseBeforePrepared;
    private boolean mIsTouchWiget = true;
    private boolean mIsTouchWigetFull = true;
    private boolean mRotateViewAuto = true;
    private boolean mNeedLockFull;
    private boolean mReleaseWhenLossAudio = true;
    private float mDownX;
    private float mDownY;
    private long mDownPosition;
    private int mDownVolume;
    private float mDownBrightness;
    private long mSeekTimePosition;

    protected AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener = focusChange -> {
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            mInnerHandler.post(() -> {
                if (mReleaseWhenLossAudio) {
                    releaseVideos();
                } else {
                    onVideoPause();
                }
            });
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            onVideoPause();
        }
    };

    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            if (mCurrentState != CURRENT_STATE_PLAYING || !isCurrentMediaListener()) {
                return;
            }
            int position = (int) getGSYVideoManager().getCurrentPosition();
            int duration = (int) getGSYVideoManager().getDuration();
            setProgressAndTime(duration > 0 ? (int) (position * 100L / duration) : 0, mBufferPoint, position, duration, false);
            mInnerHandler.postDelayed(this, 300);
        }
    };

    public GSYBaseVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public GSYBaseVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        mIfCurrentIsFullscreen = fullFlag;
        init(context);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    protected void init(Context context) {
        mContext = context;
        mAudioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        View.inflate(context, getLayoutId(), this);
        mTextureViewContainer = findViewById(R.id.surface_container);
        mThumbImageViewLayout = findViewById(R.id.thumb);
        GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                touchDoubleUp();
                return true;
            }
        });
        mTextureViewContainer.setOnTouchListener((v, event) -> {
            detector.onTouchEvent(event);
            onSurfaceTouch(event);
            return true;
        });
    }

    public abstract int getLayoutId();

    protected int getFullId() {
        return GSYVideoManager.FULLSCREEN_ID;
    }

    public GSYVideoViewBridge getGSYVideoManager() {
        GSYVideoManager.instance().initContext(getContext().getApplicationContext());
        return GSYVideoManager.instance();
    }

    /**
     * cacheWithPlay and cachePath are ignored here. In GSYVideoPlayer, passing true for
     * cacheWithPlay makes the stream play through its local proxy cache.
     */
    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, String title) {
        mOriginUrl = url;
        mTitle = title;
        setStateAndUi(CURRENT_STATE_NORMAL);
        return true;
    }

    /** Keeps the URL (there is no cache or header use here); loading waits for startPlayLogic. */
    public boolean setUpLazy(String url, boolean cacheWithPlay, File cachePath, Map<String, String> mapHeadData, String title) {
        mOriginUrl = url;
        mTitle = title;
        return true;
    }

    public void startPlayLogic() {
        prepareVideo();
    }

    public void prepareVideo() {
        GSYVideoViewBridge manager = getGSYVideoManager();
        if (manager.listener() != null && manager.listener() != this) {
            manager.listener().onCompletion();
        }
        manager.setListener(this);
        mFocusListener = onAudioFocusChangeListener;
        mAudioManager.requestAudioFocus(mFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        mBackUpPlayingBufferState = -1;
        mHadPrepared = false;
        mHadPlay = false;
        addTextureView();
        setStateAndUi(CURRENT_STATE_PREPAREING);
        manager.prepare(mOriginUrl, mLooping);
    }

    /** Called by the manager once the media is loaded. */
    public void onPrepared() {
        if (mCurrentState != CURRENT_STATE_PREPAREING) {
            return;
        }
        mHadPrepared = true;
        if (mVideoAllCallBack != null && isCurrentMediaListener()) {
            mVideoAllCallBack.onPrepared(mOriginUrl, mTitle, this);
        }
        if (!mStartAfterPrepared) {
            setStateAndUi(CURRENT_STATE_PAUSE);
            return;
        }
        startAfterPrepared();
    }

    public void startAfterPrepared() {
        if (!mHadPrepared) {
            mStartAfterPrepared = true;
            prepareVideo();
            return;
        }
        startPlaying();
        if (mSeekOnStart > 0) {
            getGSYVideoManager().seekTo(mSeekOnStart);
            mSeekOnStart = 0;
        }
        if (mPauseBeforePrepared) {
            onVideoPause();
            mPauseBeforePrepared = false;
        }
    }

    private void startPlaying() {
        getGSYVideoManager().start();
        mHadPlay = true;
        setStateAndUi(CURRENT_STATE_PLAYING);
    }

    protected void clickStartIcon() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            getGSYVideoManager().pause();
            setStateAndUi(CURRENT_STATE_PAUSE);
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            startPlaying();
        } else if (mCurrentState != CURRENT_STATE_PREPAREING && mCurrentState != CURRENT_STATE_PLAYING_BUFFERING_START) {
            startPlayLogic();
        }
    }

    public void onVideoPause() {
        // The window fullscreen copy plays for the player it was made from, so that one pauses it too.
        GSYBaseVideoPlayer current = getGSYVideoManager().listener();
        GSYBaseVideoPlayer player = current != null && current.mOriginPlayer == this ? current : this;
        if (player.mCurrentState == CURRENT_STATE_PREPAREING) {
            player.mPauseBeforePrepared = true;
        }
        if (current == player && getGSYVideoManager().isPlaying()) {
            getGSYVideoManager().pause();
            player.setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    public void onVideoResume() {
        mPauseBeforePrepared = false;
        if (mCurrentState == CURRENT_STATE_PAUSE && isCurrentMediaListener()) {
            startPlaying();
        }
    }

    /** Called by the manager when another player takes it over or it is released. */
    public void onCompletion() {
        setStateAndUi(CURRENT_STATE_NORMAL);
        mHadPrepared = false;
        mHadPlay = false;
        if (mTextureViewContainer != null) {
            mTextureViewContainer.removeAllViews();
        }
        abandonAudioFocus();
    }

    public void onAutoCompletion() {
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
        abandonAudioFocus();
        if (mVideoAllCallBack != null && isCurrentMediaListener()) {
            mVideoAllCallBack.onAutoComplete(mOriginUrl, mTitle, this);
        }
        mHadPlay = false;
    }

    public void onError(int what, int extra) {
        setStateAndUi(CURRENT_STATE_ERROR);
        if (isCurrentMediaListener()) {
            getGSYVideoManager().releaseMediaPlayer();
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onPlayError(mOriginUrl, mTitle, this);
            }
        }
    }

    /**
     * Only the rotation flag is handled here. GSYVideoPlayer's onInfo also moves into
     * CURRENT_STATE_PLAYING_BUFFERING_START when buffering starts and back to the saved state when
     * buffering ends. This stub never enters that state, so the checks for it in clickStartIcon
     * never apply.
     */
    public void onInfo(int what, int extra) {
        if (what == getGSYVideoManager().getRotateInfoFlag()) {
            mRotate = extra;
            if (mTextureView != null) {
                mTextureView.setRotation(mRotate);
            }
        }
    }

    public void onBufferingUpdate(int percent) {
        mBufferPoint = percent;
    }

    public void onSurfaceAvailable(Surface surface) {
        // Nothing is decoded, so nothing draws on the surface.
    }

    public void onSurfaceUpdated(Surface surface) {
    }

    protected void releaseVideos() {
        GSYVideoManager.releaseAllVideos();
    }

    protected void setStateAndUi(int state) {
        mCurrentState = state;
        mInnerHandler.removeCallbacks(mProgressTask);
        if (state == CURRENT_STATE_PLAYING) {
            mInnerHandler.post(mProgressTask);
        }
        boolean showCover = state == CURRENT_STATE_NORMAL || state == CURRENT_STATE_AUTO_COMPLETE || state == CURRENT_STATE_ERROR;
        setViewShowState(mThumbImageViewLayout, showCover ? VISIBLE : INVISIBLE);
    }

    protected void setViewShowState(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Only the progress listener is told here, and only while playing. GSYVideoPlayer's control
     * view also moves its seek bar and current and total time text from these values.
     */
    protected void setProgressAndTime(int progress, int secProgress, int currentTime, int totalTime, boolean forceChange) {
        if (mGSYVideoProgressListener != null && mCurrentState == CURRENT_STATE_PLAYING) {
            mGSYVideoProgressListener.onProgress(progress, secProgress, currentTime, totalTime);
        }
    }

    private void abandonAudioFocus() {
        if (mFocusListener != null) {
            mAudioManager.abandonAudioFocus(mFocusListener);
        }
    }

    private boolean isCurrentMediaListener() {
        return getGSYVideoManager().listener() == this;
    }

    private void addTextureView() {
        if (mTextureViewContainer == null) {
            return;
        }
        mTextureViewContainer.removeAllViews();
        mTextureView = new TextureView(getContext());
        mTextureView.setRotation(mRotate);
        mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            private Surface mSurface;

            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                mSurface = new Surface(texture);
                onSurfaceAvailable(mSurface);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                mSurface.release();
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
                onSurfaceUpdated(mSurface);
            }
        });
        mTextureViewContainer.addView(mTextureView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void onSurfaceTouch(MotionEvent event) {
        float deltaX = event.getX() - mDownX;
        float deltaY = event.getY() - mDownY;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
            mDownY = event.getY();
            mChangePosition = false;
            mChangeVolume = false;
            mBrightness = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            boolean touchable = mIfCurrentIsFullscreen ? mIsTouchWigetFull : mIsTouchWiget;
            if (touchable && !mChangePosition && !mChangeVolume && !mBrightness) {
                touchSurfaceMoveFullLogic(Math.abs(deltaX), Math.abs(deltaY));
            }
            touchSurfaceMove(deltaX, deltaY);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            touchSurfaceUp();
        }
    }

    /** Picks the gesture once a move passes the threshold: seek sideways, else brightness on the left half and volume on the right. */
    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        if (absDeltaX >= TOUCH_THRESHOLD) {
            mChangePosition = true;
            mDownPosition = getGSYVideoManager().getCurrentPosition();
        } else if (absDeltaY >= TOUCH_THRESHOLD) {
            mBrightness = mDownX < getWidth() * 0.5f;
            mChangeVolume = !mBrightness;
            mDownVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            Activity activity = CommonUtil.scanForActivity(mContext);
            mDownBrightness = activity == null ? -1 : activity.getWindow().getAttributes().screenBrightness;
        }
    }

    private void touchSurfaceMove(float deltaX, float deltaY) {
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        if (mChangePosition) {
            long duration = getGSYVideoManager().getDuration();
            mSeekTimePosition = Math.max(0, Math.min(duration, mDownPosition + (long) (deltaX * duration / getWidth())));
        } else if (mChangeVolume) {
            int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int volume = mDownVolume + (int) (-deltaY * 3 * max / getHeight());
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.max(0, Math.min(max, volume)), 0);
        } else if (mBrightness) {
            Activity activity = CommonUtil.scanForActivity(mContext);
            if (activity != null) {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                float brightness = (mDownBrightness < 0 ? 0.5f : mDownBrightness) - deltaY * 3 / getHeight();
                lp.screenBrightness = Math.max(0.01f, Math.min(1f, brightness));
                activity.getWindow().setAttributes(lp);
            }
        }
    }

    protected void touchSurfaceUp() {
        if (mChangePosition) {
            getGSYVideoManager().seekTo(mSeekTimePosition);
        }
    }

    protected void touchDoubleUp() {
        if (mHadPlay) {
            clickStartIcon();
        }
    }

    /** Adds a copy of this player (made with its (Context, Boolean) constructor) over the Activity's content and plays on in it. */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        Activity activity = CommonUtil.scanForActivity(context);
        if (activity == null) {
            return null;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        View old = content.findViewById(getFullId());
        if (old != null) {
            content.removeView(old);
        }
        GSYBaseVideoPlayer full;
        try {
            full = getClass().getConstructor(Context.class, Boolean.class).newInstance(activity, true);
        } catch (Exception e) {
            return null;
        }
        full.setId(getFullId());
        full.mOriginPlayer = this;
        copyPlayState(this, full);
        content.addView(full, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        full.mOrientationUtils = new OrientationUtils(activity);
        full.mOrientationUtils.setEnable(mRotateViewAuto);
        if (isCurrentMediaListener()) {
            getGSYVideoManager().setListener(full);
            full.addTextureView();
        }
        mInnerHandler.removeCallbacks(mProgressTask);
        full.setStateAndUi(full.mCurrentState);
        return full;
    }

    /** Called on the fullscreen copy to leave fullscreen. */
    public void onBackFullscreen() {
        clearFullscreenLayout();
    }

    protected void clearFullscreenLayout() {
        mIfCurrentIsFullscreen = false;
        if (mOrientationUtils != null) {
            mOrientationUtils.releaseListener();
            mOrientationUtils = null;
        }
        backToNormal();
    }

    /** Removes the fullscreen copy and hands playback back to the player it was made from. */
    protected void backToNormal() {
        GSYBaseVideoPlayer origin = mOriginPlayer;
        if (origin == null) {
            return;
        }
        mOriginPlayer = null;
        mInnerHandler.removeCallbacks(mProgressTask);
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        copyPlayState(this, origin);
        if (isCurrentMediaListener()) {
            getGSYVideoManager().setListener(origin);
            origin.addTextureView();
        }
        origin.setStateAndUi(origin.mCurrentState);
    }

    private static void copyPlayState(GSYBaseVideoPlayer from, GSYBaseVideoPlayer to) {
        to.mOriginUrl = from.mOriginUrl;
        to.mTitle = from.mTitle;
        to.mCurrentState = from.mCurrentState;
        to.mHadPrepared = from.mHadPrepared;
        to.mHadPlay = from.mHadPlay;
        to.mBufferPoint = from.mBufferPoint;
        to.mSeekOnStart = from.mSeekOnStart;
        to.mLooping = from.mLooping;
        to.mStartAfterPrepared = from.mStartAfterPrepared;
        to.mVideoAllCallBack = from.mVideoAllCallBack;
        to.mGSYVideoProgressListener = from.mGSYVideoProgressListener;
        to.mPlayTag = from.mPlayTag;
        to.mPlayPosition = from.mPlayPosition;
        to.mIsTouchWiget = from.mIsTouchWiget;
        to.mIsTouchWigetFull = from.mIsTouchWigetFull;
        to.mRotateViewAuto = from.mRotateViewAuto;
        to.mReleaseWhenLossAudio = from.mReleaseWhenLossAudio;
        to.mFocusListener = from.mFocusListener;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public boolean isIfCurrentIsFullscreen() {
        return mIfCurrentIsFullscreen;
    }

    public boolean isInPlayingState() {
        return mCurrentState >= 0 && mCurrentState != CURRENT_STATE_NORMAL
                && mCurrentState != CURRENT_STATE_AUTO_COMPLETE && mCurrentState != CURRENT_STATE_ERROR;
    }

    public boolean isNeedLockFull() {
        return mNeedLockFull;
    }

    public void setNeedLockFull(boolean needLockFull) {
        mNeedLockFull = needLockFull;
    }

    public void setLockClickListener(LockClickListener lockClickListener) {
        mLockClickListener = lockClickListener;
    }

    public void setVideoAllCallBack(VideoAllCallBack videoAllCallBack) {
        mVideoAllCallBack = videoAllCallBack;
    }

    public void setGSYVideoProgressListener(GSYVideoProgressListener videoProgressListener) {
        mGSYVideoProgressListener = videoProgressListener;
    }

    public void setAutoFullWithSize(boolean autoFullWithSize) {
        // There is no video size to choose the fullscreen orientation from.
    }

    public void setShowFullAnimation(boolean showFullAnimation) {
        // The stand-in switches to fullscreen without animation.
    }

    public void setLockLand(boolean lockLand) {
        // Fullscreen turns with the device only while rotate-view-auto is on.
    }

    public void setIsTouchWiget(boolean isTouchWiget) {
        mIsTouchWiget = isTouchWiget;
    }

    public void setIsTouchWigetFull(boolean isTouchWigetFull) {
        mIsTouchWigetFull = isTouchWigetFull;
    }

    public void setRotateViewAuto(boolean rotateViewAuto) {
        mRotateViewAuto = rotateViewAuto;
    }

    public void setReleaseWhenLossAudio(boolean releaseWhenLossAudio) {
        mReleaseWhenLossAudio = releaseWhenLossAudio;
    }

    public void setStartAfterPrepared(boolean startAfterPrepared) {
        mStartAfterPrepared = startAfterPrepared;
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
    }

    public void setPlayTag(String playTag) {
        mPlayTag = playTag;
    }

    public void setPlayPosition(int playPosition) {
        mPlayPosition = playPosition;
    }

    public void setSeekOnStart(long seekOnStart) {
        mSeekOnStart = seekOnStart;
    }
}
