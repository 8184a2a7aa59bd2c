/*
 * Listen-and-choose-image question. A voice prompt plays the correct answer's sound, and two image
 * options carry select tags 1 and 2. Everything starts disabled: onResume starts the prompt
 * animation and enables the voice view, and stopPlayAnim, called from outside, stops the prompt
 * and enables both images. Choosing an image disables both images and forwards the result to the
 * outer listener.
 */
package com.dalmezo.aiclass.widget.aitest;

import android.content.Context;

import com.dalmezo.aiclass.R;
import com.dalmezo.aiclass.listener.OnAiTestVoicePlayListener;
import com.dalmezo.aiclass.model.AiTestQuestionEntity;
import com.dalmezo.aiclass.widget.AiTestChooseImgView;
import com.dalmezo.aiclass.widget.AiTestVoicePlayView;

public class AtListenChooseImageView extends AtBaseView {

    private AiTestChooseImgView mChooseImgView1, mChooseImgView2;
    private AiTestVoicePlayView mVoicePlayView;

    public AtListenChooseImageView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_ai_test_lvci;
    }

    @Override
    public void initView() {
        mChooseImgView1 = findViewById(R.id.atlvci_atciv_img1);
        mChooseImgView2 = findViewById(R.id.atlvci_atciv_img2);
        mVoicePlayView = findViewById(R.id.atlvci_atvpv_voice);

        // Options stay disabled so nothing can be chosen before the prompt has played.
        mVoicePlayView.setClickable(false);
        mChooseImgView1.setClickable(false);
        mChooseImgView2.setClickable(false);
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
        // Example: with rightanswer 2, image 1 gets correct false and image 2 gets correct true,
        // and the voice plays localsoundurl2. Any rightanswer other than 1 selects sound 2.
        mChooseImgView1.setChooseImgUrl(entity.getLocalimgurl1())
                .setSelectTag(1)
                .setCorrectAnswer(entity.getRightanswer() == 1)
                .setOnAiTestChooseCompleteListener(this);
        mChooseImgView2.setChooseImgUrl(entity.getLocalimgurl2())
                .setSelectTag(2)
                .setCorrectAnswer(entity.getRightanswer() == 2)
                .setOnAiTestChooseCompleteListener(this);
        mVoicePlayView.setPlayUrl(entity.getRightanswer() == 1 ? entity.getLocalsoundurl1() : entity.getLocalsoundurl2());
        return this;
    }

    /**
     * Hands the listener straight to the voice view instead of storing it in the base field.
     */
    @Override
    public AtBaseView setOnAiTestVoicePlayListener(OnAiTestVoicePlayListener listener) {
        mVoicePlayView.setOnAiTestVoicePlayListener(listener);
        return this;
    }

    @Override
    public void onTestChooseComplete(AiTestQuestionEntity entity, int tag, boolean isCorrect) {
        // Disabling both images prevents a second choice after the first one is reported.
        mChooseImgView1.setClickable(false);
        mChooseImgView2.setClickable(false);
        if (mOnAiTestChooseCompleteListener != null) {
            // Forwards the entity stored on this card rather than the one the child widget passed
            // in.
            mOnAiTestChooseCompleteListener.onTestChooseComplete(mAiTestQuestionEntity, tag, isCorrect);
        }
    }

    /**
     * Ends the prompt and opens the images for choosing.
     */
    public void stopPlayAnim() {
        mVoicePlayView.stopPlayAnim();
        mChooseImgView1.setClickable(true);
        mChooseImgView2.setClickable(true);
    }

}
