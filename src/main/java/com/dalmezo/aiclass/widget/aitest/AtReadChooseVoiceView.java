/*
 * Read-and-choose-voice question. It shows the correct answer's image and offers two voice options
 * with tags 1 and 2, each playing its own sound. onResume marks option 1 as playing, an outside
 * caller can switch the mark to option 2, and voice2IsPlayed reports whether that happened.
 * stopPlayAnim clears both marks and enables both options. Choosing one disables both and forwards
 * the result.
 */
package com.dalmezo.aiclass.widget.aitest;

import android.content.Context;

import com.dalmezo.aiclass.R;
import com.dalmezo.aiclass.listener.OnAiTestVoicePlayListener;
import com.dalmezo.aiclass.model.AiTestQuestionEntity;
import com.dalmezo.aiclass.widget.AiTestChooseVoiceView;
import com.dalmezo.core.util.ImageLoader;
import com.makeramen.roundedimageview.RoundedImageView;

public class AtReadChooseVoiceView extends AtBaseView {

    private RoundedImageView mImageView;
    private AiTestChooseVoiceView mChooseVoiceView1, mChooseVoiceView2;
    /**
     * Set only by startPlayAnim with an index other than 1, and never cleared in this class. It
     * records that option 2 was reached at least once.
     */
    private boolean _temp_voice2IsPlayed = false;


    public AtReadChooseVoiceView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_ai_test_ricv;
    }

    @Override
    public void initView() {
        mImageView = findViewById(R.id.atricv_riv_img);
        mChooseVoiceView1 = findViewById(R.id.atricv_atcv_voice1);
        mChooseVoiceView2 = findViewById(R.id.atricv_atcv_voice2);
        mChooseVoiceView1.setClickable(false);
        mChooseVoiceView2.setClickable(false);
    }

    @Override
    public void onResume() {
        if (!mOnResume) {
            startPlayAnim(1);
        }
    }

    @Override
    public void onPause() {
        // Only clears the playing marks. Clickability is left as it is.
        if (mChooseVoiceView1.isPlaying()) {
            mChooseVoiceView1.hidePlaying();
        }
        if (mChooseVoiceView2.isPlaying()) {
            mChooseVoiceView2.hidePlaying();
        }
    }

    @Override
    public AtBaseView setTestQuestionData(AiTestQuestionEntity entity) {
        super.setTestQuestionData(entity);
        ImageLoader.load(getContext(), entity.getRightanswer() == 1 ? entity.getLocalimgurl1() : entity.getLocalimgurl2(), mImageView);
        // Each option gets its own sound regardless of which is correct. Only the correct flag
        // depends on rightanswer, for example rightanswer 2 marks option 2 correct.
        mChooseVoiceView1.setCorrectAnswer(entity.getRightanswer() == 1)
                .setSelectTag(1)
                .setPlayUrl(entity.getLocalsoundurl1())
                .setOnAiTestChooseCompleteListener(this);
        mChooseVoiceView2.setCorrectAnswer(entity.getRightanswer() == 2)
                .setSelectTag(2)
                .setPlayUrl(entity.getLocalsoundurl2())
                .setOnAiTestChooseCompleteListener(this);
        return this;
    }

    /**
     * The same listener is shared by both voice options.
     */
    @Override
    public AtBaseView setOnAiTestVoicePlayListener(OnAiTestVoicePlayListener listener) {
        mChooseVoiceView1.setOnAiTestVoicePlayListener(listener);
        mChooseVoiceView2.setOnAiTestVoicePlayListener(listener);
        return this;
    }

    @Override
    public void onTestChooseComplete(AiTestQuestionEntity entity, int tag, boolean result) {
        mChooseVoiceView1.setClickable(false);
        mChooseVoiceView2.setClickable(false);
        if (mOnAiTestChooseCompleteListener != null) {
            mOnAiTestChooseCompleteListener.onTestChooseComplete(mAiTestQuestionEntity, tag, result);
        }
    }

    /**
     * Index 1 marks option 1. Any other value, such as 2 or 0, marks option 2 and sets the played
     * flag. The other option is hidden first so at most one shows as playing.
     */
    public AtBaseView startPlayAnim(int index) {
        if (index == 1) {
            mChooseVoiceView2.hidePlaying();
            mChooseVoiceView1.showPlaying();
        } else {
            _temp_voice2IsPlayed = true;
            mChooseVoiceView1.hidePlaying();
            mChooseVoiceView2.showPlaying();
        }
        return this;
    }

    public boolean voice2IsPlayed() {
        return _temp_voice2IsPlayed;
    }

    /**
     * Ends the playing marks and enables both options, so choosing is only possible after this
     * call.
     */
    public AtBaseView stopPlayAnim() {
        if (mChooseVoiceView1.isPlaying()) {
            mChooseVoiceView1.hidePlaying();
        }
        if (mChooseVoiceView2.isPlaying()) {
            mChooseVoiceView2.hidePlaying();
        }
        mChooseVoiceView1.setClickable(true);
        mChooseVoiceView2.setClickable(true);
        return this;
    }

}
