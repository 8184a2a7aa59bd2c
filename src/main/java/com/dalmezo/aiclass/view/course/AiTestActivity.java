/*
 * Runs one test session: it fetches a question list through the view model, downloads every image
 * and sound each question names, then shows one question view per page and scores each answer as
 * the learner works through them. Download results arrive as EventBus events that write local
 * paths back into the question entities and post progress to MyHandler, which builds the pager
 * once every download has reported. Answer callbacks from the question views, and results from the
 * oral evaluation SDK, record the outcome on the current page's entity, play a notice sound and
 * schedule a coin animation through the handler. When that animation ends, the coins are added and
 * the pager moves on, or after the last page the results go to a summary activity. Two
 * MediaPlayers are shared by all pages: one for question audio from URLs and one for notice sounds
 * from assets.
 */
package com.dalmezo.aiclass.view.course;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalmezo.aiclass.R;
import com.dalmezo.aiclass.app.AppConfig;
import com.dalmezo.aiclass.event.DownloadResultEvent;
import com.dalmezo.aiclass.listener.OnAiTestChooseCompleteListener;
import com.dalmezo.aiclass.listener.OnAiTestNoticePlayListener;
import com.dalmezo.aiclass.listener.OnAiTestRecordingListener;
import com.dalmezo.aiclass.listener.OnAiTestVoicePlayListener;
import com.dalmezo.aiclass.listener.OnPageChangeSimpleListener;
import com.dalmezo.aiclass.model.AiTestQuestionEntity;
import com.dalmezo.aiclass.model.DownloadEntity;
import com.dalmezo.aiclass.model.SelfAdaptionIntentEntity;
import com.dalmezo.aiclass.opensdk.TencentSOEOpenAPI;
import com.dalmezo.aiclass.service.DownloadService;
import com.dalmezo.aiclass.util.StatisticsUtil;
import com.dalmezo.aiclass.viewadapter.SimpleViewPagerAdapter;
import com.dalmezo.aiclass.viewmodel.AiTestViewModel;
import com.dalmezo.aiclass.widget.ActivityCancelDialog;
import com.dalmezo.aiclass.widget.AiLoadingView;
import com.dalmezo.aiclass.widget.RainView;
import com.dalmezo.aiclass.widget.aitest.AtBaseView;
import com.dalmezo.aiclass.widget.aitest.AtListenChooseImageView;
import com.dalmezo.aiclass.widget.aitest.AtListenChooseTextView;
import com.dalmezo.aiclass.widget.aitest.AtReadChooseTextView;
import com.dalmezo.aiclass.widget.aitest.AtReadChooseVoiceView;
import com.dalmezo.aiclass.widget.aitest.AtReadImageRecordView;
import com.dalmezo.aiclass.widget.aitest.AtReadMatchGameView;
import com.dalmezo.aiclass.widget.aitest.AtReadTextRecordView;
import com.dalmezo.core.ui.BaseFullActivity;
import com.dalmezo.core.util.DisplayUtil;
import com.dalmezo.core.viewmodel.BaseLiveData;
import com.dalmezo.core.webservice.ApiResponse;
import com.dalmezo.core.widget.NoScrollViewPager;
import com.tencent.taisdk.TAIError;
import com.tencent.taisdk.TAIOralEvaluationData;
import com.tencent.taisdk.TAIOralEvaluationRet;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/** 巩固诊断
 * 激励动画：
 * 选择题答对，奖励30个；答错，奖励10个；
 *
 * 听读匹配答对，播放完音频后奖励30个；
 *
 * 口语跟读，按评测分数奖励10、20或30个。
 */
public class AiTestActivity extends BaseFullActivity implements View.OnClickListener, RainView.OnRewardAnimEndListener,
        OnAiTestChooseCompleteListener, OnAiTestRecordingListener, OnAiTestVoicePlayListener,
        TencentSOEOpenAPI.TencentOralEvaluationListener, OnAiTestNoticePlayListener {

    /**
     * Coins paid per answer. Choice questions pay the third on right and the first on wrong;
     * read-aloud pays by score band.
     */
    private static final int REWARD_COIN_NUM_1 = 10;
    private static final int REWARD_COIN_NUM_2 = 20;
    private static final int REWARD_COIN_NUM_3 = 30;

    private TextView mAtaTvCoinNum;
    private TextView mAtaTvTitleName;
    private TextView mAtaTvPageNum;
    private NoScrollViewPager mAtaVpContent;
    private RainView mRewardView;

    private ActivityCancelDialog mActivityCancelDialog;
    private AiLoadingView mLoadingView;

    /**
     * The question player's completion always leads to onTestVoicePlayComplete. The notice
     * player's completion listener is replaced on every playNoticeSound call.
     */
    private MediaPlayer mMediaTestQuestionPlayer, mMediaTestNoticePlayer;

    /**
     * Built in the same order as mAiTestQuestionEntityList, so one pager index selects both a view
     * and its entity.
     */
    private List<View> mAiTestQuesViewList;

    /**
     * Right answers so far. It is the numerator of the accuracy sent to the result screen.
     */
    private int mAiTestDataRightQues;
    private TencentSOEOpenAPI mTencentSOEOpenAPI;

    private MyHandler mHandler;

    /**
     * Filled once in onChanged. Download results write local paths into it by question index.
     */
    private List<AiTestQuestionEntity> mAiTestQuestionEntityList;
    /**
     * One entry for each non-empty URL. Its size is the denominator for the download progress.
     */
    private List<DownloadEntity> mDownloadEntityList;
    /**
     * Counts received download events. When it equals mDownloadEntityList's size, the pager is
     * built.
     */
    private int mDownloadSuccessFileNum;

    private AiTestViewModel mViewModel;
    private SelfAdaptionIntentEntity mSelfAdaptionIntentEntity;

    /**
     * Hides the three margin views when DisplayUtil reports that no notch margin is needed.
     */
    private void setupNotchMargin() {
        if(!DisplayUtil.showNotchMargin(this)) {
            findViewById(R.id.ata_v_tl_margin).setVisibility(View.GONE);
            findViewById(R.id.ata_v_tr_margin).setVisibility(View.GONE);
            findViewById(R.id.ata_v_br_margin).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while the learner listens, reads and records.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_ai_test);
        setupNotchMargin();
        mViewModel = initViewModel(AiTestViewModel.class);
        // Needed so onMessageEvent receives DownloadResultEvent. It is unregistered in onDestroy.
        EventBus.getDefault().register(this);
        findViewById(R.id.ata_iv_finish).setOnClickListener(this);

        mAtaVpContent = findViewById(R.id.ata_vp_content);
        mAtaTvTitleName = findViewById(R.id.ata_tv_title_name);
        mAtaTvCoinNum = findViewById(R.id.ata_tv_coin_num);
        mAtaTvPageNum = findViewById(R.id.ata_tv_page_num);

        mLoadingView = findViewById(R.id.ata_alv_loading);

        mRewardView = findViewById(R.id.ata_atrv_reward);

        // The same dialog serves the back key and the close button. Confirming it calls finish.
        mActivityCancelDialog = findViewById(R.id.ata_atcd_cancel);
        mActivityCancelDialog.setTitle("宝贝，测评完再走呗！")
                .setDescription("看看自己有多优秀！")
                .setGoOnButtonRes(R.mipmap.ic_ai_test_cancel_in)
                .setCancelButtonRes(R.mipmap.ic_ai_test_cancel_out)
                .setOnActivityCancelListener(this::finish);

        mRewardView.setOnRewardAnimEndListener(this);

        // Created before init because download results and reward scheduling both post to it.
        mHandler = new MyHandler(this);

        // Called last because init uses mLoadingView and the other bound views.
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops download events from reaching this activity after it is destroyed.
        EventBus.getDefault().unregister(this);
        // The players are created only in init, so they are null when init returned early for lack
        // of the "study" extra.
        if (mMediaTestQuestionPlayer != null) {
            mMediaTestQuestionPlayer.stop();
            mMediaTestQuestionPlayer.release();
            mMediaTestQuestionPlayer = null;
        }
        if (mMediaTestNoticePlayer != null) {
            mMediaTestNoticePlayer.stop();
            mMediaTestNoticePlayer.release();
            mMediaTestNoticePlayer = null;
        }
    }

    @Override
    public void onBackPressed() {
        // The back key never finishes directly; leaving always goes through the dialog.
        mActivityCancelDialog.show();
    }

    private void init() {
        // Without the "study" extra, nothing is loaded: no SDK client, no players, no lists, no
        // request.
        if(!getIntent().hasExtra("study")) {
            return;
        }
        mSelfAdaptionIntentEntity = getIntent().getParcelableExtra("study");

        mTencentSOEOpenAPI = new TencentSOEOpenAPI();
        mTencentSOEOpenAPI.setTencentOralEvaluationListener(this);

        // Resets the counters that the accuracy and the download progress are built from.
        mAiTestDataRightQues = 0;
        mDownloadSuccessFileNum = 0;
        mLoadingView.setLoadingText("正在努力加载中…").show();

        mDownloadEntityList = new ArrayList<>();

        mAiTestQuestionEntityList = new ArrayList<>();
        // The answer comes back asynchronously through onChanged, tagged BUZ_GET_QUES_LIST.
        mViewModel.httpGetQuestionList(AppConfig.getInstance().getAppLoginUserInfo().getToken(),
                mSelfAdaptionIntentEntity.getTestTypeId(),
                mSelfAdaptionIntentEntity.getId());

        mMediaTestQuestionPlayer = new MediaPlayer();
        mMediaTestQuestionPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // Routes the end of question audio to the current page so its play animation can stop or
        // advance.
        mMediaTestQuestionPlayer.setOnCompletionListener(mp -> onTestVoicePlayComplete());

        mMediaTestNoticePlayer = new MediaPlayer();
        mMediaTestNoticePlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    /**
     * Only the question-list result is handled. A response that is not OK changes nothing here,
     * and the loading view stays up.
     */
    @Override
    public void onChanged(BaseLiveData baseLiveData) {
        super.onChanged(baseLiveData);
        ApiResponse apiResponse = baseLiveData.getAPiResponse();

        if(baseLiveData.getBuz() == AiTestViewModel.BUZ_GET_QUES_LIST) {
            if(apiResponse.isResponseOK()) {
                // An empty list shows the empty state. Otherwise the downloads start.
                mAiTestQuestionEntityList.addAll(apiResponse.getDataTEntityList("data", AiTestQuestionEntity.class));
                if(mAiTestQuestionEntityList.size() == 0) {
                    mLoadingView.setBgVisible(false).loadEmpty();
                } else {
                    downloadTestRes();
                }
            }
        }
    }

    /**
     * Queues one download per non-empty URL. The id is the question index and the tag names the
     * field: 0 to 2 for imgurl1 to imgurl3, and 3 and 4 for soundurl1 and soundurl2.
     * onMessageEvent relies on the same mapping. For example, question 2 with only imgurl1 and
     * soundurl1 yields (2,0) and (2,3).
     */
    private void downloadTestRes() {
        if(mAiTestQuestionEntityList.size() > 0) {
            // Clears the temp folder before downloading. delete recurses into folders but removes
            // only files.
            String tempDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/clong/aiclass/_temp/";
            delete(new File(tempDirPath));
            for (int i = 0; i < mAiTestQuestionEntityList.size(); i++) {
                AiTestQuestionEntity questionEntity = mAiTestQuestionEntityList.get(i);
                if (!TextUtils.isEmpty(questionEntity.getImgurl1())) {
                    DownloadEntity downloadEntity = new DownloadEntity();
                    downloadEntity.setDownId(i);
                    downloadEntity.setDownTag(0);
                    downloadEntity.setRemoteUrl(questionEntity.getImgurl1());
                    downloadEntity.setFileName(questionEntity.getImgname1());
                    mDownloadEntityList.add(downloadEntity);
                }
                if (!TextUtils.isEmpty(questionEntity.getImgurl2())) {
                    DownloadEntity downloadEntity = new DownloadEntity();
                    downloadEntity.setDownId(i);
                    downloadEntity.setDownTag(1);
                    downloadEntity.setRemoteUrl(questionEntity.getImgurl2());
                    downloadEntity.setFileName(questionEntity.getImgname2());
                    mDownloadEntityList.add(downloadEntity);
                }
                if (!TextUtils.isEmpty(questionEntity.getImgurl3())) {
                    DownloadEntity downloadEntity = new DownloadEntity();
                    downloadEntity.setDownId(i);
                    downloadEntity.setDownTag(2);
                    downloadEntity.setRemoteUrl(questionEntity.getImgurl3());
                    downloadEntity.setFileName(questionEntity.getImgname3());
                    mDownloadEntityList.add(downloadEntity);
                }
                if (!TextUtils.isEmpty(questionEntity.getSoundurl1())) {
                    DownloadEntity downloadEntity = new DownloadEntity();
                    downloadEntity.setDownId(i);
                    downloadEntity.setDownTag(3);
                    downloadEntity.setRemoteUrl(questionEntity.getSoundurl1());
                    downloadEntity.setFileName(questionEntity.getSoundname1());
                    mDownloadEntityList.add(downloadEntity);
                }
                if (!TextUtils.isEmpty(questionEntity.getSoundurl2())) {
                    DownloadEntity downloadEntity = new DownloadEntity();
                    downloadEntity.setDownId(i);
                    downloadEntity.setDownTag(4);
                    downloadEntity.setRemoteUrl(questionEntity.getSoundurl2());
                    downloadEntity.setFileName(questionEntity.getSoundname2());
                    mDownloadEntityList.add(downloadEntity);
                }
            }

            // Starts the service once per entity, and each one reports back as a
            // DownloadResultEvent. With nothing to download, the pager is built right away.
            if(mDownloadEntityList.size() > 0) {
                for (DownloadEntity downloadEntity : mDownloadEntityList) {
                    Intent intent = new Intent(this, DownloadService.class);
                    intent.putExtra("download", downloadEntity);
                    startService(intent);
                }
            } else {
                setupViewPager();
                mLoadingView.hide();
            }
        }
    }

    /**
     * Runs on the main thread, so entity updates and handler posts happen on the UI thread. Every
     * event received counts toward completion.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DownloadResultEvent downloadResultEvent) {
        mDownloadSuccessFileNum++;

        DownloadEntity downloadEntity = downloadResultEvent.getEntity();
        // The tag picks the local field to fill. A tag outside 0 to 4 is still counted but writes
        // nothing.
        switch (downloadEntity.getDownTag()) {
            case 0:
                mAiTestQuestionEntityList.get(downloadEntity.getDownId()).setLocalimgurl1(downloadEntity.getLocalUrl());
                break;
            case 1:
                mAiTestQuestionEntityList.get(downloadEntity.getDownId()).setLocalimgurl2(downloadEntity.getLocalUrl());
                break;
            case 2:
                mAiTestQuestionEntityList.get(downloadEntity.getDownId()).setLocalimgurl3(downloadEntity.getLocalUrl());
                break;
            case 3:
                mAiTestQuestionEntityList.get(downloadEntity.getDownId()).setLocalsoundurl1(downloadEntity.getLocalUrl());
                break;
            case 4:
                mAiTestQuestionEntityList.get(downloadEntity.getDownId()).setLocalsoundurl2(downloadEntity.getLocalUrl());
                break;
        }

        // A what of 0 tells MyHandler that this is download progress.
        Message message = new Message();
        message.what = 0;
        // The count is multiplied before the division, so with 3 files the steps show 33, 66 and
        // 100. The arg2 flag, not the percentage, is what marks that every download has
        // reported.
        message.arg1 = 100 * mDownloadSuccessFileNum / mDownloadEntityList.size();
        // Only the event that brings the count up to the list size sets this flag.
        if(mDownloadSuccessFileNum == mDownloadEntityList.size()) {
            message.arg2 = 1;
        }
        mHandler.sendMessage(message);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ata_iv_finish:
                mActivityCancelDialog.show();
                break;
        }
    }

    /**
     * Guards against building the pager twice, since both downloadTestRes and MyHandler call this
     * method.
     */
    private boolean _temp_has_setup_vp = false;
    private synchronized void setupViewPager() {
        if (_temp_has_setup_vp) { return; }
        _temp_has_setup_vp = true;

        if(mAiTestQuestionEntityList != null && mAiTestQuestionEntityList.size() > 0) {
            mAtaTvCoinNum.setText("0");
            mAiTestQuesViewList = new ArrayList<>();

            loadAtView();

            // The adapter shows the views in order, and page changes go to onPageSelect. Page 0 is
            // handled by an explicit call, because ViewPager does not report its first page as
            // selected.
            mAtaVpContent.setAdapter(new SimpleViewPagerAdapter(mAiTestQuesViewList));
            mAtaVpContent.addOnPageChangeListener(new OnPageChangeSimpleListener() {
                @Override
                public void onPageSelected(int position) {
                    onPageSelect(position);
                }
            });
            onPageSelect(0);
        }
    }

    //处理选择性结果
    @Override
    public void onTestChooseComplete(AiTestQuestionEntity ateQuesEntity, int chooseOptId, boolean isRight) {
        // Counts toward accuracy. The answer is stored on the entity at the current pager item.
        if(isRight) {
            mAiTestDataRightQues++;
        }

        AiTestQuestionEntity questionEntity = mAiTestQuestionEntityList.get(mAtaVpContent.getCurrentItem());
        questionEntity.setMemberanswer(chooseOptId);
        questionEntity.setTestIsRight(isRight);

        String testResultSoundName = isRight ? "sound_result_correct.mp3" : "sound_result_incorrect.mp3";
        // Match game (type 7). After the result sound, a right answer plays one of the question's
        // sound URLs. The end of that playback reaches onTestVoicePlayComplete, which pays the
        // coins. A wrong match schedules no reward from this method.
        if(ateQuesEntity.getQuestiontypeid() == 7) {
            //听读匹配
            playNoticeSound(testResultSoundName, mp -> {
                if (isRight) {
                    try {
                        String resultSoundUrl;
                        // When rightanswer is 1, soundurl2 plays. Any other value plays soundurl1.
                        if (ateQuesEntity.getRightanswer() == 1) {
                            resultSoundUrl = ateQuesEntity.getSoundurl2();
                        } else {
                            resultSoundUrl = ateQuesEntity.getSoundurl1();
                        }
                        if (mMediaTestQuestionPlayer.isPlaying()) {
                            mMediaTestQuestionPlayer.stop();
                        }
                        // reset returns the player to idle whatever state it was in, which
                        // setDataSource requires.
                        mMediaTestQuestionPlayer.reset();
                        mMediaTestQuestionPlayer.setDataSource(resultSoundUrl);
                        mMediaTestQuestionPlayer.prepareAsync();
                        // Playback starts once asynchronous preparation finishes.
                        mMediaTestQuestionPlayer.setOnPreparedListener(mp1 -> mp1.start());
                    } catch (Exception ignored) {
                        onTestVoicePlayComplete();
                    }
                }
            });
        } else {
            playNoticeSound(testResultSoundName, null);
            // Other choice types pay 30 for right and 10 for wrong, with no stars and the shorter
            // delays.
            showRewardAnim(isRight ? REWARD_COIN_NUM_3 : REWARD_COIN_NUM_1, 0, false);
        }
    }

    //开始跟读
    @Override
    public void onTestRecordStart(AiTestQuestionEntity ateQuesEntity, String readingText) {
        // Tags the evaluation with the question's position as a string, then starts recording with
        // the text to be read.
        mTencentSOEOpenAPI.setQuestionTestTag(String.valueOf(ateQuesEntity.getPosition()));
        mTencentSOEOpenAPI.startRecordAndEvaluation(AiTestActivity.this, readingText);
    }

    //结束跟读
    @Override
    public void onTestRecordStop(AiTestQuestionEntity ateQuesEntity) {
        mTencentSOEOpenAPI.stopRecordAndEvaluation();
        // Shows the evaluating loading view on the UI thread while the SDK returns its result.
        runOnUiThread(() -> {
            mLoadingView.setLoadingText("智能评测中...").setLoadingProgressVisible(false).show();
        });
    }

    //跟读评测结果
    @Override
    public void onEvaluationData(TAIOralEvaluationData taiOralEvaluationData, TAIOralEvaluationRet taiOralEvaluationRet, TAIError taiError) {
        // Only the final chunk with a result is scored. Chunks that are not final are ignored.
        if(taiOralEvaluationData.bEnd && taiOralEvaluationRet != null) {
            runOnUiThread(() -> {
                mLoadingView.hide();
                playNoticeSound("sound_welldown.mp3", null);

                // Score = accuracy × completion × (2 − completion). For example, accuracy 80 and
                // completion 0.5 give 80 × 0.5 × 1.5 = 60. Full completion (1.0) leaves the
                // accuracy unchanged. The cast truncates.
                int testResultScore = (int) (taiOralEvaluationRet.pronAccuracy * taiOralEvaluationRet.pronCompletion
                        * (2.0 - taiOralEvaluationRet.pronCompletion));

                AiTestQuestionEntity questionEntity = mAiTestQuestionEntityList.get(mAtaVpContent.getCurrentItem());
                questionEntity.setReadurl(taiOralEvaluationRet.audioUrl);
                questionEntity.setReadscore(testResultScore);
                questionEntity.setReadPronAccuracy((int) taiOralEvaluationRet.pronAccuracy);
                // Completion is stored as a percentage, for example 0.5 becomes 50.
                questionEntity.setReadPronCompletion((int) (taiOralEvaluationRet.pronCompletion * 100.0));
                // A score of 10 or more counts as right.
                questionEntity.setTestIsRight(testResultScore >= 10);

                if(questionEntity.isTestIsRight()) {
                    // Fluency is scaled by 100 and kept at 0 or above. Wrong answers store 0.
                    questionEntity.setReadPronFluency(Math.max((int) (taiOralEvaluationRet.pronFluency * 100.0), 0));
                } else {
                    questionEntity.setReadPronFluency(0);
                }

                // Bands: below 10 pays 10 coins and is not counted right; 10 to 29 pays 10; 30 to
                // 69 pays 20; 70 and above pays 30. The score of 60 above pays 20 coins and one
                // star.
                int getCoinNum;
                if (testResultScore < 10) {
                    getCoinNum = REWARD_COIN_NUM_1;
                } else if (testResultScore < 30) {
                    mAiTestDataRightQues++;
                    getCoinNum = REWARD_COIN_NUM_1;
                } else if (testResultScore < 70) {
                    mAiTestDataRightQues++;
                    getCoinNum = REWARD_COIN_NUM_2;
                } else {
                    mAiTestDataRightQues++;
                    getCoinNum = REWARD_COIN_NUM_3;
                }
                // Right answers earn one star. The longer delays leave time for the notice sound.
                showRewardAnim(getCoinNum, testResultScore >= 10 ? 1 : 0, true);
            });
        } else if (taiOralEvaluationData.bEnd) {
            // An evaluation that ends without a result pays like a score below 10, so the test
            // goes on.
            runOnUiThread(() -> {
                mLoadingView.hide();
                showRewardAnim(REWARD_COIN_NUM_1, 0, true);
            });
        }
    }

    /**
     * Nothing is done with this callback; only onEvaluationData drives scoring.
     */
    @Override
    public void onResult(TAIError taiError, int i) {}



    //播控提示音
    @Override
    public void onTestNoticePlay(String noticeSoundName) {
        // Lets a question view play a named asset sound on the shared notice player.
        playNoticeSound(noticeSoundName, null);
    }
    //播放或停止题目音频，并设置监听器
    @Override
    public void onTestVoicePlay(boolean play, String url) {
        // Play restarts the player with the given URL, and stop leaves it reset. Any exception is
        // swallowed, so a bad URL just plays nothing.
        try {
            if(play) {
                if(mMediaTestQuestionPlayer.isPlaying()) {
                    mMediaTestQuestionPlayer.stop();
                }
                mMediaTestQuestionPlayer.reset();
                mMediaTestQuestionPlayer.setDataSource(url);
                mMediaTestQuestionPlayer.prepareAsync();
                mMediaTestQuestionPlayer.setOnPreparedListener(mp -> mp.start());
            } else {
                mMediaTestQuestionPlayer.stop();
                mMediaTestQuestionPlayer.reset();
            }
        } catch (Exception ignored) {}
    }

    /**
     * Runs when question audio ends, or when match-game playback fails. It casts the current
     * page's view, so every view in the list must be an AtBaseView.
     */
    private void onTestVoicePlayComplete() {
        AtBaseView atBaseView = (AtBaseView) mAiTestQuesViewList.get(mAtaVpContent.getCurrentItem());
        if(atBaseView instanceof AtListenChooseImageView) {
            //听音选图
            ((AtListenChooseImageView) atBaseView).stopPlayAnim();
        } else if(atBaseView instanceof AtListenChooseTextView) {
            ((AtListenChooseTextView) atBaseView).stopPlayAnim();
        } else if(atBaseView instanceof AtReadChooseVoiceView) {
            //看图选音
            AtReadChooseVoiceView atReadChooseVoiceView = (AtReadChooseVoiceView) atBaseView;
            // Read-choose-voice: the first completion starts the animation for voice 2, and a
            // later one stops the animation.
            if (!atReadChooseVoiceView.voice2IsPlayed()) {
                atReadChooseVoiceView.startPlayAnim(2);
            } else {
                atReadChooseVoiceView.stopPlayAnim();
            }
        } else if(atBaseView instanceof AtReadImageRecordView) {
            //看图跟读
            ((AtReadImageRecordView) atBaseView).stopPlayAnim();
        } else if(atBaseView instanceof AtReadTextRecordView) {
            //看词跟读
            ((AtReadTextRecordView) atBaseView).stopPlayAnim();
        } else if(atBaseView instanceof AtReadMatchGameView) {
            //听读匹配
            onTestVoicePlay(false, null);
            showRewardAnim(REWARD_COIN_NUM_3, 0, false);
        }
    }

    /**
     * Sets the title and an "n/total" counter, for example position 0 of 5 shows "1/5".
     */
    private void onPageSelect(int position) {
        AtBaseView atBaseView = (AtBaseView) mAiTestQuesViewList.get(position);
        mAtaTvTitleName.setText(atBaseView.getQuesTitle());
        mAtaTvPageNum.setText((position + 1) + "/" + mAiTestQuestionEntityList.size());

        String noticeSoundName = "";
        if(atBaseView instanceof AtListenChooseImageView) {
            noticeSoundName = "sound_ques_tyxt.wav";
        } else if(atBaseView instanceof AtListenChooseTextView) {
            noticeSoundName = "sound_ques_tyxc.wav";
        } else if(atBaseView instanceof AtReadChooseVoiceView) {
            noticeSoundName = "sound_ques_ktxs.wav";
        } else if(atBaseView instanceof AtReadChooseTextView) {
            noticeSoundName = "sound_ques_ktxc.wav";
        } else if(atBaseView instanceof AtReadImageRecordView) {
            noticeSoundName = "sound_ques_ktgd.wav";
        } else if(atBaseView instanceof AtReadTextRecordView) {
            noticeSoundName = "sound_ques_kcgd.wav";
        } else if(atBaseView instanceof AtReadMatchGameView) {
            noticeSoundName = "sound_ques_pd.wav";
        }
        // The view's onResume runs after the prompt sound ends, or at once when there is none.
        // playNoticeSound also calls the listener when the sound fails, so onResume is not
        // skipped.
        if(!TextUtils.isEmpty(noticeSoundName)) {
            String finalNoticeSoundName = noticeSoundName;
            playNoticeSound(finalNoticeSoundName, mp -> atBaseView.onResume());
        } else {
            atBaseView.onResume();
        }
    }

    /**
     * Holds the activity only through a WeakReference. Message codes: 0 is download progress, 1
     * starts the coin rain with arg1 coins, and 2 plays the coin sound.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<AiTestActivity> activityWeakReference;
        public MyHandler(AiTestActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 0) {
                // The progress is kept at 100 or below.
                activityWeakReference.get().mLoadingView.setLoadingProgress(Math.min(msg.arg1, 100));
                if(msg.arg2 == 1) {
                    activityWeakReference.get().setupViewPager();
                    activityWeakReference.get().mLoadingView.hide();
                }
            } else if(msg.what == 1) {
                activityWeakReference.get().mRewardView.start(msg.arg1);
            } else if(msg.what == 2) {
                activityWeakReference.get().playNoticeSound("sound_reward_coin.mp3", null);
            }
        }
    }


    /**
     * Records coins and stars in statistics, then posts two delayed messages. With openDelayShow
     * the rain starts at 1100 ms and the coin sound plays at 1500 ms; without it, at 800 ms and
     * 1000 ms.
     */
    private void showRewardAnim(int getCoinNum, int getStarNum, boolean openDelayShow) {
        //统计金币和星数
        StatisticsUtil.staCoinAndSpeck(AiTestActivity.this,
                mSelfAdaptionIntentEntity.getTestTypeId(),
                mSelfAdaptionIntentEntity.getId(),
                getCoinNum, getStarNum);
        //显示奖励动画
        int rewardTime = 1500;
        int rewardShowDelay = 1100;
        if(!openDelayShow) {
            rewardShowDelay = 800;
            rewardTime = 1000;
        }
        Message coinRainMessage = new Message();
        coinRainMessage.what = 1;
        coinRainMessage.arg1 = getCoinNum;
        mHandler.sendMessageDelayed(coinRainMessage, rewardShowDelay);

        Message coinSoundMessage = new Message();
        coinSoundMessage.what = 2;
        mHandler.sendMessageDelayed(coinSoundMessage, rewardTime);
    }

    /**
     * Opens the asset and resets the player before setting the descriptor, which can be closed
     * after setDataSource. A no-op completion listener replaces any earlier one so an old callback
     * cannot fire again. On any exception the given listener is called at once, so the caller's
     * flow continues.
     */
    private void playNoticeSound(String noticeSoundName, MediaPlayer.OnCompletionListener onCompletionListener) {
        try {
            AssetFileDescriptor sound = getAssets().openFd(noticeSoundName);
            if(mMediaTestNoticePlayer.isPlaying()) {
                mMediaTestNoticePlayer.stop();
            }
            mMediaTestNoticePlayer.reset();
            mMediaTestNoticePlayer.setDataSource(sound.getFileDescriptor(), sound.getStartOffset(), sound.getLength());
            sound.close();
            mMediaTestNoticePlayer.prepareAsync();
            mMediaTestNoticePlayer.setOnPreparedListener(mp -> mp.start());
            if(onCompletionListener != null) {
                mMediaTestNoticePlayer.setOnCompletionListener(onCompletionListener);
            } else {
                mMediaTestNoticePlayer.setOnCompletionListener(mp -> {});
            }
        } catch (Exception ignored) {
            if(onCompletionListener != null) {
                onCompletionListener.onCompletion(mMediaTestNoticePlayer);
            }
        }
    }

    /**
     * The coin total lives in the TextView text, which setupViewPager sets to "0", so parsing it
     * always finds a number.
     */
    @Override
    public void onRewardAnimEnd(int coinNum) {
        int nowCoinNum = Integer.parseInt(mAtaTvCoinNum.getText().toString());
        mAtaTvCoinNum.setText(String.valueOf(coinNum + nowCoinNum));

        int nowVpPosition = mAtaVpContent.getCurrentItem();
        // On the last page the result screen opens. Accuracy uses integer division, so 3 right of
        // 4 gives 75 and 2 of 3 gives 66.
        if(nowVpPosition == mAiTestQuestionEntityList.size() - 1) {
            Intent intent = new Intent();
            if(getIntent().getBooleanExtra("isPreTest", false)) {
                intent.setClass(this, PreStudyTestDone2Activity.class);
            } else {
                intent.setClass(this, AiTestDoneActivity.class);
            }
            intent.putExtra("accuracy", mAiTestDataRightQues * 100 / mAiTestQuestionEntityList.size());
            intent.putExtra("coin_count", Integer.parseInt(mAtaTvCoinNum.getText().toString()));
            // The cast holds because init creates the list as an ArrayList.
            intent.putParcelableArrayListExtra("test_data", (ArrayList<? extends Parcelable>) mAiTestQuestionEntityList);
            intent.putExtra("study", mSelfAdaptionIntentEntity);
            startActivity(intent);
            finish();
        } else {
            ((AtBaseView)mAiTestQuesViewList.get(nowVpPosition)).onPause();
            mAtaVpContent.postDelayed(() -> mAtaVpContent.setCurrentItem(nowVpPosition + 1, false), 1000);
        }
    }

    /**
     * Gives each entity its position and builds the view for its type, from 1 to 7. Other type ids
     * add no view. Type 3 gets no voice-play listener, and type 7 gets a notice-play listener
     * instead.
     */
    private void loadAtView() {
        for (int i = 0; i < mAiTestQuestionEntityList.size(); i++) {
            AiTestQuestionEntity ateQuesEntity = mAiTestQuestionEntityList.get(i);
            ateQuesEntity.setPosition(i);

            switch (ateQuesEntity.getQuestiontypeid()) {
                case 1:
                    //听音选图
                    AtListenChooseImageView atListenChooseImageView = new AtListenChooseImageView(this);
                    atListenChooseImageView.setTestQuestionData(ateQuesEntity)
                            .setQuesTitle(ateQuesEntity.getQuestiontype())
                            .setOnAiTestChooseCompleteListener(this)
                            .setOnAiTestVoicePlayListener(this);
                    mAiTestQuesViewList.add(atListenChooseImageView);
                    break;
                case 2:
                    //听音选词
                    AtListenChooseTextView atListenChooseTextView = new AtListenChooseTextView(this);
                    atListenChooseTextView.setTestQuestionData(ateQuesEntity)
                            .setQuesTitle(ateQuesEntity.getQuestiontype())
                            .setOnAiTestChooseCompleteListener(this)
                            .setOnAiTestVoicePlayListener(this);
                    mAiTestQuesViewList.add(atListenChooseTextView);
                    break;
                case 3:
                    //看图选词
                    AtReadChooseTextView atReadChooseTextView = new AtReadChooseTextView(this);
                    atReadChooseTextView.setTestQuestionData(ateQuesEntity)
                            .setQuesTitle(ateQuesEntity.getQuestiontype())
                            .setOnAiTestChooseCompleteListener(this);
                    mAiTestQuesViewList.add(atReadChooseTextView);
                    break;
                case 4:
                    //看图选音
                    AtReadChooseVoiceView atReadChooseVoiceView = new AtReadChooseVoiceView(this);
                    atReadChooseVoiceView.setTestQuestionData(ateQuesEntity)
                            .setQuesTitle(ateQuesEntity.getQuestiontype())
                            .setOnAiTestChooseCompleteListener(this)
                            .setOnAiTestVoicePlayListener(this);
                    mAiTestQuesViewList.add(atReadChooseVoiceView);
                    break;
                case 5:
                    //看图跟读
                    AtReadImageRecordView atReadImageRecordView = new AtReadImageRecordView(this);
                    atReadImageRecordView.setTestQuestionData(ateQuesEntity)
                            .setQuesTitle(ateQuesEntity.getQuestiontype())
                            .setOnAiTestRecordingListener(this)
                            .setOnAiTestVoicePlayListener(this);
                    mAiTestQuesViewList.add(atReadImageRecordView);
                    break;
                case 6:
                    //看词跟读
                    AtReadTextRecordView atReadTextRecordView = new AtReadTextRecordView(this);
                    atReadTextRecordView.setTestQuestionData(ateQuesEntity)
                            .setQuesTitle(ateQuesEntity.getQuestiontype())
                            .setOnAiTestRecordingListener(this)
                            .setOnAiTestVoicePlayListener(this);
                    mAiTestQuesViewList.add(atReadTextRecordView);
                    break;
                case 7:
                    //听读匹配
                    AtReadMatchGameView atReadMatchGameView = new AtReadMatchGameView(this);
                    atReadMatchGameView.setTestQuestionData(ateQuesEntity)
                            .setQuesTitle(ateQuesEntity.getQuestiontype())
                            .setOnAiTestNoticePlayListener(this)
                            .setOnAiTestChooseCompleteListener(this);
                    mAiTestQuesViewList.add(atReadMatchGameView);
                    break;
            }
        }
    }

    /**
     *  删除文件，目录则递归删除其中的文件
     */
    private void delete(File f) {
        try {
            if (f != null && f.exists()) {
                if (f.isFile()) f.delete();
                else if (f.isDirectory()) {
                    File delFile[] = f.listFiles();
                    if(delFile != null && delFile.length > 0) {
                        for (int i = 0; i < delFile.length; i++) {
                            delete(delFile[i]);
                        }
                    }
                }
            }
        } catch (Exception ignored) {}
    }
}
