/*
 * Older result screen for the pre-study test. It sends the answers from the launching intent to
 * the view model without radar scores and shows the returned level as one of eight images.
 * onCreate binds the views and reads the study entity, then postData builds the JSON body. A
 * successful response in onChanged stores the level, course and lesson ids in that entity and
 * calls showLevel, which reveals the matching image and adds one text row per level description.
 * The study button forwards the entity to CourseListActivity with a fixed recommended name.
 */
package com.dalmezo.aiclass.view.course;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmezo.aiclass.R;
import com.dalmezo.aiclass.app.AppConfig;
import com.dalmezo.aiclass.event.ViewRefreshEvent;
import com.dalmezo.aiclass.model.AiTestQuestionEntity;
import com.dalmezo.aiclass.model.SelfAdaptionIntentEntity;
import com.dalmezo.aiclass.viewmodel.PreStudyTestDoneViewModel;
import com.dalmezo.core.ui.BaseFullActivity;
import com.dalmezo.core.util.DisplayUtil;
import com.dalmezo.core.viewmodel.BaseLiveData;
import com.dalmezo.core.webservice.ApiResponse;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Marked deprecated; PreStudyTestDone2Activity sends the same request plus radar scores and shows
 * the result in a pager.
 */
@Deprecated
public class PreStudyTestDoneActivity extends BaseFullActivity {

    private PreStudyTestDoneViewModel mViewModel;
    private SelfAdaptionIntentEntity mSelfAdaptionIntentEntity;

    /**
     * One image per level; showLevel makes exactly one of them visible.
     */
    private ImageView mPstdaIvLevel1;
    private ImageView mPstdaIvLevel2;
    private ImageView mPstdaIvLevel3;
    private ImageView mPstdaIvLevel4;
    private ImageView mPstdaIvLevel5;
    private ImageView mPstdaIvLevel6;
    private ImageView mPstdaIvLevel7;
    private ImageView mPstdaIvLevel8;
    /**
     * Receives one inflated row per level description.
     */
    private LinearLayout mPstdaIvLevelContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_study_test_done);
        mViewModel = initViewModel(PreStudyTestDoneViewModel.class);
        EventBus.getDefault().post(new ViewRefreshEvent("refresh_pre_test_dialog", true));
        // 适应刘海
        if (!DisplayUtil.showNotchMargin(this)) {
            View tTempTopMargin = findViewById(R.id.pstda_v_tl_margin);
            tTempTopMargin.setVisibility(View.GONE);
            View tTempLeftMargin = findViewById(R.id.pstda_v_cl_margin);
            tTempLeftMargin.setVisibility(View.GONE);
            View tTempRightMargin = findViewById(R.id.pstda_v_cr_margin);
            tTempRightMargin.setVisibility(View.GONE);
        }

        findViewById(R.id.pstda_iv_finish).setOnClickListener(view -> finish());
        findViewById(R.id.pstda_iv_go2study).setOnClickListener(view -> go2Study());
        mPstdaIvLevel1 = findViewById(R.id.pstda_iv_level_1);
        mPstdaIvLevel2 = findViewById(R.id.pstda_iv_level_2);
        mPstdaIvLevel3 = findViewById(R.id.pstda_iv_level_3);
        mPstdaIvLevel4 = findViewById(R.id.pstda_iv_level_4);
        mPstdaIvLevel5 = findViewById(R.id.pstda_iv_level_5);
        mPstdaIvLevel6 = findViewById(R.id.pstda_iv_level_6);
        mPstdaIvLevel7 = findViewById(R.id.pstda_iv_level_7);
        mPstdaIvLevel8 = findViewById(R.id.pstda_iv_level_8);
        mPstdaIvLevelContent = findViewById(R.id.pstda_iv_level_content);


        // Read before postData so that onChanged has an entity to update.
        mSelfAdaptionIntentEntity = getIntent().getParcelableExtra("study");

        postData();
    }


    private void postData() {
        try {
            JSONObject tAllData = new JSONObject();
            // Body keys are accuracy and coincount (0 when the extras are absent) and testdata;
            // unlike the newer screen there is no testevaluation object.
            int tAccuracy = getIntent().getIntExtra("accuracy", 0);
            int tCoinCount = getIntent().getIntExtra("coin_count", 0);
            List<AiTestQuestionEntity> tAiTestQuestionEntityList = getIntent().getParcelableArrayListExtra("test_data");
            JSONArray tTestData = new JSONArray();
            // A null or empty list still sends the request, with an empty testdata array.
            if (tAiTestQuestionEntityList != null) {
                if (tAiTestQuestionEntityList.size() > 0) {
                    for (AiTestQuestionEntity tAiTestQuestionEntity : tAiTestQuestionEntityList) {
                        JSONObject tAiTestQuestionEntityObj = new JSONObject();
                        tAiTestQuestionEntityObj.put("questiontypeid", tAiTestQuestionEntity.getQuestiontypeid());
                        tAiTestQuestionEntityObj.put("questionid1", tAiTestQuestionEntity.getQuestionid1());
                        tAiTestQuestionEntityObj.put("questionid2", tAiTestQuestionEntity.getQuestionid2());
                        tAiTestQuestionEntityObj.put("rightanswer", tAiTestQuestionEntity.getRightanswer());
                        tAiTestQuestionEntityObj.put("memberanswer", tAiTestQuestionEntity.getMemberanswer());
                        tAiTestQuestionEntityObj.put("readurl", tAiTestQuestionEntity.getReadurl());
                        tAiTestQuestionEntityObj.put("readscore", tAiTestQuestionEntity.getReadscore());
                        tTestData.put(tAiTestQuestionEntityObj);
                    }
                }
            }

            tAllData.put("accuracy", tAccuracy);
            tAllData.put("coincount", tCoinCount);
            tAllData.put("testdata", tTestData);


            // Any exception while building the body or reading the token ends the method without
            // sending the request.
            String tRequestData = tAllData.toString();
            mViewModel.httpGetPreStudyTestLevel(AppConfig.getInstance().getAppLoginUserInfo().getToken(), tRequestData);
        } catch (Exception e) {
        }
    }

    @Override
    public void onChanged(BaseLiveData data) {
        super.onChanged(data);

        ApiResponse mQuestionsApiResponse = data.getAPiResponse();
        // A failed response is ignored and nothing on screen changes.
        if (mQuestionsApiResponse.isResponseOK()) {
            JSONObject tTestData = mQuestionsApiResponse.getJSONData();
            // A missing levelid reads as 0, which showLevel maps to the first image.
            int tLevelId = tTestData.optInt("levelid");
            JSONArray tLevelDes = tTestData.optJSONArray("leveldes");
            mSelfAdaptionIntentEntity.setLevelId(tLevelId);
            mSelfAdaptionIntentEntity.setCourseId(tTestData.optInt("courseid"));
            mSelfAdaptionIntentEntity.setId(tTestData.optInt("lessonid"));


            showLevel(tLevelId, tLevelDes);

        }
    }

    private void go2Study() {
        mSelfAdaptionIntentEntity.setTestTypeId(5);
        // Unlike the newer screen, the recommended name is a fixed string rather than the returned
        // coursename.
        mSelfAdaptionIntentEntity.setRecommendName("MIDI English");
        Intent tIntent = new Intent(PreStudyTestDoneActivity.this, CourseListActivity.class);
        tIntent.putExtra("study", mSelfAdaptionIntentEntity);
        startActivity(tIntent);
        finish();
    }

    private void showLevel(int levelId, JSONArray tLevelDes) {

        // Levels at or below 1 share the first image and anything above 7 uses the eighth: 0 shows
        // level 1 and 9 shows level 8.
        if (levelId <= 1) {
            mPstdaIvLevel1.setVisibility(View.VISIBLE);
        } else if (levelId == 2) {
            mPstdaIvLevel2.setVisibility(View.VISIBLE);
        } else if (levelId == 3) {
            mPstdaIvLevel3.setVisibility(View.VISIBLE);
        } else if (levelId == 4) {
            mPstdaIvLevel4.setVisibility(View.VISIBLE);
        } else if (levelId == 5) {
            mPstdaIvLevel5.setVisibility(View.VISIBLE);
        } else if (levelId == 6) {
            mPstdaIvLevel6.setVisibility(View.VISIBLE);
        } else if (levelId == 7) {
            mPstdaIvLevel7.setVisibility(View.VISIBLE);
        } else {
            mPstdaIvLevel8.setVisibility(View.VISIBLE);
        }

        // The image is set before these checks, so a missing or empty description list still shows
        // the level.
        if (tLevelDes == null) {
            return;
        }
        if (tLevelDes.length() <= 0) {
            return;
        }

        for (int i = 0; i < tLevelDes.length(); i++) {
            // Inflated with no parent, so the row root's layout attributes are dropped and addView
            // applies the container's default layout params.
            View tContentView = LayoutInflater.from(this).inflate(R.layout.item_pre_study_test_done_content, null);
            TextView tPstdiTvText = tContentView.findViewById(R.id.pstdi_tv_text);
            tPstdiTvText.setText(tLevelDes.optString(i));
            mPstdaIvLevelContent.addView(tContentView);
        }

    }

}
