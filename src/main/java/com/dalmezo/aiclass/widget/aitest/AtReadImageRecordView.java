/*
 * Read-aloud recording question. It shows the correct answer's image and plays its sound, and a
 * recorder tap area toggles a timed recording. Taps are ignored until stopPlayAnim sets
 * mClickable. A tap then stops any playback and starts recording, a countdown ends the recording
 * after mRecordAnimTime seconds, and a second tap ends it early. Ending a recording clears
 * mClickable, so one recording is allowed per stopPlayAnim call. The recording listener gets a
 * start event with the expected text and a stop event.
 */
package com.dalmezo.aiclass.widget.aitest;

import android.content.Context;
import android.os.CountDownTimer;

import com.dalmezo.aiclass.R;
import com.dalmezo.aiclass.listener.OnAiTestVoicePlayListener;
import com.dalmezo.aiclass.model.AiTestQuestionEntity;
import com.dalmezo.aiclass.widget.ProgressView;
import com.dalmezo.aiclass.widget.VoicePlayingView;
import com.dalmezo.core.util.ImageLoader;
import com.makeramen.roundedimageview.RoundedImageView;

public class AtReadImageRecordView extends AtBaseView {

    private RoundedImageView mRoundImageView;
    private VoicePlayingView mVoicePlayingView;
    private ProgressView mProgressView;

    private CountDownTimer mCountDownTimer;
    private int mRecordAnimTime;
    /**
     * Guards start and stop so the recording listener gets exactly one start and one stop per
     * recording.
     */
    private boolean mIsRecording;

    /**
     * Text of the correct option, sent to the recording listener as the text to be read.
     */
    private String mTestStr;

    public AtReadImageRecordView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_ai_test_rliv;
    }

    @Override
    public void initView() {
        mRoundImageView = findViewById(R.id.atrliv_riv_img);
        mProgressView = findViewById(R.id.atrliv_pv_progress);
        mVoicePlayingView = findViewById(R.id.atrliv_vpv_playing);

        // recording length in seconds
        mRecordAnimTime = 5;
        // Taps on the recorder are ignored until stopPlayAnim enables them.
        mClickable = false;
        findViewById(R.id.atrliv_fl_recorder).setOnClickListener(v -> {
            if (mClickable) {
                if (mIsRecording) {
                    stopRecordAnim();
                } else {
                    // Stops the prompt so it does not play over the recording.
                    if (mVoicePlayingView.isPlaying()) {
                        mVoicePlayingView.stopPlayAnim();
                    }
                    startRecordAnim(mRecordAnimTime);
                }
            }
        });
        mVoicePlayingView.setClickable(false);
    }

    @Override
    public void onResume() {
        mVoicePlayingView.setClickable(true);
        mVoicePlayingView.startPlayAnim();
    }

    @Override
    public void onPause() {
        mVoicePlayingView.stopPlayAnim();
    }

    @Override
    public AtBaseView setTestQuestionData(AiTestQuestionEntity entity) {
        super.setTestQuestionData(entity);
        // Example: with rightanswer 1 the card uses text1, image 1 and sound 1. Any other value
        // uses the second set.
        mTestStr = entity.getRightanswer() == 1 ? entity.getText1() : entity.getText2();
        ImageLoader.load(getContext(), entity.getRightanswer() == 1 ? entity.getLocalimgurl1() : entity.getLocalimgurl2(), mRoundImageView);
        mVoicePlayingView.setPlayUrl(entity.getRightanswer() == 1 ? entity.getLocalsoundurl1() : entity.getLocalsoundurl2())
                .setOnAiTestVoicePlayListener(mOnAiTestVoicePlayListener);
        return this;
    }

    @Override
    public AtBaseView setOnAiTestVoicePlayListener(OnAiTestVoicePlayListener listener) {
        mVoicePlayingView.setOnAiTestVoicePlayListener(listener);
        return this;
    }

    @Override
    public void onTestChooseComplete(AiTestQuestionEntity entity, int tag, boolean result) {

    }

    /**
     * Duration is in milliseconds. Any running timer is cancelled first so only one can end the
     * recording. Ticks every 1000 ms are ignored, and only onFinish matters.
     */
    private void restartCountDown(int duration) {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        mCountDownTimer = new CountDownTimer(duration, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                stopRecordAnim();
            }
        }.start();
    }

    private void stopCountDown() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    /**
     * animTime is in seconds. Example: 5 passes 100 and 5000 to the progress view and starts a
     * 5000 ms countdown. Calling this while already recording does nothing.
     */
    public void startRecordAnim(int animTime) {
        if (!mIsRecording) {
            mIsRecording = true;
            if (mOnAiTestRecordingListener != null) {
                mOnAiTestRecordingListener.onTestRecordStart(mAiTestQuestionEntity, mTestStr);
            }
            mProgressView.setVisibility(VISIBLE);
            mProgressView.setProgressNum(100f, animTime * 1000);
            restartCountDown(animTime * 1000);
        }
    }

    /**
     * Reached from a second tap or from the countdown finishing. The timer is cancelled so it
     * cannot fire later. mClickable is cleared, so a new recording needs another stopPlayAnim.
     */
    public void stopRecordAnim() {
        if (mIsRecording) {
            mIsRecording = false;
            mClickable = false;
            stopCountDown();
            mProgressView.stopAnim();
            mProgressView.setVisibility(GONE);
            if (mOnAiTestRecordingListener != null) {
                mOnAiTestRecordingListener.onTestRecordStop(mAiTestQuestionEntity);
            }
        }
    }

    /**
     * Ends the prompt and allows the learner to start recording.
     */
    public void stopPlayAnim() {
        mVoicePlayingView.stopPlayAnim();
        mClickable = true;
    }

}
