/*
 * Shows a report page for a read-and-choose-text question. It shows one image, the one that
 * belongs to the right option, next to two text options. The member's chosen option is painted
 * with a right or false background and icon. The page has no voice view, so the base
 * voice-listener method is kept unchanged, and resetState, onPause and onResume do nothing. The
 * text option views are looked up with the trlvct ids inside this page's own layout.
 */
package com.dalmezo.aiclass.widget.testreport;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmezo.aiclass.R;
import com.dalmezo.core.util.ImageLoader;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * 读中选文
 */
public class TrReadChooseTextView extends TrBaseView {

    private TextView mTriPageNum;
    private TextView mTrrictTvTitle;
    private RoundedImageView mTrrictRivImg1;
    private TextView mTrlvctTvText1;
    private ImageView mTrlvctIvResult1;
    private TextView mTrlvctTvText2;
    private ImageView mTrlvctIvResult2;

    public TrReadChooseTextView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_test_report_rict;
    }

    @Override
    public void initView() {
        mTriPageNum = findViewById(R.id.tri_tv_page);
        mTrrictTvTitle = findViewById(R.id.trrict_tv_title);
        mTrrictRivImg1 = findViewById(R.id.trrict_riv_img1);
        mTrlvctTvText1 = findViewById(R.id.trlvct_tv_text1);
        mTrlvctIvResult1 = findViewById(R.id.trlvct_iv_result1);
        mTrlvctTvText2 = findViewById(R.id.trlvct_tv_text2);
        mTrlvctIvResult2 = findViewById(R.id.trlvct_iv_result2);
    }

    @Override
    public void setupData() {
        mTrrictTvTitle.setText(mAiTestQuestionEntity.getQuestiontype());
        // Only the right option's image is shown: right answer 1 picks image 1, and any other
        // value picks image 2.
        String imgUrl = mAiTestQuestionEntity.getRightanswer() == 1 ? mAiTestQuestionEntity.getLocalimgurl1() :
                mAiTestQuestionEntity.getLocalimgurl2();
        ImageLoader.load(getContext(), imgUrl, mTrrictRivImg1);
        mTrlvctTvText1.setText(mAiTestQuestionEntity.getText1());
        mTrlvctTvText2.setText(mAiTestQuestionEntity.getText2());

        // For example, member 1 and right 2 give false, so option 1 gets the false background and
        // the incorrect icon.
        boolean isright = mAiTestQuestionEntity.getMemberanswer() == mAiTestQuestionEntity.getRightanswer();

        // Member answer 1 marks option 1, and any other value marks option 2. The option not
        // chosen gets the white background and its icon hidden.
        if (mAiTestQuestionEntity.getMemberanswer() == 1) {
            mTrlvctTvText1.setTextColor(Color.WHITE);
            mTrlvctTvText1.setBackgroundResource(isright ? R.drawable.bg_right_100 : R.drawable.bg_false_100);
            mTrlvctIvResult1.setImageResource(isright ? R.mipmap.ic_ai_test_correct : R.mipmap.ic_ai_test_incorrect);
            mTrlvctIvResult1.setVisibility(View.VISIBLE);
            mTrlvctTvText2.setBackgroundResource(R.drawable.bg_white_100);
            mTrlvctIvResult2.setVisibility(View.GONE);
        } else {
            mTrlvctTvText2.setTextColor(Color.WHITE);
            mTrlvctTvText2.setBackgroundResource(isright ? R.drawable.bg_right_100 : R.drawable.bg_false_100);
            mTrlvctIvResult2.setImageResource(isright ? R.mipmap.ic_ai_test_correct : R.mipmap.ic_ai_test_incorrect);
            mTrlvctIvResult2.setVisibility(View.VISIBLE);
            mTrlvctTvText1.setBackgroundResource(R.drawable.bg_white_100);
            mTrlvctIvResult1.setVisibility(View.GONE);
        }
    }

    @Override
    public void resetState() {

    }

    @Override
    public TrBaseView setPageNum(String pageNum) {
        // The page number view uses the same tri_tv_page id as the other report pages.
        mTriPageNum.setText(pageNum);
        return this;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }
}
