/*
 * One audio choice in a test: a voice icon the user taps to answer, a result icon, and a
 * VoicePlayingView that shows playback. While mClickable is set, tapping the voice icon swaps both
 * icons to the correct or incorrect images chosen by mCorrectAnswer. It then reports mSelectTag
 * and that value to the listener. The playback URL and the play listener are handed to the
 * VoicePlayingView. showPlaying and hidePlaying toggle its visibility together with its animation,
 * and isPlaying asks it directly.
 */
package com.dalmezo.aiclass.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalmezo.aiclass.R;
import com.dalmezo.aiclass.listener.OnAiTestChooseCompleteListener;
import com.dalmezo.aiclass.listener.OnAiTestVoicePlayListener;

public class AiTestChooseVoiceView extends FrameLayout {

    private ImageView mAtcvIvVoice;
    private ImageView mAtcvIvResult;
    private VoicePlayingView mAtcvVpvPlaying;
    private boolean mCorrectAnswer;
    private boolean mClickable;
    private int mSelectTag;
    private OnAiTestChooseCompleteListener mOnAiTestChooseCompleteListener;

    public AiTestChooseVoiceView(Context context) {
        super(context);
        initView(context);
    }

    public AiTestChooseVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AiTestChooseVoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public AiTestChooseVoiceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_ai_test_choose_voice, this, true);
        mAtcvIvVoice = rootView.findViewById(R.id.atcv_iv_voice);
        mAtcvIvResult = rootView.findViewById(R.id.atcv_iv_result);
        mAtcvVpvPlaying = rootView.findViewById(R.id.atcv_vpv_playing);
        mAtcvVpvPlaying.setClickable(false);
        mClickable = true;
        // The handler does not clear mClickable, so the owner must call setClickable(false) to
        // stop repeated answers. Unset fields report tag 0 as incorrect.
        mAtcvIvVoice.setOnClickListener(v -> {
            if (mClickable) {
                showResult(mCorrectAnswer);
                if (mOnAiTestChooseCompleteListener != null) {
                    mOnAiTestChooseCompleteListener.onTestChooseComplete(null, mSelectTag, mCorrectAnswer);
                }
            }
        });
    }

    /**
     * Changes only the two icon images; the result icon's visibility is left as the layout sets
     * it.
     */
    public void showResult(boolean correct) {
        mAtcvIvVoice.setImageResource(correct ? R.mipmap.ic_ai_test_voice_true : R.mipmap.ic_ai_test_voice_false);
        mAtcvIvResult.setImageResource(correct ? R.mipmap.ic_ai_test_correct : R.mipmap.ic_ai_test_incorrect);
    }

    public AiTestChooseVoiceView showPlaying() {
        // Visibility is set before the animation starts, and hidePlaying stops the animation
        // before hiding, so the animation is started while shown and stopped before the view goes
        // GONE.
        mAtcvVpvPlaying.setVisibility(View.VISIBLE);
        mAtcvVpvPlaying.startPlayAnim();
        return this;
    }

    public AiTestChooseVoiceView hidePlaying() {
        mAtcvVpvPlaying.stopPlayAnim();
        mAtcvVpvPlaying.setVisibility(View.GONE);
        return this;
    }

    public boolean isPlaying() {
        return mAtcvVpvPlaying.isPlaying();
    }

    /**
     * 设置当前子项是否正确
     *
     * @param correctAnswer
     * @return
     */
    public AiTestChooseVoiceView setCorrectAnswer(boolean correctAnswer) {
        this.mCorrectAnswer = correctAnswer;

        return this;
    }

    /**
     * 设置子项所属父项位置(跟随整个布局所属position)
     *
     * @param tag
     * @return
     */
    public AiTestChooseVoiceView setSelectTag(int tag) {
        mSelectTag = tag;

        return this;
    }

    public AiTestChooseVoiceView setPlayUrl(String playUrl) {
        mAtcvVpvPlaying.setPlayUrl(playUrl);

        return this;
    }

    public AiTestChooseVoiceView setOnAiTestChooseCompleteListener(OnAiTestChooseCompleteListener listener) {
        mOnAiTestChooseCompleteListener = listener;

        return this;
    }

    public AiTestChooseVoiceView setOnAiTestVoicePlayListener(OnAiTestVoicePlayListener listener) {
        mAtcvVpvPlaying.setOnAiTestVoicePlayListener(listener);

        return this;
    }

    /**
     * 设置当前布局是否可点击
     *
     * @param clickable
     */
    @Override
    public void setClickable(boolean clickable) {
        // Does not call super: the frame's own clickable state is unchanged, and the flag only
        // gates the voice icon's handler.
        mClickable = clickable;
    }
}
