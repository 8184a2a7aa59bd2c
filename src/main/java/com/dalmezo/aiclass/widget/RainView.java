/*
 * Plays a two-second coin shower. start builds a batch of coins with random positions, delays and
 * sizes, and a linear animator drives one shared progress value from 0 to 1. onDraw places every
 * coin from that value. When the animation ends the coins are dropped, and the listener gets the
 * coin number that was passed to start.
 */
package com.dalmezo.aiclass.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.Random;

/**
 * 金币雨：金币从顶部落到底部，结束后回调 OnRewardAnimEndListener（带本次金币数）
 */
public class RainView extends View {

    private static final long DURATION = 2000;
    private static final int COINS_PER_REWARD = 8;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random mRandom = new Random();
    //每个金币：横向位置比例、开始下落的时间比例、半径比例
    private float[][] mCoins = new float[0][];
    private float mProgress;
    private OnRewardAnimEndListener mOnRewardAnimEndListener;

    public RainView(Context context) {
        super(context);
    }

    public RainView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRewardAnimEndListener(OnRewardAnimEndListener listener) {
        mOnRewardAnimEndListener = listener;
    }

    public void start(int coinNum) {
        // There is always at least one batch of 8 coins: coinNum 0 or less gives 8 coins, and
        // coinNum 3 gives 24.
        mCoins = new float[Math.max(1, coinNum) * COINS_PER_REWARD][];
        for (int i = 0; i < mCoins.length; i++) {
            // The delay stays below 0.5, so every coin still has at least half the run left to
            // fall; the radius scale runs from 0.6 to 1.0.
            mCoins[i] = new float[]{mRandom.nextFloat(), mRandom.nextFloat() * 0.5f, 0.6f + mRandom.nextFloat() * 0.4f};
        }
        setVisibility(VISIBLE);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            mProgress = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Emptying the array makes the final redraw show no coins; the listener receives
                // coinNum as given, not clamped to 1.
                mCoins = new float[0][];
                invalidate();
                if (mOnRewardAnimEndListener != null) {
                    mOnRewardAnimEndListener.onRewardAnimEnd(coinNum);
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Base radius is 1/24 of the view width, scaled per coin by its third value.
        float size = getWidth() / 24f;
        for (float[] coin : mCoins) {
            //每个金币在剩余时间内落完全程
            float fall = (mProgress - coin[1]) / (1f - coin[1]);
            // Coins whose delay has not yet passed are not drawn.
            if (fall <= 0) {
                continue;
            }
            float radius = size * coin[2];
            float x = coin[0] * getWidth();
            // The coin runs from one radius above the top to one radius below the bottom, so it
            // enters and leaves fully hidden.
            float y = -radius + fall * (getHeight() + 2 * radius);
            mPaint.setColor(0xffffc111);
            canvas.drawCircle(x, y, radius, mPaint);
            mPaint.setColor(0xffffe27a);
            // A lighter inner disc at 60% of the radius is drawn over the outer one.
            canvas.drawCircle(x, y, radius * 0.6f, mPaint);
        }
    }

    public interface OnRewardAnimEndListener {
        void onRewardAnimEnd(int coinNum);
    }
}
