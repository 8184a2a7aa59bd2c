/*
 * Looping feed player with its own progress bar, play icon and cover image; a tap toggles pause
 * and shows the play icon only while paused. setup zeroes progress, loads the cover or a
 * placeholder, and prepares lazy looping playback tagged by list position; play then starts it
 * from zero. setViewShowState drops every request to hide the cover, so only this class's surface
 * callbacks hide it. They do so once a surface has a frame, or at once for non-texture renderers.
 */
package com.dalmezo.video.player;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dalmezo.core.util.ImageLoader;
import com.dalmezo.video.R;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class SmallVideoPlayer extends StandardGSYVideoPlayer {

    ProgressBar mMyProgressBar;
    ImageView mMyPlay;
    ImageView mCoverImage;

    public SmallVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public SmallVideoPlayer(Context context) {
        super(context);
    }

    public SmallVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        mMyProgressBar = findViewById(R.id.my_progressbar);
        mMyPlay = findViewById(R.id.my_play);
        mCoverImage = findViewById(R.id.thumbImage);
        // The cover is shown at init only when the state is -1, normal or error, so an instance
        // created mid-playback keeps it hidden.
        if (mThumbImageViewLayout != null
                && (mCurrentState == -1 || mCurrentState == CURRENT_STATE_NORMAL
                || mCurrentState == CURRENT_STATE_ERROR)) {
            mThumbImageViewLayout.setVisibility(VISIBLE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_player_small;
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

    @Override
    protected void setProgressAndTime(int progress, int secProgress, int currentTime, int totalTime, boolean forceChange) {
        super.setProgressAndTime(progress, secProgress, currentTime, totalTime, forceChange);
        if (null != mMyProgressBar) {
            // Negative progress values are skipped, so the bar keeps its last value; secondary
            // progress is not mirrored.
            if (progress >= 0)
                mMyProgressBar.setProgress(progress);
        }
    }

    /**
     * The position serves as both the play tag, as text (3 becomes "3"), and the play position.
     */
    public void setup(String cover, String playUrl, int position) {
        reset();
        if (!TextUtils.isEmpty(cover)) {
            ImageLoader.load(mContext, cover, mCoverImage);
        } else {
            mCoverImage.setImageResource(R.drawable.bg_place_holder);
        }
        setLooping(true);
        setUpLazy(playUrl, true, null, null, "");
        setPlayTag(String.valueOf(position));
        setPlayPosition(position);
        setAutoFullWithSize(true);
        setReleaseWhenLossAudio(false);
        setShowFullAnimation(true);
        setIsTouchWiget(false);
    }

    public void reset() {
        if (mMyProgressBar != null) mMyProgressBar.setProgress(0);
    }

    public void play() {
        if (mMyProgressBar != null) mMyProgressBar.setProgress(0);
        // Seeking to 0 on start makes play restart the video from the beginning rather than
        // resume.
        setSeekOnStart(0);
        startPlayLogic();
    }

    public void pause() {
        // Pauses through the manager without updating mMyPlay, so the play icon is not shown.
        getGSYVideoManager().pause();
    }

    @Override
    protected void touchSurfaceUp() {
        super.touchSurfaceUp();
        // clickStartIcon runs after the base tap handling; the icon follows the resulting state
        // and is visible only when paused.
        clickStartIcon();
        if (getCurrentState() == CURRENT_STATE_PAUSE) {
            mMyPlay.setVisibility(VISIBLE);
        } else {
            mMyPlay.setVisibility(GONE);
        }
    }

    @Override
    public void onSurfaceUpdated(Surface surface) {
        super.onSurfaceUpdated(surface);
        // The surface update callbacks set visibility directly rather than through
        // setViewShowState, so the cover can be hidden here despite that override.
        if (mThumbImageViewLayout != null && mThumbImageViewLayout.getVisibility() == VISIBLE)
            mThumbImageViewLayout.setVisibility(INVISIBLE);
    }


    @Override
    protected void setViewShowState(View view, int visibility) { // 封面只由本类隐藏
        if (view == mThumbImageViewLayout && visibility != VISIBLE) return;
        super.setViewShowState(view, visibility);
    }

    @Override
    public void onSurfaceAvailable(Surface surface) {
        super.onSurfaceAvailable(surface);
        // With a texture renderer the cover stays until onSurfaceUpdated, which avoids a blank
        // view before the first frame.
        if (GSYVideoType.getRenderType() != GSYVideoType.TEXTURE
                && mThumbImageViewLayout != null && mThumbImageViewLayout.getVisibility() == VISIBLE)
            mThumbImageViewLayout.setVisibility(INVISIBLE);
    }

    @Override
    protected void touchDoubleUp() {
        // 不执行任何操作
    }

}
