/*
 * A labelled row of title and value text; both start from the StudyReportItemView styleable
 * attributes, and only the value can change afterwards, through setItemValue.
 */
package com.dalmezo.aiclass.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmezo.aiclass.R;

/**
 * Des：学习报告简易布局
 * -----------------------------------------------------------------
 */
public class StudyReportItemView extends LinearLayout {
    private TextView mSrivTvTitle;
    private TextView mSrivTvValue;

    public StudyReportItemView(Context context) {
        super(context);
        initView(context, null);
    }

    public StudyReportItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public StudyReportItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public StudyReportItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.layout_study_report_item, this, true);
        mSrivTvTitle = findViewById(R.id.sriv_tv_title);
        mSrivTvValue = findViewById(R.id.sriv_tv_value);

        // Index 0 is the title and index 1 the value, by position in the styleable. With null
        // attrs both reads return null, which leaves the text empty.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.StudyReportItemView);
        if (ta != null) {
            mSrivTvTitle.setText(ta.getString(0));
            mSrivTvValue.setText(ta.getString(1));
            ta.recycle();
        }
    }

    public void setItemValue(String value) {
        mSrivTvValue.setText(value);
    }
}
