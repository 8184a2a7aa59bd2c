/*
 * Plays back a user's recorded reading of a picture book, one pager page per book page, and ends
 * on a summary page with scores, sharing and up to three suggested books. onCreate binds the
 * views, the shared MediaPlayer and a weak-reference Handler, then asks the view model for the
 * page list and bumps the view count. onChanged handles every reply by its buz code, and a
 * non-empty page list drives refreshUI, which builds the pager and its listener. Selecting a page
 * stops audio and either plays that page's recording or starts an auto-advance countdown. The
 * player's completion listener, the CountDownTimer and autoPlay chain together to post a delayed
 * page move through the Handler.
 */
package com.dalmezo.aiclass.view.pictbook;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalmezo.aiclass.R;
import com.dalmezo.aiclass.app.AppConfig;
import com.dalmezo.aiclass.listener.OnShareResultListener;
import com.dalmezo.aiclass.model.PictBookPlayEntity;
import com.dalmezo.aiclass.model.PictbookInfoEntity;
import com.dalmezo.aiclass.model.PictbookRecordDetailEntity;
import com.dalmezo.aiclass.model.PictbookRecordEntity;
import com.dalmezo.aiclass.model.PictbookScoreDataEntity;
import com.dalmezo.aiclass.opensdk.share.ShareDataEntity;
import com.dalmezo.aiclass.util.PictbookScoreUtil;
import com.dalmezo.aiclass.util.Toastt;
import com.dalmezo.aiclass.viewadapter.PictbookPlayFinishSuggestAdapter;
import com.dalmezo.aiclass.viewmodel.PictbookListenRecordViewModel;
import com.dalmezo.aiclass.widget.AiLoadingView;
import com.dalmezo.aiclass.widget.PictbookRecordNoticeView;
import com.dalmezo.aiclass.widget.PictbookRecordTitleView;
import com.dalmezo.aiclass.widget.ShareUrlDialog;
import com.dalmezo.core.config.BaseConfig;
import com.dalmezo.core.ui.BaseActivity;
import com.dalmezo.core.util.ImageLoader;
import com.dalmezo.core.viewmodel.BaseLiveData;
import com.dalmezo.core.webservice.ApiResponse;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PictbookListenRecordActivity extends BaseActivity implements View.OnClickListener, Observer<BaseLiveData>, PictbookRecordTitleView.OnTitleActionChangeListener,OnShareResultListener {

    private final static int ACTION_WAIT_TIME_PLAY_AUDIO = 1000;//播放录音间隔
    /**
     * Used twice in one advance: as the countdown after a clip ends and again as the Handler delay
     * in autoPlay, so the pager moves about 2000 + 2000 = 4000 ms after playback completes.
     */
    private final static int ACTION_WAIT_TIME_MOVENEXT = 2000;//翻页间隔
    private final static int ACTION_WAIT_TIME_STOP_FINISH_ANIM = 3000;//完成书本阅读 动画结束
    /**
     * Countdown for a page with no recording; with the 2000 ms Handler delay added in autoPlay,
     * such a page stays up for about 7000 ms in auto mode.
     */
    private final static int ACTION_WAIT_TIME_MOVENEXT_PAGENULL = 5000;//没有录音自动跳转提示时间间隔

    /**
     * Message what codes read by MyHandler; for the page-move and play codes, arg1 holds the page
     * index.
     */
    private final static int STATE_OF_UPDATE_VIOCE = 4;
    private final static int STATE_OF_MOVE_NEXT_PAGE = 5;
    private final static int STATE_OF_CANCEL_FINISH_ANIM = 6;

    /**
     * Holds the activity only through a WeakReference, so delayed messages queued here do not keep
     * the activity reachable; onDestroy removes every queued message.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<PictbookListenRecordActivity> activityWeakReference;
        public MyHandler(PictbookListenRecordActivity activity) {
            activityWeakReference = new WeakReference<PictbookListenRecordActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case STATE_OF_MOVE_NEXT_PAGE:
                    // A smooth move to page arg1 fires onPageSelected, which then starts the new
                    // page's playback or countdown.
                    activityWeakReference.get().mViewPager.setCurrentItem(msg.arg1,true);
                    break;
                case STATE_OF_UPDATE_VIOCE:
                    activityWeakReference.get().play(activityWeakReference.get().mPictBookResList.get(msg.arg1));
                    break;
                case STATE_OF_CANCEL_FINISH_ANIM:
                    // Sent 3000 ms after the finish animation is shown on the last pager page.
                    activityWeakReference.get().mPbRecordNoticeView.hideNotice();
                    break;
            }
        }
    }

    private PictbookListenRecordViewModel mViewModel;
    private PictbookRecordTitleView mPbRecordTitleView;
    private ViewPager mViewPager;
    private LinearLayout mBottomAction;
    private ImageView mUserIcon;
    private TextView mUserName;
    private ImageView mPlayRecordLb;
    private FrameLayout mUserRecordLayout;
    private TextView mPlayRecordScore;
    private ImageView mPlayStar1;
    private ImageView mPlayStar2;
    private ImageView mPlayStar3;
    private RecyclerView mSuggestContent;//完成推荐书籍
    /**
     * One entry per book page. The pager holds size() + 1 views, and index size() is the finish
     * view.
     */
    private List<PictbookRecordDetailEntity> mPictBookResList;//书本资源

    /**
     * Fades the record icon from alpha 0 to 1 every 500 ms, endlessly, while a clip plays; stop()
     * cancels it.
     */
    private ObjectAnimator mPlayingRecordAnim;//播放动画

    private MediaPlayer mMediaPlayer;
    private MyHandler mHandler;

    /**
     * Read from the "pictbook" extra; its star level and three sub-scores are overwritten when the
     * last-page score reply arrives.
     */
    private PictbookRecordEntity mCurrentPictbook;//当前点击书本

    /**
     * Kept as a field so refreshLastScoreUI can redraw it when the score reply comes in after the
     * pager was built.
     */
    private View mListenFinishView;//听书页面

    /**
     * Non-null only while a countdown is pending; onFinish and stopCountDown_AutoPageDown set it
     * back to null.
     */
    private CountDownTimer mCountDownTimer_AutoPageDown;/*自动向下一页倒计时*/
    private boolean mAutoPageDownPaused;/*auto-advance was pending when paused*/

    private PictbookScoreUtil mPictbookScoreUtil;//解析分数
    private PictbookRecordNoticeView mPbRecordNoticeView;

    private ShareUrlDialog mShareUrlDialog;//分享dialog
    private ShareDataEntity mShareDataEntity;//分享数据

    private AiLoadingView mAiLoadingView;//数据加载View

    @Override
    public BaseConfig getActivityBaseConfig() {
        return new BaseConfig(R.layout.activity_pict_book_listen_record, BaseConfig.StatusBarMode.DARK);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on so auto mode can turn through the pages without the device going to
        // sleep.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        resetStatusBarHeight(findViewById(R.id.pblra_v_statusbar));

        mPbRecordTitleView = findViewById(R.id.pblra_pbrtv_title);
        mViewPager = findViewById(R.id.pblra_vp_pictbook);
        mBottomAction = findViewById(R.id.pblra_ll_bottom_action);
        mUserIcon = findViewById(R.id.pblra_iv_user_icon);
        mUserName = findViewById(R.id.pblra_tv_user_name);
        mPlayRecordLb = findViewById(R.id.pblra_iv_record_play_lb);
        mUserRecordLayout = findViewById(R.id.pblra_fr_user_record);
        mPlayRecordScore = findViewById(R.id.pblra_tv_record_play_score);
        mPlayStar1 = findViewById(R.id.pblra_iv_record_star1);
        mPlayStar2 = findViewById(R.id.pblra_iv_record_star2);
        mPlayStar3 = findViewById(R.id.pblra_iv_record_star3);
        mPbRecordNoticeView = findViewById(R.id.pblra_pbrnv_notice);
        mShareUrlDialog = findViewById(R.id.pblra_sud_share);
        mAiLoadingView = findViewById(R.id.pblra_alv_loading);

        mPlayingRecordAnim = ObjectAnimator.ofFloat(mPlayRecordLb, "alpha", 0f, 1f);
        mPlayingRecordAnim.setDuration(500);
        mPlayingRecordAnim.setRepeatCount(ObjectAnimator.INFINITE);

        // Stays hidden until setupPageData finds a page with a recording.
        mUserRecordLayout.setVisibility(View.INVISIBLE);

        mUserRecordLayout.setOnClickListener(this);

        mPbRecordTitleView.setOnTitleActionChangeListener(this);

        mHandler = new MyHandler(PictbookListenRecordActivity.this);

        mViewModel = initViewModel(PictbookListenRecordViewModel.class);

        mCurrentPictbook = getIntent().getParcelableExtra("pictbook");

        // The title falls back to an empty string when no book extra was passed.
        mPbRecordTitleView.setTitle(mCurrentPictbook != null ? mCurrentPictbook.getName() : "");

        mPictBookResList = new ArrayList<PictbookRecordDetailEntity>();

        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // On completion the player is reset so it can take the next source, then the advance
        // countdown starts; in manual mode restartCountDown_AutoPageDown does nothing.
        mMediaPlayer.setOnCompletionListener(mp -> {
            stop();
            restartCountDown_AutoPageDown(ACTION_WAIT_TIME_MOVENEXT);
        });

        //test
        ShareDataEntity shareDataEntity = new ShareDataEntity();
        shareDataEntity.setTitle("示例应用");
        shareDataEntity.setWebpageUrl("http://m.share.example");
        shareDataEntity.setDescription("test");

        mShareUrlDialog.setShareData(shareDataEntity)
                .setOnShareResultListener(this);

        //获取数据
        //请求书本TTS资源
        mAiLoadingView.show();
        // Replies to this and the view-count request are handled in onChanged by their buz code;
        // only the page-list reply changes the UI.
        mViewModel.httpGetPbRecordInfo(AppConfig.getInstance().getAppLoginUserInfo().getToken(),
                mCurrentPictbook.getSoundRecordingId());

        //获取观看记录+1
        mViewModel.httpUpdateViewCount(AppConfig.getInstance().getAppLoginUserInfo().getToken(),
                mCurrentPictbook.getSoundRecordingId());

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops when the activity leaves the foreground. A pending auto-advance is
        // cancelled here and scheduled again in onResume.
        if (mMediaPlayer.isPlaying()) {
            stop();
        }
        // A pending advance can be either the countdown itself or a page-move message already
        // posted by autoPlay, so both count.
        mAutoPageDownPaused = mCountDownTimer_AutoPageDown != null || mHandler.hasMessages(STATE_OF_MOVE_NEXT_PAGE);
        stopCountDown_AutoPageDown();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAutoPageDownPaused) {
            mAutoPageDownPaused = false;
            // Always restarts with the full 2000 ms wait, whatever was left before the pause, and
            // does nothing if manual mode was chosen meanwhile.
            restartCountDown_AutoPageDown(ACTION_WAIT_TIME_MOVENEXT);
        }
    }

    @Override
    protected void onDestroy() {
        // View model requests, timers and queued Handler messages are cancelled first, so none of
        // them runs once the player is released and nulled below.
        mViewModel.onCancel();
        stopCountDown_AutoPageDown();
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();

        mMediaPlayer.stop();
        mMediaPlayer.reset();
        mMediaPlayer.release();
        mMediaPlayer = null;
    }

    @Override
    public void onChanged(@Nullable BaseLiveData baseLiveData) {
        // Dispatches on the buz code; a code not matched below is ignored.
        ApiResponse apiResponse = baseLiveData.getAPiResponse();
        if (baseLiveData.getBuz() == PictbookListenRecordViewModel.BUZ_GET_PICTBOOK_RECORD_INFO) {
            mAiLoadingView.hide();
            if (apiResponse.isResponseOK()) {
                List<PictbookRecordDetailEntity> pbList = apiResponse.getDataTEntityList("data", PictbookRecordDetailEntity.class);
                // When the list is missing or empty the pager gets no adapter and stays blank,
                // though the loading view is still hidden.
                if(pbList != null && pbList.size() > 0){
                    mPictBookResList.addAll(pbList);
                    refreshUI();
                }
            }
        }else if (baseLiveData.getBuz() == PictbookListenRecordViewModel.BUZ_GET_SHARE_INFO) {
            mAiLoadingView.hide();
            if (apiResponse.isResponseOK()) {
                // Cached so the share button and the title's share action reopen the dialog
                // without asking the server again.
                mShareDataEntity = apiResponse.getDataTEntity("data", ShareDataEntity.class);
                mShareUrlDialog.setShareData(mShareDataEntity).show();
            } else {
                Toastt.tShort(PictbookListenRecordActivity.this, apiResponse.getMessage());
            }
        }else if (baseLiveData.getBuz() == PictbookListenRecordViewModel.BUZ_GET_LAST_PAGE_INFO) {//完成录音更新分数
            if (apiResponse.isResponseOK()) {
                PictbookRecordEntity pictbookRecordEntity = apiResponse.getDataTEntity("data", PictbookRecordEntity.class);
                mCurrentPictbook.setStartLevel(pictbookRecordEntity.getStartLevel());
                mCurrentPictbook.setFluency(pictbookRecordEntity.getFluency());
                mCurrentPictbook.setAccuracy(pictbookRecordEntity.getAccuracy());
                mCurrentPictbook.setIntegrity(pictbookRecordEntity.getIntegrity());
                refreshLastScoreUI(mListenFinishView);
            }
        }else if (baseLiveData.getBuz() == PictbookListenRecordViewModel.BUZ_GET_INTERESTING_BOOK) {
            if (apiResponse.isResponseOK()) {
                List<PictBookPlayEntity> pictBookEntities = apiResponse.getDataTEntityList("data",PictBookPlayEntity.class);
                // Hands the suggestion list to resetSuggestBook, which trims it to three and fills
                // the grid.
                resetSuggestBook(pictBookEntities);

            }
        }
    }

    /**
     * 更新界面
     */
    private void refreshUI() {
        // The page counter counts only book pages; the finish view is not included.
        mPbRecordTitleView.setAllPage(mPictBookResList.size());
        mPbRecordTitleView.setPage(1);
        ImageLoader.loadRoundIcon(PictbookListenRecordActivity.this, AppConfig.getInstance().getAppLoginUserInfo().getImageurl(), mUserIcon);
        mUserName.setText(AppConfig.getInstance().getAppLoginUserInfo().getName());

        // Must exist before setupPageData(0) below parses the first page's score.
        mPictbookScoreUtil = new PictbookScoreUtil();//解析分数工具

        // Page 0 is set up by hand because the page-change listener is added after the adapter and
        // would not fire for the first page.
        setupPageData(0);

        // Every page view is inflated up front, and the adapter below hands out these same
        // instances.
        List<View> viewList = new ArrayList<>();
        for (int i = 0; i < mPictBookResList.size(); i++) {
            View view = LayoutInflater.from(PictbookListenRecordActivity.this).inflate(R.layout.item_pict_book_record, null);
            ImageView imageView = view.findViewById(R.id.pbri_iv_pict);
            TextView textView = view.findViewById(R.id.pbri_tv_book);
            ImageLoader.load(PictbookListenRecordActivity.this, mPictBookResList.get(i).getImgUrl(), imageView, false);
            textView.setText(mPictBookResList.get(i).getSentence());
            viewList.add(view);
        }

        //听书完成页面
        mListenFinishView = LayoutInflater.from(PictbookListenRecordActivity.this).inflate(R.layout.layout_pb_listen_record_finish, null);
        ImageView pblrfl_iv_stu_img = mListenFinishView.findViewById(R.id.pblrfl_iv_stu_img);
        TextView pblrfl_tv_stu_name = mListenFinishView.findViewById(R.id.pblrfl_tv_stu_name);

        //左侧书本图片
        RoundedImageView pblrfl_iv_book_img = mListenFinishView.findViewById(R.id.pblrfl_iv_book_img);
        TextView pblrfl_tv_book_name = mListenFinishView.findViewById(R.id.pblrfl_tv_book_name);
        TextView pblrfl_tv_book_score = mListenFinishView.findViewById(R.id.pblrfl_tv_book_score);
        View pblrfl_tv_record_agin = mListenFinishView.findViewById(R.id.pblrfl_tv_record_agin);
        View pblrfl_tv_share = mListenFinishView.findViewById(R.id.pblrfl_tv_share);

        //推荐书籍
        mSuggestContent = mListenFinishView.findViewById(R.id.pblrfl_rv_suggest_content);

        //左侧书本图片点击
        pblrfl_iv_book_img.setOnClickListener((v) -> mViewPager.setCurrentItem(0));

        //再录一次
        pblrfl_tv_record_agin.setOnClickListener((v) -> {
            PictbookInfoEntity pictbookInfoEntity = new PictbookInfoEntity();
            pictbookInfoEntity.setId(mCurrentPictbook.getId());
            pictbookInfoEntity.setImgUrl(mCurrentPictbook.getImgUrl());
            Intent intent = new Intent(PictbookListenRecordActivity.this, PictbookInfoActivity.class);
            intent.putExtra("pictbook", pictbookInfoEntity);
            startActivity(intent);
            finish();
        });

        //分享
        pblrfl_tv_share.setOnClickListener((v) -> {
            if(mShareDataEntity != null){
                mShareUrlDialog.setShareData(mShareDataEntity).show();
            }else{
                mAiLoadingView.show();
                mViewModel.httpGetShareInfo(AppConfig.getLoginUserToken(), 2, mCurrentPictbook.getSoundRecordingId());
            }
        });

        ImageLoader.loadRoundIcon(PictbookListenRecordActivity.this, AppConfig.getInstance().getAppLoginUserInfo().getImageurl(), pblrfl_iv_stu_img);
        pblrfl_tv_stu_name.setText(AppConfig.getInstance().getAppLoginUserInfo().getName());
        ImageLoader.load(PictbookListenRecordActivity.this, mCurrentPictbook.getImgUrl(), pblrfl_iv_book_img);
        pblrfl_tv_book_name.setText(mCurrentPictbook.getName());
        // Shows the book score with the 分 suffix, or nothing when the score string is empty.
        pblrfl_tv_book_score.setText(!TextUtils.isEmpty(mCurrentPictbook.getScore()) ? mCurrentPictbook.getScore() + "分" : "");
        refreshLastScoreUI(mListenFinishView);

        viewList.add(mListenFinishView);

        // Adds and removes the prebuilt views; isViewFromObject can compare by identity because
        // instantiateItem returns the view itself.
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return viewList.size();
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView(viewList.get(position));
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                container.addView(viewList.get(position));
                return viewList.get(position);
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each page change first silences audio and drops any queued page move, so the old
                // page's audio or advance cannot leak into the new page.
                stop();
                mHandler.removeMessages(STATE_OF_MOVE_NEXT_PAGE);

                // Index size() is the finish view; every lower index is a book page.
                if(position != mPictBookResList.size()){
                    //非最后一页
                    mPbRecordTitleView.moveLastPageAndShowShare(false);

                    mBottomAction.setVisibility(View.VISIBLE);
                    setupPageData(position);
                }else{
                    //完成 闪烁动画
                    if (!_has_show_read_finish_anim) {
                        // The player was just reset by stop() above, so a new asset source can be
                        // set.
                        playAnimVoice("sound_pb_blingbling.mp3");
                        //请求最后一页得分 和 推荐书本
                        mViewModel.httpGetLasePageInfo(AppConfig.getLoginUserToken(), mCurrentPictbook.getSoundRecordingId());

                        mViewModel.httpGetInterestingBook(AppConfig.getLoginUserToken(), mCurrentPictbook.getId());

                        _has_show_read_finish_anim = true;
                        mPbRecordNoticeView.showResultAnim(R.mipmap.ic_pb_anim_front_read_ok);
                        mHandler.sendEmptyMessageDelayed(STATE_OF_CANCEL_FINISH_ANIM,ACTION_WAIT_TIME_STOP_FINISH_ANIM);
                    }

                    mPbRecordTitleView.moveLastPageAndShowShare(true,false);

                    mBottomAction.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onShareLoading(boolean show) {

    }

    @Override
    public void onShareResult(String... strings) {
        // Shows the first string the share callback passes, so it needs at least one.
        Toastt.tShort(PictbookListenRecordActivity.this,strings[0]);
    }

    //最后一页得分 高亮
    private void refreshLastScoreUI(View mListenFinishView) {
        ImageView starimg1 = mListenFinishView.findViewById(R.id.pblrfl_tv_book_star1);
        ImageView starimg2 = mListenFinishView.findViewById(R.id.pblrfl_tv_book_star2);
        ImageView starimg3 = mListenFinishView.findViewById(R.id.pblrfl_tv_book_star3);
        TextView pblrfl_tv_book_lld = mListenFinishView.findViewById(R.id.pblrfl_tv_book_lld);
        TextView pblrfl_tv_book_zqd = mListenFinishView.findViewById(R.id.pblrfl_tv_book_zqd);
        TextView pblrfl_tv_book_wzd = mListenFinishView.findViewById(R.id.pblrfl_tv_book_wzd);
        // Level 0 shows the star2 image on no icon, 1 on the first, 2 on the first two, and any
        // other value (3 or above, or a negative) on all three; for example, level 2 gives star2,
        // star2, star1.
        if (mCurrentPictbook.getStartLevel() == 0) {
            starimg1.setImageResource(R.mipmap.ic_pb_book_record_aitest_star1);
            starimg2.setImageResource(R.mipmap.ic_pb_book_record_aitest_star1);
            starimg3.setImageResource(R.mipmap.ic_pb_book_record_aitest_star1);
        } else if (mCurrentPictbook.getStartLevel() == 1) {
            starimg1.setImageResource(R.mipmap.ic_pb_book_record_aitest_star2);
            starimg2.setImageResource(R.mipmap.ic_pb_book_record_aitest_star1);
            starimg3.setImageResource(R.mipmap.ic_pb_book_record_aitest_star1);
        } else if (mCurrentPictbook.getStartLevel() == 2) {
            starimg1.setImageResource(R.mipmap.ic_pb_book_record_aitest_star2);
            starimg2.setImageResource(R.mipmap.ic_pb_book_record_aitest_star2);
            starimg3.setImageResource(R.mipmap.ic_pb_book_record_aitest_star1);
        } else {
            starimg1.setImageResource(R.mipmap.ic_pb_book_record_aitest_star2);
            starimg2.setImageResource(R.mipmap.ic_pb_book_record_aitest_star2);
            starimg3.setImageResource(R.mipmap.ic_pb_book_record_aitest_star2);
        }
        // Each label is joined directly to its value, so a fluency of 85 shows as 流利度85.
        pblrfl_tv_book_lld.setText("流利度" + mCurrentPictbook.getFluency());
        pblrfl_tv_book_zqd.setText("准确度" + mCurrentPictbook.getAccuracy());
        pblrfl_tv_book_wzd.setText("完整度" + mCurrentPictbook.getIntegrity());
    }

    @Override
    public void onClick(View v) {

        // Toggles playback of the current page's recording; the bottom bar holding this button is
        // gone on the finish view, so the index is always a book page.
        if (v.getId() == R.id.pblra_fr_user_record) {//播放录音文件
            if (mMediaPlayer.isPlaying()) {
                stop();
            } else {
                play(mPictBookResList.get(mViewPager.getCurrentItem()));
            }
            // A tap cancels any pending advance; if a clip then plays to the end, the completion
            // listener starts a new countdown.
            stopCountDown_AutoPageDown();
        }
    }

    @Override
    public void onChangePlayMode(boolean isAutoPlayMode) {
        // Switching to manual cancels a pending advance; switching to auto starts nothing until a
        // clip ends or a page is selected.
        if (!isAutoPlayMode) {
            stopCountDown_AutoPageDown();
        }
        Toast.makeText(PictbookListenRecordActivity.this, isAutoPlayMode ? "进入自动播放模式" : "进入手动播放模式", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClickFinish() {
        finish();
    }

    @Override
    public void onClickTopRAction() {
        go2Share();
    }

    /**
     * 改变Page，更新UI
     */
    private void setupPageData(int page) {

        //分页器
        mPbRecordTitleView.setPage(page + 1);

        //更新顶部AI得分
        PictbookRecordDetailEntity rs = mPictBookResList.get(page);
        // The page's score string is parsed into a number and a star count for the top bar.
        PictbookScoreDataEntity pictbookScoreDataEntity = mPictbookScoreUtil.gePbScoreData(rs.getScore());
        resetAiTestStarAndScore(pictbookScoreDataEntity.getScore(), pictbookScoreDataEntity.getStar());

        // A page counts as having a recording when either URL is non-empty. Without one the button
        // is hidden and the page waits 5000 ms to advance; with one, any advance is cancelled and
        // playback starts at once, and its completion schedules the next advance.
        if (TextUtils.isEmpty(rs.getMySoundUrl()) && TextUtils.isEmpty(rs.getTencentSoundUrl())) {
            mUserRecordLayout.setVisibility(View.INVISIBLE);

            stopCountDown_DelayPlay();
            restartCountDown_AutoPageDown(ACTION_WAIT_TIME_MOVENEXT_PAGENULL);
        } else {
            mUserRecordLayout.setVisibility(View.VISIBLE);

            stopCountDown_AutoPageDown();
            restartCountDown_DelayPlay(rs);
        }
    }

    //更新顶部AI得分
    private void resetAiTestStarAndScore(int score, int star) {
        mPlayRecordScore.setText(score + "分");
        // Star 1 to 3 shows the star2 image on that many icons; any other value, such as 0 or 4,
        // shows it on none, which differs from refreshLastScoreUI's fallback.
        if (star == 1) {
            mPlayStar1.setImageResource(R.mipmap.ic_pb_book_record_aitest_star2);
            mPlayStar2.setImageResource(R.mipmap.ic_pb_book_record_aitest_star1);
            mPlayStar3.setImageResource(R.mipmap.ic_pb_book_record_aitest_star1);
        } else if (star == 2) {
            mPlayStar1.setImageResource(R.mipmap.ic_pb_book_record_aitest_star2);
            mPlayStar2.setImageResource(R.mipmap.ic_pb_book_record_aitest_star2);
            mPlayStar3.setImageResource(R.mipmap.ic_pb_book_record_aitest_star1);
        } else if (star == 3) {
            mPlayStar1.setImageResource(R.mipmap.ic_pb_book_record_aitest_star2);
            mPlayStar2.setImageResource(R.mipmap.ic_pb_book_record_aitest_star2);
            mPlayStar3.setImageResource(R.mipmap.ic_pb_book_record_aitest_star2);
        } else {
            mPlayStar1.setImageResource(R.mipmap.ic_pb_book_record_aitest_star1);
            mPlayStar2.setImageResource(R.mipmap.ic_pb_book_record_aitest_star1);
            mPlayStar3.setImageResource(R.mipmap.ic_pb_book_record_aitest_star1);
        }
    }


    /**
     * 自动播放
     */
    private void restartCountDown_AutoPageDown(int ms) {
        // Does nothing in manual mode. Any running timer is cancelled first so only one countdown
        // exists; ticks are ignored and only onFinish acts, for example 2000 ms later with ms =
        // 2000.
        if (mPbRecordTitleView.isAutoPlayMode()) {
            if (null != mCountDownTimer_AutoPageDown) {
                mCountDownTimer_AutoPageDown.cancel();
                mCountDownTimer_AutoPageDown = null;
            }
            mCountDownTimer_AutoPageDown = new CountDownTimer(ms, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    mCountDownTimer_AutoPageDown = null;
                    autoPlay();
                }
            }.start();
        }
    }

    /**
     * Cancels both stages of an advance: the countdown and a page-move message autoPlay may
     * already have posted.
     */
    private void stopCountDown_AutoPageDown() {
        mHandler.removeMessages(STATE_OF_MOVE_NEXT_PAGE);
        if (null != mCountDownTimer_AutoPageDown) {
            mCountDownTimer_AutoPageDown.cancel();
            mCountDownTimer_AutoPageDown = null;
        }
    }

    /**
     * 书本播放
     */
    private void restartCountDown_DelayPlay(PictbookRecordDetailEntity rs) {
        // The player must be reset to idle before it can take a new data source, so stop() runs
        // first.
        stop();
        play(rs);
    }

    private void stopCountDown_DelayPlay() {
        stop();
    }

    /**
     * 更新页面，自动播放
     */
    private void autoPlay() {
        // Checks the mode again because it may have changed while the countdown ran.
        if (mPbRecordTitleView.isAutoPlayMode()) {
            int curPage = mViewPager.getCurrentItem();
            // Only moves forward from a book page; with 3 pages, index 2 moves to 3 (the finish
            // view), and on index 3 nothing is posted.
            if (curPage < mPictBookResList.size()) {
                Message msg = new Message();
                msg.what = STATE_OF_MOVE_NEXT_PAGE;
                msg.arg1 = ++curPage;
                mHandler.sendMessageDelayed(msg,ACTION_WAIT_TIME_MOVENEXT);
            }
        }
    }

    /**
     * Plays a bundled asset through the shared player at 30% volume; any failure is ignored, so
     * the page carries on silently.
     */
    private void playAnimVoice(String name) {
        try {
            AssetFileDescriptor fileDescriptor = getAssets().openFd(name);
            mMediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
            fileDescriptor.close();
            mMediaPlayer.prepareAsync();
            mMediaPlayer.setVolume(0.3f, 0.3f);
            mMediaPlayer.setOnPreparedListener(mediaPlayer -> mediaPlayer.start());
        } catch (Exception e) {
        }
    }

    /**
     * 播放书本
     */
    private void play(PictbookRecordDetailEntity rs) {
        // A null page is ignored. The icon pulse starts before the source is set, and if setting
        // the source or preparing throws, stop() cancels the pulse and resets the player.
        if (rs != null) {
            try {
                mPlayingRecordAnim.start();
                // Prefers the user's own recording URL and falls back to the other URL only when
                // it is empty.
                if (!TextUtils.isEmpty(rs.getMySoundUrl())) {
                    mMediaPlayer.setDataSource(rs.getMySoundUrl());
                } else {
                    mMediaPlayer.setDataSource(rs.getTencentSoundUrl());
                }
                mMediaPlayer.prepareAsync();
                // Volume goes back to full because playAnimVoice may have left it at 0.3.
                mMediaPlayer.setVolume(1f, 1f);
                mMediaPlayer.setOnPreparedListener(mediaPlayer -> mediaPlayer.start());

            } catch (Exception e) {
                stop();
            }
        }
    }

    /**
     * Returns the player to the idle state so that setDataSource can be called again. play and
     * playAnimVoice both rely on this, because setting a source on a player that was not reset
     * throws. Exceptions are ignored so stop can be called in any state. The record icon's alpha
     * is reset and it is made visible again because the cancelled alpha animation may leave it
     * partly faded.
     */
    private void stop() {
        try {
            mPlayingRecordAnim.cancel();
            mPlayRecordLb.setAlpha(1f);
            mPlayRecordLb.setVisibility(View.VISIBLE);

            mMediaPlayer.stop();
            mMediaPlayer.reset();
        } catch (Exception e) {

        }
    }

    private void go2Share() {
        // Only requests share data when none is cached. Cached data is shown again at once.
        if(mShareDataEntity == null) {
            mAiLoadingView.show();
            mViewModel.httpGetShareInfo(AppConfig.getInstance().getAppLoginUserInfo().getToken(), 2, mCurrentPictbook.getSoundRecordingId());
        } else {
            mShareUrlDialog.setShareData(mShareDataEntity).show();
        }
    }

    private void resetSuggestBook(List<PictBookPlayEntity> pictBookEntitys) {

        //只保留前三本
        if(pictBookEntitys.size() > 3){
            // Trims the list in place from the end, keeping indexes 0 to 2; for 5 items it removes
            // index 4, then index 3.
            for (int i = pictBookEntitys.size() - 1; i >= 3; i--) {
                pictBookEntitys.remove(i);
            }
        }

        final PictbookPlayFinishSuggestAdapter adapter = new PictbookPlayFinishSuggestAdapter(PictbookListenRecordActivity.this, R.layout.item_pict_book_suggest_img, pictBookEntitys);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Reads the same trimmed list the adapter shows, so the click position matches the
                // tapped item.
                PictBookPlayEntity entity = pictBookEntitys.get(position);
                PictbookInfoEntity pbEntity = new PictbookInfoEntity();
                pbEntity.setId(entity.getId());
                pbEntity.setImgUrl(entity.getImgUrl());
                Intent pictbookInfoAction = new Intent(PictbookListenRecordActivity.this, PictbookInfoActivity.class);
                pictbookInfoAction.putExtra("pictbook",pbEntity);
                startActivity(pictbookInfoAction);
                // Opens the chosen book's info screen and closes this one, as record-again does.
                finish();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        // Three grid columns, so the three kept suggestions fit in one row.
        mSuggestContent.setLayoutManager(new GridLayoutManager(PictbookListenRecordActivity.this,3));
        mSuggestContent.setAdapter(adapter);
    }

    /**
     * Set when the finish view is first reached and never cleared, so the finish sequence runs
     * once per activity instance.
     */
    boolean _has_show_read_finish_anim = false;

}
