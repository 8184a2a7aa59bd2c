/*
 * Overlay that covers the page with a background that absorbs clicks, showing either an evaluating
 * image or a result icon. Each show method sets which of the four images is visible.
 * showResultAnim and showResultAnimWith250 also call startAnim, which scales a back image and a
 * front icon in from zero and then spins the back image without end. mAnimatorSet holds the
 * running set so that a later startAnim or hideNotice can cancel it.
 */
package com.dalmezo.aiclass.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalmezo.aiclass.R;

public class PictbookRecordNoticeView extends FrameLayout {

    private View mPbrnlVAnimBg;
    private ImageView mPbrnlIvAnimEvaluation;
    private ImageView mPbrnlIvAnimBackIcon;
    private ImageView mPbrnlIvAnimFrontIcon_Wrap;
    private ImageView mPbrnlIvAnimFrontIcon_250dp;

    /**
     * Null until the first startAnim, then replaced on each call, so at most one set is tracked.
     */
    private AnimatorSet mAnimatorSet;

    public PictbookRecordNoticeView(Context context) {
        this(context, null);
    }

    public PictbookRecordNoticeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PictbookRecordNoticeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        iniView(context, attrs);
    }

    private void iniView(Context context, AttributeSet attr){
        View view = LayoutInflater.from(context).inflate(R.layout.layout_pictbook_record_notice, this, true);
        mPbrnlVAnimBg = view.findViewById(R.id.pbrnl_v_anim_bg);
        mPbrnlIvAnimEvaluation = view.findViewById(R.id.pbrnl_iv_anim_evaluation);
        mPbrnlIvAnimBackIcon = view.findViewById(R.id.pbrnl_iv_anim_back_icon);
        mPbrnlIvAnimFrontIcon_Wrap = view.findViewById(R.id.pbrnl_iv_anim_front_icon_wrap);
        mPbrnlIvAnimFrontIcon_250dp = view.findViewById(R.id.pbrnl_iv_anim_front_icon_250dp);

        // Consumes clicks so they don't reach the views underneath
        mPbrnlVAnimBg.setOnClickListener((v)->{

        });
    }

    /**
     * Shows the background and the evaluation image alone, with every result image hidden.
     */
    public void showEvaluating(){
        mPbrnlVAnimBg.setVisibility(VISIBLE);
        mPbrnlIvAnimEvaluation.setVisibility(VISIBLE);
        mPbrnlIvAnimBackIcon.setVisibility(GONE);
        mPbrnlIvAnimFrontIcon_Wrap.setVisibility(GONE);
        mPbrnlIvAnimFrontIcon_250dp.setVisibility(GONE);
    }

    public void hideNotice(){
        // Cancelling stops the endless rotation. Scale and rotation stay where they stopped, and
        // the next startAnim restarts the scale from 0.
        if(mAnimatorSet != null)
            mAnimatorSet.cancel();
        mPbrnlVAnimBg.setVisibility(GONE);
        mPbrnlIvAnimEvaluation.setVisibility(GONE);
        mPbrnlIvAnimBackIcon.setVisibility(GONE);
        mPbrnlIvAnimFrontIcon_Wrap.setVisibility(GONE);
        mPbrnlIvAnimFrontIcon_250dp.setVisibility(GONE);
    }

    public void showResultAnim(int icon){
        mPbrnlVAnimBg.setVisibility(VISIBLE);
        mPbrnlIvAnimEvaluation.setVisibility(GONE);
        mPbrnlIvAnimFrontIcon_250dp.setVisibility(GONE);
        mPbrnlIvAnimBackIcon.setVisibility(VISIBLE);
        // An icon id of zero or below falls back to the default read-ok image, so passing 0 shows
        // that image.
        mPbrnlIvAnimFrontIcon_Wrap.setImageResource(icon > 0 ? icon : R.mipmap.ic_pb_anim_front_read_ok);
        mPbrnlIvAnimFrontIcon_Wrap.setVisibility(VISIBLE);
        startAnim(mPbrnlIvAnimBackIcon, mPbrnlIvAnimFrontIcon_Wrap);
    }

    /**
     * Same sequence as showResultAnim, but the front_icon_250dp view takes the place of the wrap
     * view.
     */
    public void showResultAnimWith250(int icon){
        mPbrnlVAnimBg.setVisibility(VISIBLE);
        mPbrnlIvAnimEvaluation.setVisibility(GONE);
        mPbrnlIvAnimFrontIcon_Wrap.setVisibility(GONE);
        mPbrnlIvAnimBackIcon.setVisibility(VISIBLE);
        mPbrnlIvAnimFrontIcon_250dp.setImageResource(icon > 0 ? icon : R.mipmap.ic_pb_anim_front_read_ok);
        mPbrnlIvAnimFrontIcon_250dp.setVisibility(VISIBLE);
        startAnim(mPbrnlIvAnimBackIcon, mPbrnlIvAnimFrontIcon_250dp);
    }

    /**
     * Starts no animation and hides the back image, so only the front icon appears over the
     * background.
     */
    public void showResultOnlyIcon(int icon){
        mPbrnlVAnimBg.setVisibility(VISIBLE);
        mPbrnlIvAnimEvaluation.setVisibility(GONE);
        mPbrnlIvAnimFrontIcon_Wrap.setVisibility(GONE);
        mPbrnlIvAnimBackIcon.setVisibility(GONE);
        mPbrnlIvAnimFrontIcon_250dp.setImageResource(icon > 0 ? icon : R.mipmap.ic_pb_anim_front_read_ok);
        mPbrnlIvAnimFrontIcon_250dp.setVisibility(VISIBLE);
    }

    /**
     * Both views start at scale 0 and grow to full size over 500 ms, slowing near the end.
     */
    private void startAnim(View back, View front){
        ObjectAnimator backLScalex = ObjectAnimator.ofFloat(back, "scaleX", 0, 1);
        ObjectAnimator backLScaley = ObjectAnimator.ofFloat(back, "scaleY", 0, 1);
        ObjectAnimator backRScalex = ObjectAnimator.ofFloat(front, "scaleX", 0, 1);
        ObjectAnimator backRScaley = ObjectAnimator.ofFloat(front, "scaleY", 0, 1);
        backLScalex.setDuration(500);
        backLScaley.setDuration(500);
        backRScalex.setDuration(500);
        backRScaley.setDuration(500);
        backLScalex.setInterpolator(new DecelerateInterpolator());
        backLScaley.setInterpolator(new DecelerateInterpolator());
        backRScalex.setInterpolator(new DecelerateInterpolator());
        backRScaley.setInterpolator(new DecelerateInterpolator());
        // One full turn every 12 s. The linear interpolator keeps the speed even across repeats,
        // which never end.
        ObjectAnimator backLRotate = ObjectAnimator.ofFloat(back, "rotation", 0, 360);
        backLRotate.setDuration(12000);
        backLRotate.setRepeatCount(ValueAnimator.INFINITE);
        backLRotate.setInterpolator(new LinearInterpolator());

        // Cancelling the old set first stops its endless rotation, which would otherwise keep
        // running on the same back view alongside the new one.
        if(mAnimatorSet != null)
            mAnimatorSet.cancel();
        mAnimatorSet = new AnimatorSet();
        // The four scale animators start together. The rotation is scheduled after backRScaley
        // ends, about 500 ms in, so the back image only spins once it is fully grown.
        mAnimatorSet.playTogether(backLScalex, backLScaley, backRScalex, backRScaley);
        mAnimatorSet.play(backLRotate).after(backRScaley);
        mAnimatorSet.start();
    }
}
