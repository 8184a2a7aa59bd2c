/*
 * Shows one of a question's two texts, chosen by its right answer, along with a voice view that
 * plays the matching sound. A tap on the recorder frame toggles a timed recording. Starting
 * notifies the recording listener, animates a progress bar and starts a countdown that ends the
 * recording when it runs out. Stopping cancels the timer, hides the progress bar, disables taps
 * and notifies the listener. Taps come back only when stopPlayAnim is called.
 */
package com.dalmezo.aiclass.widget.aitest;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.dalmezo.aiclass.R;
import com.dalmezo.aiclass.listener.OnAiTestVoicePlayListener;
import com.dalmezo.aiclass.model.AiTestQuestionEntity;
import com.dalmezo.aiclass.widget.ProgressView;
import com.dalmezo.aiclass.widget.VoicePlayingView;

/**
 * 录音
 */
public class AtReadTextRecordView extends AtBaseView{

    private TextView mvText;
    private VoicePlayingView mVpvPlaying;
    private ProgressView mProgressView;
    private CountDownTimer mCountDownTimer;
    /**
     * The selected text, passed to the recording-start listener.
     */
    private String mTestStr;
    private boolean mIsRecording;
    /**
     * Recording length in seconds; startRecordAnim multiplies it by 1000.
     */
    private int mRecordAnimTime;

    public AtReadTextRecordView(Context context){
        super(context);
    }

    @Override
    public int getLayoutRes(){
        return R.layout.item_ai_test_rltv;
    }

    @Override
    public void initView(){
        mvText = findViewById(R.id.atrltv_tv_text);
        mVpvPlaying = findViewById(R.id.atrltv_vpv_playing);
        mProgressView = findViewById(R.id.atrltv_pv_progress);
        mRecordAnimTime = 5;
        // Taps stay ignored until stopPlayAnim sets this flag; onResume does not set it.
        mClickable = false;
        findViewById(R.id.atrltv_fl_recorder).setOnClickListener(view -> {
            if(!mClickable){
                return;
            }
            // A tap while recording ends it early. Otherwise any playing voice animation is
            // stopped and a recording of mRecordAnimTime seconds starts.
            if(mIsRecording){
                stopRecordAnim();
            }else{
                if(mVpvPlaying.isPlaying()){
                    mVpvPlaying.stopPlayAnim();
                }
                startRecordAnim(mRecordAnimTime);
            }
        });
        mVpvPlaying.setClickable(false);
    }

    @Override
    public void onResume(){
        mVpvPlaying.setClickable(true);
        mVpvPlaying.startPlayAnim();
    }

    @Override
    public void onPause(){
        mVpvPlaying.stopPlayAnim();
    }

    @Override
    public AtBaseView setTestQuestionData(AiTestQuestionEntity aiTestQuestionEntity){
        super.setTestQuestionData(aiTestQuestionEntity);
        // A rightanswer of 1 picks text1 and sound1; any other value picks text2 and sound2.
        mTestStr = aiTestQuestionEntity.getRightanswer() == 1 ? aiTestQuestionEntity.getText1() : aiTestQuestionEntity.getText2();
        mvText.setText(aiTestQuestionEntity.getRightanswer() == 1 ? aiTestQuestionEntity.getText1() : aiTestQuestionEntity.getText2());
        mVpvPlaying.setPlayUrl(aiTestQuestionEntity.getRightanswer() == 1 ? aiTestQuestionEntity.getLocalsoundurl1() : aiTestQuestionEntity.getLocalsoundurl2())
                .setOnAiTestVoicePlayListener(mOnAiTestVoicePlayListener);
        return this;
    }

    @Override
    public AtBaseView setOnAiTestVoicePlayListener(OnAiTestVoicePlayListener onAiTestVoicePlayListener){
        // The listener is passed straight to the voice view; super is not called, so it is not
        // stored in this class.
        mVpvPlaying.setOnAiTestVoicePlayListener(onAiTestVoicePlayListener);
        return this;
    }

    @Override
    public void onTestChooseComplete(AiTestQuestionEntity aiTestQuestionEntity, int score, boolean isRepeat){

    }

    private void restartCountDown(int mils){
        // Cancelling the old timer first keeps only one countdown able to fire onFinish.
        if(mCountDownTimer != null){
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        // It ticks every 1000 ms, but only onFinish acts, ending the recording.
        mCountDownTimer = new CountDownTimer(mils, 1000){
            @Override
            public void onTick(long millisUntilFinished){
            }

            @Override
            public void onFinish(){
                stopRecordAnim();
            }
        }.start();
    }

    private void stopCountDown(){
        if(mCountDownTimer != null){
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    public void startRecordAnim(int time){
        // The guard makes a second start while recording do nothing.
        if(!mIsRecording){
            mIsRecording = true;
            if(mOnAiTestRecordingListener != null){
                mOnAiTestRecordingListener.onTestRecordStart(mAiTestQuestionEntity, mTestStr);
            }
            mProgressView.setVisibility(View.VISIBLE);
            // With mRecordAnimTime 5, the progress runs to 100 over 5000 ms and the countdown
            // lasts the same 5000 ms.
            mProgressView.setProgressNum(100, time * 1000);
            restartCountDown(time * 1000);
        }
    }

    public void stopRecordAnim(){
        // Whether it is ended by a tap or by the timer, the stop runs once; a later call does
        // nothing, so onTestRecordStop is not sent twice.
        if(mIsRecording){
            mIsRecording = false;
            mClickable = false;
            stopCountDown();
            mProgressView.stopAnim();
            mProgressView.setVisibility(View.GONE);
            if(mOnAiTestRecordingListener != null){
                mOnAiTestRecordingListener.onTestRecordStop(mAiTestQuestionEntity);
            }
        }
    }

    /**
     * This is the only method in this class that re-enables the recorder tap.
     */
    public void stopPlayAnim(){
        mVpvPlaying.stopPlayAnim();
        mClickable = true;
    }
}
