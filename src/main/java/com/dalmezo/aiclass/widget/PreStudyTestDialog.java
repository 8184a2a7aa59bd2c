/*
 * An overlay view, not a platform Dialog, that shows a fixed pre-study test prompt and is shown or
 * hidden by toggling its own visibility. Setters return this, so a caller can chain setTestTag,
 * the listener and show. The "go" button passes the stored tag to the listener, while "next" only
 * hides the view.
 */
package com.dalmezo.aiclass.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmezo.aiclass.R;

/**
 * 功能: 预习测试
 */
public class PreStudyTestDialog extends LinearLayout {

    /**
     * Passed as-is to onPreStudyTest, so it is null if setTestTag was never called.
     */
    private String mTestTag;
    private OnPreStudyTestClickListener mOnPreStudyTestClickListener;

    public PreStudyTestDialog(Context context) {
        super(context);
        initView(context);
    }

    public PreStudyTestDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PreStudyTestDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public PreStudyTestDialog(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_pre_study_test, this, true);
        ((TextView)layout.findViewById(R.id.pstd_tv_info)).setText("亲爱的宝贝\n在正式上课之前，我们先来做个水平测试看看哪个级别的课程更适合你~");
        // The empty handler makes the background consume clicks, so taps don't reach views
        // underneath and tapping outside the buttons doesn't close the overlay.
        layout.findViewById(R.id.pstd_v_bg).setOnClickListener(v -> {});
        layout.findViewById(R.id.pstd_tv_next).setOnClickListener(v -> hide());
        // Tapping go leaves the overlay visible; hiding it is up to the caller.
        layout.findViewById(R.id.pstd_tv_go).setOnClickListener(v -> {
            if (mOnPreStudyTestClickListener != null) {
                mOnPreStudyTestClickListener.onPreStudyTest(mTestTag);
            }
        });
    }

    public PreStudyTestDialog setTestTag(String testTag) {
        mTestTag = testTag;
        return this;
    }

    public PreStudyTestDialog show() {
        setVisibility(VISIBLE);
        return this;
    }

    public PreStudyTestDialog hide() {
        setVisibility(GONE);
        return this;
    }

    public interface OnPreStudyTestClickListener {
        void onPreStudyTest(String testTag);
    }
    public PreStudyTestDialog setOnPreStudyTestClickListener(OnPreStudyTestClickListener onPreStudyTestClickListener) {
        mOnPreStudyTestClickListener = onPreStudyTestClickListener;
        return this;
    }

}
