/*
 * Shows the result screen after an AI test and turns the answered questions into four scores.
 * onCreate reads the study entity and question list from the intent, then init starts the rotating
 * background and calls postData. postData computes the pronunciation, vocabulary, hearing and
 * fluency scores and posts them with each answer through AiTestDoneViewModel. When that request
 * succeeds, onChanged stores the recommendation and refreshUI plays the pass or not-pass coin,
 * wing and sound sequence and fills the follow-up actions. The report button forwards the scores,
 * questions and share data to AiTestReport2Activity, while the recommendation buttons move on to
 * course, song, video, picture-book or pay screens.
 */
package com.dalmezo.aiclass.view.course;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmezo.aiclass.R;
import com.dalmezo.aiclass.app.AppConfig;
import com.dalmezo.aiclass.event.ActivityFinishEvent;
import com.dalmezo.aiclass.event.ViewRefreshEvent;
import com.dalmezo.aiclass.model.AiTestQuestionEntity;
import com.dalmezo.aiclass.model.AiTestRecommendEntity;
import com.dalmezo.aiclass.model.SelfAdaptionIntentEntity;
import com.dalmezo.aiclass.opensdk.share.ShareDataEntity;
import com.dalmezo.aiclass.util.Toastt;
import com.dalmezo.aiclass.util.VipUtil;
import com.dalmezo.aiclass.view.childsong.ChildSongActivity;
import com.dalmezo.aiclass.view.childvideo.ChildVideoActivity;
import com.dalmezo.aiclass.view.goods.VipPayActivity;
import com.dalmezo.aiclass.view.pictbook.PictbookActivity;
import com.dalmezo.aiclass.viewmodel.AiTestDoneViewModel;
import com.dalmezo.aiclass.widget.AiTestRecommendView;
import com.dalmezo.core.ui.BaseFullActivity;
import com.dalmezo.core.util.CommUtil;
import com.dalmezo.core.util.DisplayUtil;
import com.dalmezo.core.viewmodel.BaseLiveData;
import com.dalmezo.core.webservice.ApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class AiTestDoneActivity extends BaseFullActivity implements AiTestRecommendView.OnRecommendItemClickListener, View.OnClickListener {

    private ImageView mAtdaIvPassWings;
    private FrameLayout mAtdaFlPassCoin;
    private TextView mAtdaTvTestReport;
    private TextView mAtdaTvReTest;
    private ImageView mAtdaIvCoinWings;
    private FrameLayout mAtdaFlCoinLayout;
    private TextView mAtdaTvCoinBottom;
    private TextView mAtdaTvLeftBottomAction;
    private AiTestRecommendView mAtdaLlRightAction;
    private TextView mAtdaTvPassCoinNum;
    private TextView mAtdaTvCoinNum;
    private AiTestDoneViewModel mViewModel;
    /**
     * Holds the server recommendation. It stays null until a successful response reaches
     * onChanged, so onClick must check it before reading it.
     */
    private AiTestRecommendEntity mAiTestRecommendEntity;
    private SelfAdaptionIntentEntity mSelfAdaptionIntentEntity;
    private List<AiTestQuestionEntity> mAiTestQuestionEntityList;
    private FrameLayout mAtdaFlPassLayout;
    private MediaPlayer mMediaNoticePlayer;
    /**
     * These four scores run from 0 to 100 and are filled by postData. They stay 0 when the
     * question list is null or empty, and onClick forwards them to the report whether or not the
     * server ever answered.
     */
    private int mRadarPronunciation = 0;
    private int mRadarVocabulary = 0;
    private int mRadarHearing = 0;
    private int mRadarFluency = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pads and phones get different layouts, but both must contain every view id looked up
        // below.
        setContentView(AppConfig.getInstance().getDeviceEntity().isDeviceIsPad() ? R.layout.activity_ai_test_done_pad : R.layout.activity_ai_test_done);
        // The two corner spacer views are removed when showNotchMargin returns false.
        if (!DisplayUtil.showNotchMargin(this)) {
            findViewById(R.id.atda_v_tl_margin).setVisibility(View.GONE);
            findViewById(R.id.atda_v_tr_margin).setVisibility(View.GONE);
        }
        mViewModel = initViewModel(AiTestDoneViewModel.class);
        findViewById(R.id.atda_iv_finish).setOnClickListener(v -> finish());
        mAtdaTvTestReport = findViewById(R.id.atda_tv_test_report);
        mAtdaTvReTest = findViewById(R.id.atda_tv_re_test);
        mAtdaIvCoinWings = findViewById(R.id.atda_iv_coin_wings);
        mAtdaFlCoinLayout = findViewById(R.id.atda_fl_coin_layout);
        mAtdaTvCoinNum = findViewById(R.id.atda_tv_coin_num);
        mAtdaTvCoinBottom = findViewById(R.id.atda_tv_coin_bottom);
        mAtdaTvLeftBottomAction = findViewById(R.id.atda_tv_left_bottom_action);
        mAtdaLlRightAction = findViewById(R.id.atda_ll_right_action);
        mAtdaFlPassLayout = findViewById(R.id.atda_fl_pass_layout);
        mAtdaIvPassWings = findViewById(R.id.atda_iv_pass_wings);
        mAtdaFlPassCoin = findViewById(R.id.atda_fl_pass_coin);
        mAtdaTvPassCoinNum = findViewById(R.id.atda_tv_pass_coin_num);

        mAtdaTvTestReport.setOnClickListener(this);
        mAtdaTvReTest.setOnClickListener(this);

        // Posts a ViewRefreshEvent on the default EventBus addressed by the name
        // "CourseListActivity", so a subscriber using that name can refresh its list.
        EventBus.getDefault().post(new ViewRefreshEvent("CourseListActivity", true));
        // Both extras must be read before init runs, because postData uses them to build the
        // request.
        mSelfAdaptionIntentEntity = getIntent().getParcelableExtra("study");
        mAiTestQuestionEntityList = getIntent().getParcelableArrayListExtra("test_data");
        init();
    }

    /**
     * Only an OK response is handled. On any other response the recommendation stays null, no coin
     * animation runs, and the report opens without percent, comment or share data.
     */
    @Override
    public void onChanged(BaseLiveData baseLiveData) {
        super.onChanged(baseLiveData);
        ApiResponse apiResponse = baseLiveData.getAPiResponse();
        if (apiResponse.isResponseOK()) {
            mAiTestRecommendEntity = apiResponse.getDataTEntity("data", AiTestRecommendEntity.class);
            refreshUI();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.atda_tv_re_test:
                reTestAgain();
                break;
            case R.id.atda_tv_test_report:
                // Share info is added only when the recommendation has it. Percent and comment are
                // added only when a recommendation exists, so otherwise the report falls back to
                // its own defaults.
                Intent reportIntent = new Intent(this, AiTestReport2Activity.class);
                if (mAiTestRecommendEntity != null) {
                    if (mAiTestRecommendEntity.getShareinfo() != null) {
                        ShareDataEntity shareDataEntity = new ShareDataEntity();
                        shareDataEntity.setAppUrl(mAiTestRecommendEntity.getShareinfo().getH5url());
                        shareDataEntity.setIcon(mAiTestRecommendEntity.getShareinfo().getIcon());
                        shareDataEntity.setTitle(mAiTestRecommendEntity.getShareinfo().getTitle());
                        shareDataEntity.setDescription(mAiTestRecommendEntity.getShareinfo().getDescription());
                        shareDataEntity.setWebpageUrl(mAiTestRecommendEntity.getShareinfo().getShareurl());
                        reportIntent.putExtra("share", shareDataEntity);
                    }
                    reportIntent.putExtra("percent", mAiTestRecommendEntity.getPercent());
                    reportIntent.putExtra("comment", mAiTestRecommendEntity.getComment());
                }
                reportIntent.putExtra("pronunciation", mRadarPronunciation);
                reportIntent.putExtra("vocabulary", mRadarVocabulary);
                reportIntent.putExtra("hearing", mRadarHearing);
                reportIntent.putExtra("fluency", mRadarFluency);
                // The list came from getParcelableArrayListExtra, so it is an ArrayList (or null)
                // and the cast holds.
                reportIntent.putParcelableArrayListExtra("report", (ArrayList<? extends Parcelable>) mAiTestQuestionEntityList);
                startActivity(reportIntent);
                break;
        }
    }

    private void init() {
        StartBgAnim(); //开启背景动画
        // Both coin labels show the count passed by the caller, such as "X3" for coin_count 3, and
        // "X0" when the extra is missing.
        mAtdaTvCoinNum.setText("X" + getIntent().getIntExtra("coin_count", 0));
        mAtdaTvPassCoinNum.setText("X" + getIntent().getIntExtra("coin_count", 0));
        // The player is created before postData so that it exists by the time a response triggers
        // playNoticeSound.
        mMediaNoticePlayer = new MediaPlayer();
        mMediaNoticePlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        postData();
    }

    /**
     * Builds and sends the result in two steps: first the scores and per-question array in
     * testJsonObj, then the top-level request that copies both from it. Any exception in the
     * second block ends the method before httpPostData is called.
     */
    private void postData() {
        JSONObject testJsonObj = null;
        int iscontinuestudy = 0;
        int testTypeId = 0;
        int id = 0;
        int coincount = 0;
        int accuracy = 0;
        try {
            if (mAiTestQuestionEntityList != null && mAiTestQuestionEntityList.size() > 0) {
                // All scores use integer division and truncate. For example, 10 questions with 7
                // right give vocabulary 70, and three reading questions with scores summing to 250
                // give pronunciation 83.
                int totalCount = mAiTestQuestionEntityList.size();
                int feCount = 0;
                int feScoreSum = 0;
                int musicCount = 0;
                int rightCount = 0;
                int musicRightCount = 0;
                int fluencySum = 0;
                for (AiTestQuestionEntity aiTestQuestionEntity : mAiTestQuestionEntityList) {
                    if (aiTestQuestionEntity.isTestIsRight()) {
                        rightCount += 1;
                    }
                    //单词朗读
                    if (aiTestQuestionEntity.getQuestiontypeid() == 5 || aiTestQuestionEntity.getQuestiontypeid() == 6) {
                        feCount += 1;
                        feScoreSum += aiTestQuestionEntity.getReadscore();
                        fluencySum += aiTestQuestionEntity.getReadPronFluency();
                    }
                    //听力
                    if (aiTestQuestionEntity.getQuestiontypeid() == 1 || aiTestQuestionEntity.getQuestiontypeid() == 2 || aiTestQuestionEntity.getQuestiontypeid() == 4) {
                        musicCount += 1;
                        if (aiTestQuestionEntity.isTestIsRight()) {
                            musicRightCount += 1;
                        }
                    }
                }
                // The zero checks stop division by zero when no question of that kind was asked.
                // Example for hearing: 2 right out of 3 listening questions gives 200 / 3 = 66.
                mRadarPronunciation = feCount == 0 ? 0 : feScoreSum / feCount;
                mRadarVocabulary = (rightCount * 100 / totalCount);
                mRadarHearing = musicCount == 0 ? 0 : (musicRightCount * 100 / musicCount);
                mRadarFluency = feCount == 0 ? 0 : fluencySum / feCount;
            }

            testJsonObj = new JSONObject();
            // The study entity from the intent is read here without a null check. Any exception
            // thrown in this try block is swallowed.
            iscontinuestudy = mSelfAdaptionIntentEntity.getIsContinueStudy();
            testTypeId = mSelfAdaptionIntentEntity.getTestTypeId();
            id = mSelfAdaptionIntentEntity.getId();
            // coin_count and accuracy default to 0 when the caller did not pass them.
            coincount = getIntent().getIntExtra("coin_count", 0);
            accuracy = getIntent().getIntExtra("accuracy", 0);
            JSONObject tmpJsonObj = new JSONObject();
            tmpJsonObj.put("pronunciation", mRadarPronunciation);
            tmpJsonObj.put("vocabulary", mRadarVocabulary);
            tmpJsonObj.put("hearing", mRadarHearing);
            tmpJsonObj.put("fluency", mRadarFluency);
            testJsonObj.put("testevaluation", tmpJsonObj);
            JSONArray jsonArray = new JSONArray();
            // One JSON object is written per question, in list order. A null or empty list leaves
            // testdata as an empty array.
            if (mAiTestQuestionEntityList != null && mAiTestQuestionEntityList.size() > 0) {
                for (AiTestQuestionEntity aiTestQuestionEntity : mAiTestQuestionEntityList) {
                    JSONObject tmpJsonObject = new JSONObject();
                    tmpJsonObject.put("questiontypeid", aiTestQuestionEntity.getQuestiontypeid());
                    tmpJsonObject.put("questionid1", aiTestQuestionEntity.getQuestionid1());
                    tmpJsonObject.put("questionid2", aiTestQuestionEntity.getQuestionid2());
                    tmpJsonObject.put("rightanswer", aiTestQuestionEntity.getRightanswer());
                    tmpJsonObject.put("memberanswer", aiTestQuestionEntity.getMemberanswer());
                    tmpJsonObject.put("readurl", aiTestQuestionEntity.getReadurl());
                    tmpJsonObject.put("readscore", aiTestQuestionEntity.getReadscore());
                    jsonArray.put(tmpJsonObject);
                }
            }
            testJsonObj.put("testdata", jsonArray);
        } catch (Exception e) {

        }

        JSONObject jsonObject = new JSONObject();
        String jsonStr = "";
        try {
            jsonObject.put("iscontinuestudy", iscontinuestudy);
            jsonObject.put("testTypeId", testTypeId);
            jsonObject.put("id", id);
            jsonObject.put("coincount", coincount);
            jsonObject.put("accuracy", accuracy);
            jsonObject.put("testevaluation", testJsonObj.getJSONObject("testevaluation"));
            jsonObject.put("testdata", testJsonObj.getJSONArray("testdata"));
            jsonStr = jsonObject.toString();
            mViewModel.httpPostData(AppConfig.getInstance().getAppLoginUserInfo().getToken(), jsonStr);
        } catch (Exception ex) {
        }
    }

    /**
     * Makes the background a square large enough to keep covering the window while it rotates.
     */
    private void StartBgAnim() {
        ImageView imageView = findViewById(R.id.atda_iv_bg);
        int[] pixel = CommUtil.getWindowPixel(this);
        // Worked example for a 1920x1080 window: the side is 2920. The X shift of -500 and the Y
        // shift of -(2920 - 1080) / 2 = -920 center the square, and its side is larger than the
        // window diagonal of about 2203, so no corner shows during rotation.
        int maxWH = Math.max(pixel[0], pixel[1]) + 1000;
        int minWH = Math.min(pixel[0], pixel[1]);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = maxWH;
        layoutParams.height = maxWH;
        imageView.setLayoutParams(layoutParams);
        imageView.setTranslationX(-500f);
        imageView.setTranslationY(-((maxWH - minWH) / 2.0f));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageResource(R.mipmap.ic_ai_test_done_bg);
        // The background makes one full turn every 10 seconds, repeats forever, and keeps a
        // constant speed because of the linear interpolator.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(imageView, "rotation", 0, 360);
        objectAnimator.setDuration(10 * 1000);
        objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.start();
    }

    /**
     * Shows either the pass layout or the not-pass layout and hides the other. Coins and wings
     * start INVISIBLE so they keep their space and can be revealed in a fixed order.
     */
    private void startCoinAnim(boolean ispass) {
        if (ispass) {
            mAtdaFlPassLayout.setVisibility(View.VISIBLE);
            mAtdaIvPassWings.setVisibility(View.INVISIBLE);
            mAtdaFlPassCoin.setVisibility(View.INVISIBLE);
            mAtdaIvCoinWings.setVisibility(View.GONE);
            mAtdaFlCoinLayout.setVisibility(View.GONE);
            mAtdaTvCoinBottom.setVisibility(View.GONE);
            mAtdaTvLeftBottomAction.setVisibility(View.GONE);
            mAtdaLlRightAction.setVisibility(View.GONE);
        } else {
            mAtdaFlPassLayout.setVisibility(View.GONE);
            mAtdaIvCoinWings.setVisibility(View.INVISIBLE);
            mAtdaFlCoinLayout.setVisibility(View.INVISIBLE);
            mAtdaTvCoinBottom.setVisibility(View.VISIBLE);
            mAtdaTvLeftBottomAction.setVisibility(View.VISIBLE);
            mAtdaLlRightAction.setVisibility(View.VISIBLE);
        }

        //显示金币效果
        ObjectAnimator animator = ispass ?
                ObjectAnimator.ofFloat(mAtdaFlPassCoin, "alpha", 0f, 1f) :
                ObjectAnimator.ofFloat(mAtdaFlCoinLayout, "alpha", 0f, 1f);
        animator.setDuration(1000);
        animator.setInterpolator(new LinearInterpolator());
        if (ispass) {
            mAtdaFlPassCoin.postDelayed(() -> {
                mAtdaFlPassCoin.setVisibility(View.VISIBLE);
                animator.start();
                playNoticeSound("sound_reward_coin.mp3", "sound_welldown.mp3");
            }, 1000);
        } else {
            mAtdaFlCoinLayout.postDelayed(() -> {
                mAtdaFlCoinLayout.setVisibility(View.VISIBLE);
                animator.start();
                playNoticeSound("sound_reward_coin.mp3", "sound_welldown.mp3");
            }, 1000);
        }

        //显示翅膀效果
        if (ispass) {
            mAtdaIvPassWings.setScaleX(0f);
        } else {
            mAtdaIvCoinWings.setScaleX(0f);
        }
        ObjectAnimator animator1 = ispass ?
                ObjectAnimator.ofFloat(mAtdaIvPassWings, "scaleX", 0f, 1f) :
                ObjectAnimator.ofFloat(mAtdaIvCoinWings, "scaleX", 0f, 1f);
        animator1.setDuration(600);
        animator1.setInterpolator(new LinearInterpolator());
        if (ispass) {
            mAtdaIvPassWings.postDelayed(() -> {
                mAtdaIvPassWings.setVisibility(View.VISIBLE);
                animator1.start();
            }, 2100);
        } else {
            mAtdaIvCoinWings.postDelayed(() -> {
                mAtdaIvCoinWings.setVisibility(View.VISIBLE);
                animator1.start();
            }, 2100);
        }
    }

    /**
     * Runs only after a successful response. The left and right actions are filled only in the
     * not-pass case, since startCoinAnim hides them when the test was passed.
     */
    private void refreshUI() {
        startCoinAnim(mAiTestRecommendEntity.isIspass());
        if (!mAiTestRecommendEntity.isIspass()) {
            //refresh left bottom action
            if (mAiTestRecommendEntity.getStudycontent() != null && !TextUtils.isEmpty(mAiTestRecommendEntity.getStudycontent().getStudyname())) {
                mAtdaTvLeftBottomAction.setText(mAiTestRecommendEntity.getStudycontent().getStudyname());
                mAtdaTvLeftBottomAction.setOnClickListener(v -> {
                    onLeftBottomActionClick(mAiTestRecommendEntity.getStudycontent());
                });
            } else {
                mAtdaTvLeftBottomAction.setVisibility(View.GONE);
            }
            //refresh right action
            if (mAiTestRecommendEntity.getRecommendinfo() != null && mAiTestRecommendEntity.getRecommendinfo().size() > 0) {
                //填充数据
                mAtdaLlRightAction.setRecommendList(mAiTestRecommendEntity.getRecommendinfo());
                mAtdaLlRightAction.setOnRecommendItemClickListener(this);
            }
        }
    }

    /**
     * Recommendation ids 1 and 5 open the course list, 2 the song screen, 3 the video screen and 4
     * the picture-book screen. Any other id does nothing.
     */
    @Override
    public void onRecommendItemClick(AiTestRecommendEntity.RecommendinfoBean recommendinfoBean) {
        if (recommendinfoBean.getRecommendid() == 1 || recommendinfoBean.getRecommendid() == 5) {
            // Non-VIP users go to the pay screen. VIP users get a short message instead of
            // navigation when the item cannot be studied.
            if (VipUtil.isVip()) {
                if (recommendinfoBean.isCanstudy()) {
                    // The finish event for "CourseListActivity" is posted before the new list
                    // starts, so a course list subscribed under that name can close itself first.
                    EventBus.getDefault().post(new ActivityFinishEvent("CourseListActivity"));
                    Intent intent = new Intent(this, CourseListActivity.class);
                    SelfAdaptionIntentEntity selfAdaptionIntentEntity = new SelfAdaptionIntentEntity();
                    selfAdaptionIntentEntity.setId(recommendinfoBean.getId());
                    selfAdaptionIntentEntity.setTestTypeId(recommendinfoBean.getTestTypeId());
                    selfAdaptionIntentEntity.setCourseId(recommendinfoBean.getCourseid());
                    selfAdaptionIntentEntity.setRecommendName(recommendinfoBean.getRecommendname());
                    selfAdaptionIntentEntity.setLevelId(recommendinfoBean.getLevelid());
                    selfAdaptionIntentEntity.setMainCourse(mSelfAdaptionIntentEntity.isMainCourse());
                    // The continue-study flag is 1 for a main course and 0 otherwise, and the
                    // main-course flag is copied from the current study.
                    selfAdaptionIntentEntity.setIsContinueStudy(mSelfAdaptionIntentEntity.isMainCourse() ? 1 : 0);
                    intent.putExtra("study", selfAdaptionIntentEntity);
                    startActivity(intent);
                    finish();
                } else {
                    Toastt.tShort(this, "暂时没有课程，复习一下前面的课程吧!");
                }
            } else {
                Intent intent = new Intent(this, VipPayActivity.class);
                startActivity(intent);
            }
        } else if (recommendinfoBean.getRecommendid() == 2) {
            EventBus.getDefault().post(new ActivityFinishEvent("CourseListActivity"));
            Intent intent = new Intent(this, ChildSongActivity.class);
            intent.putExtra("open_id", recommendinfoBean.getId());
            intent.putExtra("expand_id", recommendinfoBean.getExpandid());
            startActivity(intent);
            finish();
        } else if (recommendinfoBean.getRecommendid() == 3) {
            EventBus.getDefault().post(new ActivityFinishEvent("CourseListActivity"));
            Intent intent = new Intent(this, ChildVideoActivity.class);
            intent.putExtra("open_id", recommendinfoBean.getId());
            intent.putExtra("expand_id", recommendinfoBean.getExpandid());
            startActivity(intent);
            finish();
        } else if (recommendinfoBean.getRecommendid() == 4) {
            EventBus.getDefault().post(new ActivityFinishEvent("CourseListActivity"));
            Intent intent = new Intent(this, PictbookActivity.class);
            intent.putExtra("open_id", recommendinfoBean.getId());
            intent.putExtra("expand_id", recommendinfoBean.getExpandid());
            startActivity(intent);
            finish();
        }
    }

    /**
     * Opens the pay screen only when all three hold: the study name equals the fixed label, the
     * course is a VIP course, and the user is not VIP.
     */
    private void onLeftBottomActionClick(AiTestRecommendEntity.StudycontentBean studycontentBean) {
        if (studycontentBean.getStudyname().equals("继续学习") && studycontentBean.isVipCourse() && !VipUtil.isVip()) {
            Intent intent = new Intent(this, VipPayActivity.class);
            startActivity(intent);

        } else {
            // Test type 5 with canstudy false shows the same message used for recommendations.
            // Every other case opens the course list.
            if (studycontentBean.getTestTypeId() == 5 && !studycontentBean.isCanstudy()) {
                Toastt.tShort(AiTestDoneActivity.this, "暂时没有课程，复习一下前面的课程吧!");
            } else {
                EventBus.getDefault().post(new ActivityFinishEvent("CourseListActivity"));
                Intent intent = new Intent(this, CourseListActivity.class);
                SelfAdaptionIntentEntity selfAdaptionIntentEntity = new SelfAdaptionIntentEntity();
                selfAdaptionIntentEntity.setId(studycontentBean.getId());
                selfAdaptionIntentEntity.setTestTypeId(studycontentBean.getTestTypeId());
                selfAdaptionIntentEntity.setCourseId(studycontentBean.getCourseid());
                // Unlike the recommendation path, the recommend name here is taken from the course
                // name.
                selfAdaptionIntentEntity.setRecommendName(studycontentBean.getCoursename());
                selfAdaptionIntentEntity.setLevelId(studycontentBean.getLevelid());
                selfAdaptionIntentEntity.setMainCourse(mSelfAdaptionIntentEntity.isMainCourse());
                selfAdaptionIntentEntity.setIsContinueStudy(mSelfAdaptionIntentEntity.isMainCourse() ? 1 : 0);
                intent.putExtra("study", selfAdaptionIntentEntity);
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player, and nulling the field stops later code from using a released
        // instance.
        if (mMediaNoticePlayer != null) {
            mMediaNoticePlayer.release();
            mMediaNoticePlayer = null;
        }
    }

    /**
     * Changes the study entity received from the caller by resetting its continue flag, then
     * starts the test again and closes this screen.
     */
    private void reTestAgain() {
        Intent intent = new Intent(AiTestDoneActivity.this, AiTestActivity.class);
        mSelfAdaptionIntentEntity.setIsContinueStudy(mSelfAdaptionIntentEntity.isMainCourse() ? 1 : 0);
        intent.putExtra("study", mSelfAdaptionIntentEntity);
        startActivity(intent);
        finish();
    }

    /**
     * Plays one asset, then, when followAssetSound is not empty, plays that asset once. The
     * follow-up call passes null, so the chain ends after two sounds.
     */
    private void playNoticeSound(String assetSound, String followAssetSound) {

        try {
            AssetFileDescriptor afd = getAssets().openFd(assetSound);
            try {
                // A sound that is still playing is stopped. reset puts the player back to idle,
                // which setDataSource requires.
                if (mMediaNoticePlayer.isPlaying()) {
                    mMediaNoticePlayer.stop();
                }
                mMediaNoticePlayer.reset();
                mMediaNoticePlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            } finally {
                // The descriptor can be closed as soon as setDataSource returns, and the finally
                // block closes it even when that call throws.
                afd.close();
            }
            mMediaNoticePlayer.prepareAsync();
            // Playback begins only in the prepared callback, since prepareAsync returns before the
            // player is ready.
            mMediaNoticePlayer.setOnPreparedListener(mp -> mMediaNoticePlayer.start());
            mMediaNoticePlayer.setOnCompletionListener(mp -> {
                if (!TextUtils.isEmpty(followAssetSound)) {
                    playNoticeSound(followAssetSound, null);
                }
            });
        } catch (Exception e) {

        }
    }
}
