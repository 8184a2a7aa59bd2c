/*
 * Shows a report page for a listen-and-choose-image question. It loads two images, gives the voice
 * player the sound of the right option, and marks the member's chosen image with a correct or
 * incorrect icon. Options are numbered 1 and 2, and setupData reads them from the entity stored by
 * TrBaseView. The voice view also receives the play listener and is stopped by resetState, but
 * only while it is playing.
 */
package com.dalmezo.aiclass.widget.testreport;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dalmezo.aiclass.R;
import com.dalmezo.aiclass.listener.OnAiTestVoicePlayListener;
import com.dalmezo.aiclass.widget.AiTestVoicePlayView;
import com.dalmezo.core.util.ImageLoader;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * 听中选图
 */
public class TrListenChooseImageView extends TrBaseView {

    private TextView mTriPageNum;
    private TextView mTrlvciTvTitle;
    private AiTestVoicePlayView mTrlvciAtvpvVoice;
    private RoundedImageView mTrlvciRivImg1;
    private View mTrlvciVResult1;
    private RoundedImageView mTrlvciRivImg2;
    private View mTrlvciVResult2;

    public TrListenChooseImageView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_test_report_lvci;
    }

    @Override
    public void initView() {
        mTriPageNum = findViewById(R.id.tri_tv_page);
        mTrlvciTvTitle = findViewById(R.id.trlvci_tv_title);
        mTrlvciAtvpvVoice = findViewById(R.id.trlvci_atvpv_voice);
        mTrlvciRivImg1 = findViewById(R.id.trlvci_riv_img1);
        mTrlvciVResult1 = findViewById(R.id.trlvci_v_result1);
        mTrlvciRivImg2 = findViewById(R.id.trlvci_riv_img2);
        mTrlvciVResult2 = findViewById(R.id.trlvci_v_result2);
    }

    @Override
    public void setupData() {
        mTrlvciTvTitle.setText(mAiTestQuestionEntity.getQuestiontype());
        ImageLoader.load(getContext(), mAiTestQuestionEntity.getLocalimgurl1(), mTrlvciRivImg1);
        ImageLoader.load(getContext(), mAiTestQuestionEntity.getLocalimgurl2(), mTrlvciRivImg2);

        // Right answer 1 plays sound 1, and any other value plays sound 2; for example,
        // rightanswer 2 picks getLocalsoundurl2().
        String voiceUrl = mAiTestQuestionEntity.getRightanswer() == 1 ? mAiTestQuestionEntity.getLocalsoundurl1() :
                mAiTestQuestionEntity.getLocalsoundurl2();
        mTrlvciAtvpvVoice.setPlayUrl(voiceUrl);

        boolean isRight = mAiTestQuestionEntity.getMemberanswer() == mAiTestQuestionEntity.getRightanswer();

        // Member answer 1 marks image 1. Any other value, not only 2, marks image 2 and hides the
        // first mark. For example, member 2 with right 1 makes isRight false, so image 2 gets the
        // incorrect icon.
        if (mAiTestQuestionEntity.getMemberanswer() == 1) {
            mTrlvciVResult1.setVisibility(View.VISIBLE);
            mTrlvciVResult2.setVisibility(View.GONE);
            mTrlvciVResult1.setBackgroundResource(isRight ? R.mipmap.ic_ai_test_img_correct : R.mipmap.ic_ai_test_img_incorrect);
        } else {
            mTrlvciVResult1.setVisibility(View.GONE);
            mTrlvciVResult2.setVisibility(View.VISIBLE);
            mTrlvciVResult2.setBackgroundResource(isRight ?
                    R.mipmap.ic_ai_test_img_correct : R.mipmap.ic_ai_test_img_incorrect);
        }
    }

    @Override
    public void resetState() {
        // Stops the animation only while playing, so resetting an idle page does nothing.
        if(mTrlvciAtvpvVoice.isPlaying())
            mTrlvciAtvpvVoice.stopPlayAnim();
    }

    @Override
    public TrBaseView setOnAiTestVoicePlayListener(OnAiTestVoicePlayListener onAiTestVoicePlayListener) {
        // Passes the listener to the voice view, then returns this through the base version.
        mTrlvciAtvpvVoice.setOnAiTestVoicePlayListener(onAiTestVoicePlayListener);
        return super.setOnAiTestVoicePlayListener(onAiTestVoicePlayListener);
    }

    /**
     * Unlike resetState, this stops the animation without checking isPlaying.
     */
    public void stopPlayAnim() {
        mTrlvciAtvpvVoice.stopPlayAnim();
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
