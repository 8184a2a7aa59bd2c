/*
 * A tappable speaker icon that switches between a playing frame animation and a static idle frame.
 * mIsPlaying is the single state flag. startPlayAnim and stopPlayAnim do nothing if already in the
 * target state, and each real change calls the listener with the new state and mPlayUrl. The view
 * plays no audio itself; the listener is told when to start or stop. setPlayUrl should come before
 * a start, because the URL is read when the listener is called.
 */
package com.dalmezo.aiclass.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalmezo.aiclass.R;
import com.dalmezo.aiclass.listener.OnAiTestVoicePlayListener;

/**
 * Des：课程测试语音播报的布局
 * -----------------------------------------------------------------
 */
public class VoicePlayingView extends FrameLayout {

    private boolean mIsPlaying;
    /**
     * Gates only the tap toggle below; startPlayAnim and stopPlayAnim called from code still work
     * when this is false.
     */
    private boolean mClickEnable;
    private String mPlayUrl;

    private ImageView mPlayingView;
    private AnimationDrawable mAnimationDrawable;

    private OnAiTestVoicePlayListener mOnTestVoicePlayListener;

    public VoicePlayingView(Context context) {
        super(context);
        initView(context);
    }

    public VoicePlayingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VoicePlayingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public VoicePlayingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        mPlayingView = LayoutInflater.from(context).inflate(R.layout.layout_voice_playing_view, this, true)
                .findViewById(R.id.vpv_iv_play);
        mIsPlaying = false;
        mClickEnable = true;
        // A tap flips the state through the same methods callers use, so tapping also notifies the
        // listener.
        mPlayingView.setOnClickListener(v -> {
            if (mClickEnable) {
                if (mIsPlaying) {
                    stopPlayAnim();
                } else {
                    startPlayAnim();
                }
            }
        });
    }

    public VoicePlayingView startPlayAnim() {
        if (!mIsPlaying) {
            mIsPlaying = true;
            mPlayingView.setImageResource(R.drawable.anim_voice_playing);
            // The cast requires the anim_voice_playing resource to inflate to an
            // AnimationDrawable; the reference is kept so stopPlayAnim can stop it.
            mAnimationDrawable = (AnimationDrawable) mPlayingView.getDrawable();
            mAnimationDrawable.start();
            if (mOnTestVoicePlayListener != null) {
                mOnTestVoicePlayListener.onTestVoicePlay(true, mPlayUrl);
            }
        }
        return this;
    }

    public VoicePlayingView stopPlayAnim() {
        if (mIsPlaying) {
            mIsPlaying = false;
            if (mAnimationDrawable != null) {
                mAnimationDrawable.stop();
            }
            // Swaps back to the static frame after stopping, so the icon rests on the idle image
            // instead of a mid-animation frame.
            mPlayingView.setImageResource(R.mipmap.ic_voice_anim_1);
            if (mOnTestVoicePlayListener != null) {
                mOnTestVoicePlayListener.onTestVoicePlay(false, mPlayUrl);
            }
        }
        return this;
    }

    public boolean isPlaying() {
        return mIsPlaying;
    }

    /**
     * Does not call super, so the platform clickable flag is unchanged; it only turns the tap
     * toggle on or off.
     */
    @Override
    public void setClickable(boolean clickable) {
        this.mClickEnable = clickable;
    }

    public VoicePlayingView setPlayUrl(String url) {
        mPlayUrl = url;
        return this;
    }

    public VoicePlayingView setOnAiTestVoicePlayListener(OnAiTestVoicePlayListener onTestVoicePlayListener) {
        this.mOnTestVoicePlayListener = onTestVoicePlayListener;
        return this;
    }
}
