/*
 * Base for one test-report question page. Each constructor inflates the layout given by
 * getLayoutRes into this view and calls initView to bind the children. setTestQuestionData or
 * resetTestQuestionData then stores a question entity and calls setupData to fill the views.
 * Subclasses supply the layout, the binding, the data display, the page number and the pause and
 * resume hooks. The entity, the title and the clickable flag are state they all share.
 */
package com.dalmezo.aiclass.widget.testreport;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.dalmezo.aiclass.listener.OnAiTestVoicePlayListener;
import com.dalmezo.aiclass.model.AiTestQuestionEntity;

public abstract class TrBaseView extends LinearLayout {

    protected AiTestQuestionEntity mAiTestQuestionEntity;
    protected String mQuesTitle;
    protected boolean mClickable;

    public TrBaseView(Context context) {
        super(context);
        init(context);
    }

    public TrBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TrBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public TrBaseView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Runs inside the superclass constructor, before subclass field initializers. A subclass field
     * given an initializer would be overwritten after initView bound it, so bound fields carry no
     * initializer.
     */
    public void init(Context context){
        LayoutInflater.from(context).inflate(getLayoutRes(), this, true);
        initView();
    }

    public abstract int getLayoutRes();

    public abstract void initView();

    /**
     * The entity is stored before setupData so the subclass can read it there. The shown
     * subclasses dereference it in setupData, so it must not be null.
     */
    public TrBaseView setTestQuestionData(AiTestQuestionEntity questionEntity) {
        mAiTestQuestionEntity = questionEntity;
        setupData();
        return this;
    }

    public abstract void setupData();

    /**
     * Takes the same steps as setTestQuestionData: it stores the entity and runs setupData again.
     */
    public TrBaseView resetTestQuestionData(AiTestQuestionEntity questionEntity) {
        mAiTestQuestionEntity = questionEntity;
        setupData();
        return this;
    }

    public abstract void resetState();

    public AiTestQuestionEntity getTestQuestionData() {
        return mAiTestQuestionEntity;
    }

    public TrBaseView setQuesTitle(String quesTitle) {
        mQuesTitle = quesTitle;
        return this;
    }

    public String getQuesTitle() {
        return mQuesTitle;
    }

    public abstract TrBaseView setPageNum(String pageNum);

    /**
     * This base version keeps nothing and only returns this. Subclasses with a voice view pass the
     * listener on first, then return through here.
     */
    public TrBaseView setOnAiTestVoicePlayListener(OnAiTestVoicePlayListener onAiTestVoicePlayListener) {
        return this;
    }

    /**
     * Stores the flag only. super is not called, so the view's own clickable state is left
     * unchanged.
     */
    @Override
    public void setClickable(boolean clickable) {
        mClickable = clickable;
    }

    public abstract void onPause();
    public abstract void onResume();
}
