/*
 * A course list entry with two variants, study and practice, each with its own icon and label. It
 * also has four display states that decide which overlay is visible: the selection marker, the
 * lock, the coin count or the score. The type comes from an XML attribute at inflation or from
 * setItemType. setState reads the current type to choose between coin and score in the done state,
 * so set the type before the state. Every setter returns this for chaining. Clicks pass the string
 * stored by setTag to the registered listener.
 */
package com.dalmezo.aiclass.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmezo.aiclass.R;

/**
 * 课程列表项
 */
public class CourseItemView extends FrameLayout {

    /**
     * Values accepted by setState. Any other int matches no case and leaves every overlay as it
     * was.
     */
    public static final int STATE_LOCK = -1;
    public static final int STATE_NORMAL = 0;
    public static final int STATE_FOCUS = 1;
    public static final int STATE_DONE = 2;

    /**
     * Any type value other than TYPE_STUDY is shown with the practice icon and label.
     */
    public static final int TYPE_STUDY = 0;
    public static final int TYPE_PRACTICE = 1;

    /**
     * Decides the icon and label, and whether the done state shows the coin frame or the score
     * frame.
     */
    private int mCurrentType;
    /**
     * Passed unchanged to the click listener; it starts as an empty string until setTag is called.
     */
    private String mTag;

    private OnCourseItemClickListener mOnCourseItemClickListener;

    private View mCilVSelect;
    private ImageView mCilIvImg;
    private FrameLayout mCilFlLock;
    private TextView mCilTvName;
    private FrameLayout mCilFlCoin;
    private TextView mCilTvCoinNum;
    private FrameLayout mCilFlScore;
    private TextView mCilTvScoreNum;

    public CourseItemView(Context context) {
        super(context);
        initView(context, null);
    }

    public CourseItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public CourseItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public CourseItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    /**
     * Shared by all constructors; attrs is null when the one-argument constructor is used.
     */
    private void initView(Context context, AttributeSet attrs) {
        mCurrentType = TYPE_STUDY;
        mTag = "";
        
        // With attachToRoot true, inflate returns this view, so the lookups below search the
        // inflated children.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_course_item, this, true);
        mCilVSelect = view.findViewById(R.id.cil_v_select);
        mCilIvImg = view.findViewById(R.id.cil_iv_img);
        mCilFlLock = view.findViewById(R.id.cil_fl_lock);
        mCilTvName = view.findViewById(R.id.cil_tv_name);
        mCilFlCoin = view.findViewById(R.id.cil_fl_coin);
        mCilTvCoinNum = view.findViewById(R.id.cil_tv_coin_num);
        mCilFlScore = view.findViewById(R.id.cil_fl_score);
        mCilTvScoreNum = view.findViewById(R.id.cil_tv_score_num);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CourseItemView);
        if (typedArray != null) {
            // Reads the styleable entry at index 0, falling back to TYPE_STUDY when the attribute
            // is absent or attrs is null.
            mCurrentType = typedArray.getInt(0, TYPE_STUDY);
            if (mCurrentType == TYPE_STUDY) {
                mCilIvImg.setImageResource(R.mipmap.ic_course_list_study);
                mCilTvName.setText("学一学");
            } else {
                mCilIvImg.setImageResource(R.mipmap.ic_course_list_practice);
                mCilTvName.setText("练一练");
            }

            // Recycled after the single read; the array must not be used past this point.
            typedArray.recycle();
        }

        // Registered on the whole item, so a tap anywhere inside it reaches this listener.
        setOnClickListener(v -> {
            if (mCurrentType != STATE_LOCK && mOnCourseItemClickListener != null) {
                mOnCourseItemClickListener.onItemClick(mTag);
            }
        });
    }

    /**
     * This overloads View.setTag(Object) rather than overriding it, so a String argument lands in
     * mTag and View.getTag() will not return it.
     */
    public CourseItemView setTag(String tag) {
        this.mTag = tag;
        return this;
    }

    /**
     * Only the icon and label are refreshed. A coin or score overlay already shown by setState
     * stays until setState is called again.
     */
    public CourseItemView setItemType(int type) {
        mCurrentType = type;
        if (mCurrentType == TYPE_STUDY) {
            mCilIvImg.setImageResource(R.mipmap.ic_course_list_study);
            mCilTvName.setText("学一学");
        } else {
            mCilIvImg.setImageResource(R.mipmap.ic_course_list_practice);
            mCilTvName.setText("练一练");
        }

        return this;
    }

    /**
     * For example, with the type set to TYPE_PRACTICE, setState(STATE_DONE) hides the marker, lock
     * and coin frame and shows the score frame. STATE_NORMAL hides all four.
     */
    public CourseItemView setState(int state) {
        switch (state) {
            case STATE_FOCUS:
                mCilVSelect.setVisibility(VISIBLE);
                mCilFlLock.setVisibility(GONE);
                mCilFlCoin.setVisibility(GONE);
                mCilFlScore.setVisibility(GONE);
                break;
            case STATE_DONE:
                mCilVSelect.setVisibility(GONE);
                mCilFlLock.setVisibility(GONE);
                if (mCurrentType == TYPE_STUDY) {
                    mCilFlCoin.setVisibility(VISIBLE);
                    mCilFlScore.setVisibility(GONE);
                } else {
                    mCilFlCoin.setVisibility(GONE);
                    mCilFlScore.setVisibility(VISIBLE);
                }
                break;
            case STATE_LOCK:
                mCilVSelect.setVisibility(GONE);
                mCilFlLock.setVisibility(VISIBLE);
                mCilFlCoin.setVisibility(GONE);
                mCilFlScore.setVisibility(GONE);
                break;
            case STATE_NORMAL:
                mCilVSelect.setVisibility(GONE);
                mCilFlLock.setVisibility(GONE);
                mCilFlCoin.setVisibility(GONE);
                mCilFlScore.setVisibility(GONE);
                break;
        }

        return this;
    }

    /**
     * Prefixes the value with "X", so "5" displays as "X5". It is visible only in the done state
     * of a study item.
     */
    public CourseItemView setCoinNum(String coinNum) {
        mCilTvCoinNum.setText("X" + coinNum);
        return this;
    }

    /**
     * Prepends a fixed label to the given text. It is visible only in the done state of a practice
     * item.
     */
    public CourseItemView setScoreRate(String scoreRate) {
        mCilTvScoreNum.setText("正确率：" + scoreRate);
        return this;
    }

    public CourseItemView setOnCourseItemClickListener(OnCourseItemClickListener onCourseItemClickListener) {
        this.mOnCourseItemClickListener = onCourseItemClickListener;
        return this;
    }

    /**
     * Receives the tag stored by setTag when the item is tapped.
     */
    public interface OnCourseItemClickListener {
        void onItemClick(String tag);
    }

}
