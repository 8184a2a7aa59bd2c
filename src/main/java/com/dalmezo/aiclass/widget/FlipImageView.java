/*
 * A single image that flips around its Y axis between a cover drawable resource and a content
 * image loaded from an address through ImageLoader. setImageContent only stores the two sources.
 * showCover and showContent switch faces instantly, while open and close animate the flip and swap
 * the image partway through. mIsOpen records which face is logically shown and makes repeated open
 * or close calls no-ops.
 */
package com.dalmezo.aiclass.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalmezo.aiclass.R;
import com.dalmezo.core.util.ImageLoader;

/**
 * 翻牌组件，可根据指定的封面Id与内容Url地址打开或收起，
 * 也可以直接通过open()、close()来开启与关闭动画
 */
public class FlipImageView extends FrameLayout {

    /**
     * Durations in milliseconds. The image swaps at 400 and 250 ms, half of each duration, when
     * the view is edge-on.
     */
    public static final int ANIM_TIME_OPEN = 800;
    public static final int ANIM_TIME_CLOSE = 500;

    private ImageView mFlipImage;

    private int mImgCover;
    private String mImgContent;

    /**
     * Set as soon as open, close, showCover or showContent is called, before any delayed image
     * swap.
     */
    private boolean mIsOpen;

    public FlipImageView(Context context) {
        super(context);
        initView();
    }

    public FlipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FlipImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_flip_image_view, this, true);
        mFlipImage = findViewById(R.id.fiv_iv_img);
    }

    /**
     * 显示封面
     */
    public void showCover() {
        mFlipImage.setImageResource(mImgCover);
        mIsOpen = false;
    }

    /**
     * 设置当前的封面与内容
     *
     * @param cover   封面的图片资源ID
     * @param content 内容的图片地址
     */
    public void setImageContent(int cover, String content) {
        mImgCover = cover;
        mImgContent = content;
    }

    /**
     * 显示图片内容
     */
    public void showContent() {
        ImageLoader.load(getContext(), mImgContent, mFlipImage);
        mIsOpen = true;
    }

    public String getImgContent() {
        return mImgContent;
    }

    /**
     * @return 是否当前展示为图片内容
     */
    public boolean isOpen() {
        return mIsOpen;
    }

    /**
     * 打开图片内容动画
     * 原样式 -> rotationY 从180调整到0，隐藏封面并显示内容
     */
    public void open() {
        // Already open or opening, so no second animation is started.
        if (mIsOpen) {
            return;
        }
        mIsOpen = true;

        ObjectAnimator openAnim = ObjectAnimator.ofFloat(mFlipImage, "rotationY", 180f, 0f);
        openAnim.setDuration(ANIM_TIME_OPEN);
        openAnim.start();

        // At 400 ms, half of the 800 ms animation, the rotation passes 90 degrees. mIsOpen is
        // checked again so that a close() during the delay skips loading the content.
        mFlipImage.postDelayed(() -> {
            if (mIsOpen) {
                ImageLoader.load(getContext(), mImgContent, mFlipImage);
            }
        }, 400);
    }

    /**
     * 关闭图片内容动画
     * 内容样式 -> rotationY 从0调整到180，隐藏内容并显示封面
     */
    public void close() {
        // Already closed or closing, so nothing happens.
        if (!mIsOpen) {
            return;
        }
        mIsOpen = false;

        ObjectAnimator closeAnim = ObjectAnimator.ofFloat(mFlipImage, "rotationY", 0f, 180f);
        closeAnim.setDuration(ANIM_TIME_CLOSE);
        closeAnim.start();

        // At 250 ms, half of the 500 ms close, the view is edge-on, so the cover is put back.
        mFlipImage.postDelayed(() -> mFlipImage.setImageResource(mImgCover), 250);
    }

}
