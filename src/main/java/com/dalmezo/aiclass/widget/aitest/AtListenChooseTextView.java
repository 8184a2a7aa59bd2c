/*
 * Listen-and-choose-text question. A voice prompt plays the correct answer's sound, and a single
 * text widget offers the two texts. Both widgets start disabled. onResume starts the prompt and
 * enables the voice view, and stopPlayAnim stops the prompt and enables the text choice. The text
 * widget reports the choice back here, and it is forwarded to the outer listener.
 */
package com.dalmezo.aiclass.widget.aitest;

import android.content.Context;

import com.dalmezo.aiclass.R;
import com.dalmezo.aiclass.listener.OnAiTestVoicePlayListener;
import com.dalmezo.aiclass.model.AiTestQuestionEntity;
import com.dalmezo.aiclass.widget.AiTestChooseTxtView;
import com.dalmezo.aiclass.widget.AiTestVoicePlayView;

public class AtListenChooseTextView extends AtBaseView {

    private AiTestChooseTxtView mChooseTxtView;
    private AiTestVoicePlayView mVoicePlayView;

    public AtListenChooseTextView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_ai_test_lvct;
    }

    @Override
    public void initView() {
        mChooseTxtView = findViewById(R.id.atlvct_atctv_content);
        mVoicePlayView = findViewById(R.id.atlvct_atvpv_voice);

        mChooseTxtView.setClickable(false);
        mVoicePlayView.setClickable(false);
    }

    @Override
    public void onResume() {
        if (!mOnResume) {
            mVoicePlayView.startPlayAnim();
            mVoicePlayView.setClickable(true);
        }
    }

    @Override
    public void onPause() {
        mVoicePlayView.stopPlayAnim();
    }

    @Override
    public AtBaseView setTestQuestionData(AiTestQuestionEntity entity) {
        super.setTestQuestionData(entity);
        // The widget receives the right-answer number together with both texts, so it decides
        // correctness and the tag itself.
        mChooseTxtView.setSelectItem(entity.getText1(), entity.getText2(), entity.getRightanswer())
                .setOnAiTestChooseCompleteListener(this);
        // A rightanswer of 1 plays sound 1. Any other value plays sound 2.
        mVoicePlayView.setPlayUrl(entity.getRightanswer() == 1 ? entity.getLocalsoundurl1() : entity.getLocalsoundurl2());
        return this;
    }

    @Override
    public AtBaseView setOnAiTestVoicePlayListener(OnAiTestVoicePlayListener listener) {
        mVoicePlayView.setOnAiTestVoicePlayListener(listener);
        return this;
    }

    @Override
    public void onTestChooseComplete(AiTestQuestionEntity entity, int tag, boolean result) {
        if (mOnAiTestChooseCompleteListener != null) {
            mOnAiTestChooseCompleteListener.onTestChooseComplete(mAiTestQuestionEntity, tag, result);
        }
    }

    /**
     * Ends the prompt and enables the text options.
     */
    public void stopPlayAnim() {
        mVoicePlayView.stopPlayAnim();
        mChooseTxtView.setClickable(true);
    }

}
