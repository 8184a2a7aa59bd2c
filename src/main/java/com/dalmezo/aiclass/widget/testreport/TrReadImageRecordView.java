/*
 * Shows a report page for a read-aloud question. It shows the correct option's image, a score
 * line, a player for the correct option's sound, and a button that toggles playback of the
 * member's recording. The two sources exclude each other: starting the player resets the button,
 * and pressing the button stops the player. Every event from either source goes out through the
 * listener from setOnAiTestVoicePlayListener, which must be set before any playback. setupData
 * uses views bound in initView.
 */
package com.dalmezo.aiclass.widget.testreport;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmezo.aiclass.R;
import com.dalmezo.aiclass.listener.OnAiTestVoicePlayListener;
import com.dalmezo.aiclass.widget.VoicePlayingView;
import com.dalmezo.core.util.ImageLoader;
import com.makeramen.roundedimageview.RoundedImageView;

public class TrReadImageRecordView extends TrBaseView implements OnAiTestVoicePlayListener {

    private TextView mTriPageNum;
    private TextView mTrrlivTvTitle;
    private ImageView mTrrlivIvPlay;
    private TextView mTrrlivTvScore;
    private RoundedImageView mTrrlivRivImg1;
    private VoicePlayingView mTrrlivVpvVoicePlay;

    /**
     * Holds only the button's toggle state. The view does no playing itself; it only reports the
     * recording url with true or false.
     */
    private boolean mUserVoiceIsPlaying;

    private OnAiTestVoicePlayListener mOnAiTestVoicePlayListener;

    public TrReadImageRecordView(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        mTriPageNum = findViewById(R.id.tri_tv_page);
        mTrrlivTvTitle = findViewById(R.id.trrliv_tv_title);
        mTrrlivIvPlay = findViewById(R.id.trrliv_iv_play);
        mTrrlivTvScore = findViewById(R.id.trrliv_tv_score);
        mTrrlivRivImg1 = findViewById(R.id.trrliv_riv_img1);
        mTrrlivVpvVoicePlay = findViewById(R.id.trrliv_vpv_play);

        mUserVoiceIsPlaying = false;

        mTrrlivVpvVoicePlay.setOnAiTestVoicePlayListener(this);
        mTrrlivIvPlay.setOnClickListener(view -> {
            onUserVoicePlay();
        });
    }

    @Override
    public void setupData() {
        mTrrlivTvTitle.setText(mAiTestQuestionEntity.getQuestiontype());
        // 显示答案
        String imgurl = mAiTestQuestionEntity.getRightanswer() == 1 ? mAiTestQuestionEntity.getLocalimgurl1() : mAiTestQuestionEntity.getLocalimgurl2();
        ImageLoader.load(getContext(), imgurl, mTrrlivRivImg1);
        // 智能评分
        mTrrlivTvScore.setText("智能评分:" + mAiTestQuestionEntity.getReadscore());
        // 正确答案音频
        String record = mAiTestQuestionEntity.getRightanswer() == 1 ? mAiTestQuestionEntity.getLocalsoundurl1() : mAiTestQuestionEntity.getLocalsoundurl2();
        // The correct option's sound follows the same rule as the image: option 1 when rightanswer
        // is 1, option 2 otherwise.
        mTrrlivVpvVoicePlay.setPlayUrl(record);
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {

    }

    @Override
    public void resetState() {
        if (mTrrlivVpvVoicePlay.isPlaying()) {
            mTrrlivVpvVoicePlay.stopPlayAnim();
        }
        // The icon is reset only when the toggle was on, and no stop event is sent to the
        // listener.
        if (mUserVoiceIsPlaying) {
            mUserVoiceIsPlaying = false;
            mTrrlivIvPlay.setImageResource(R.mipmap.ic_test_report_voice_play);
        }
    }

    @Override
    public TrBaseView setOnAiTestVoicePlayListener(OnAiTestVoicePlayListener l) {
        mOnAiTestVoicePlayListener = l;
        return this;
    }

    @Override
    public void onTestVoicePlay(boolean playing, String path) {
        // When the player starts, the button goes back to its play icon without any false event
        // for the recording. The listener gets only the player's own start event.
        if (playing) {
            mUserVoiceIsPlaying = false;
            mTrrlivIvPlay.setImageResource(R.mipmap.ic_test_report_voice_play);
        }
        mOnAiTestVoicePlayListener.onTestVoicePlay(playing, path);
    }

    private void onUserVoicePlay() {
        if (mTrrlivVpvVoicePlay.isPlaying()) {
            mTrrlivVpvVoicePlay.stopPlayAnim();
        }
        // Example: the first press flips false to true, shows the pause icon and reports true with
        // getReadurl(). A second press flips the toggle back and reports false with the same url.
        mUserVoiceIsPlaying = !mUserVoiceIsPlaying;
        mTrrlivIvPlay.setImageResource(mUserVoiceIsPlaying ? R.mipmap.ic_test_report_voice_puase : R.mipmap.ic_test_report_voice_play);
        mOnAiTestVoicePlayListener.onTestVoicePlay(mUserVoiceIsPlaying, mAiTestQuestionEntity.getReadurl());
    }

    @Override
    public TrBaseView setPageNum(String pageNum) {
        mTriPageNum.setText(pageNum);
        return this;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_test_report_rliv;
    }

}
