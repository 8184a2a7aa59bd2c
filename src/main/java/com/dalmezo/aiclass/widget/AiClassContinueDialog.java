/*
 * An overlay offering restart or continue, which forwards each choice to a listener without hiding
 * itself. It also holds class data: two video URLs, a pre-guide flag and two JSON arrays. It never
 * reads this data itself, so whoever handles the choice can read it back through the getters. Each
 * setter stores the reference as given and returns this, and each getter returns that same
 * reference.
 */
package com.dalmezo.aiclass.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalmezo.aiclass.R;

import org.json.JSONArray;

public class AiClassContinueDialog extends ConstraintLayout {

    /**
     * All holders start as null (mHasPreGuide as false) until their setters run.
     */
    private String mTeacherVideoUrl;
    private boolean mHasPreGuide;
    /**
     * The setter keeps the caller's JSONArray object itself, so later changes by the caller show
     * through the getter.
     */
    private JSONArray mTeachingContent;
    private JSONArray mTeachingGuideStr;
    private String mCourseVideoUrl;

    private OnAiClassContinueListener mOnAiClassContinueListener;

    public interface OnAiClassContinueListener {
        void onClassRestart();
        void onClassContinue();
    }

    /**
     * Called by each constructor after super, so the layout is in place before the buttons are
     * looked up.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.dialog_ai_class_continue, this, true);

        // The listener is read when the tap happens; with none set the tap does nothing, and the
        // overlay stays shown either way.
        this.findViewById(R.id.aiccd_iv_restart).setOnClickListener(view -> {
            if (mOnAiClassContinueListener != null) mOnAiClassContinueListener.onClassRestart();
        });

        this.findViewById(R.id.aiccd_iv_continue).setOnClickListener(view -> {
            if (mOnAiClassContinueListener != null) mOnAiClassContinueListener.onClassContinue();
        });
    }

    public AiClassContinueDialog(Context context) {
        super(context);
        init();
    }

    public AiClassContinueDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AiClassContinueDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public AiClassContinueDialog setOnAiClassContinueListener(OnAiClassContinueListener onAiClassContinueListener) {
        mOnAiClassContinueListener = onAiClassContinueListener;
        return this;
    }

    /******************** 老师数字人视频地址 ********************/
    public String getTeacherVideoUrl() {
        return mTeacherVideoUrl;
    }

    public AiClassContinueDialog setTeacherVideoUrl(String teacherVideoUrl) {
        mTeacherVideoUrl = teacherVideoUrl;
        return this;
    }

    /******************** 是否有前置讲解 ********************/
    public boolean hasPreGuide() {
        return mHasPreGuide;
    }

    /**
     * Pairs with hasPreGuide, despite the different name.
     */
    public AiClassContinueDialog setPreStudyGuide(boolean hasPreGuide) {
        this.mHasPreGuide = hasPreGuide;
        return this;
    }

    /******************** 标准知识点讲解 ********************/
    public JSONArray getTeachingContent() {
        return mTeachingContent;
    }

    public AiClassContinueDialog setTeachingContent(JSONArray teachingContent) {
        this.mTeachingContent = teachingContent;
        return this;
    }

    /******************** 单词 辅助引导 ********************/
    public JSONArray getTeachingGuideStr() {
        return mTeachingGuideStr;
    }

    public AiClassContinueDialog setTeachingGuideStr(JSONArray teachingGuideStr) {
        this.mTeachingGuideStr = teachingGuideStr;
        return this;
    }

    /******************** 课程视频地址 ********************/
    public String getCourseVideoUrl() {
        return mCourseVideoUrl;
    }

    public AiClassContinueDialog setCourseVideoUrl(String courseVideoUrl) {
        this.mCourseVideoUrl = courseVideoUrl;
        return this;
    }

    /**
     * Returns void unlike the setters, so it must come last in a chain.
     */
    public void show(){
        this.setVisibility(View.VISIBLE);
    }

    public void hide(){
        this.setVisibility(View.GONE);
    }

}
