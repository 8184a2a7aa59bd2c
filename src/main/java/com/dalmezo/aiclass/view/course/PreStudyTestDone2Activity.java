/*
 * Shows the result screen after the pre-study test. On creation it reads the study entity and the
 * answered questions from the launching intent, computes four radar scores from those answers, and
 * sends them with the raw answers to the view model as one JSON string. When a successful response
 * arrives in onChanged, it copies the returned level, course, course name and lesson ids into the
 * study entity. After a 1.5 second delay it then hides the loading view and fills the two pager
 * fragments, and the study button forwards the updated entity to CourseListActivity. The radar
 * fields are shared state: postData writes them and setupData reads them, so postData must run
 * first.
 */
package com.dalmezo.aiclass.view.course;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalmezo.aiclass.R;
import com.dalmezo.aiclass.app.AppConfig;
import com.dalmezo.aiclass.event.ViewRefreshEvent;
import com.dalmezo.aiclass.model.AiTestQuestionEntity;
import com.dalmezo.aiclass.model.SelfAdaptionIntentEntity;
import com.dalmezo.aiclass.viewmodel.PreStudyTestDoneViewModel;
import com.dalmezo.aiclass.widget.AiLoadingView;
import com.dalmezo.aiclass.widget.radarview.RadarChartView;
import com.dalmezo.core.ui.BaseFullActivity;
import com.dalmezo.core.util.DisplayUtil;
import com.dalmezo.core.viewmodel.BaseLiveData;
import com.dalmezo.core.webservice.ApiResponse;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnClickListener only for the go-to-study button; the close button uses its own
 * lambda.
 */
public class PreStudyTestDone2Activity extends BaseFullActivity implements View.OnClickListener {

    private PreStudyTestDoneViewModel mViewModel;
    private SelfAdaptionIntentEntity mSelfAdaptionIntentEntity;

    private SlidingTabLayout mTabLayout;
    private ViewPager mPstdaVpPager;
    private AiTestReportFragment mAiTestReportFragment;
    private PreStudyGradingFragment mPreStudyGradingFragment;
    private List<AiTestQuestionEntity> mAiTestQuestionEntityList;
    private AiLoadingView mAiLoadingView;
    /**
     * Created during onCreate on the main thread, so delayed tasks posted here run on the main
     * thread; onDestroy clears it.
     */
    private final Handler mHandler = new Handler();
    /**
     * Radar scores filled by postData: vocabulary and hearing are percentages, pronunciation and
     * fluency are integer averages of per-question reading values, and all stay 0 when the intent
     * carries no questions.
     */
    private int mRadarPronunciation=0;
    private int mRadarVocabulary=0;
    private int mRadarHearing=0;
    private int mRadarFluency=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_study_test_done2);
        mViewModel = initViewModel(PreStudyTestDoneViewModel.class);
        // Posted on every creation, before the request is sent.
        EventBus.getDefault().post(new ViewRefreshEvent("refresh_pre_test_dialog", true));
        findViewById(R.id.pstda_iv_finish).setOnClickListener(view -> finish());
        findViewById(R.id.pstda_iv_go2study).setOnClickListener(this);
        // 适应刘海
        if (!DisplayUtil.showNotchMargin(this)) {
            // When no notch margin is needed, this top margin view is collapsed with GONE so it
            // takes no space.
            View tTempTopMargin = findViewById(R.id.pstda_v_tl_margin);
            tTempTopMargin.setVisibility(View.GONE);
        }
        mTabLayout = findViewById(R.id.pstda_tl_tab);
        mPstdaVpPager = findViewById(R.id.pstda_vp_pager);
        mAiLoadingView= findViewById(R.id.pstda_alv_loading);
        // The adapter and both fragment fields are set up before the request, so they exist by the
        // time setupData's delayed task uses them.
        setupViewpager();
        mSelfAdaptionIntentEntity = getIntent().getParcelableExtra("study");
        mAiTestQuestionEntityList = getIntent().getParcelableArrayListExtra("test_data");

        // Stays visible until setupData's delayed task or a failed response hides it.
        mAiLoadingView.show();
        postData();

    }

    @Override
    public void onChanged(BaseLiveData data) {
        super.onChanged(data);

        // On failure only the loading view is hidden.
        ApiResponse mQuestionsApiResponse = data.getAPiResponse();
        if (mQuestionsApiResponse.isResponseOK()) {
            // Missing keys give 0 from optInt and null from optJSONArray, so setupData may receive
            // a null description array.
            JSONObject tTestData = mQuestionsApiResponse.getJSONData();
            int tLevelId = tTestData.optInt("levelid");
            JSONArray tLevelDes = tTestData.optJSONArray("leveldes");
            int tPercent = tTestData.optInt("percent");
            String tComment = tTestData.optString("comment");
            // The entity is only updated here, so a tap on the study button before a successful
            // response forwards it without these ids.
            mSelfAdaptionIntentEntity.setLevelId(tLevelId);
            mSelfAdaptionIntentEntity.setCourseId(tTestData.optInt("courseid"));
            mSelfAdaptionIntentEntity.setRecommendName(tTestData.optString("coursename"));
            mSelfAdaptionIntentEntity.setId(tTestData.optInt("lessonid"));
            setupData(tPercent,tComment,tLevelId,tLevelDes);

        } else {
            mAiLoadingView.hide();
        }
    }

    private void setupData(int pPercent,String pComment,int pLevelId,JSONArray pLevelDes){
        // Radar order is pronunciation, fluency, hearing, vocabulary, each with a blank label and
        // scaled against a maximum of 100.
        List<RadarChartView.TypeData> tRadraData = new ArrayList<>();
        tRadraData.add(new RadarChartView.TypeData(" ", mRadarPronunciation, 100));
        tRadraData.add(new RadarChartView.TypeData(" ", mRadarFluency, 100));
        tRadraData.add(new RadarChartView.TypeData(" ", mRadarHearing, 100));
        tRadraData.add(new RadarChartView.TypeData(" ", mRadarVocabulary, 100));
        // The fragments are filled 1.5 seconds later on the main thread; onDestroy removes this
        // task if the screen closes first.
        mHandler.postDelayed(() -> {
            mAiLoadingView.hide();
            mAiTestReportFragment.setReportData(pPercent,pComment,tRadraData,mAiTestQuestionEntityList);
            mPreStudyGradingFragment.setGradeLevel(pLevelId,pLevelDes);
        },1500);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pstda_iv_go2study) {
            // Test type 5 is set just before handing the entity to the course list, and finish
            // then removes this screen from the back stack.
            mSelfAdaptionIntentEntity.setTestTypeId(5);
            Intent tIntent = new Intent(this, CourseListActivity.class);
            tIntent.putExtra("study", mSelfAdaptionIntentEntity);
            startActivity(tIntent);
            finish();
        }
    }
    @Override
    protected void onDestroy() {
        // Drops the pending setupData task so it cannot touch the fragments after destruction.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void setupViewpager() {
        mAiTestReportFragment = new AiTestReportFragment();
        mPreStudyGradingFragment=new PreStudyGradingFragment();

        // Both fragments are created once and kept in fields; instantiateItem stores the
        // instances actually attached, including restored ones, which setupData later updates.
        FragmentPagerAdapter tViewPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter only calls this when the fragment manager holds no fragment
                // for the position yet.
                return position==0?mAiTestReportFragment:mPreStudyGradingFragment;
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Fragment tFragment = (Fragment) super.instantiateItem(container, position);
                if (position == 0) {
                    mAiTestReportFragment = (AiTestReportFragment) tFragment;
                } else {
                    mPreStudyGradingFragment = (PreStudyGradingFragment) tFragment;
                }
                return tFragment;
            }

        };
        mPstdaVpPager.setAdapter(tViewPagerAdapter);
        // Titles map to pages by index, report first and grading second, matching getItem.
        String[] tabTitles = new String[]{"测评报告", "测评定级"};
        mTabLayout.setViewPager(mPstdaVpPager, tabTitles);

    }

    private void postData() {
        try {

            // Scores are only computed for a non-empty list, which also keeps questionCount above
            // zero for the vocabulary division.
            if(mAiTestQuestionEntityList!=null&&mAiTestQuestionEntityList.size()>0){
                int questionCount=mAiTestQuestionEntityList.size();
                int rightCount=0;
                int pronCount=0;
                int fluencyAll=0;
                int readScoreAll=0;
                int hearingCount=0;
                int hearingRightCount=0;
                for(AiTestQuestionEntity entity:mAiTestQuestionEntityList){

                    if(entity.isTestIsRight()){
                        rightCount=rightCount+1;
                    }

                    // Types 5 and 6 count as reading questions and feed both the pronunciation and
                    // fluency totals.
                    if(entity.getQuestiontypeid()==5||entity.getQuestiontypeid()==6){
                        pronCount=pronCount+1;
                        readScoreAll=readScoreAll+entity.getReadscore();
                        fluencyAll=fluencyAll+entity.getReadPronFluency();
                    }


                    // Types 1, 2 and 4 count as listening questions; correctness of every type,
                    // these included, also feeds rightCount.
                    if(entity.getQuestiontypeid()==1||entity.getQuestiontypeid()==2||entity.getQuestiontypeid()==4){
                        hearingCount=hearingCount+1;
                        if(entity.isTestIsRight()){
                            hearingRightCount=hearingRightCount+1;
                        }
                    }
                }

                if(pronCount==0){
                    mRadarPronunciation=0;
                    mRadarFluency=0;
                }else {
                    // Integer division truncates: reading scores 80 and 91 give 171 / 2 = 85.
                    mRadarPronunciation=readScoreAll/pronCount;
                    mRadarFluency=fluencyAll/pronCount;
                }
                // Share of all questions answered correctly, e.g. 7 right of 10 gives 70; hearing
                // works the same way on its own subset, so 3 right of 4 gives 75.
                mRadarVocabulary=rightCount*100/questionCount;
                if(hearingCount==0){
                    mRadarHearing=0;
                }else{
                    mRadarHearing=hearingRightCount*100/hearingCount;
                }

            }

            // Request body: accuracy and coincount from the intent (0 when absent), testevaluation
            // with the four radar scores, and testdata with one object per question.
            JSONObject tAllData = new JSONObject();
            int tAccuracy = getIntent().getIntExtra("accuracy", 0);
            int tCoinCount = getIntent().getIntExtra("coin_count", 0);
            JSONObject testevaluation = new JSONObject();
            testevaluation.put("pronunciation", mRadarPronunciation);
            testevaluation.put("vocabulary", mRadarVocabulary);
            testevaluation.put("hearing", mRadarHearing);
            testevaluation.put("fluency", mRadarFluency);

            JSONArray tTestData = new JSONArray();
            if (mAiTestQuestionEntityList != null) {
                if (mAiTestQuestionEntityList.size() > 0) {
                    for (AiTestQuestionEntity tAiTestQuestionEntity : mAiTestQuestionEntityList) {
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
            tAllData.put("testevaluation", testevaluation);
            tAllData.put("testdata", tTestData);


            String tRequestData = tAllData.toString();
            // Any exception while building the body or reading the login token ends the method
            // without sending the request.
            mViewModel.httpGetPreStudyTestLevel(AppConfig.getInstance().getAppLoginUserInfo().getToken(), tRequestData);
        } catch (Exception e) {
        }
    }

}
