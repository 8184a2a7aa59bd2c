/*
 * Runs the read-aloud recording screen for a picture book. It loads the book's pages through the
 * view model, builds one pager view per sentence plus a final report page, and reacts to callbacks
 * from the title bar and the action bar. Recording goes through the speech-evaluation wrapper,
 * whose end-of-audio callback scores the sentence, posts the result and updates the page that was
 * recorded. One shared MediaPlayer plays original audio, user recordings and feedback sounds, and
 * stopPlay resets it after each use. Report generation needs a positive sound-recording id and
 * then hands over to the finish screen.
 */
package com.dalmezo.aiclass.view.pictbook;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalmezo.aiclass.R;
import com.dalmezo.aiclass.app.AppConfig;
import com.dalmezo.aiclass.event.ViewRefreshEvent;
import com.dalmezo.aiclass.model.PictbookInfoEntity;
import com.dalmezo.aiclass.model.PictbookRecordDetailEntity;
import com.dalmezo.aiclass.model.PictbookRecordEntity;
import com.dalmezo.aiclass.model.PictbookScoreDataEntity;
import com.dalmezo.aiclass.opensdk.TencentSOEOpenAPI;
import com.dalmezo.aiclass.util.PictbookScoreUtil;
import com.dalmezo.aiclass.util.Toastt;
import com.dalmezo.aiclass.viewmodel.PictbookRecordViewModel;
import com.dalmezo.aiclass.widget.PictbookRecordActionView;
import com.dalmezo.aiclass.widget.PictbookRecordNoticeView;
import com.dalmezo.aiclass.widget.PictbookRecordTitleView;
import com.dalmezo.core.config.BaseConfig;
import com.dalmezo.core.ui.BaseActivity;
import com.dalmezo.core.util.ImageLoader;
import com.dalmezo.core.viewmodel.BaseLiveData;
import com.dalmezo.core.webservice.ApiResponse;
import com.dalmezo.core.widget.NoScrollViewPager;
import com.tencent.taisdk.TAIError;
import com.tencent.taisdk.TAIOralEvaluationData;
import com.tencent.taisdk.TAIOralEvaluationRet;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 绘本朗读录音
 */
public class PictbookRecordActivity extends BaseActivity implements
        Observer<BaseLiveData>,
        PictbookRecordTitleView.OnTitleActionChangeListener,
        PictbookRecordActionView.OnPictbookActionChangeListener,
        TencentSOEOpenAPI.TencentOralEvaluationListener{
    /** 声音id */
    private int mSoundRecordingId = 0;
    /** 绘本业务层 */
    private PictbookRecordViewModel mViewModel;
    /** 绘本页面列表 */
    private List<PictbookRecordDetailEntity> mPictBookResList;
    /** 当前绘本数据 */
    private PictbookInfoEntity mCurrentPictbook;
    /** 配置 */
    private NoScrollViewPager mViewPager;
    private PictbookRecordTitleView mPbRecordTitleView;
    private PictbookRecordActionView mPbRecordActionView;
    private PictbookRecordNoticeView mPbRecordNoticeView;

    /** 播放音频 */
    private MediaPlayer mMediaPlayer;
    /** SDK OPEN API */
    private TencentSOEOpenAPI mTencentSOEOpenAPI;
    /** 录音所在页 */
    private int mRecordingIndex = 0;

    @Override
    public BaseConfig getActivityBaseConfig() {
        return new BaseConfig(R.layout.activity_pict_book_record, BaseConfig.StatusBarMode.DARK);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        resetStatusBarHeight(findViewById(R.id.pbra_v_statusbar));

        mViewPager = findViewById(R.id.pbra_vp_pictbook);
        // Paging stays enabled until a recording starts; startRecordingAction locks it and
        // stopRecordingAction unlocks it again.
        mViewPager.setNoScroll(false);

        mPbRecordTitleView = findViewById(R.id.pbra_prtv_title);
        mPbRecordActionView = findViewById(R.id.pbra_prtv_action);
        mPbRecordNoticeView = findViewById(R.id.pbra_prtv_notice);

        // The action bar stays hidden until setupPageData shows it for the first loaded page.
        mPbRecordActionView.setVisibility(View.INVISIBLE);

        mPbRecordTitleView.setOnTitleActionChangeListener(this);
        mPbRecordActionView.setOnPictbookActionChangeListener(this);

        mTencentSOEOpenAPI = new TencentSOEOpenAPI();
        mTencentSOEOpenAPI.setTencentOralEvaluationListener(this);

        mViewModel = initViewModel(PictbookRecordViewModel.class);
        mCurrentPictbook = getIntent().getParcelableExtra("pictbook");
        mPbRecordTitleView.setTitle(mCurrentPictbook != null ? mCurrentPictbook.getName() : "");

        mPictBookResList = new ArrayList<>();

        // A single player serves every playback path. The completion listener runs stopPlay, whose
        // reset returns the player to the idle state that the next setDataSource needs.
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnCompletionListener(mediaPlayer -> stopPlay());

        // 获取绘本数据
        mViewModel.httpGetPictbookRecord(
                AppConfig.getInstance().getAppLoginUserInfo().getToken(),
                mCurrentPictbook.getId()
        );
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops any playing audio and returns the action bar to its default
        // state.
        if(mMediaPlayer.isPlaying()){
            stopPlay();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mViewModel.onCancel();
        // stop throws when the player holds no prepared source, so its failure is ignored; reset
        // and release still run afterwards and free the player.
        try {
            mMediaPlayer.stop();
        }catch (Exception ex){}
        mMediaPlayer.reset();
        mMediaPlayer.release();
        mMediaPlayer = null;
    }

    @Override
    public void onChanged(BaseLiveData baseLiveData) {
        // Code 1 carries a response whose data is read according to the business type. Codes 0 and
        // -2 are handled only for report generation, where the progress dialog must be closed and
        // the message shown.
        switch (baseLiveData.getCode()){
            case 1:
                ApiResponse apiResponse = baseLiveData.getAPiResponse();
                // 获取绘本
                if(baseLiveData.getBuz() == PictbookRecordViewModel.BUZ_GET_PICTBOOK_RECORD){
                    List<PictbookRecordDetailEntity> list =
                            apiResponse.getDataTEntityList("data", PictbookRecordDetailEntity.class);
                    // An empty or missing list leaves the pager without an adapter and the action
                    // bar hidden.
                    if(list != null && list.size() > 0){
                        // 添加数据
                        for(PictbookRecordDetailEntity entity: list){
                            // The first page that already has a positive recording id seeds
                            // mSoundRecordingId, so a book recorded earlier can generate a report
                            // at once. If no page has an id, the value stays 0 until an evaluation
                            // is posted.
                            if(entity.getSoundRecordingId() > 0){
                                mSoundRecordingId = entity.getSoundRecordingId();
                                break;
                            }
                        }

                        mPictBookResList.addAll(list);
                        // 刷新UI
                        refreshUI();
                    }
                }
                // 获取音频id
                else if(baseLiveData.getBuz() == PictbookRecordViewModel.BUZ_POST_EVALUATION_RESULT){
                    // Each posted evaluation returns the server's recording id. It replaces the
                    // value seeded at load time and is later sent when the report is generated.
                    this.mSoundRecordingId = apiResponse.getJSONData().optInt("soundRecordingId");
                }
                // 完成绘本
                else if (baseLiveData.getBuz() == PictbookRecordViewModel.BUZ_GENERATE_EVALUATION_REPORT){
                    // 通知
                    if(getIntent().hasExtra("refresh_level")){
                        // The event key joins a fixed prefix with the caller's refresh_level
                        // extra; for example, level "2" gives pict_book_list_refresh_2.
                        EventBus.getDefault().post(new ViewRefreshEvent("pict_book_list_refresh_"+getIntent().getStringExtra("refresh_level"), true));
                    }
                    // 跳转到详情
                    hideProgressDialog();
                    Intent intent = new Intent(this, PictbookRecordFinishActivity.class);
                    PictbookRecordEntity entity = apiResponse.getDataTEntity("data", PictbookRecordEntity.class);
                    // The report entity receives the activity's recording id, which the finish
                    // screen later sends when it requests share data.
                    entity.setSoundRecordingId(this.mSoundRecordingId);
                    intent.putExtra("pictbook", entity);
                    startActivity(intent);
                    // Finishing here removes the recording screen, so going back from the finish
                    // screen does not return to it.
                    finish();
                }
                break;
            case -2:
            case 0:
                // 生成报告
                if(baseLiveData.getBuz() == PictbookRecordViewModel.BUZ_GENERATE_EVALUATION_REPORT) {
                    hideProgressDialog();
                    Toastt.tShort(this, baseLiveData.getMsg());
                }
                break;
            default:
                break;
        }
    }


    /**
     * 初始化数据
     */
    private void refreshUI(){
        // The page count covers sentence pages only; the extra report page is not counted.
        mPbRecordTitleView.setAllPage(mPictBookResList.size());
        // 初始化数组
        List<View> viewList = new ArrayList<>();
        for(int i=0; i<mPictBookResList.size(); i++){
            // Each sentence gets an image-and-text view built once here. The adapter then adds and
            // removes these same views instead of inflating new ones.
            View itemView = LayoutInflater.from(this).inflate(R.layout.item_pict_book_record, null);
            ImageView pictView = itemView.findViewById(R.id.pbri_iv_pict);
            TextView bookTextView = itemView.findViewById(R.id.pbri_tv_book);
            // 图片
            ImageLoader.load(this, mPictBookResList.get(i).getImgUrl(), pictView);
            // 文字
            bookTextView.setText(mPictBookResList.get(i).getSentence());

            viewList.add(itemView);
        }

        // 生成报告页
        View reportView = LayoutInflater.from(this).inflate(R.layout.layout_pb_generate_report, null);
        reportView.findViewById(R.id.pbgrl_tv_generate_report).setOnClickListener(v -> {
            generateReport();
        });
        viewList.add(reportView);
        // Adapter
        mViewPager.setAdapter(new MyPagerAdapter(viewList));
        mViewPager.addOnPageChangeListener(new MyOnPageChangeListener());
        // 初始化第一页
        setupPageData(0, true);
    }
    /**
     * 初始化数据页
     */
    private void setupPageData(int index, boolean isNeedAutoPlay){
        // index must be a sentence page, from 0 to size-1; the page listener handles the report
        // position separately.
        PictbookRecordDetailEntity dataEntity = mPictBookResList.get(index);

        mPbRecordTitleView.setPage(index+1);
        mPbRecordActionView.setVisibility(View.VISIBLE);
        // The record button follows the page's isCanRecord flag, and the original-audio button is
        // enabled only when the page has an original sound URL.
        mPbRecordActionView.setRecordingEnable(dataEntity.isCanRecord());

        mPbRecordActionView.setPlayOrignalEnable(!TextUtils.isEmpty(dataEntity.getOriginalSound()));

        // A page counts as recorded when either its own audio URL or the evaluation-service URL is
        // set. Only then are its stored star level and score shown; otherwise the score area shows
        // the not-yet-tested state.
        if(!TextUtils.isEmpty(dataEntity.getMySoundUrl()) || !TextUtils.isEmpty(dataEntity.getTencentSoundUrl())){
            mPbRecordActionView.setPlayUserRecordEnable(true);
            mPbRecordActionView.setAiTestScore(dataEntity.getStartLevel(), dataEntity.getScore());
        }else{
            mPbRecordActionView.setPlayUserRecordEnable(false);
            mPbRecordActionView.setAiTestScoreUnDo();
        }
        // 获取自动播放
        if(isNeedAutoPlay && mPbRecordTitleView.isAutoPlayMode()){
            // The delayed play runs only if this page is still current after 500 ms.
            new Handler().postDelayed(() -> {
                if(mViewPager.getCurrentItem() == index){
                    startPlay(dataEntity.getOriginalSound(), 0);
                }
            }, 500);
        }
    }


    /**
     * 播放模式改变
     * @param isAutoPlay: true(自动播放), false(手动播放)
     */
    @Override
    public void onChangePlayMode(boolean isAutoPlay) {
        Toast.makeText(this, isAutoPlay ? "进入自动播放模式":"进入手动播放模式", Toast.LENGTH_SHORT).show();
    }
    /**
     * 退出录音
     */
    @Override
    public void onClickFinish() {
        finish();
    }
    /**
     * 开始播放原声
     */
    @Override
    public void startPlayOriginalAction() {
        // This guard ignores taps that arrive before the page list has loaded.
        if(mPictBookResList == null || mPictBookResList.size() <= 0){
            return;
        }
        int index = mViewPager.getCurrentItem();
        // The current pager item indexes the list directly because sentence pages come first. On
        // the report page the action bar is gone.
        startPlay(mPictBookResList.get(index).getOriginalSound(), 0);
    }
    @Override
    public void stopPlayOriginalAction() {
        stopPlay();
    }
    /**
     * 开始录音
     */
    @Override
    public void startRecordingAction() {
        // Paging is locked while recording, and mRecordingIndex keeps the recorded page. The
        // result therefore lands on that page even if the user swipes away after stopping and
        // before the evaluation arrives.
        mViewPager.setNoScroll(true);
        int index = mViewPager.getCurrentItem();
        mRecordingIndex = index;
        // The page's sentence is passed to the evaluator as the reference text.
        mTencentSOEOpenAPI.startRecordAndEvaluation(this, mPictBookResList.get(index).getSentence());
    }
    /**
     * 终止录音
     */
    @Override
    public void stopRecordingAction() {
        // 停止录音
        mViewPager.setNoScroll(false);
        mTencentSOEOpenAPI.stopRecordAndEvaluation();
    }
    /**
     * 播放录音录音
     */
    @Override
    public void startPlayUserRecordAction() {
        if(mPictBookResList == null || mPictBookResList.size() <= 0){
            return;
        }
        int index = mViewPager.getCurrentItem();
        // The user's own audio URL is preferred and the evaluation-service URL is the fallback. If
        // the fallback is also empty, startPlay does nothing.
        String mp3Url = mPictBookResList.get(index).getMySoundUrl();
        if(!TextUtils.isEmpty(mp3Url)) {
            startPlay(mp3Url, 1);
        }else{
            startPlay(mPictBookResList.get(index).getTencentSoundUrl(), 1);
        }
    }
    @Override
    public void stopPlayUserRecordAction() {
        stopPlay();
    }
    @Override
    public void actionCannotDone(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
    @Override
    public void onClickTopRAction() {
    }

    /**
     * OpenAPI 回调参数
     */
    @Override
    public void onEvaluationData(TAIOralEvaluationData wavData, TAIOralEvaluationRet taiOralEvaluationRet, TAIError error) {
        // Only the final chunk, where bEnd is set, is handled. A null result at that point is
        // treated as a failed evaluation and gets zero-score feedback without any upload.
        if(wavData.bEnd){
            if(taiOralEvaluationRet != null) {
                /** 绘本ID */
                int bookId = mCurrentPictbook.getId();
                /** innerId */
                final int recordIndex = mRecordingIndex;
                // Values come from the page captured when recording started, and that page's own
                // recording id is used over the activity-wide one when it is positive. The score
                // is accuracy*c*(2-c) with completion c. For example, accuracy 80 and completion
                // 0.5 give 80*0.5*1.5 = 60, full completion keeps the accuracy, and the int cast
                // truncates. Fluency and completion are scaled by 100 into percent.
                PictbookRecordDetailEntity detailEntity = mPictBookResList.get(recordIndex);
                int innerId = detailEntity.getInnerId();
                /**  录音id */
                int soundRecordingId = detailEntity.getSoundRecordingId() > 0 ? detailEntity.getSoundRecordingId() : mSoundRecordingId;
                /** 绘本评测得分数 */
                int score = (int)(taiOralEvaluationRet.pronAccuracy * taiOralEvaluationRet.pronCompletion * (2.0 - taiOralEvaluationRet.pronCompletion));
                /** 声音的准度 */
                int accuracy = (int)taiOralEvaluationRet.pronAccuracy;
                /** 流畅度(pron_fluency 范围: 0~1), 单位 % */
                int fluency = (int)(taiOralEvaluationRet.pronFluency * 100.0);
                /** 完整度(pron_completion 范围: 0~1), 单位 % */
                int completion = (int)(taiOralEvaluationRet.pronCompletion * 100.0);
                /** 音频地址 */
                String audioUrl = taiOralEvaluationRet.audioUrl;
                /**  评语细节 */
                PictbookScoreDataEntity pictbookScoreDataEntity = new PictbookScoreUtil().gePbScoreData(score);
                /** 评语 */
                String comment = pictbookScoreDataEntity.getComment();
                /** 星级 */
                int startLevel = pictbookScoreDataEntity.getStar();
                //  提交给服务器
                mViewModel.httpPostEvaluationResult(
                        AppConfig.getInstance().getAppLoginUserInfo().getToken(),
                        bookId,
                        innerId,
                        0,
                        soundRecordingId,
                        score,
                        audioUrl,
                        comment,
                        startLevel,
                        fluency,
                        accuracy,
                        completion
                );
                // 界面
                runOnUiThread(() -> {
                    // The result is stored on the page that was recorded; the action view is
                    // updated only while that page is still current.
                    mPictBookResList.get(recordIndex).setMySoundUrl(audioUrl);
                    mPictBookResList.get(recordIndex).setTencentSoundUrl(audioUrl);
                    mPictBookResList.get(recordIndex).setScore(score);
                    mPictBookResList.get(recordIndex).setStartLevel(startLevel);

                    if(mViewPager.getCurrentItem() == recordIndex){
                        mPbRecordActionView.setPlayUserRecordEnable(true);
                        mPbRecordActionView.setAiTestScore(startLevel, score);
                    }

                    // The feedback sound and image come from what PictbookScoreUtil returns for
                    // this score. The sound plays on the shared player, and the notice hides
                    // itself after 3 seconds.
                    playAnimVioce(pictbookScoreDataEntity.getPlayUrl());
                    mPbRecordNoticeView.showResultAnimWith250(pictbookScoreDataEntity.getImgSrc());
                    new Handler().postDelayed(() -> mPbRecordNoticeView.hideNotice(), 3000);
                });
            }else{
                // 0 分
                runOnUiThread(() -> {
                    // Feedback for the missing result is also taken from PictbookScoreUtil and is
                    // shown as an icon only, then hidden after 3 seconds.
                    PictbookScoreUtil scoreUtil = new PictbookScoreUtil();
                    PictbookScoreDataEntity entity = scoreUtil.gePbScoreData(-1);
                    // 播放声音
                    playAnimVioce(entity.getPlayUrl());
                    mPbRecordNoticeView.showResultOnlyIcon(entity.getImgSrc());
                    new Handler().postDelayed(() -> mPbRecordNoticeView.hideNotice(), 3000);
                });
            }
        }
    }
    @Override
    public void onResult(TAIError taiError, int action) {
        // The stop action triggers the evaluating notice; other actions change nothing here.
        if(action == TencentSOEOpenAPI.TENCENT_ORAL_EVALUATION_ACTION_STOP){
            mPbRecordNoticeView.showEvaluating();
        }
    }


    /**
     * 播放动画声音
     */
    private void playAnimVioce(String assetName){
        AssetFileDescriptor fileDescriptor = null;
        try {
            // Feedback sounds are packaged assets, so the player reads them through the asset's
            // descriptor with its offset and length. The descriptor can be closed in finally
            // because MediaPlayer allows closing it once setDataSource has returned.
            fileDescriptor = getAssets().openFd(assetName);
            mMediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(),
                    fileDescriptor.getStartOffset(),
                    fileDescriptor.getLength()
            );
            mMediaPlayer.prepareAsync();
            mMediaPlayer.setVolume(0.7f, 0.7f);
            mMediaPlayer.setOnPreparedListener(MediaPlayer::start);
        }catch (Exception ex){
            // Any failure, including an asset that cannot be opened, resets the player through
            // stopPlay.
            stopPlay();
        }finally {
            if(fileDescriptor != null){
                try {
                    fileDescriptor.close();
                }catch (Exception ignored){}
            }
        }
    }
    /**
     * 播放声音
     * @param playType: 0 原声, 1 录音
     */
    private void startPlay(String assetName, int playType){
        // Empty URLs are ignored. Otherwise the action bar switches to the playing state for
        // playType 0 (original) or 1 (user recording) right away, while playback itself starts
        // only in the prepared callback.
        if(!TextUtils.isEmpty(assetName)) {
            try {
                mMediaPlayer.setDataSource(assetName);
                mMediaPlayer.prepareAsync();
                mMediaPlayer.setVolume(1.0f, 1.0f);
                mMediaPlayer.setOnPreparedListener(MediaPlayer::start);
                if (playType == 0) {
                    mPbRecordActionView.setActionState(PictbookRecordActionView.STATE_PLAYING_ORIGNAL);
                } else if (playType == 1) {
                    mPbRecordActionView.setActionState(PictbookRecordActionView.STATE_PLAYING_USER_RECORD);
                }
            } catch (Exception ex) {
                // If setDataSource or prepareAsync throws, stopPlay resets the player and the
                // action bar.
                stopPlay();
            }
        }
    }
    /**
     * 停止播放
     */
    private void stopPlay(){
        // stop and reset are guarded separately, so a failing stop still lets reset return the
        // player to idle. The action-bar reset sits in the second block and is skipped only if
        // reset itself throws.
        try {
            mMediaPlayer.stop();
        }catch (Exception ex){}
        try {
            mMediaPlayer.reset();
            mPbRecordActionView.setActionState(PictbookRecordActionView.STATE_DEFULT);
        }catch (Exception ex){}
    }
    /**
     * 创建学习报告
     */
    private void generateReport(){
        // The report needs a positive id, either seeded at load or returned by a posted
        // evaluation. The progress dialog opened here is closed in onChanged on both success and
        // failure.
        if(mSoundRecordingId > 0){
            // 提交合并
            showProgressDialog();
            mViewModel.httpGenerateEvaluationReport(
                    AppConfig.getInstance().getAppLoginUserInfo().getToken(),
                    mSoundRecordingId
            );
        }else{
            Toastt.tShort(this, "您有未录音的页面!");
        }
    }

    /**
     * On every page change this listener stops playback. At a sentence page it sets up that page
     * and auto-plays; at the position equal to the sentence count it switches the title to its
     * last-page mode and removes the action bar.
     */
    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
        @Override
        public void onPageSelected(int position) {
            // 停止播放
            if(mMediaPlayer != null && mMediaPlayer.isPlaying()){
                stopPlay();
            }

            if(position != mPictBookResList.size()){
                mPbRecordTitleView.moveLastPage(false);
                mPbRecordActionView.setVisibility(View.VISIBLE);
                // 设置数据
                setupPageData(position, true);
            }else{
                mPbRecordTitleView.moveLastPage(true);
                mPbRecordActionView.setVisibility(View.GONE);
            }
        }
        @Override
        public void onPageScrollStateChanged(int state) {}
    }
    /**
     * The adapter serves the prebuilt views. Each view is its own page key, so isViewFromObject
     * compares identity, and destroyed views stay in the list so they can be added again later.
     */
    static class MyPagerAdapter extends PagerAdapter {
        List<View> viewList;
        public MyPagerAdapter(List<View> viewList){
            this.viewList = viewList;
        }
        @Override
        public int getCount() {
            return viewList.size();
        }
        @Override
        public boolean isViewFromObject(View view, Object o) {
            return  view == o;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(viewList.get(position));
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(viewList.get(position));
            return viewList.get(position);
        }
    }
}
