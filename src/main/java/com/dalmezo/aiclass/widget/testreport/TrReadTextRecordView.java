/*
 * Shows a report page for a read-aloud text question. It shows the correct option's text, the
 * score, a player for the correct option's sound, and a button that toggles the member's
 * recording. It works like the image record page, with text in place of the image. The player and
 * button exclude each other, and every play or stop event goes to the listener from
 * setOnAiTestVoicePlayListener, which must be set first. setupData depends on views bound in
 * initView.
 */
package com.dalmezo.aiclass.widget.testreport;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmezo.aiclass.R;
import com.dalmezo.aiclass.listener.OnAiTestVoicePlayListener;
import com.dalmezo.aiclass.widget.VoicePlayingView;

public class TrReadTextRecordView extends TrBaseView implements OnAiTestVoicePlayListener {

    private TextView mTriPageNum;
    private TextView mTrrltvTvTitle;
    private TextView mTrrltvTvScore;
    private TextView mTrrltvTvText;
    private VoicePlayingView mTrrltvVpvPlay;
    private ImageView mTrrltvIvPlay;

    private boolean mUserVoiceIsPlaying;

    private OnAiTestVoicePlayListener mOnAiTestVoicePlayListener;

    public TrReadTextRecordView(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        mTriPageNum = findViewById(R.id.tri_tv_page);
        mTrrltvTvTitle = findViewById(R.id.trrltv_tv_title);
        mTrrltvTvScore = findViewById(R.id.trrltv_tv_score);
        mTrrltvTvText = findViewById(R.id.trrltv_tv_text);
        mTrrltvVpvPlay = findViewById(R.id.trrltv_vpv_play);
        mTrrltvIvPlay = findViewById(R.id.trrltv_iv_play);

        mUserVoiceIsPlaying = false;

        mTrrltvVpvPlay.setOnAiTestVoicePlayListener(this);
        mTrrltvIvPlay.setOnClickListener(view -> {
            onUserVoicePlay();
        });
    }

    @Override
    public void setupData() {
        mTrrltvTvTitle.setText(mAiTestQuestionEntity.getQuestiontype());
        // text1 is shown when rightanswer is 1 and text2 for any other value, matching the choice
        // of sound below.
        mTrrltvTvText.setText(mAiTestQuestionEntity.getRightanswer() == 1 ? mAiTestQuestionEntity.getText1() : mAiTestQuestionEntity.getText2());
        mTrrltvTvScore.setText("智能评分:" + mAiTestQuestionEntity.getReadscore());
        // 正确答案音频
        String record = mAiTestQuestionEntity.getRightanswer() == 1 ? mAiTestQuestionEntity.getLocalsoundurl1() : mAiTestQuestionEntity.getLocalsoundurl2();
        mTrrltvVpvPlay.setPlayUrl(record);
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {

    }

    @Override
    public void resetState() {
        if (mTrrltvVpvPlay.isPlaying()) {
            mTrrltvVpvPlay.stopPlayAnim();
        }
        // The icon is reset only when the toggle was on, and the listener is not notified.
        if (mUserVoiceIsPlaying) {
            mUserVoiceIsPlaying = false;
            mTrrltvIvPlay.setImageResource(R.mipmap.ic_test_report_voice_play);
        }
    }

    @Override
    public TrBaseView setOnAiTestVoicePlayListener(OnAiTestVoicePlayListener l) {
        mOnAiTestVoicePlayListener = l;
        return this;
    }

    @Override
    public void onTestVoicePlay(boolean playing, String path) {
        // A player start turns the button off quietly. No false event for the recording is sent
        // before the player's own event.
        if (playing) {
            mUserVoiceIsPlaying = false;
            mTrrltvIvPlay.setImageResource(R.mipmap.ic_test_report_voice_play);
        }
        mOnAiTestVoicePlayListener.onTestVoicePlay(playing, path);
    }

    private void onUserVoicePlay() {
        // The player's animation is stopped first, so the two sources are not shown playing at the
        // same time.
        if (mTrrltvVpvPlay.isPlaying()) {
            mTrrltvVpvPlay.stopPlayAnim();
        }
        // The toggle alone decides the event. One press sends true with getReadurl(), and the next
        // press sends false with the same url.
        mUserVoiceIsPlaying = !mUserVoiceIsPlaying;
        mTrrltvIvPlay.setImageResource(mUserVoiceIsPlaying ? R.mipmap.ic_test_report_voice_puase : R.mipmap.ic_test_report_voice_play);
        mOnAiTestVoicePlayListener.onTestVoicePlay(mUserVoiceIsPlaying, mAiTestQuestionEntity.getReadurl());
    }

    @Override
    public TrBaseView setPageNum(String pageNum) {
        mTriPageNum.setText(pageNum);
        return this;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_test_report_rltv;
    }

}
