/*
 * Shows a report page for a match-game question, with the question type as title and three option
 * images. It has no audio and no answer marks. initView binds the views, and setupData, which
 * needs them, loads one image per view from the inherited question entity. The lifecycle and reset
 * hooks are empty because the page holds no playback state. This view does not override
 * setOnAiTestVoicePlayListener.
 */
package com.dalmezo.aiclass.widget.testreport;

import android.content.Context;
import android.widget.TextView;

import com.dalmezo.aiclass.R;
import com.dalmezo.core.util.ImageLoader;
import com.makeramen.roundedimageview.RoundedImageView;

public class TrReadMatchGameView extends TrBaseView {

    private TextView mTriPageNum;
    private TextView mTrmgTvTitle;
    private RoundedImageView mTrmgRivImg1;
    private RoundedImageView mTrmgRivImg2;
    private RoundedImageView mTrmgRivImg3;

    public TrReadMatchGameView(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        mTriPageNum = findViewById(R.id.tri_tv_page);
        mTrmgTvTitle = findViewById(R.id.trmg_tv_title);
        mTrmgRivImg1 = findViewById(R.id.trmg_riv_img1);
        mTrmgRivImg2 = findViewById(R.id.trmg_riv_img2);
        mTrmgRivImg3 = findViewById(R.id.trmg_riv_img3);
    }

    @Override
    public void setupData() {
        mTrmgTvTitle.setText(mAiTestQuestionEntity.getQuestiontype());
        // 答案图片
        ImageLoader.load(getContext(), mAiTestQuestionEntity.getLocalimgurl1(), mTrmgRivImg1);
        ImageLoader.load(getContext(), mAiTestQuestionEntity.getLocalimgurl2(), mTrmgRivImg2);
        ImageLoader.load(getContext(), mAiTestQuestionEntity.getLocalimgurl3(), mTrmgRivImg3);
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {

    }

    @Override
    public void resetState() {

    }

    @Override
    public TrBaseView setPageNum(String pageNum) {
        mTriPageNum.setText(pageNum);
        return this;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_test_report_mg;
    }

}
