/*
 * Presents a nine-button number challenge. Each show() shuffles the digits 1–9 onto the buttons,
 * picks two target digits by position, and writes them into the prompt as characters from
 * getCapitalizedText. onSelect collects taps in order and, after the second tap, compares the pair
 * with the targets in that same order. A match reports true to the listener after a short delay
 * and hides the view, while a mismatch shakes the dialog and resetAuth draws a fresh puzzle when
 * the shake ends. mAuthSelectList maps each button position to its digit, and onClick, onSelect
 * and resetAuth all read it.
 */
package com.dalmezo.aiclass.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmezo.aiclass.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class AuthenticationDialog extends FrameLayout implements View.OnClickListener {
    private LinearLayout mAuthdLlDialog;
    private TextView mAuthdTvContent;
    private TextView mAuthdTvSelect1;
    private TextView mAuthdTvSelect2;
    private TextView mAuthdTvSelect3;
    private TextView mAuthdTvSelect4;
    private TextView mAuthdTvSelect5;
    private TextView mAuthdTvSelect6;
    private TextView mAuthdTvSelect7;
    private TextView mAuthdTvSelect8;
    private TextView mAuthdTvSelect9;
    /**
     * Holds the digits in button order, with index i shown on button i+1. resetAuth creates it, so
     * show() must run before number taps are handled.
     */
    private List<String> mAuthSelectList;
    /**
     * Holds the user's picks in tap order. onSelect checks whether the first one is empty to
     * decide which slot to fill.
     */
    private String mUserSelectValue1;
    private String mUserSelectValue2;
    /**
     * Holds the target digits in the order the prompt lists them, and the user must tap them in
     * that order.
     */
    private String mAuthSelectValue1;
    private String mAuthSelectValue2;
    private OnAuthResultListener mOnAuthResultListener;

    public AuthenticationDialog(Context context) {
        super(context);
        initView();
    }

    public AuthenticationDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AuthenticationDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public AuthenticationDialog(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.dialog_authentication, this, true);

        // The backdrop's id falls to the default branch, so a tap on it is consumed and does
        // nothing. The close icon hides the view without calling the listener.
        findViewById(R.id.authd_v_dialog_bg).setOnClickListener(this);
        findViewById(R.id.authd_iv_close).setOnClickListener(this);

        mAuthdLlDialog = findViewById(R.id.authd_ll_dialog);
        mAuthdTvContent = findViewById(R.id.authd_tv_content);

        mAuthdTvSelect1 = findViewById(R.id.authd_tv_select_1);
        mAuthdTvSelect2 = findViewById(R.id.authd_tv_select_2);
        mAuthdTvSelect3 = findViewById(R.id.authd_tv_select_3);
        mAuthdTvSelect4 = findViewById(R.id.authd_tv_select_4);
        mAuthdTvSelect5 = findViewById(R.id.authd_tv_select_5);
        mAuthdTvSelect6 = findViewById(R.id.authd_tv_select_6);
        mAuthdTvSelect7 = findViewById(R.id.authd_tv_select_7);
        mAuthdTvSelect8 = findViewById(R.id.authd_tv_select_8);
        mAuthdTvSelect9 = findViewById(R.id.authd_tv_select_9);

        mAuthdTvSelect1.setOnClickListener(this);
        mAuthdTvSelect2.setOnClickListener(this);
        mAuthdTvSelect3.setOnClickListener(this);
        mAuthdTvSelect4.setOnClickListener(this);
        mAuthdTvSelect5.setOnClickListener(this);
        mAuthdTvSelect6.setOnClickListener(this);
        mAuthdTvSelect7.setOnClickListener(this);
        mAuthdTvSelect8.setOnClickListener(this);
        mAuthdTvSelect9.setOnClickListener(this);
    }

    /**
     * Each number button switches to the selected background and forwards the digit at its own
     * position. For example, if the shuffle put "7" at index 2, tapping button 3 calls
     * onSelect("7").
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.authd_iv_close:
                hide();
                break;
            case R.id.authd_tv_select_1:
                mAuthdTvSelect1.setBackgroundResource(R.mipmap.ic_authentication_dialog_num_select);
                onSelect(mAuthSelectList.get(0));
                break;
            case R.id.authd_tv_select_2:
                mAuthdTvSelect2.setBackgroundResource(R.mipmap.ic_authentication_dialog_num_select);
                onSelect(mAuthSelectList.get(1));
                break;
            case R.id.authd_tv_select_3:
                mAuthdTvSelect3.setBackgroundResource(R.mipmap.ic_authentication_dialog_num_select);
                onSelect(mAuthSelectList.get(2));
                break;
            case R.id.authd_tv_select_4:
                mAuthdTvSelect4.setBackgroundResource(R.mipmap.ic_authentication_dialog_num_select);
                onSelect(mAuthSelectList.get(3));
                break;
            case R.id.authd_tv_select_5:
                mAuthdTvSelect5.setBackgroundResource(R.mipmap.ic_authentication_dialog_num_select);
                onSelect(mAuthSelectList.get(4));
                break;
            case R.id.authd_tv_select_6:
                mAuthdTvSelect6.setBackgroundResource(R.mipmap.ic_authentication_dialog_num_select);
                onSelect(mAuthSelectList.get(5));
                break;
            case R.id.authd_tv_select_7:
                mAuthdTvSelect7.setBackgroundResource(R.mipmap.ic_authentication_dialog_num_select);
                onSelect(mAuthSelectList.get(6));
                break;
            case R.id.authd_tv_select_8:
                mAuthdTvSelect8.setBackgroundResource(R.mipmap.ic_authentication_dialog_num_select);
                onSelect(mAuthSelectList.get(7));
                break;
            case R.id.authd_tv_select_9:
                mAuthdTvSelect9.setBackgroundResource(R.mipmap.ic_authentication_dialog_num_select);
                onSelect(mAuthSelectList.get(8));
                break;
            default:
                break;
        }
    }

    /**
     * The first call fills slot one, and the next call fills slot two and judges the pair. Order
     * matters: targets 3 then 8 match taps 3 then 8, but not 8 then 3. Only success is ever
     * reported; a mismatch is handled inside the view.
     */
    private void onSelect(String value) {
        if (TextUtils.isEmpty(mUserSelectValue1)) {
            mUserSelectValue1 = value;
        } else {
            mUserSelectValue2 = value;
            if (mUserSelectValue1.equals(mAuthSelectValue1) && mUserSelectValue2.equals(mAuthSelectValue2)) {
                // The result goes out 50 ms later through the view's message queue, after the
                // current click handling has returned. The listener must be set by then.
                postDelayed(() -> {
                    mOnAuthResultListener.onAuthResult(true);
                    hide();
                }, 50);
            } else {
                // CycleInterpolator(5) swings the animation fraction back and forth five times
                // within 300 ms, which moves the dialog sideways as a shake.
                final ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mAuthdLlDialog, "translationX", -5, 5, 0);
                objectAnimator.setInterpolator(new CycleInterpolator(5));
                objectAnimator.setDuration(300);
                objectAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The cleared picks and the new puzzle only arrive once the shake
                        // finishes.
                        resetAuth();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                objectAnimator.start();
            }
        }
    }

    /**
     * Draws a fresh shuffle and new targets, and clears any partial picks, before the view becomes
     * visible.
     */
    public void show() {
        resetAuth();
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void setOnAuthResultListener(OnAuthResultListener onAuthResultListener) {
        mOnAuthResultListener = onAuthResultListener;
    }

    /**
     * Steps run in this order: clear picks, refill and shuffle 1–9, label the buttons, reset their
     * backgrounds, then draw targets by position. Because of this order, the targets always come
     * from digits that are on screen.
     */
    private void resetAuth() {
        mUserSelectValue1 = null;
        mUserSelectValue2 = null;

        mAuthSelectList = new ArrayList<>();

        mAuthSelectList.add("1");
        mAuthSelectList.add("2");
        mAuthSelectList.add("3");
        mAuthSelectList.add("4");
        mAuthSelectList.add("5");
        mAuthSelectList.add("6");
        mAuthSelectList.add("7");
        mAuthSelectList.add("8");
        mAuthSelectList.add("9");

        Collections.shuffle(mAuthSelectList);

        mAuthdTvSelect1.setText(mAuthSelectList.get(0));
        mAuthdTvSelect2.setText(mAuthSelectList.get(1));
        mAuthdTvSelect3.setText(mAuthSelectList.get(2));
        mAuthdTvSelect4.setText(mAuthSelectList.get(3));
        mAuthdTvSelect5.setText(mAuthSelectList.get(4));
        mAuthdTvSelect6.setText(mAuthSelectList.get(5));
        mAuthdTvSelect7.setText(mAuthSelectList.get(6));
        mAuthdTvSelect8.setText(mAuthSelectList.get(7));
        mAuthdTvSelect9.setText(mAuthSelectList.get(8));

        mAuthdTvSelect1.setBackgroundResource(R.mipmap.ic_authentication_dialog_num);
        mAuthdTvSelect2.setBackgroundResource(R.mipmap.ic_authentication_dialog_num);
        mAuthdTvSelect3.setBackgroundResource(R.mipmap.ic_authentication_dialog_num);
        mAuthdTvSelect4.setBackgroundResource(R.mipmap.ic_authentication_dialog_num);
        mAuthdTvSelect5.setBackgroundResource(R.mipmap.ic_authentication_dialog_num);
        mAuthdTvSelect6.setBackgroundResource(R.mipmap.ic_authentication_dialog_num);
        mAuthdTvSelect7.setBackgroundResource(R.mipmap.ic_authentication_dialog_num);
        mAuthdTvSelect8.setBackgroundResource(R.mipmap.ic_authentication_dialog_num);
        mAuthdTvSelect9.setBackgroundResource(R.mipmap.ic_authentication_dialog_num);

        Random random = new Random();

        int index1 = random.nextInt(9);
        int index2 = -1;

        // Redraws the second index, up to 100 times, until it differs from the first. For example,
        // index1 = 4 with draws 4, 4, 7 stops at 7.
        for (int i = 0; i < 100; i++) {
            index2 = random.nextInt(9);
            if (index1 != index2) {
                break;
            }
        }

        // The indices are positions, so the targets are whichever digits the shuffle placed there.
        mAuthSelectValue1 = mAuthSelectList.get(index1);
        mAuthSelectValue2 = mAuthSelectList.get(index2);

        // The prompt joins the two converted characters with an enumeration comma.
        String textInfo = getCapitalizedText(mAuthSelectValue1) + "、" + getCapitalizedText(mAuthSelectValue2);
        mAuthdTvContent.setText(textInfo);
    }

    /**
     * Maps each digit string from "1" to "9" to its own character. Any other input falls back to
     * the same character as "1".
     */
    private String getCapitalizedText(String value) {
        switch (value) {
            case "1":
                return "壹";
            case "2":
                return "贰";
            case "3":
                return "叁";
            case "4":
                return "肆";
            case "5":
                return "伍";
            case "6":
                return "陆";
            case "7":
                return "柒";
            case "8":
                return "捌";
            case "9":
                return "玖";
            default:
                return "壹";
        }
    }

    public interface OnAuthResultListener {
        void onAuthResult(boolean result);
    }
}
