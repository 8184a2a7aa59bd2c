/*
 * Shows a voice button between left and right images that swap static pictures for frame
 * animations while playing. When clicking is enabled, taps on the voice image toggle between
 * startPlayAnim and stopPlayAnim. Both methods report the new state and the stored url to
 * OnAiTestVoicePlayListener. The view only animates; doing anything with the url is left to the
 * listener.
 */
package com.dalmezo.aiclass.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalmezo.aiclass.R;
import com.dalmezo.aiclass.listener.OnAiTestVoicePlayListener;

public class AiTestVoicePlayView extends ConstraintLayout {

    private ImageView mLeftAnimImg;
    private ImageView mLeftImg;
    private ImageView mVoiceImg;
    private ImageView mRightAnimImg;
    private ImageView mRightImg;

    private AnimationDrawable mLeftAnim;
    private AnimationDrawable mRightAnim;

    private boolean mClickEnable;
    private boolean mIsPlaying;
    private String mPlayUrl;

    private OnAiTestVoicePlayListener mOnTestVoicePlayListener;

    public AiTestVoicePlayView(Context context) {
        super(context);
        initView(context);
    }

    public AiTestVoicePlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AiTestVoicePlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_ai_test_voice_play_view, this, true);

        mLeftAnimImg = itemView.findViewById(R.id.atvpv_iv_left_anim);
        mLeftImg = itemView.findViewById(R.id.atvpv_iv_left_img);
        mVoiceImg = itemView.findViewById(R.id.atvpv_iv_voice_img);
        mRightAnimImg = itemView.findViewById(R.id.atvpv_iv_right_anim);
        mRightImg = itemView.findViewById(R.id.atvpv_iv_right_img);

        // The layout must give both animation views AnimationDrawable backgrounds, since they are
        // cast here and then started and stopped by the play methods.
        mLeftAnim = (AnimationDrawable) mLeftAnimImg.getBackground();
        mRightAnim = (AnimationDrawable) mRightAnimImg.getBackground();

        // The view starts stopped and clickable, so the first tap plays.
        mIsPlaying = false;
        mClickEnable = true;

        mVoiceImg.setOnClickListener(v -> {
            if (mClickEnable){
                if (mIsPlaying){
                    stopPlayAnim();
                }else{
                    startPlayAnim();
                }
            }
        });
    }

    public boolean isPlaying() {
        return mIsPlaying;
    }

    public AiTestVoicePlayView startPlayAnim() {
        // Does nothing when already playing, so repeated calls neither restart the frames nor
        // notify twice; stopPlayAnim mirrors this. Both return the view for chaining.
        if (!mIsPlaying){
            mIsPlaying = true;

            mLeftAnim.start();
            mRightAnim.start();

            mLeftAnimImg.setVisibility(VISIBLE);
            mRightAnimImg.setVisibility(VISIBLE);
            mLeftImg.setVisibility(GONE);
            mRightImg.setVisibility(GONE);

            if (mOnTestVoicePlayListener != null){
                mOnTestVoicePlayListener.onTestVoicePlay(true, mPlayUrl);
            }
        }
        return this;
    }

    public AiTestVoicePlayView stopPlayAnim() {
        if (mIsPlaying){
            mIsPlaying = false;

            mLeftAnim.stop();
            mRightAnim.stop();

            mLeftImg.setVisibility(VISIBLE);
            mRightImg.setVisibility(VISIBLE);
            mLeftAnimImg.setVisibility(GONE);
            mRightAnimImg.setVisibility(GONE);

            if (mOnTestVoicePlayListener != null){
                mOnTestVoicePlayListener.onTestVoicePlay(false, mPlayUrl);
            }
        }
        return this;
    }

    @Override
    public void setClickable(boolean clickable) {
        mClickEnable = clickable;
    }

    public AiTestVoicePlayView setPlayUrl(String url) {
        // The url is only stored and passed to the listener on each state change, so set it before
        // playback starts.
        mPlayUrl = url;
        return this;
    }

    public AiTestVoicePlayView setOnAiTestVoicePlayListener(OnAiTestVoicePlayListener onTestVoicePlayListener) {
        mOnTestVoicePlayListener = onTestVoicePlayListener;
        return this;
    }
}
