/*
 * Shows a report page for a listen-and-choose-text question. It fills two text options and gives
 * the voice player the sound of the right option. The member's chosen option is painted with a
 * right or false background and a matching icon. Options are numbered 1 and 2, and setupData reads
 * them from the entity held by TrBaseView. resetState and stopPlayAnim both act on the voice view,
 * and the play listener is passed through to it.
 */
package com.dalmezo.aiclass.widget.testreport;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmezo.aiclass.R;
import com.dalmezo.aiclass.listener.OnAiTestVoicePlayListener;
import com.dalmezo.aiclass.widget.AiTestVoicePlayView;

/**
 * 听中选文
 */
public class TrListenChooseTextView extends TrBaseView {

    private TextView mTriPageNum;
    private TextView mTrlvctTvTitle;
    private AiTestVoicePlayView mTrlvctAtvpvVoice;
    private TextView mTrlvctTvText1;
    private ImageView mTrlvctIvResult1;
    private TextView mTrlvctTvText2;
    private ImageView mTrlvctIvResult2;

    public TrListenChooseTextView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_test_report_lvct;
    }

    @Override
    public void initView() {
        mTriPageNum = findViewById(R.id.tri_tv_page);
        mTrlvctTvTitle = findViewById(R.id.trlvct_tv_title);
        mTrlvctAtvpvVoice = findViewById(R.id.trlvct_atvpv_voice);
        mTrlvctTvText1 = findViewById(R.id.trlvct_tv_text1);
        mTrlvctIvResult1 = findViewById(R.id.trlvct_iv_result1);
        mTrlvctTvText2 = findViewById(R.id.trlvct_tv_text2);
        mTrlvctIvResult2 = findViewById(R.id.trlvct_iv_result2);
    }

    @Override
    public void setupData() {
        mTrlvctTvTitle.setText(mAiTestQuestionEntity.getQuestiontype());
        mTrlvctTvText1.setText(mAiTestQuestionEntity.getText1());
        mTrlvctTvText2.setText(mAiTestQuestionEntity.getText2());

        // Compares the two numbers directly; for example, member 2 and right 2 give true, so
        // option 2 gets the right background and the correct icon.
        boolean isRightAnswer = mAiTestQuestionEntity.getMemberanswer() == mAiTestQuestionEntity.getRightanswer();

        // Right answer 1 plays sound 1, and any other value plays sound 2.
        String voiceUrl = mAiTestQuestionEntity.getRightanswer() == 1 ? mAiTestQuestionEntity.getLocalsoundurl1() :
                mAiTestQuestionEntity.getLocalsoundurl2();
        mTrlvctAtvpvVoice.setPlayUrl(voiceUrl);

        // Member answer 1 paints option 1, and any other value paints option 2. The chosen option
        // gets white text, a right or false background and a visible icon. The other option gets
        // the white background and its icon hidden, and its text colour is not set here.
        if (mAiTestQuestionEntity.getMemberanswer() == 1) {
            mTrlvctTvText1.setBackgroundResource(isRightAnswer ? R.drawable.bg_right_100 : R.drawable.bg_false_100);
            mTrlvctTvText1.setTextColor(Color.parseColor("#FFFFFF"));
            mTrlvctIvResult1.setImageResource(isRightAnswer ? R.mipmap.ic_ai_test_correct : R.mipmap.ic_ai_test_incorrect);
            mTrlvctIvResult1.setVisibility(View.VISIBLE);
            mTrlvctTvText2.setBackgroundResource(R.drawable.bg_white_100);
            mTrlvctIvResult2.setVisibility(View.GONE);
        } else {
            mTrlvctTvText2.setBackgroundResource(isRightAnswer ? R.drawable.bg_right_100 : R.drawable.bg_false_100);
            mTrlvctTvText2.setTextColor(Color.parseColor("#FFFFFF"));
            mTrlvctIvResult2.setImageResource(isRightAnswer ? R.mipmap.ic_ai_test_correct : R.mipmap.ic_ai_test_incorrect);
            mTrlvctIvResult2.setVisibility(View.VISIBLE);
            mTrlvctTvText1.setBackgroundResource(R.drawable.bg_white_100);
            mTrlvctIvResult1.setVisibility(View.GONE);
        }
    }

    @Override
    public void resetState() {
        // Stops the animation only while the voice is playing.
        if (mTrlvctAtvpvVoice.isPlaying())
            mTrlvctAtvpvVoice.stopPlayAnim();
    }

    @Override
    public TrBaseView setOnAiTestVoicePlayListener(OnAiTestVoicePlayListener onAiTestVoicePlayListener) {
        // Hands the listener to the voice view before returning this through the base version.
        mTrlvctAtvpvVoice.setOnAiTestVoicePlayListener(onAiTestVoicePlayListener);
        return super.setOnAiTestVoicePlayListener(onAiTestVoicePlayListener);
    }

    /**
     * Stops the animation whether or not the voice is playing.
     */
    public void stopPlayAnim() {
        mTrlvctAtvpvVoice.stopPlayAnim();
    }

    @Override
    public TrBaseView setPageNum(String pageNum) {
        mTriPageNum.setText(pageNum);
        return this;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }
}
