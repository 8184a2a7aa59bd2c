/*
 * Shows a student's end-of-class figures and passes taps on four image buttons to a single
 * listener. Every constructor inflates the same layout and wires the buttons, so the views exist
 * before any setter runs. The setters return this so calls can be chained, and the setStudyData
 * overloads let callers fill the name, word and time figures separately from the coin and speak
 * figures. show and hide only switch the view's own visibility.
 */
package com.dalmezo.aiclass.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmezo.aiclass.R;

public class AcStudyCompleteView extends FrameLayout {

    private TextView mStuName;
    private TextView mCoinNum;
    private TextView mSpeakNum;
    private TextView mWordNum;
    private TextView mTimeNum;
    private ImageView mShare;
    private ImageView mPractice;
    private ImageView mReport;
    private ImageView mExit;
    private View mTrMargin;
    /**
     * May be null or set at any time; each click handler reads it when the tap happens, so a later
     * replacement takes effect and a null listener turns taps into no-ops.
     */
    private OnAiClassStudyCompListener mOnAiClassStudyCompListener;

    public interface OnAiClassStudyCompListener{
        void onCompShare();
        void onCompPractice();
        void onCompReport();
        void onCompExit();
    }

    public AcStudyCompleteView(Context context) {
        super(context);
        initView();
    }

    public AcStudyCompleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AcStudyCompleteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public AcStudyCompleteView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        // attachToRoot is true, so the layout's children become children of this FrameLayout and
        // the findViewById calls below search them.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_ai_class_study_complete_view, this, true);
        this.mStuName = findViewById(R.id.acscv_tv_name);
        this.mCoinNum = findViewById(R.id.acscv_tv_coin_num);
        this.mSpeakNum = findViewById(R.id.acscv_tv_speak_num);
        this.mWordNum = findViewById(R.id.acscv_tv_word_num);
        this.mTimeNum = findViewById(R.id.acscv_tv_time_num);
        this.mShare = findViewById(R.id.acscv_iv_share);
        this.mPractice = findViewById(R.id.acscv_iv_practice);
        this.mReport = findViewById(R.id.acscv_iv_report);
        this.mTrMargin = findViewById(R.id.acscv_v_tr_margin);
        this.mExit = findViewById(R.id.acscv_iv_exit);

        mShare.setOnClickListener(view -> {
            if(mOnAiClassStudyCompListener != null) mOnAiClassStudyCompListener.onCompShare();
        });
        mPractice.setOnClickListener(view -> {
            if(mOnAiClassStudyCompListener != null) mOnAiClassStudyCompListener.onCompPractice();
        });
        mReport.setOnClickListener(view -> {
            if(mOnAiClassStudyCompListener != null) mOnAiClassStudyCompListener.onCompReport();
        });
        mExit.setOnClickListener(view -> {
            if(mOnAiClassStudyCompListener != null) mOnAiClassStudyCompListener.onCompExit();
        });
    }

    public void show(){
        this.setVisibility(View.VISIBLE);
    }

    public void hide(){
        // GONE rather than INVISIBLE, so the view takes no layout space while hidden.
        this.setVisibility(View.GONE);
    }

    /**
     * 设置数据
     */
    public AcStudyCompleteView setStudyData(String stuName, int coinNum, int speakNum, int wordNum, int timeNum){
        // Each figure gets a fixed prefix or unit, e.g. coinNum 5 shows "X5", speakNum 3 shows
        // "3次", wordNum 20 shows "20个" and timeNum 12 shows "12分钟"; timeNum is shown as given, not
        // converted.
        this.mStuName.setText(stuName);
        this.mCoinNum.setText("X" + coinNum);
        this.mSpeakNum.setText(speakNum + "次");
        this.mWordNum.setText(wordNum + "个");
        this.mTimeNum.setText(timeNum + "分钟");

        return this;
    }

    /**
     * 设置数据
     */
    public AcStudyCompleteView setStudyData(String stuName, int wordNum, int timeNum){
        // Leaves the coin and speak views as they were; the two-argument overload sets those, and
        // the pair together covers the same five views as the five-argument form.
        this.mStuName.setText(stuName);
        this.mWordNum.setText(wordNum + "个");
        this.mTimeNum.setText(timeNum + "分钟");

        return this;
    }

    /**
     * 设置数据
     */
    public AcStudyCompleteView setStudyData(int coinNum, int speakNum){
        this.mCoinNum.setText("X" + coinNum);
        this.mSpeakNum.setText(speakNum + "次");

        return this;
    }

    public AcStudyCompleteView setTrMarginVisible(boolean visible){
        // GONE removes the spacer from layout, so neighbouring views shift when it is hidden.
        this.mTrMargin.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * Replaces any earlier listener; passing null stops forwarding taps.
     */
    public AcStudyCompleteView setOnAiClassStudyCompListener(OnAiClassStudyCompListener onAiClassStudyCompListener) {
        this.mOnAiClassStudyCompListener = onAiClassStudyCompListener;
        return this;
    }
}
