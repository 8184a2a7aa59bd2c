/*
 * Plays two timed overlays over a shared backdrop: a progress bar for a recording window, and a
 * reward animation in which an icon rises, flips and flies off while a glow flashes and turns
 * behind it. showRecordAnim waits duration seconds, calls onRecordAnimationEnd, then either starts
 * showRewardAnim or clears the overlay. showRewardAnim ends by clearing everything and calling
 * onRewardAnimationEnd. The flag _temp_is_showing_reword_anim is shared between the two so the
 * record end does not hide the backdrop under a running reward.
 */
package com.dalmezo.aiclass.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalmezo.aiclass.R;

import java.util.ArrayList;
import java.util.List;

public class AiClassCustomView extends FrameLayout {

    public interface AiClassAnimatorListener{
        void onRecordAnimationEnd();
        void onRewardAnimationEnd();
    }

    private View aclVBg;
    private FrameLayout aclFlProgressLayout;
    private ProgressView aclPvProgress;
    private FrameLayout aclFlRewordLayout;
    private ImageView aclIvRewordBg;
    private ImageView aclIvRewordIcon;

    /**
     * Optional; both callbacks are skipped when it is null.
     */
    private AiClassAnimatorListener aiClassAnimatorListener;

    private void iniView(Context context){
        View view = LayoutInflater.from(context).inflate(R.layout.layout_ai_class_custom_view, this, true);
        aclVBg = view.findViewById(R.id.acl_v_bg);
        aclFlProgressLayout = view.findViewById(R.id.acl_fl_progress_layout);
        aclPvProgress = view.findViewById(R.id.acl_pv_progress);
        aclFlRewordLayout = view.findViewById(R.id.acl_fl_reword_layout);
        aclIvRewordBg = view.findViewById(R.id.acl_iv_reword_bg);
        aclIvRewordIcon = view.findViewById(R.id.acl_iv_reword_icon);

        // An empty click listener makes the backdrop clickable, so taps while an overlay shows
        // stop here instead of reaching views beneath.
        aclVBg.setOnClickListener(v -> {});
    }

    public AiClassCustomView(Context context) {
        super(context);
        iniView(context);
    }

    public AiClassCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniView(context);
    }

    public AiClassCustomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        iniView(context);
    }

    public AiClassCustomView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        iniView(context);
    }

    /**
     * Set by showRewardAnim and cleared by showRecordAnim; read only when a record run ends
     * without a reward.
     */
    private boolean _temp_is_showing_reword_anim = false;
    /**
     * duration is in seconds and becomes milliseconds, e.g. 3 gives 3000 ms for both the progress
     * fill and the delayed end task.
     */
    public void showRecordAnim(int duration, boolean showReword){
        // Cleared so a reward that played earlier does not keep the backdrop up when this run
        // ends.
        _temp_is_showing_reword_anim = false;
        aclVBg.setVisibility(View.VISIBLE);
        aclFlRewordLayout.setVisibility(View.GONE);
        aclFlProgressLayout.setVisibility(View.VISIBLE);

        // Uses the same millisecond value as the delay below, so the bar and the end task line up.
        aclPvProgress.setProgressNum(100f, duration * 1000);

        postDelayed(() -> {
            // The listener runs before either branch, so it fires before any reward animation
            // starts.
            if(aiClassAnimatorListener != null){
                aiClassAnimatorListener.onRecordAnimationEnd();
            }
            if(showReword){
                showRewardAnim();
            }else{
                // If showRewardAnim began during the wait, for example from the listener just
                // above, the backdrop stays up and the reward's own end hides it.
                if(!_temp_is_showing_reword_anim){
                    aclVBg.setVisibility(View.GONE);
                }
                // The progress layout is hidden on both paths; showRewardAnim hides it itself.
                aclFlProgressLayout.setVisibility(View.GONE);
            }
        }, duration * 1000);
    }

    public void setAiClassAnimatorListener(AiClassAnimatorListener aiClassAnimatorListener) {
        this.aiClassAnimatorListener = aiClassAnimatorListener;
    }

    public void showRecordAnim(int duration){
        showRecordAnim(duration, false);
    }

    public void showRewardAnim(){
        _temp_is_showing_reword_anim = true;
        aclVBg.setVisibility(View.VISIBLE);
        aclFlProgressLayout.setVisibility(View.GONE);
        // Resets the start state on each call, since a previous run leaves the icon 800 px right,
        // 100 px down and at alpha 0.1, and the glow at alpha 0.
        aclIvRewordBg.setAlpha(0f);
        aclIvRewordBg.setVisibility(View.VISIBLE);
        aclIvRewordIcon.setTranslationY(1000); // 默认位置在视图正下方不可见
        aclIvRewordIcon.setTranslationX(0);
        aclIvRewordIcon.setAlpha(1f);
        aclIvRewordIcon.setVisibility(View.VISIBLE);
        aclFlRewordLayout.setVisibility(View.VISIBLE);

        // 初始化动画
        ObjectAnimator objectAnimator01 = ObjectAnimator.ofFloat(aclIvRewordIcon, "translationY", 1000, -150, 0);// 从下往上移动
        ObjectAnimator objectAnimator02 = ObjectAnimator.ofFloat(aclIvRewordIcon, "rotationY", 0, 360); // 翻转
        ObjectAnimator objectAnimator03 = ObjectAnimator.ofFloat(aclIvRewordBg, "alpha", 0f, 1f);
        ObjectAnimator objectAnimator04 = ObjectAnimator.ofFloat(aclIvRewordBg, "rotation", 0f, 120f);
        // 03 and 05 both drive the glow's alpha; run in sequence, the glow fades in, turns, then
        // fades out.
        ObjectAnimator objectAnimator05 = ObjectAnimator.ofFloat(aclIvRewordBg, "alpha", 1f, 0f);

        // 06 to 08 form the exit: the icon slides right and slightly down while fading.
        ObjectAnimator objectAnimator06 = ObjectAnimator.ofFloat(aclIvRewordIcon, "translationX", 0, 800);
        ObjectAnimator objectAnimator07 = ObjectAnimator.ofFloat(aclIvRewordIcon, "translationY", 0, 100);
        ObjectAnimator objectAnimator08 = ObjectAnimator.ofFloat(aclIvRewordIcon, "alpha", 1, 0.1f);

        objectAnimator01.setDuration(900);
        objectAnimator01.setInterpolator(new AccelerateDecelerateInterpolator());

        objectAnimator02.setDuration(500);

        objectAnimator04.setDuration(800);
        objectAnimator04.setRepeatCount(0);
        objectAnimator04.setInterpolator(new LinearInterpolator());

        // Sequential durations are 900 + 500 + 100 + 800 + 100 = 2400 ms; 02 keeps the default
        // duration and interpolator apart from its 500 ms.
        objectAnimator03.setDuration(100);
        objectAnimator05.setDuration(100);

        AnimatorSet animatorSet01 = new AnimatorSet();
        List<Animator> animators = new ArrayList<>();
        animators.add(objectAnimator01);
        animators.add(objectAnimator02);
        animators.add(objectAnimator03);
        animators.add(objectAnimator04);
        animators.add(objectAnimator05);
        // playSequentially starts each animator when the previous one ends, so the icon lands
        // before it flips and the glow appears only after the flip.
        animatorSet01.playSequentially(animators);

        AnimatorSet animatorSet02 = new AnimatorSet();
        animatorSet02.playTogether(objectAnimator06, objectAnimator07, objectAnimator08);
        animatorSet02.setInterpolator(new DecelerateInterpolator());
        // The set's duration and interpolator override the children's, so all three exit moves
        // take 250 ms together, and the reward ends about 2650 ms after start.
        animatorSet02.setDuration(250);

        animatorSet02.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Clears the overlay unconditionally; the flag stays true until the next
                // showRecordAnim.
                aclFlRewordLayout.setVisibility(View.GONE);
                aclVBg.setVisibility(View.GONE);
                if(aiClassAnimatorListener != null){
                    aiClassAnimatorListener.onRewardAnimationEnd();
                }
            }
        });

        animatorSet01.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Starting the exit from the end listener makes it wait for the whole sequence
                // rather than overlap it.
                animatorSet02.start();
            }
        });
        animatorSet01.start();
    }

}
