/*
 * A two-option text question: each option is a TextView with a result icon beside it, numbered 1
 * and 2. setSelectItem fills both texts and records which number is correct. A tap on either
 * option then marks only the tapped option as right or wrong, locks the view, and reports the
 * tapped number and its correctness to the listener. showSelectResult can also be called directly,
 * with or without new texts, to draw an answer that did not come from a tap.
 */
package com.dalmezo.aiclass.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmezo.aiclass.R;
import com.dalmezo.aiclass.listener.OnAiTestChooseCompleteListener;

public class AiTestChooseTxtView extends LinearLayout {

    private TextView mAtctvTvTxt1;
    private ImageView mAtctvIvResult1;
    private TextView mAtctvTvTxt2;
    private ImageView mAtctvIvResult2;
    // 标识当前布局是否可被点击
    private boolean mClickable;
    /**
     * Expected to be 1 or 2. It starts at 0, and then neither tap is reported as correct.
     */
    private int mCorrectItem;
    private OnAiTestChooseCompleteListener mOnAiTestChooseCompleteListener;

    public AiTestChooseTxtView(Context context) {
        super(context);
        initView(context);
    }

    public AiTestChooseTxtView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AiTestChooseTxtView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public AiTestChooseTxtView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_ai_test_choose_txt, this, true);
        mAtctvTvTxt1 = rootView.findViewById(R.id.atctv_tv_txt1);
        mAtctvIvResult1 = rootView.findViewById(R.id.atctv_iv_result1);
        mAtctvTvTxt2 = rootView.findViewById(R.id.atctv_tv_txt2);
        mAtctvIvResult2 = rootView.findViewById(R.id.atctv_iv_result2);

        mClickable = true;
        // mClickable is cleared before the result is drawn, so only the first tap on either option
        // is handled until setClickable(true) is called.
        mAtctvTvTxt1.setOnClickListener(v -> {
            if (mClickable) {
                mClickable = false;
                showSelectResult(mCorrectItem, 1);
                if (mOnAiTestChooseCompleteListener != null) {
                    // The second argument is the option number, not a position tag, and the third
                    // is whether it matched mCorrectItem.
                    mOnAiTestChooseCompleteListener.onTestChooseComplete(null, 1, mCorrectItem == 1);
                }
            }
        });
        mAtctvTvTxt2.setOnClickListener(v -> {
            if (mClickable) {
                mClickable = false;
                showSelectResult(mCorrectItem, 2);
                if (mOnAiTestChooseCompleteListener != null) {
                    mOnAiTestChooseCompleteListener.onTestChooseComplete(null, 2, mCorrectItem == 2);
                }
            }
        });
    }

    /**
     * 设置主要的文字及答案
     *
     * @param txt1
     * @param txt2
     * @param correctItem 当前正确选项(1 or 2)
     * @return
     */
    public AiTestChooseTxtView setSelectItem(String txt1, String txt2, int correctItem) {
        mAtctvTvTxt1.setText(txt1);
        mAtctvTvTxt2.setText(txt2);
        mCorrectItem = correctItem;

        return this;
    }

    /**
     * 展示选项结果
     *
     * @param correctItem  当前正确选项(1 or 2)
     * @param selectedItem 当前选择的选项(1 or 2)
     * @return
     */
    public AiTestChooseTxtView showSelectResult(int correctItem, int selectedItem) {
        // Only the selected option changes, and the correct option is not highlighted when the
        // answer is wrong. Any selectedItem other than 1 takes the second branch. Example:
        // correctItem=2, selectedItem=1 gives option 1 the bg_false_100 background, white text and
        // the incorrect icon, while option 2 keeps its look.
        if (selectedItem == 1) {
            mAtctvTvTxt1.setBackgroundResource(correctItem == 1 ? R.drawable.bg_right_100 : R.drawable.bg_false_100);
            mAtctvTvTxt1.setTextColor(Color.parseColor("#FFFFFF"));
            mAtctvIvResult1.setImageResource(correctItem == 1 ? R.mipmap.ic_ai_test_correct : R.mipmap.ic_ai_test_incorrect);
            mAtctvIvResult1.setVisibility(VISIBLE);
        } else {
            mAtctvTvTxt2.setBackgroundResource(correctItem == 2 ? R.drawable.bg_right_100 : R.drawable.bg_false_100);
            mAtctvTvTxt2.setTextColor(Color.parseColor("#FFFFFF"));
            mAtctvIvResult2.setImageResource(correctItem == 2 ? R.mipmap.ic_ai_test_correct : R.mipmap.ic_ai_test_incorrect);
            mAtctvIvResult2.setVisibility(VISIBLE);
        }

        return this;
    }

    /**
     * 展示选项结果
     *
     * @param txt1
     * @param txt2
     * @param correctItem  当前正确选项(1 or 2)
     * @param selectedItem 当前选择的选项(1 or 2)
     * @return
     */
    public AiTestChooseTxtView showSelectResult(String txt1, String txt2, int correctItem, int selectedItem) {
        // Sets both texts, then draws the same result as the two-argument overload. It does not
        // change mCorrectItem or mClickable, so taps stay possible unless setClickable(false) is
        // also called.
        mAtctvTvTxt1.setText(txt1);
        mAtctvTvTxt2.setText(txt2);

        if (selectedItem == 1) {
            mAtctvTvTxt1.setBackgroundResource(correctItem == 1 ? R.drawable.bg_right_100 : R.drawable.bg_false_100);
            mAtctvTvTxt1.setTextColor(Color.parseColor("#FFFFFF"));
            mAtctvIvResult1.setImageResource(correctItem == 1 ? R.mipmap.ic_ai_test_correct : R.mipmap.ic_ai_test_incorrect);
            mAtctvIvResult1.setVisibility(VISIBLE);
        } else {
            mAtctvTvTxt2.setBackgroundResource(correctItem == 2 ? R.drawable.bg_right_100 : R.drawable.bg_false_100);
            mAtctvTvTxt2.setTextColor(Color.parseColor("#FFFFFF"));
            mAtctvIvResult2.setImageResource(correctItem == 2 ? R.mipmap.ic_ai_test_correct : R.mipmap.ic_ai_test_incorrect);
            mAtctvIvResult2.setVisibility(VISIBLE);
        }

        return this;
    }

    /**
     * 设置当前布局是否可点击
     *
     * @param clickable
     */
    @Override
    public void setClickable(boolean clickable) {
        // Does not call super; the flag only gates the two option handlers, which also clear it
        // themselves after the first tap.
        mClickable = clickable;
    }

    /**
     * 设置答题完成监听
     *
     * @param listener
     * @return
     */
    public AiTestChooseTxtView setOnAiTestChooseCompleteListener(OnAiTestChooseCompleteListener listener) {
        mOnAiTestChooseCompleteListener = listener;

        return this;
    }
}
