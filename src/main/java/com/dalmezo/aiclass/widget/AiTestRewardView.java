/*
 * Plays a one-shot coin reward animation on an inflated layout that holds a background image and
 * three coin images, all hidden until showRewardAnim runs. showRewardAnim resets the views and
 * then chains stages. A sequential set flies coin 1 up and spins it, flashes and turns the
 * background, and fades in coins 2 and 3 when goldNum allows. Coin exits then run one after
 * another, each started from the end callback of the previous one. Only the last exit that runs
 * calls OnRewardAnimEndListener, once per call, with the goldNum passed in.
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

public class AiTestRewardView extends FrameLayout {

    private ImageView mRewardBg;
    private ImageView mRewardIcon1;
    private ImageView mRewardIcon2;
    private ImageView mRewardIcon3;

    private OnRewardAnimEndListener mOnRewardAnimEndListener;

    public AiTestRewardView(Context context) {
        super(context);
        initView(context);
    }

    public AiTestRewardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AiTestRewardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public AiTestRewardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_ai_test_reward_view, this, true);

        mRewardBg = itemView.findViewById(R.id.atrv_iv_reward_bg);

        mRewardIcon3 = itemView.findViewById(R.id.atrv_iv_reward_icon_3);
        mRewardIcon2 = itemView.findViewById(R.id.atrv_iv_reward_icon_2);
        mRewardIcon1 = itemView.findViewById(R.id.atrv_iv_reward_icon_1);

        // All four images start hidden; showRewardAnim shows the ones it needs, and each coin is
        // hidden again after its exit.
        mRewardBg.setVisibility(GONE);
        mRewardIcon3.setVisibility(GONE);
        mRewardIcon2.setVisibility(GONE);
        mRewardIcon1.setVisibility(GONE);
    }

    /**
     * 展示领取奖励动画
     */
    public void showRewardAnim(int goldNum) {
        mRewardBg.setVisibility(VISIBLE);
        mRewardBg.setAlpha(0);

        // Coin 1 starts 1000 px below its spot for the fly-in. The other coins' offsets go back to
        // 0, so a repeated call does not start from where an earlier exit left them (X 1000, Y
        // -600).
        mRewardIcon1.setTranslationY(1000);
        mRewardIcon1.setTranslationX(0);
        mRewardIcon2.setTranslationY(0);
        mRewardIcon2.setTranslationX(0);
        mRewardIcon3.setTranslationY(0);
        mRewardIcon3.setTranslationX(0);

        mRewardIcon1.setVisibility(VISIBLE);
        // Coin 1's alpha is reset because its exit leaves it at 0.3.
        mRewardIcon1.setAlpha(1f);
        // Coins 2 and 3 are only made visible, at alpha 0, for two or more and three or more
        // coins; a goldNum of 1, 0 or below still shows and animates coin 1.
        if (goldNum > 1){
            mRewardIcon2.setVisibility(VISIBLE);
            mRewardIcon2.setAlpha(0);
        }
        if (goldNum > 2){
            mRewardIcon3.setVisibility(VISIBLE);
            mRewardIcon3.setAlpha(0);
        }

        float startIconTransitionY = 1000;
        float endIconTransitionY = 0;

        // Coin 1 rises from 1000 past its spot to -150, then settles at 0, over 900 ms with
        // acceleration and deceleration.
        ObjectAnimator iconTranslationAnim = ObjectAnimator.ofFloat(mRewardIcon1, "translationY", startIconTransitionY, -150, endIconTransitionY);
        ObjectAnimator iconScaleAnim = ObjectAnimator.ofFloat(mRewardIcon1, "rotationY", 0, 360);

        // The background fades in over 100 ms, turns 120 degrees over 500 ms and fades out over
        // 100 ms, so it ends the run VISIBLE but at alpha 0.
        ObjectAnimator bgShowAnim = ObjectAnimator.ofFloat(mRewardBg, "alpha", 0, 1);
        ObjectAnimator bgRotateAnim = ObjectAnimator.ofFloat(mRewardBg, "rotation", 0, 120);
        ObjectAnimator bgHideAnim = ObjectAnimator.ofFloat(mRewardBg, "alpha", 1, 0);

        ObjectAnimator icon2ShowAnim = null;
        // Coin 2 fades in whenever there is more than one coin.
        if (goldNum > 1){
            icon2ShowAnim = ObjectAnimator.ofFloat(mRewardIcon2, "alpha", 0, 1);
        }

        ObjectAnimator icon3ShowAnim = null;
        if (goldNum > 2){
            icon3ShowAnim = ObjectAnimator.ofFloat(mRewardIcon3, "alpha", 0, 1);
        }

        // Each exit moves a coin 1000 px right and 600 px up while fading to 0.3. It starts from
        // translation 0, which is where the show stage leaves every coin.
        ObjectAnimator coin1ExitTranslateXAnim = ObjectAnimator.ofFloat(mRewardIcon1, "translationX", 0, 1000);
        ObjectAnimator coin1ExitTranslateYAnim = ObjectAnimator.ofFloat(mRewardIcon1, "translationY", 0, -600);
        ObjectAnimator coin1HideAlphaAnim = ObjectAnimator.ofFloat(mRewardIcon1, "alpha", 1, 0.3f);

        ObjectAnimator coin2ExitTranslateXAnim = ObjectAnimator.ofFloat(mRewardIcon2, "translationX", 0, 1000);
        ObjectAnimator coin2ExitTranslateYAnim = ObjectAnimator.ofFloat(mRewardIcon2, "translationY", 0, -600);
        ObjectAnimator coin2HideAlphaAnim = ObjectAnimator.ofFloat(mRewardIcon2, "alpha", 1, 0.3f);

        ObjectAnimator coin3ExitTranslateXAnim = ObjectAnimator.ofFloat(mRewardIcon3, "translationX", 0, 1000);
        ObjectAnimator coin3ExitTranslateYAnim = ObjectAnimator.ofFloat(mRewardIcon3, "translationY", 0, -600);
        ObjectAnimator coin3HideAlphaAnim = ObjectAnimator.ofFloat(mRewardIcon3, "alpha", 1, 0.3f);

        iconTranslationAnim.setDuration(900);
        iconTranslationAnim.setInterpolator(new AccelerateDecelerateInterpolator());

        iconScaleAnim.setDuration(500);
        bgRotateAnim.setDuration(500);
        bgRotateAnim.setRepeatCount(0);
        bgRotateAnim.setInterpolator(new LinearInterpolator());

        bgShowAnim.setDuration(100);
        bgHideAnim.setDuration(100);

        AnimatorSet showAnimSet = new AnimatorSet();
        AnimatorSet coin1ExitAnimSet = new AnimatorSet();
        AnimatorSet coin2ExitAnimSet = new AnimatorSet();
        AnimatorSet coin3ExitAnimSet = new AnimatorSet();

        List<Animator> showAnims = new ArrayList<>();
        showAnims.add(iconTranslationAnim);
        showAnims.add(iconScaleAnim);
        showAnims.add(bgShowAnim);
        showAnims.add(bgRotateAnim);
        showAnims.add(bgHideAnim);
        if (icon2ShowAnim != null){
            showAnims.add(icon2ShowAnim);
        }
        if (icon3ShowAnim != null){
            showAnims.add(icon3ShowAnim);
        }
        // These run one after another. For one coin, 900 + 500 + 100 + 500 + 100 = 2100 ms pass
        // before coin 1 exits. The coin 2 and 3 fades have no duration set, so each adds
        // ValueAnimator's default of 300 ms.
        showAnimSet.playSequentially(showAnims);
        showAnimSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                coin1ExitAnimSet.start();
            }
        });

        coin1ExitAnimSet.playTogether(coin1ExitTranslateXAnim, coin1ExitTranslateYAnim, coin1HideAlphaAnim);
        coin1ExitAnimSet.setInterpolator(new DecelerateInterpolator());
        // Setting the duration and interpolator on the set applies them to all three child
        // animators, so each coin exit lasts 250 ms.
        coin1ExitAnimSet.setDuration(250);
        coin1ExitAnimSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Hiding the coin clears its faded image. The chain moves on to coin 2 only when
                // goldNum is above 1; otherwise the run ends here and reports goldNum.
                mRewardIcon1.setVisibility(GONE);

                if (goldNum > 1){
                    coin2ExitAnimSet.start();
                }else{
                    if (mOnRewardAnimEndListener != null){
                        mOnRewardAnimEndListener.onRewardAnimEnd(goldNum);
                    }
                }
            }
        });
        coin2ExitAnimSet.playTogether(coin2ExitTranslateXAnim, coin2ExitTranslateYAnim, coin2HideAlphaAnim);
        coin2ExitAnimSet.setInterpolator(new DecelerateInterpolator());
        coin2ExitAnimSet.setDuration(250);
        coin2ExitAnimSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mRewardIcon2.setVisibility(GONE);

                // goldNum was captured when showRewardAnim ran, so every callback in the chain
                // sees the same count; with exactly two coins the end is reported here.
                if (goldNum > 2){
                    coin3ExitAnimSet.start();
                }else{
                    if (mOnRewardAnimEndListener != null){
                        mOnRewardAnimEndListener.onRewardAnimEnd(goldNum);
                    }
                }
            }
        });
        coin3ExitAnimSet.playTogether(coin3ExitTranslateXAnim, coin3ExitTranslateYAnim, coin3HideAlphaAnim);
        coin3ExitAnimSet.setInterpolator(new DecelerateInterpolator());
        coin3ExitAnimSet.setDuration(250);
        coin3ExitAnimSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mRewardIcon3.setVisibility(GONE);

                // This is reached only for three or more coins. A goldNum of 5 still animates
                // three coins but reports 5.
                if (mOnRewardAnimEndListener != null){
                    mOnRewardAnimEndListener.onRewardAnimEnd(goldNum);
                }
            }
        });

        // Only the show set is started directly; each exit set starts from an end callback.
        showAnimSet.start();
    }

    /**
     * The listener is read when the last exit ends, so it may be set after showRewardAnim as long
     * as the run has not finished.
     */
    public void setOnRewardAnimEndListener(OnRewardAnimEndListener onRewardAnimEndListener) {
        mOnRewardAnimEndListener = onRewardAnimEndListener;
    }

    public interface OnRewardAnimEndListener{
        void onRewardAnimEnd(int goldNum);
    }
}
