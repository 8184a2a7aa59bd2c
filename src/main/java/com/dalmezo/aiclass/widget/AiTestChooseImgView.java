/*
 * One image choice in a test: clicking the image reveals a correct or incorrect marker and reports
 * the result to a listener. The owner sets the image URL, whether this choice is correct, a tag
 * passed back in the callback, and the listener, then blocks further answers through setClickable.
 * The click handler reads mCorrectAnswer and mSelectTag at click time, so they must be set before
 * the user can tap.
 */
package com.dalmezo.aiclass.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.dalmezo.aiclass.R;
import com.dalmezo.aiclass.listener.OnAiTestChooseCompleteListener;
import com.dalmezo.core.util.ImageLoader;
import com.makeramen.roundedimageview.RoundedImageView;

public class AiTestChooseImgView extends FrameLayout {

    private RoundedImageView mRoundedImageView;
    private View mResultView;
    private boolean mCorrectAnswer;
    private boolean mClickable;
    private int mSelectTag;
    private OnAiTestChooseCompleteListener mOnAiTestChooseCompleteListener;

    public AiTestChooseImgView(Context context) {
        super(context);
        initView(context);
    }

    public AiTestChooseImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AiTestChooseImgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public AiTestChooseImgView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        // Answers are accepted until setClickable(false). mSelectTag starts at 0 and
        // mCorrectAnswer at false, so an unconfigured view reports tag 0 as incorrect.
        mClickable = true;
        mSelectTag = 0;
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_ai_test_choose_img, this, true);
        mRoundedImageView = rootView.findViewById(R.id.atciv_riv_img);
        mResultView = rootView.findViewById(R.id.atciv_riv_img_result);

        // The handler does not clear mClickable, so every tap repeats the marker and the callback
        // until the owner calls setClickable(false).
        mRoundedImageView.setOnClickListener(v -> {
            if (mClickable) {
                showResult(mCorrectAnswer);
                if (mOnAiTestChooseCompleteListener != null) {
                    mOnAiTestChooseCompleteListener.onTestChooseComplete(null, mSelectTag, mCorrectAnswer);
                }
            }
        });

        // An empty listener makes the result view clickable, so taps on the marker end there
        // instead of reaching the views behind it.
        mResultView.setOnClickListener(v -> {
        });
    }

    /**
     * 显示测试结果
     *
     * @param isCorrect
     * @return
     */
    public AiTestChooseImgView showResult(boolean isCorrect) {
        mResultView.setBackgroundResource(isCorrect ? R.mipmap.ic_ai_test_img_correct : R.mipmap.ic_ai_test_img_incorrect);
        mResultView.setVisibility(VISIBLE);

        return this;
    }

    /**
     * 设置当前子项是否正确
     *
     * @param be
     * @return
     */
    public AiTestChooseImgView setCorrectAnswer(boolean be) {
        this.mCorrectAnswer = be;

        return this;
    }

    /**
     * 设置选项图片链接
     *
     * @param url
     * @return
     */
    public AiTestChooseImgView setChooseImgUrl(String url) {
        ImageLoader.load(getContext(), url, mRoundedImageView);

        return this;
    }

    /**
     * 设置测试项答题完成监听
     *
     * @param listener
     * @return
     */
    public AiTestChooseImgView setOnAiTestChooseCompleteListener(OnAiTestChooseCompleteListener listener) {
        mOnAiTestChooseCompleteListener = listener;

        return this;
    }

    /**
     * 设置子项所属父项位置(跟随整个布局所属position)
     *
     * @param tag
     * @return
     */
    public AiTestChooseImgView setSelectTag(int tag) {
        mSelectTag = tag;

        return this;
    }

    /**
     * 设置当前布局是否可点击
     *
     * @param clickable
     */
    @Override
    public void setClickable(boolean clickable) {
        // Does not call super: the frame's own clickable state is untouched, and the flag only
        // gates the image's click handler.
        mClickable = clickable;
    }
}
