/*
 * A full-area overlay that switches among three inflated layers (loading, empty and error) and
 * hides itself when done. initView inflates the layout, caches each layer and applies the styled
 * attributes once. The chainable setters then adjust texts, visibility, background and progress.
 * show, loadEmpty and loadError each make one layer visible and the whole view VISIBLE, while hide
 * sets the whole view GONE. mLoadingIsShow and the frame animation are shared state: show starts
 * the animation only when the flag is clear, and loadEmpty, loadError and hide clear the flag and
 * stop a running animation.
 */
package com.dalmezo.aiclass.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalmezo.aiclass.R;

public class AiLoadingView extends LinearLayout {

    private FrameLayout mAlvlFlLoading;
    private AnimationDrawable mAnimationDrawable;
    private ProgressBar mAlvlPbLoadingProgress;
    private TextView mAlvlTvLoadingTxt;
    private FrameLayout mAlvlFlEmpty;
    private ImageView mAlvlIvEmptyImg;
    private TextView mAlvlTvEmptyTxt;
    private FrameLayout mAlvlFlError;
    private ImageView mAlvlIvErrorImg;
    private TextView mAlvlTvErrorTxt;
    private TextView mAlvlTvErrorReload;

    public AiLoadingView(Context context) {
        super(context);
        initView(context, null);
    }

    public AiLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public AiLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public AiLoadingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    /**
     * True only between a show() and the next loadEmpty, loadError or hide. It stops a repeated
     * show() from restarting the animation and resetting the layers.
     */
    private boolean mLoadingIsShow = false;

    private void initView(Context context, AttributeSet attrs) {
        // Inflates with attachToRoot true, so the layout's views become children of this
        // LinearLayout and the findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(R.layout.layout_ai_loading_view, this, true);
        mAlvlFlLoading = findViewById(R.id.alvl_fl_loading);
        ImageView mAlvlIvLoadingImg = findViewById(R.id.alvl_iv_loading_img);
        // The image's background must be an AnimationDrawable in the layout; anything else throws
        // ClassCastException here, during construction.
        mAnimationDrawable = (AnimationDrawable) mAlvlIvLoadingImg.getBackground();
        mAlvlPbLoadingProgress = findViewById(R.id.alvl_pb_loading_progress);
        mAlvlTvLoadingTxt = findViewById(R.id.alvl_tv_loading_txt);
        mAlvlFlEmpty = findViewById(R.id.alvl_fl_empty);
        mAlvlIvEmptyImg = findViewById(R.id.alvl_iv_empty_img);
        mAlvlTvEmptyTxt = findViewById(R.id.alvl_tv_empty_txt);
        mAlvlFlError = findViewById(R.id.alvl_fl_error);
        mAlvlIvErrorImg = findViewById(R.id.alvl_iv_error_img);
        mAlvlTvErrorTxt = findViewById(R.id.alvl_tv_error_txt);
        mAlvlTvErrorReload = findViewById(R.id.alvl_tv_error_reload);
        // attrs is null from the one-argument constructor, and then each read below returns its
        // default.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AiLoadingView);

        // 按 AiLoadingView 属性下标读取
        boolean loadingProgressIsShow = typedArray.getBoolean(11, false);
        // Indices are positions within the AiLoadingView styleable array, so they must match that
        // declaration's order. Each read falls back to the given default when the attribute is
        // absent.
        int backgroundColor = typedArray.getColor(0, getResources().getColor(R.color.color_dialog_bg));
        boolean hasBackground = typedArray.getBoolean(1, true);

        final String loadingText = typedArray.getString(5);
        // Text colors default by hasBackground: white when a background is drawn, otherwise the
        // parsed literal color. Example: hasBackground=false and no color attributes give that
        // literal to both the loading and the notice text.
        final int loadingTextColor = typedArray.getColor(6, hasBackground ? Color.WHITE : Color.parseColor("#686868"));
        final boolean loadingTextIsShow = typedArray.getBoolean(7, true);

        final String noticeText = typedArray.getString(8);
        final int noticeTextColor = typedArray.getColor(9, hasBackground ? Color.WHITE : Color.parseColor("#686868"));
        final boolean noticeTextIsShow = typedArray.getBoolean(10, true);

        // 设置初始属性
        mAlvlPbLoadingProgress.setVisibility(loadingProgressIsShow ? VISIBLE : GONE);
        // Without the attribute hasBackground is true, so the resource color is applied. Only an
        // explicit false leaves the layout's own background.
        if (hasBackground) {
            setBackgroundColor(backgroundColor);
        }

        mAlvlTvLoadingTxt.setTextColor(loadingTextColor);
        // Null or empty attribute text falls back to a built-in default string; the later
        // setLoadingText has no such fallback.
        mAlvlTvLoadingTxt.setText(TextUtils.isEmpty(loadingText) ? "加载中..." : loadingText);
        mAlvlTvLoadingTxt.setVisibility(loadingTextIsShow ? VISIBLE : GONE);

        mAlvlTvEmptyTxt.setTextColor(noticeTextColor);
        mAlvlTvEmptyTxt.setText(TextUtils.isEmpty(noticeText) ? "暂无数据" : noticeText);
        mAlvlTvEmptyTxt.setVisibility(noticeTextIsShow ? VISIBLE : GONE);

        // Only the empty layer is hidden at start. The loading and error layers keep whatever
        // visibility the layout gives them until show, loadEmpty or loadError runs.
        mAlvlFlEmpty.setVisibility(GONE);

        // Recycles the array after the last read; no attribute is read from it afterwards.
        typedArray.recycle();
    }

    /**
     * 设置当展示加载图层时，允许焦点在布局
     *
     * @param focusedEnable
     * @return
     */
    public AiLoadingView setFocusedEnable(boolean focusedEnable) {
        // Setting any click listener makes this view clickable, so the empty lambda consumes taps
        // on the overlay instead of letting them reach views behind it. Passing false changes
        // nothing.
        if (focusedEnable) {
            setOnClickListener((v) -> {
            });
        }

        return this;
    }

    /**
     * 设置展示加载图层时的文字
     *
     * @param loadingText
     * @return
     */
    public AiLoadingView setLoadingText(String loadingText) {
        mAlvlTvLoadingTxt.setText(loadingText);

        return this;
    }

    /**
     * 设置展示无数据图层时的文字
     *
     * @param noticeText
     * @return
     */
    public AiLoadingView setNoticeText(String noticeText) {
        mAlvlTvEmptyTxt.setText(noticeText);

        return this;
    }

    /**
     * 设置展示加载图层时，文字是否显示
     *
     * @param textIsShow
     * @return
     */
    public AiLoadingView setLoadingTextVisible(boolean textIsShow) {
        mAlvlTvLoadingTxt.setVisibility(textIsShow ? VISIBLE : GONE);

        return this;
    }

    /**
     * 设置展示无数据图层时，文字是否显示
     *
     * @param textIsShow
     * @return
     */
    public AiLoadingView setNoticeTextVisible(boolean textIsShow) {
        mAlvlTvEmptyTxt.setVisibility(textIsShow ? VISIBLE : GONE);

        return this;
    }

    /**
     * 设置展示无数据图层时显示的图片
     *
     * @param imgRes
     * @return
     */
    public AiLoadingView setNoticeImgRes(int imgRes) {
        mAlvlIvEmptyImg.setImageResource(imgRes);

        return this;
    }

    /**
     * 显示加载动画
     *
     * @return
     */
    public AiLoadingView show() {
        // Guarded by mLoadingIsShow: a second show() while loading does nothing, so the animation
        // is not restarted.
        if (!mLoadingIsShow) {
            mLoadingIsShow = true;
            // 开始执行加载图片动画
            mAnimationDrawable.start();
            mAlvlFlLoading.setVisibility(VISIBLE);
            mAlvlFlEmpty.setVisibility(GONE);
            mAlvlFlError.setVisibility(GONE);
            setVisibility(VISIBLE);
        }

        return this;
    }

    /**
     * 设置加载图层是否有背景，默认true
     *
     * @return
     */
    public AiLoadingView setBgVisible(boolean flag) {
        // Text colors chosen at construction from hasBackground are not recalculated here.
        setBackgroundColor(flag ? getResources().getColor(R.color.color_dialog_bg) : Color.parseColor("#00000000"));

        return this;
    }

    /**
     * 显示暂无数据布局
     *
     * @return
     */
    public AiLoadingView loadEmpty() {
        // Clears the flag so that a later show() runs its full body again.
        mLoadingIsShow = false;
        if (mAnimationDrawable.isRunning()) {
            mAnimationDrawable.stop();
        }
        mAlvlFlEmpty.setVisibility(VISIBLE);
        mAlvlFlLoading.setVisibility(GONE);
        mAlvlFlError.setVisibility(GONE);
        setVisibility(VISIBLE);

        return this;
    }

    /**
     * 显示加载失败布局
     *
     * @return
     */
    public AiLoadingView loadError() {
        mLoadingIsShow = false;
        if (mAnimationDrawable.isRunning()) {
            mAnimationDrawable.stop();
        }
        mAlvlFlError.setVisibility(VISIBLE);
        mAlvlFlLoading.setVisibility(GONE);
        mAlvlFlEmpty.setVisibility(GONE);
        setVisibility(VISIBLE);

        return this;
    }

    /**
     * 返回布局当前状态
     *
     * @return false--当前布局没有显示
     * true--当前布局正在显示
     */
    public boolean isShowing() {
        // Reads the view's own visibility, not mLoadingIsShow, so it is true in the empty and
        // error states as well as while loading.
        return getVisibility() == VISIBLE;
    }

    /**
     * 隐藏加载布局
     *
     * @return
     */
    public AiLoadingView hide() {
        mLoadingIsShow = false;
        // 停止执行加载图片动画
        if (mAnimationDrawable.isRunning()) {
            mAnimationDrawable.stop();
        }
        // Hides the whole view but leaves each layer's visibility as it was; the next show,
        // loadEmpty or loadError sets the layers again.
        setVisibility(GONE);

        return this;
    }

    /**
     * 设置加载进度布局的进度百分比
     *
     * @param progress
     * @return
     */
    public AiLoadingView setLoadingProgress(int progress) {
        // ProgressBar clamps values outside 0..max, and the bar shows only if the progress
        // attribute or setLoadingProgressVisible turned it on.
        mAlvlPbLoadingProgress.setProgress(progress);

        return this;
    }

    /**
     * 重置加载进度布局的进度百分比
     *
     * @return
     */
    public AiLoadingView resetLoadingProgress() {
        mAlvlPbLoadingProgress.setProgress(0);

        return this;
    }

    /**
     * 加载进度布局显示/隐藏
     *
     * @param flag
     * @return
     */
    public AiLoadingView setLoadingProgressVisible(boolean flag) {
        mAlvlPbLoadingProgress.setVisibility(flag ? VISIBLE : GONE);

        return this;
    }
}
