/*
 * Read-and-choose-text question with no audio. It shows the image of the correct answer above a
 * two-option text widget. The text widget starts disabled and is enabled by onResume, and its
 * choice is forwarded to the outer listener.
 */
package com.dalmezo.aiclass.widget.aitest;

import android.content.Context;

import com.dalmezo.aiclass.R;
import com.dalmezo.aiclass.model.AiTestQuestionEntity;
import com.dalmezo.aiclass.widget.AiTestChooseTxtView;
import com.dalmezo.core.util.ImageLoader;
import com.makeramen.roundedimageview.RoundedImageView;

public class AtReadChooseTextView extends AtBaseView {

    private RoundedImageView mImageView;
    private AiTestChooseTxtView mChooseTxtView;

    public AtReadChooseTextView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_ai_test_rict;
    }

    @Override
    public void initView() {
        mImageView = findViewById(R.id.atrict_riv_img);
        mChooseTxtView = findViewById(R.id.atrict_atctv_content);
        mChooseTxtView.setClickable(false);
    }

    @Override
    public void onResume() {
        if (!mOnResume) {
            mChooseTxtView.setClickable(true);
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public AtBaseView setTestQuestionData(AiTestQuestionEntity entity) {
        super.setTestQuestionData(entity);
        // Shows image 1 when rightanswer is 1 and image 2 otherwise. The learner reads the picture
        // and picks the matching text.
        ImageLoader.load(getContext(), entity.getRightanswer() == 1 ? entity.getLocalimgurl1() : entity.getLocalimgurl2(), mImageView);
        mChooseTxtView.setSelectItem(entity.getText1(), entity.getText2(), entity.getRightanswer())
                .setOnAiTestChooseCompleteListener(this);

        return this;
    }

    @Override
    public void onTestChooseComplete(AiTestQuestionEntity entity, int tag, boolean result) {
        if (mOnAiTestChooseCompleteListener != null) {
            mOnAiTestChooseCompleteListener.onTestChooseComplete(mAiTestQuestionEntity, tag, result);
        }
    }

}
