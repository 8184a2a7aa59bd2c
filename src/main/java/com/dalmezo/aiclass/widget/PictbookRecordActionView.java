/*
 * Compound view for a picture-book reading page with three controls: play the original audio,
 * record, and play back the user's recording, plus an AI test star and score readout. Taps arrive
 * at onClick, which checks the enable flags and what is currently running, then calls
 * setActionState to update the visuals, and then tells the registered
 * OnPictbookActionChangeListener which audio to start or stop. setActionState keeps at most one of
 * the three activities running by stopping the other two. The three mCurrentIs* flags it leaves
 * behind are what onClick reads on the next tap. The score readout is driven separately by
 * setAiTestScore and setAiTestScoreUnDo, and it is also refreshed on every state change.
 */
package com.dalmezo.aiclass.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmezo.aiclass.R;

public class PictbookRecordActionView extends LinearLayout implements View.OnClickListener {

    /**
     * Values passed to setActionState, each with its own case there. mCurrentState starts as
     * STATE_DEFULT only because an int field defaults to 0.
     */
    public static final int STATE_DEFULT = 0;
    public static final int STATE_PLAYING_ORIGNAL = 1;
    public static final int STATE_PLAYING_USER_RECORD = 2;
    public static final int STATE_RECORDING = 3;

    private FrameLayout mPravFlBottomLeft;
    private ImageView mPravIvBlPlaying;
    private LinearLayout mPravLlBlPlay;

    private ImageView mPravIvRecordingAnimLeft;
    private ImageView mPravIvPlayStatus;
    private ImageView mPravIvRecordingAnimRight;

    private FrameLayout mPravFlBottomRight;
    private ImageView mPravIvAitestBg;
    private LinearLayout mPravLlAitestScore;
    private ImageView mPravIvAitestLb1;
    private ImageView mPravIvAitestLb2;
    private TextView mPravTvAitestScore;
    private ImageView mPravIvAitestStar1;
    private ImageView mPravIvAitestStar2;
    private ImageView mPravIvAitestStar3;

    /**
     * Frame animations taken from view backgrounds in iniView. The layout must give those views
     * AnimationDrawable backgrounds, or the casts there throw ClassCastException.
     */
    private AnimationDrawable mPlayingAnim;
    private AnimationDrawable mRecordingLeftAnim;
    private AnimationDrawable mRecordingRightAnim;
    /**
     * Pulses the second label's alpha from 0 to 1 every 500 ms, without end, until
     * stopPlayUserRecord cancels it.
     */
    private ObjectAnimator mPlayingRecordAnim;

    private OnPictbookActionChangeListener mOnPictbookActionChangeListener;

    private int mCurrentState;

    /**
     * -1 in both means there is no result yet. resetAiTest shows the readout as soon as either one
     * differs from -1.
     */
    private int mAiTestStar;
    private int mAiTestScore;

    /**
     * Written only by the private start and stop helpers, so they mirror what setActionState last
     * applied. onClick reads them to choose the next transition.
     */
    private boolean mCurrentIsPlayOrignal;
    private boolean mCurrentIsPlayUserRecord;
    private boolean mCurrentIsRecording;

    /**
     * Gates checked first in onClick. All three start true.
     */
    private boolean mPlayOrignalEnable;
    private boolean mPlayUserRecordEnable;
    private boolean mRecordingEnable;

    public PictbookRecordActionView(Context context) {
        this(context, null);
    }

    public PictbookRecordActionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PictbookRecordActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        iniView(context, attrs);
    }

    private void iniView(Context context, AttributeSet attrs){
        // With attachToRoot true, the layout's children are added to this view and the returned
        // view is this view, so the lookups below search those children.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_pictbook_record_action, this, true);
        mPravFlBottomLeft = view.findViewById(R.id.prav_fl_bottom_left);
        mPravIvBlPlaying = view.findViewById(R.id.prav_iv_bl_playing);
        mPravLlBlPlay = view.findViewById(R.id.prav_ll_bl_play);

        mPravIvRecordingAnimLeft = view.findViewById(R.id.prav_iv_recording_anim_left);
        mPravIvPlayStatus = view.findViewById(R.id.prav_iv_play_status);
        mPravIvRecordingAnimRight = view.findViewById(R.id.prav_iv_recording_anim_right);

        mPravFlBottomRight = view.findViewById(R.id.prav_fl_bottom_right);
        mPravIvAitestBg = view.findViewById(R.id.prav_iv_aitest_bg);
        mPravLlAitestScore = view.findViewById(R.id.prav_ll_aitest_score);
        mPravIvAitestLb1 = view.findViewById(R.id.prav_iv_aitest_lb1);
        mPravIvAitestLb2 = view.findViewById(R.id.prav_iv_aitest_lb2);
        mPravTvAitestScore = view.findViewById(R.id.prav_tv_aitest_score);
        mPravIvAitestStar1 = view.findViewById(R.id.prav_iv_aitest_star1);
        mPravIvAitestStar2 = view.findViewById(R.id.prav_iv_aitest_star2);
        mPravIvAitestStar3 = view.findViewById(R.id.prav_iv_aitest_star3);

        mPlayingAnim = (AnimationDrawable) mPravIvBlPlaying.getBackground();
        mRecordingLeftAnim = (AnimationDrawable) mPravIvRecordingAnimLeft.getBackground();
        mRecordingRightAnim = (AnimationDrawable) mPravIvRecordingAnimRight.getBackground();

        // No repeat mode is set, so the default RESTART makes each cycle jump back to alpha 0 and
        // fade in again, giving a blink rather than a smooth pulse.
        mPlayingRecordAnim = ObjectAnimator.ofFloat(mPravIvAitestLb2, "alpha", 0.0f, 1.0f);
        mPlayingRecordAnim.setDuration(500);
        mPlayingRecordAnim.setRepeatCount(ValueAnimator.INFINITE);

        // Only these three views get click handling, and onClick tells them apart by id.
        mPravFlBottomLeft.setOnClickListener(this);
        mPravIvPlayStatus.setOnClickListener(this);
        mPravFlBottomRight.setOnClickListener(this);

        mAiTestStar = -1;
        mAiTestScore = -1;

        mCurrentIsPlayOrignal = false;
        mCurrentIsPlayUserRecord = false;
        mCurrentIsRecording = false;

        mPlayOrignalEnable = true;
        mPlayUserRecordEnable = true;
        mRecordingEnable = true;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.prav_fl_bottom_left:
                // Left area: a tap is refused with a message when original playback is disabled or
                // a recording is running. Otherwise it switches from user playback to the
                // original, or toggles the original on and off.
                if(!mPlayOrignalEnable){
                    if(mOnPictbookActionChangeListener != null){
                        mOnPictbookActionChangeListener.actionCannotDone("当前没有可播放的原音");
                    }
                    break;
                }
                if(mCurrentIsRecording){
                    if(mOnPictbookActionChangeListener != null){
                        mOnPictbookActionChangeListener.actionCannotDone("请先停止录音");
                    }
                    break;
                }
                if(mCurrentIsPlayUserRecord){
                    // The view state changes before the listener is told, so a listener calling
                    // getCurrentState already sees STATE_PLAYING_ORIGNAL. The listener gets the
                    // user-record stop before the original start.
                    setActionState(STATE_PLAYING_ORIGNAL);
                    if(mOnPictbookActionChangeListener != null){
                        mOnPictbookActionChangeListener.stopPlayUserRecordAction();
                        mOnPictbookActionChangeListener.startPlayOriginalAction();
                    }
                    break;
                }
                if(mCurrentIsPlayOrignal){
                    setActionState(STATE_DEFULT);
                    if(mOnPictbookActionChangeListener != null){
                        mOnPictbookActionChangeListener.stopPlayOriginalAction();
                    }
                }else{
                    setActionState(STATE_PLAYING_ORIGNAL);
                    if(mOnPictbookActionChangeListener != null){
                        mOnPictbookActionChangeListener.startPlayOriginalAction();
                    }
                }
                break;
            case R.id.prav_iv_play_status:
                // Center button: when recording is disabled it reports a message and returns at
                // once.
                if(!mRecordingEnable){
                    mOnPictbookActionChangeListener.actionCannotDone("当前不可录音");
                    return;
                }
                // Any playback ends before recording starts. STATE_DEFULT clears the playback
                // visuals, and the listener is told to stop both kinds of playback even though
                // only one is running. Example: while the original plays, a tap calls
                // stopPlayOriginalAction, stopPlayUserRecordAction and then startRecordingAction.
                if(mCurrentIsPlayOrignal || mCurrentIsPlayUserRecord){
                    setActionState(STATE_DEFULT);
                    if(mOnPictbookActionChangeListener != null){
                        mOnPictbookActionChangeListener.stopPlayOriginalAction();
                        mOnPictbookActionChangeListener.stopPlayUserRecordAction();
                    }
                    setActionState(STATE_RECORDING);
                    if(mOnPictbookActionChangeListener != null){
                        mOnPictbookActionChangeListener.startRecordingAction();
                    }
                    break;
                }
                // With nothing playing, the button simply toggles recording on and off.
                if(mCurrentIsRecording){
                    setActionState(STATE_DEFULT);
                    if(mOnPictbookActionChangeListener != null){
                        mOnPictbookActionChangeListener.stopRecordingAction();
                    }
                }else {
                    setActionState(STATE_RECORDING);
                    if (mOnPictbookActionChangeListener != null) {
                        mOnPictbookActionChangeListener.startRecordingAction();
                    }
                }
                break;
            case R.id.prav_fl_bottom_right:
                // Right area: when disabled, a tap is ignored without calling actionCannotDone,
                // unlike the other two controls.
                if(!mPlayUserRecordEnable){
                    break;
                }
                if(mCurrentIsRecording){
                    if(mOnPictbookActionChangeListener != null){
                        mOnPictbookActionChangeListener.actionCannotDone("请先停止录音");
                    }
                    break;
                }
                // Switching straight from the original to the user recording works like the left
                // area's switch, with the roles reversed.
                if(mCurrentIsPlayOrignal){
                    setActionState(STATE_PLAYING_USER_RECORD);
                    if(mOnPictbookActionChangeListener != null){
                        mOnPictbookActionChangeListener.stopPlayOriginalAction();
                        mOnPictbookActionChangeListener.startPlayUserRecordAction();
                    }
                    break;
                }
                if(mCurrentIsPlayUserRecord){
                    setActionState(STATE_DEFULT);
                    if(mOnPictbookActionChangeListener != null){
                        mOnPictbookActionChangeListener.stopPlayUserRecordAction();
                    }
                }else{
                    setActionState(STATE_PLAYING_USER_RECORD);
                    if(mOnPictbookActionChangeListener != null){
                        mOnPictbookActionChangeListener.startPlayUserRecordAction();
                    }
                }
                break;
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the area's space in the layout. The flag also makes onClick
     * refuse taps on it.
     */
    public void setPlayOrignalEnable(boolean playOrignalEnable) {
        mPlayOrignalEnable = playOrignalEnable;
        if(mPlayOrignalEnable){
            mPravFlBottomLeft.setVisibility(VISIBLE);
        }else{
            mPravFlBottomLeft.setVisibility(INVISIBLE);
        }
    }

    /**
     * This toggles both the record button and the right area, so turning recording off also hides
     * the user-record playback control.
     */
    public void setRecordingEnable(boolean recordingEnable) {
        mRecordingEnable = recordingEnable;
        if(recordingEnable){
            mPravIvPlayStatus.setVisibility(VISIBLE);
            mPravFlBottomRight.setVisibility(VISIBLE);
        }else{
            mPravIvPlayStatus.setVisibility(INVISIBLE);
            mPravFlBottomRight.setVisibility(INVISIBLE);
        }
    }

    /**
     * Changes only the flag that onClick reads. The right area's visibility is controlled by
     * setRecordingEnable.
     */
    public void setPlayUserRecordEnable(boolean playUserRecordEnable) {
        mPlayUserRecordEnable = playUserRecordEnable;
    }

    /**
     * Updates views and flags only and never calls the listener, so a caller using it directly
     * must start or stop the audio itself. A value outside the four constants is stored but only
     * triggers the score refresh.
     */
    public void setActionState(int actionState) {
        mCurrentState = actionState;
        switch (mCurrentState){
            case STATE_DEFULT:
                stopPlayOrignal();
                stopRecording();
                stopPlayUserRecord();
                break;
            case STATE_PLAYING_ORIGNAL:
                startPlayOrignal();
                stopRecording();
                stopPlayUserRecord();
                break;
            case STATE_PLAYING_USER_RECORD:
                stopPlayOrignal();
                stopRecording();
                startPlayUserRecord();
                break;
            case STATE_RECORDING:
                stopPlayOrignal();
                startRecording();
                stopPlayUserRecord();
                break;
        }
        // Runs for every state, so the readout is re-applied from the stored star and score each
        // time.
        resetAiTest();
    }

    /**
     * Any pair other than (-1, -1) shows the readout. Example: (2, 85) shows the text from 85,
     * with the first two stars on the star2 image and the third on star1.
     */
    public void setAiTestScore(int star, int score){
        mAiTestStar = star;
        mAiTestScore = score;
        resetAiTest();
    }

    /**
     * Restores the (-1, -1) marker, which makes resetAiTest show the znpc background and hide the
     * score and stars.
     */
    public void setAiTestScoreUnDo(){
        mAiTestStar = -1;
        mAiTestScore = -1;
        resetAiTest();
    }

    /**
     * Shows the animated playing icon in place of the play label and runs its frame animation.
     */
    private void startPlayOrignal(){
        mCurrentIsPlayOrignal = true;
        mPravIvBlPlaying.setVisibility(VISIBLE);
        mPravLlBlPlay.setVisibility(GONE);
        mPlayingAnim.start();
    }

    private void stopPlayOrignal(){
        mCurrentIsPlayOrignal = false;
        mPravIvBlPlaying.setVisibility(GONE);
        mPravLlBlPlay.setVisibility(VISIBLE);
        mPlayingAnim.stop();
    }

    /**
     * Swaps the center icon to the stop image and shows both side animations. stopRecording
     * reverses each step.
     */
    private void startRecording(){
        mCurrentIsRecording = true;
        mPravIvPlayStatus.setImageResource(R.mipmap.ic_pb_book_record_stop);
        mPravIvRecordingAnimLeft.setVisibility(VISIBLE);
        mRecordingLeftAnim.start();
        mPravIvRecordingAnimRight.setVisibility(VISIBLE);
        mRecordingRightAnim.start();
    }

    private void stopRecording(){
        mCurrentIsRecording = false;
        mPravIvPlayStatus.setImageResource(R.mipmap.ic_pb_book_record_start);
        mPravIvRecordingAnimLeft.setVisibility(INVISIBLE);
        mRecordingLeftAnim.stop();
        mPravIvRecordingAnimRight.setVisibility(INVISIBLE);
        mRecordingRightAnim.stop();
    }

    /**
     * Only the alpha pulse marks this state; no visibility changes here.
     */
    private void startPlayUserRecord(){
        mCurrentIsPlayUserRecord = true;
        mPlayingRecordAnim.start();
    }

    /**
     * Cancelling can leave the label part-faded. Resetting the alpha and forcing it back to
     * VISIBLE restores it.
     */
    private void stopPlayUserRecord(){
        mCurrentIsPlayUserRecord = false;
        mPlayingRecordAnim.cancel();
        mPravIvAitestLb2.setAlpha(1.0f);
        mPravIvAitestLb2.setVisibility(VISIBLE);
    }

    private void resetAiTest(){
        // Both values must be -1 for the empty state. For example, setAiTestScore(-1, 50) still
        // shows the readout, with its text built from 50.
        if(mAiTestStar == -1 && mAiTestScore == -1){
            mPravIvAitestBg.setImageResource(R.mipmap.ic_pb_book_record_znpc);
            mPravLlAitestScore.setVisibility(GONE);
            mPravIvAitestStar1.setVisibility(GONE);
            mPravIvAitestStar2.setVisibility(GONE);
            mPravIvAitestStar3.setVisibility(GONE);
        }else{
            mPravIvAitestBg.setImageResource(R.mipmap.ic_pb_book_record_aitest);
            mPravLlAitestScore.setVisibility(VISIBLE);
            mPravIvAitestStar1.setVisibility(VISIBLE);
            mPravIvAitestStar2.setVisibility(VISIBLE);
            mPravIvAitestStar3.setVisibility(VISIBLE);
            resetAiTestStarAndScore();
        }
    }

    private void resetAiTestStarAndScore(){
        // The text is the number followed by a fixed suffix. A star count outside 1..3, including
        // 0 or -1, leaves all three stars on the star1 image.
        mPravTvAitestScore.setText(mAiTestScore + "分");
        if(mAiTestStar == 1){
            mPravIvAitestStar1.setImageResource(R.mipmap.ic_pb_book_record_aitest_star2);
            mPravIvAitestStar2.setImageResource(R.mipmap.ic_pb_book_record_aitest_star1);
            mPravIvAitestStar3.setImageResource(R.mipmap.ic_pb_book_record_aitest_star1);
        }else if(mAiTestStar == 2){
            mPravIvAitestStar1.setImageResource(R.mipmap.ic_pb_book_record_aitest_star2);
            mPravIvAitestStar2.setImageResource(R.mipmap.ic_pb_book_record_aitest_star2);
            mPravIvAitestStar3.setImageResource(R.mipmap.ic_pb_book_record_aitest_star1);
        }else if(mAiTestStar == 3){
            mPravIvAitestStar1.setImageResource(R.mipmap.ic_pb_book_record_aitest_star2);
            mPravIvAitestStar2.setImageResource(R.mipmap.ic_pb_book_record_aitest_star2);
            mPravIvAitestStar3.setImageResource(R.mipmap.ic_pb_book_record_aitest_star2);
        }else{
            mPravIvAitestStar1.setImageResource(R.mipmap.ic_pb_book_record_aitest_star1);
            mPravIvAitestStar2.setImageResource(R.mipmap.ic_pb_book_record_aitest_star1);
            mPravIvAitestStar3.setImageResource(R.mipmap.ic_pb_book_record_aitest_star1);
        }
    }

    public void setOnPictbookActionChangeListener(OnPictbookActionChangeListener onPictbookActionChangeListener) {
        mOnPictbookActionChangeListener = onPictbookActionChangeListener;
    }

    /**
     * Callbacks fire after the view has already changed state. When switching between activities,
     * onClick may make two calls in a row, a stop and then a start. actionCannotDone receives a
     * message when a tap is refused.
     */
    public interface OnPictbookActionChangeListener{

        void startPlayOriginalAction();
        void stopPlayOriginalAction();

        void startPlayUserRecordAction();
        void stopPlayUserRecordAction();

        void startRecordingAction();
        void stopRecordingAction();

        void actionCannotDone(String msg);
    }
}
