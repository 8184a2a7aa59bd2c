/*
 * Extends the standard GSY player with a title, a like button, a play/pause icon and a bottom
 * action bar, and lets a tap on the video switch between this inline view and a window-fullscreen
 * copy. setup fills the title and like state, then starts lazy playback. It plays either on this
 * view or, when asked to continue fullscreen, on the fullscreen instance remembered by
 * startWindowFullscreen. startFullPlay and startFullLockPlay set a lock flag that is copied to
 * that fullscreen instance. When locked, taps only toggle its back button, drags are cancelled,
 * and a long press on that button leaves fullscreen.
 */
package com.dalmezo.video.player;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmezo.video.R;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class ChildVideoPlayer extends StandardGSYVideoPlayer {

    private LinearLayout mBottomActionLayout;
    private TextView mTitleView;
    private ImageView mLikeView;
    private ImageView mPlayView;
    private ImageView mBackFullView;
    /**
     * Fullscreen instance returned by the last startWindowFullscreen that produced one; setup with
     * isContinueFull sends the new URL here instead of to this view.
     */
    private ChildVideoPlayer mFullVideoPlayer;

    public ChildVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public ChildVideoPlayer(Context context) {
        super(context);
    }

    public ChildVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        mTitleView = findViewById(R.id.cvp_tv_title);
        mLikeView = findViewById(R.id.cvp_iv_like);
        mPlayView = findViewById(R.id.cvp_iv_play);
        mBackFullView = findViewById(R.id.cvp_iv_back_full);
        mBottomActionLayout = findViewById(R.id.cvp_ll_bottom_action);
        // The like click is only forwarded to the listener if one is set; the icon is not changed
        // here, so the caller must update it with setVideoLike.
        mLikeView.setOnClickListener(v -> {
            if (mOnPlayClickListener != null) {
                mOnPlayClickListener.onLikeClick();
            }
        });
        // clickStartIcon toggles playback first, so the state read afterwards is the new one:
        // paused shows the play icon, and any other state shows the pause icon.
        mPlayView.setOnClickListener(v -> {
            clickStartIcon();
            if (getCurrentState() == CURRENT_STATE_PAUSE) {
                mPlayView.setImageResource(R.mipmap.ic_video_player_play);
            } else {
                mPlayView.setImageResource(R.mipmap.ic_video_player_pause);
            }
        });
        // A long press on the back button is the way out of a locked fullscreen, because
        // touchSurfaceUp only toggles this button there; returning false leaves the long click
        // unconsumed.
        mBackFullView.setOnLongClickListener(v -> {
            GSYVideoManager.backFromWindowFull(mContext);
            return false;
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_player_child;
    }

    @Override
    protected int getFullId() {
        return super.getFullId();
    }

    /**
     *
     * @param playUrl 播放地址
     * @param title 视频标题
     * @param isLike 视频是否点赞
     */
    public void setup(String playUrl, String title, boolean isLike) {
        setup(playUrl, title, isLike, false);
    }

    /**
     *
     * @param playUrl 播放地址
     * @param title 视频标题
     * @param isLike 视频是否点赞
     * @param isContinueFull 是否继续全屏播放
     */
    public void setup(String playUrl, String title, boolean isLike, boolean isContinueFull) {
        // A null or empty URL returns before any view is touched, so the previous title and video
        // stay in place.
        if (TextUtils.isEmpty(playUrl)) {
            return;
        }
        // Inline, showFull(false) shows the title, like button and bottom bar and hides the back
        // button; a fullscreen instance keeps the layout set by showLock.
        if (!isIfCurrentIsFullscreen()) {
            showFull(false);
        }
        mTitleView.setText(title);
        setVideoLike(isLike);
        mPlayView.setImageResource(R.mipmap.ic_video_player_pause);

        // Gestures are enabled only in fullscreen, and there is no auto-rotation, no fullscreen
        // animation and no automatic fullscreen by video size.
        setAutoFullWithSize(false);
        setShowFullAnimation(false);
        setIsTouchWiget(false);
        setIsTouchWigetFull(true);
        setRotateViewAuto(false);
        // The URL is loaded with caching on and an empty player title, since the title lives in
        // mTitleView.
        if (isContinueFull && mFullVideoPlayer != null) {
            mFullVideoPlayer.setUpLazy(playUrl, true, null, null, "");
            mFullVideoPlayer.startPlayLogic();
        } else {
            setUpLazy(playUrl, true, null, null, "");
            startPlayLogic();
        }
    }

    @Override
    public void onAutoCompletion() {
        mPlayView.setImageResource(R.mipmap.ic_video_player_play);
        super.onAutoCompletion();
    }

    @Override
    protected void touchDoubleUp() {
        // 不执行任何操作
    }

    /**
     * Replaces the base exit cleanup. It does nothing until the fullscreen animation has ended. It
     * then disables and drops the orientation helper, and posts the lock reset and backToNormal to
     * the handler so they run after the current event.
     */
    @Override
    protected void clearFullscreenLayout() {
        if (!mFullAnimEnd) {
            return;
        }
        mIfCurrentIsFullscreen = false;
        if (mOrientationUtils != null) {
            mOrientationUtils.setEnable(false);
            if (mOrientationUtils != null) {
                mOrientationUtils.releaseListener();
                mOrientationUtils = null;
            }
        }
        mInnerHandler.post(() -> {
            setNeedLockFull(false);
            backToNormal();
        });
    }

    /**
     * 进入全屏播放
     */
    public void startFullPlay(Context context) {
        // Fullscreen without lock: taps exit again. The action bar is hidden and the status bar
        // flag is passed as true.
        setNeedLockFull(false);
        startWindowFullscreen(context,false, true);
    }

    /**
     * 进入全屏锁定播放按钮
     */
    public void startFullLockPlay(Context context) {
        // Fullscreen with lock: taps only toggle the back button and drag gestures are cancelled.
        setNeedLockFull(true);
        startWindowFullscreen(context,false, true);
    }

    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // The cast assumes the base builds the fullscreen player as this same class. The lock
        // listener and lock flag are copied because the new instance starts with its own values,
        // and showLock shows the back button only when locked.
        GSYBaseVideoPlayer player = super.startWindowFullscreen(context, actionBar, statusBar);
        if (player != null) {
            mFullVideoPlayer = (ChildVideoPlayer) player;
            mFullVideoPlayer.setLockClickListener(mLockClickListener);
            mFullVideoPlayer.setNeedLockFull(isNeedLockFull());
            if (mFullVideoPlayer.isNeedLockFull()) {
                mFullVideoPlayer.showLock(true);
            } else {
                mFullVideoPlayer.showLock(false);
            }
        }
        return player;
    }

    private void showFull(boolean isFull) {
        mBottomActionLayout.setVisibility(isFull ? GONE : VISIBLE);
        mTitleView.setVisibility(isFull ? GONE : VISIBLE);
        mLikeView.setVisibility(isFull ? GONE : VISIBLE);
        mBackFullView.setVisibility(isFull ? VISIBLE : GONE);
    }

    private void showLock(boolean isShow) {
        mBackFullView.setVisibility(isShow ? VISIBLE : GONE);
    }

    @Override
    protected void touchSurfaceUp() {
        super.touchSurfaceUp();
        // Taps that end a seek drag, or come before any URL was set, are ignored. Inline, a tap
        // enters unlocked fullscreen; in fullscreen, an unlocked player exits and a locked one
        // toggles the back button.
        if (!mChangePosition && !TextUtils.isEmpty(mOriginUrl)) {
            if (isIfCurrentIsFullscreen()) {
                if (!isNeedLockFull()) {
                    GSYVideoManager.backFromWindowFull(mContext);
                } else {
                    int visibility = mBackFullView.getVisibility();
                    mBackFullView.setVisibility(visibility == VISIBLE ? GONE : VISIBLE);
                }
            } else {
                startFullPlay(mContext);
            }
        }
    }

    @Override
    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        super.touchSurfaceMoveFullLogic(absDeltaX, absDeltaY);
        // In locked fullscreen the flags just set by the base are cleared, so a drag neither seeks
        // nor changes volume or brightness.
        if (isIfCurrentIsFullscreen() && isNeedLockFull()) {
            mChangePosition = false;
            mChangeVolume = false;
            mBrightness = false;
        }
    }

    public interface OnPlayClickListener {
        void onLikeClick();
    }

    private OnPlayClickListener mOnPlayClickListener;

    public void setOnPlayClickListener(OnPlayClickListener onPlayClickListener) {
        mOnPlayClickListener = onPlayClickListener;
    }

    /**
     * Only swaps the icon; the like state is not stored in this class.
     */
    public void setVideoLike(boolean isLike) {
        mLikeView.setImageResource(isLike ? R.mipmap.ic_collect_action_select : R.mipmap.ic_collect_action_unselect);
    }
}
