/*
 * Base LinearLayout for one test-question card. Each constructor calls init, which inflates the
 * subclass layout into this view, resets mOnResume and then calls initView so the subclass can
 * look up its child views. Callers configure the card through chainable setters that store the
 * question entity, title and listeners, then drive audio and animation through onResume and
 * onPause. Subclasses set themselves as the choose-complete listener on their child widgets and
 * pass each choice on to mOnAiTestChooseCompleteListener.
 */
package com.dalmezo.aiclass.widget.aitest;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.dalmezo.aiclass.listener.OnAiTestChooseCompleteListener;
import com.dalmezo.aiclass.listener.OnAiTestLoadingListener;
import com.dalmezo.aiclass.listener.OnAiTestNoticePlayListener;
import com.dalmezo.aiclass.listener.OnAiTestRecordingListener;
import com.dalmezo.aiclass.listener.OnAiTestVoicePlayListener;
import com.dalmezo.aiclass.model.AiTestQuestionEntity;

/**
 * Also implements the choose-complete callback, so a subclass can hand `this` to its option
 * widgets and receive their choices.
 */
public abstract class AtBaseView extends LinearLayout implements OnAiTestChooseCompleteListener {

    protected AiTestQuestionEntity mAiTestQuestionEntity;
    protected OnAiTestLoadingListener mOnAiTestLoadingListener;
    protected OnAiTestVoicePlayListener mOnAiTestVoicePlayListener;
    protected OnAiTestChooseCompleteListener mOnAiTestChooseCompleteListener;
    protected OnAiTestRecordingListener mOnAiTestRecordingListener;
    protected OnAiTestNoticePlayListener mOnAiTestNoticePlayListener;

    /**
     * Checked by subclass onResume implementations to decide whether to start their opening
     * playback; init sets it to false.
     */
    protected boolean mOnResume;

    protected String mQuesTitle;

    /**
     * Only a stored flag: subclasses such as the record view read it to decide whether taps are
     * handled.
     */
    protected boolean mClickable;

    public AtBaseView(Context context) {
        super(context);
        init(context);
    }

    public AtBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AtBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public AtBaseView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public abstract int getLayoutRes();

    public abstract void initView();

    public abstract void onResume();

    public abstract void onPause();

    /**
     * Runs inside the superclass constructor chain, before subclass field initializers. A subclass
     * field that initView assigns must therefore have no explicit initializer, or that initializer
     * would overwrite the value after this method returns.
     */
    public void init(Context context) {
        LayoutInflater.from(context).inflate(getLayoutRes(), this, true);
        mOnResume = false;
        initView();
    }

    public AtBaseView setTestQuestionData(AiTestQuestionEntity entity) {
        mAiTestQuestionEntity = entity;
        return this;
    }

    public AiTestQuestionEntity getTestQuestionData() {
        return mAiTestQuestionEntity;
    }

    public AtBaseView setOnAiTestLoadingListener(OnAiTestLoadingListener listener) {
        this.mOnAiTestLoadingListener = listener;
        return this;
    }

    public AtBaseView setOnAiTestVoicePlayListener(OnAiTestVoicePlayListener listener) {
        this.mOnAiTestVoicePlayListener = listener;
        return this;
    }

    public AtBaseView setOnAiTestChooseCompleteListener(OnAiTestChooseCompleteListener listener) {
        this.mOnAiTestChooseCompleteListener = listener;
        return this;
    }

    public AtBaseView setOnAiTestRecordingListener(OnAiTestRecordingListener listener) {
        this.mOnAiTestRecordingListener = listener;
        return this;
    }

    public AtBaseView setOnAiTestNoticePlayListener(OnAiTestNoticePlayListener listener) {
        this.mOnAiTestNoticePlayListener = listener;
        return this;
    }

    public AtBaseView setQuesTitle(String quesTitle) {
        mQuesTitle = quesTitle;
        return this;
    }

    public String getQuesTitle() {
        return mQuesTitle;
    }

    /**
     * Stores the flag without calling super, so the view's own View-level clickable state is not
     * changed by this call.
     */
    @Override
    public void setClickable(boolean clickable) {
        mClickable = clickable;
    }

}
