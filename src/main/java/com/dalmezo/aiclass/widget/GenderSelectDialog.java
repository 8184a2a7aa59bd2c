/*
 * A bottom dialog with two options, girl and boy, each made of an image and a label that both
 * respond to taps. A tap highlights the chosen pair, dims the other, hides the dialog and reports
 * a numeric code to the listener: 2 for girl and 1 for boy. The highlight is only updated on a
 * tap, so a reopened dialog shows the last choice made.
 */
package com.dalmezo.aiclass.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmezo.aiclass.R;
import com.dalmezo.core.widget.BaseBottomDialog;

/**
 * 性别选择弹窗
 */
public class GenderSelectDialog extends BaseBottomDialog implements View.OnClickListener {

    private OnGenderSelectListener mOnGenderSelectListener;

    private ImageView mGsdIvGirlImg;
    private TextView mGsdTvGirlText;

    private ImageView mGsdIvBoyImg;
    private TextView mGsdTvBoyText;

    public GenderSelectDialog(Context context) {
        super(context);
    }

    @Override
    protected int getDialogRes() {
        return R.layout.dialog_gender_select;
    }

    @Override
    protected void initView(View view) {
        mGsdIvGirlImg = view.findViewById(R.id.gsd_iv_girl_img);
        mGsdTvGirlText = view.findViewById(R.id.gsd_tv_girl_text);
        mGsdIvBoyImg = view.findViewById(R.id.gsd_iv_boy_img);
        // All four views share this dialog's onClick, which tells them apart by view id.
        mGsdTvBoyText = view.findViewById(R.id.gsd_tv_boy_text);

        mGsdIvGirlImg.setOnClickListener(this);
        mGsdTvGirlText.setOnClickListener(this);
        mGsdIvBoyImg.setOnClickListener(this);
        mGsdTvBoyText.setOnClickListener(this);
    }

    public void setOnGenderSelectListener(OnGenderSelectListener onGenderSelectListener) {
        this.mOnGenderSelectListener = onGenderSelectListener;
    }

    @Override
    public void onClick(View v) {
        // The image and label of each option share one case, so tapping either gives the same
        // result.
        switch (v.getId()) {
            case R.id.gsd_iv_girl_img:
            case R.id.gsd_tv_girl_text:
                // click girl

                mGsdIvGirlImg.setImageResource(R.mipmap.ic_gender_girl_select);
                mGsdTvGirlText.setTextColor(Color.parseColor("#000000"));

                mGsdIvBoyImg.setImageResource(R.mipmap.ic_gender_boy_unselect);
                mGsdTvBoyText.setTextColor(Color.parseColor("#9F9F9F"));

                // Hides before notifying, so a listener that reopens or replaces the dialog runs
                // after it is closed.
                hide();

                if (mOnGenderSelectListener != null) {
                    mOnGenderSelectListener.onGenderSelect(2);
                }
                break;
            case R.id.gsd_iv_boy_img:
            case R.id.gsd_tv_boy_text:
                // click boy

                mGsdIvGirlImg.setImageResource(R.mipmap.ic_gender_girl_unselect);
                mGsdTvGirlText.setTextColor(Color.parseColor("#9F9F9F"));

                mGsdIvBoyImg.setImageResource(R.mipmap.ic_gender_boy_select);
                mGsdTvBoyText.setTextColor(Color.parseColor("#000000"));

                hide();

                if (mOnGenderSelectListener != null) {
                    // A null listener skips the report, but the highlight and hide still happen.
                    mOnGenderSelectListener.onGenderSelect(1);
                }
                break;
        }
    }

    /**
     * 性别选择监听
     */
    public interface OnGenderSelectListener {

        /**
         * Receives 1 when boy is chosen and 2 when girl is chosen.
         */
        void onGenderSelect(int gender);
    }

}
