/*
 * Shows a report page for a question with two voice options. It shows the image of the correct
 * option, a player for each option's sound, and marks on the option the member picked. initView
 * binds the views and links the two players so that starting one stops the other's animation.
 * setupData needs those views, so it must run after initView, and it fills them from the inherited
 * question entity. Every play or stop event from either player is passed on to the listener set
 * through setOnAiTestVoicePlayListener.
 */
package com.dalmezo.aiclass.widget.testreport;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmezo.aiclass.R;
import com.dalmezo.aiclass.listener.OnAiTestVoicePlayListener;
import com.dalmezo.aiclass.widget.VoicePlayingView;
import com.dalmezo.core.util.ImageLoader;
import com.makeramen.roundedimageview.RoundedImageView;

public class TrReadChooseVoiceView extends TrBaseView {

    private TextView mTriPageNum;
    private TextView mTrricvTvTitle;
    private RoundedImageView mTrricvRivImg1;
    private ImageView mTrricvIvQues1;
    private ImageView mTrricvIvResult1;
    private VoicePlayingView mTrricvIvVoice1;
    private ImageView mTrricvIvQues2;
    private ImageView mTrricvIvResult2;
    private VoicePlayingView mTrricvIvVoice2;

    /**
     * Receives every event from both players. It is called without a null check, so it must be set
     * before either player reports.
     */
    private OnAiTestVoicePlayListener mOnAiTestVoicePlayListener;

    public TrReadChooseVoiceView(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        mTriPageNum = findViewById(R.id.tri_tv_page);
        mTrricvTvTitle = findViewById(R.id.trricv_tv_title);
        mTrricvRivImg1 = findViewById(R.id.trricv_riv_img1);
        mTrricvIvQues1 = findViewById(R.id.trricv_iv_ques1);
        mTrricvIvResult1 = findViewById(R.id.trricv_iv_result1);
        mTrricvIvVoice1 = findViewById(R.id.trricv_iv_voice1);
        mTrricvIvQues2 = findViewById(R.id.trricv_iv_ques2);
        mTrricvIvResult2 = findViewById(R.id.trricv_iv_result2);
        mTrricvIvVoice2 = findViewById(R.id.trricv_iv_voice2);

        // Only a start event (isplay true) checks the other player. A stop event leaves the other
        // player untouched.
        mTrricvIvVoice1.setOnAiTestVoicePlayListener((isplay, url) -> {
            if (isplay && mTrricvIvVoice2.isPlaying()) {
                mTrricvIvVoice2.stopPlayAnim();
            }
            // Both start and stop events are passed on with this player's own url.
            mOnAiTestVoicePlayListener.onTestVoicePlay(isplay, url);
        });
        mTrricvIvVoice2.setOnAiTestVoicePlayListener((isplay, url) -> {
            if (isplay && mTrricvIvVoice1.isPlaying()) {
                mTrricvIvVoice1.stopPlayAnim();
            }
            mOnAiTestVoicePlayListener.onTestVoicePlay(isplay, url);
        });
    }

    @Override
    public void setupData() {
        mTrricvTvTitle.setText(mAiTestQuestionEntity.getQuestiontype());
        // 显示答案
        String imgurl = mAiTestQuestionEntity.getRightanswer() == 1 ? mAiTestQuestionEntity.getLocalimgurl1() : mAiTestQuestionEntity.getLocalimgurl2();
        // There is only one image view. It shows option 1's image when rightanswer is 1 and option
        // 2's image for any other value.
        ImageLoader.load(getContext(), imgurl, mTrricvRivImg1);

        mTrricvIvVoice1.setPlayUrl(mAiTestQuestionEntity.getLocalsoundurl1());
        mTrricvIvVoice2.setPlayUrl(mAiTestQuestionEntity.getLocalsoundurl2());

        // Example: rightanswer 2 and memberanswer 1 give isRight false. Option 1 then gets the
        // false voice icon and the incorrect mark, while option 2 shows the default icon with its
        // result hidden.
        boolean isRight = mAiTestQuestionEntity.getMemberanswer() == mAiTestQuestionEntity.getRightanswer();
        // Any memberanswer other than 1, such as 0 or 3, falls into the else branch and marks
        // option 2.
        if (mAiTestQuestionEntity.getMemberanswer() == 1) {
            mTrricvIvQues1.setImageResource(isRight ? R.mipmap.ic_ai_test_voice_true : R.mipmap.ic_ai_test_voice_false);
            mTrricvIvResult1.setImageResource(isRight ? R.mipmap.ic_ai_test_correct : R.mipmap.ic_ai_test_incorrect);
            mTrricvIvResult1.setVisibility(View.VISIBLE);
            mTrricvIvQues2.setImageResource(R.mipmap.ic_ai_test_voice_defult);
            mTrricvIvResult2.setVisibility(View.GONE);
        } else {
            mTrricvIvQues2.setImageResource(isRight ? R.mipmap.ic_ai_test_voice_true : R.mipmap.ic_ai_test_voice_false);
            mTrricvIvResult2.setImageResource(isRight ? R.mipmap.ic_ai_test_correct : R.mipmap.ic_ai_test_incorrect);
            mTrricvIvResult2.setVisibility(View.VISIBLE);
            mTrricvIvQues1.setImageResource(R.mipmap.ic_ai_test_voice_defult);
            mTrricvIvResult1.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {

    }

    @Override
    public void resetState() {
        // Only the animation of a playing player is stopped, and the listener is not told here.
        if (mTrricvIvVoice1.isPlaying()) {
            mTrricvIvVoice1.stopPlayAnim();
        }
        if (mTrricvIvVoice2.isPlaying()) {
            mTrricvIvVoice2.stopPlayAnim();
        }
    }

    @Override
    public TrBaseView setOnAiTestVoicePlayListener(OnAiTestVoicePlayListener l) {
        mOnAiTestVoicePlayListener = l;
        return this;
    }

    @Override
    public TrBaseView setPageNum(String pageNum) {
        mTriPageNum.setText(pageNum);
        return this;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_test_report_ricv;
    }

}
