/*
 * Plays a picture book page by page in portrait. A detail request fills the page list, and then a
 * ViewPager shows one image per page plus a final finished page. Each page's sound plays through
 * one shared MediaPlayer. In automatic mode, CountDownTimers and the static MyHandler turn the
 * page after the sound completes, or after a fixed wait on a silent page; the manual or automatic
 * choice is stored per user through AppConfig. The first arrival on the finished page marks the
 * book read, fetches the read count and suggestions, and turns the mode button into a share
 * button. Tapping a page toggles the top bar, which also hides itself on a timer.
 */
package com.dalmezo.aiclass.view.pictbook;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.AnimationDrawable;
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
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalmezo.aiclass.R;
import com.dalmezo.aiclass.app.AppConfig;
import com.dalmezo.aiclass.event.ViewRefreshEvent;
import com.dalmezo.aiclass.listener.OnShareResultListener;
import com.dalmezo.aiclass.model.ConfigEntity;
import com.dalmezo.aiclass.model.PictBookPlayEntity;
import com.dalmezo.aiclass.model.PictbookInfoEntity;
import com.dalmezo.aiclass.opensdk.share.ShareDataEntity;
import com.dalmezo.aiclass.util.Toastt;
import com.dalmezo.aiclass.viewadapter.PictbookPlayFinishSuggestAdapter;
import com.dalmezo.aiclass.viewmodel.PictbookInfoViewModel;
import com.dalmezo.aiclass.widget.AiLoadingView;
import com.dalmezo.aiclass.widget.PictbookRecordNoticeView;
import com.dalmezo.aiclass.widget.ShareUrlDialog;
import com.dalmezo.core.config.BaseConfig;
import com.dalmezo.core.ui.BaseActivity;
import com.dalmezo.core.util.CommUtil;
import com.dalmezo.core.util.ImageLoader;
import com.dalmezo.core.viewmodel.BaseLiveData;
import com.dalmezo.core.webservice.ApiResponse;
import com.lzy.okgo.OkGo;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * ************** 绘本播放页
 */
public class PbPlayPortraitActivity extends BaseActivity implements View.OnClickListener, OnShareResultListener {

    /**
     * Message codes handled by MyHandler: code 5 turns to the page index carried in arg1, and code
     * 6 hides the finish notice.
     */
    private static final int WHAT_MOVE_NEXT_PAGE = 5;
    private static final int WHAT_CANCEL_FINISH_ANIM = 6;

    private ViewPager mViewPager;
    private MediaPlayer mMediaPlayer;
    private ImageView mAudioPlayConl;
    private ImageView mAudioPlayMode;
    private TextView mPageNum;
    private LinearLayout mTopBarLayout;
    /**
     * Slide distance in pixels, set from 100dp in initData; hiding moves the top bar up and the
     * voice button down by this amount.
     */
    private int LAYOUT_BAR_HIGHT;

    private PictbookRecordNoticeView mPbRecordNoticeView; //朗读状态悬浮层

    /**
     * Frame animation of the voice button while a page sound plays; audioStop stops it and
     * restores the still icon.
     */
    private AnimationDrawable mAudioPlayConlAnim;

    //是否是手动模式，是-手动， 否-自动
    private boolean mCurrentModeIsManualPlay;
    private PictbookInfoViewModel mViewModel; //绘本信息获取
    /**
     * One entry per book page. The pager holds size()+1 items, so index size() is the finished
     * page; with 10 pages, items 0 to 9 are images and item 10 is the finished view.
     */
    private List<PictBookPlayEntity> mPictBookResList;
    private PictbookInfoEntity mCurrentPictbook; //别人传递过来的数据

    /**
     * Stored per user under the key app_config_pb_play_mode; its boolean is true for manual mode.
     */
    private ConfigEntity mPlayModeConfigEntity;

    private final static int ACTION_WAIT_TIME_ACTIONBAR = 3000; //ActionBar 隐藏 显示的等待时长, 默认是3S
    private CountDownTimer mCountDownTimer_Viewaction; //隐藏actionBar的定时器
    /**
     * True while the top bar is on screen; the show and hide methods only animate when this state
     * actually changes.
     */
    private boolean mTopBarIsShowState;

    private final static int ACTION_WAIT_TIME_PLAY_AUDIO = 1000;  //音频等待时长
    private final static int ACTION_WAIT_TIME_MOVENEXT_PAGENULL = 5000;   //无音频时，多长时间后切换下一页
    private final static int ACTION_WAIT_TIME_MOVENEXT_NOMOAL = 2000;     //有音频情况下，播放完以后多长时间切换下一页
    /**
     * Non-null only while an automatic turn is pending, because onFinish and the stop method both
     * null it; onPause relies on this to detect a pending turn.
     */
    private CountDownTimer mCountDownTimer_AutoPageDown; //自动播放的定时器
    /**
     * Set by onPause when it cancelled a pending turn, so that onResume can arm it again.
     */
    private boolean mAutoPageDownPaused;

    //停止动画时长(3秒)
    private final static int ACTION_WAIT_TIME_STOP_FINISH_ANIM = 3000;

    /**
     * Carries the short delayed page turn and the delayed hiding of the finish notice; onDestroy
     * removes all of its messages.
     */
    private MyHandler mMyHandler;

    //记录后边是否需要显示绘本阅读完成主题内容
    boolean _just_page_is_the_last_one = false;
    //这个动画只能显示一边，再次显示避免再次进行校验
    boolean _has_show_read_finish_anim = false;

    /**
     * Cached after the first successful share response, so later taps on the share button reuse it
     * without another request.
     */
    private ShareDataEntity mShareDataEntity;
    private ShareUrlDialog mShareUrlDialog;

    /**
     * Shows the first argument as a short toast, so it expects at least one argument.
     */
    @Override
    public void onShareResult(String... args) {
        Toastt.tShort(PbPlayPortraitActivity.this, args[0]);
    }

    @Override
    public BaseConfig getActivityBaseConfig() {
        return new BaseConfig(R.layout.activity_pict_book_play, BaseConfig.StatusBarMode.DARK);
    }

    private TextView mTvUserName; //用户名
    private RecyclerView mSuggestContent; //建议绘本类型内容

    private AiLoadingView mAiLoadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while the book is read or pages turn automatically.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_pict_book_play);
        //封面得到的图书信息
        mCurrentPictbook = getIntent().getParcelableExtra("pictbook");
        //状态栏高度重置
        resetStatusBarHeight(findViewById(R.id.pbpa_v_status_bar));

        // Closing here sets no result, so the caller gets the default cancelled result.
        findViewById(R.id.pbpa_iv_close).setOnClickListener(v -> finish());

        mViewPager = findViewById(R.id.pbpa_vp_viewpager);  //绘本内容
        mTopBarLayout = findViewById(R.id.pbpa_ll_top_layout);
        mPageNum = findViewById(R.id.pbpa_tv_page);
        mAudioPlayConl = findViewById(R.id.pbpa_iv_voice);
        mAudioPlayMode = findViewById(R.id.pbpa_iv_mode);
        mPbRecordNoticeView = findViewById(R.id.pbpa_pbrnv_notice);
        mShareUrlDialog = findViewById(R.id.pbpa_sud_share);
        mAiLoadingView = findViewById(R.id.pbpa_alv_loading);

        // Both clicks go to onClick, which branches on the view id.
        mAudioPlayConl.setOnClickListener(this);
        mAudioPlayMode.setOnClickListener(this);

        mViewModel = initViewModel(PictbookInfoViewModel.class);
        mMyHandler = new MyHandler(this);
        // initData creates the player and starts the detail request; the pages appear when
        // onChanged receives BUZ_GET_DETAIL.
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-arms only a turn that onPause cancelled, and always uses the 2000 ms after-sound
        // delay, even on a silent page.
        if (mAutoPageDownPaused) {
            mAutoPageDownPaused = false;
            restartCountDown_AutoPageDown(ACTION_WAIT_TIME_MOVENEXT_NOMOAL);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // audioStop also resets the player, so coming back does not resume the interrupted sound.
        if (mMediaPlayer.isPlaying()) {
            audioStop();
        }
        // A turn can be pending as a running timer or as the 100 ms message that autoPlay already
        // queued; both are cancelled and remembered for onResume.
        if (mCountDownTimer_AutoPageDown != null || mMyHandler.hasMessages(WHAT_MOVE_NEXT_PAGE)) {
            mAutoPageDownPaused = true;
            mMyHandler.removeMessages(WHAT_MOVE_NEXT_PAGE);
            stopCountDown_AutoPageDown();
        }
    }

    @Override
    protected void onDestroy() {
        OkGo.getInstance().cancelTag("PictureBookActivity");
        stopCountDown_AutoPageDown();
        stopCountDown_Viewaction();
        // A null token removes every message and callback, so no delayed turn or notice hide runs
        // after destroy.
        mMyHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        mMediaPlayer.stop();
        mMediaPlayer.reset();
        mMediaPlayer.release();
        mMediaPlayer = null;
    }

    private void initData() {
        mAiLoadingView.show();
        mShareUrlDialog.setOnShareResultListener(this);
        //手动播放模式和自动播放模式的数值配置(true-手动)
        mPlayModeConfigEntity = AppConfig.getInstance()
                .findConfigEntity(
                        AppConfig.getInstance().getAppLoginUserInfo().getMemberid(),
                        "app_config_pb_play_mode");
        // On a user's first visit automatic mode is the default, and the entry is saved only when
        // the user toggles the mode.
        if (mPlayModeConfigEntity == null) {
            mPlayModeConfigEntity = new ConfigEntity();
            mPlayModeConfigEntity.setUserId(AppConfig.getInstance().getAppLoginUserInfo().getMemberid());
            mPlayModeConfigEntity.setConfigKey("app_config_pb_play_mode");
            mPlayModeConfigEntity.setBooleanValue(false);
        }
        mCurrentModeIsManualPlay = mPlayModeConfigEntity.isBooleanValue();

        // Automatic mode shows ic_pb_play_mode_shoud and manual mode shows ic_pb_play_mode_aotu;
        // onClick and move2LastPage repeat this same mapping.
        if (!mCurrentModeIsManualPlay) {
            mAudioPlayMode.setImageResource(R.mipmap.ic_pb_play_mode_shoud);
        } else {
            mAudioPlayMode.setImageResource(R.mipmap.ic_pb_play_mode_aotu);
        }

        LAYOUT_BAR_HIGHT = (int) CommUtil.dp2Px(this, 100);
        // The bar starts visible, and the 3000 ms timer started next hides it.
        mTopBarIsShowState = true;
        restartCountDown_Viewaction();

        mPictBookResList = new ArrayList<>();
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // Fires after any sound on the shared player, the finish chime included. It resets the
        // player and schedules the next turn in 2000 ms; on the finished page autoPlay then sends
        // nothing, because the current index equals the page count.
        mMediaPlayer.setOnCompletionListener(player -> {
            audioStop();
            restartCountDown_AutoPageDown(ACTION_WAIT_TIME_MOVENEXT_NOMOAL);
        });
        // The result comes back asynchronously through onChanged.
        mViewModel.httpGetPictbookDetail(AppConfig.getInstance().getAppLoginUserInfo().getToken(), mCurrentPictbook.getId());
    }

    @Override
    public void onChanged(BaseLiveData baseLiveData) {
        super.onChanged(baseLiveData);
        ApiResponse apiResponse = baseLiveData.getAPiResponse();
        // The three request types share this observer and are told apart by their buz code.
        if (baseLiveData.getBuz() == PictbookInfoViewModel.BUZ_GET_DETAIL) { //绘本详情获取
            mAiLoadingView.hide();
            if (apiResponse.isResponseOK()) {
                List<PictBookPlayEntity> list = apiResponse.getDataTEntityList("data", PictBookPlayEntity.class);
                // A failed or empty detail response only hides the loading view and leaves the
                // pager without an adapter.
                if (list != null && list.size() > 0) {
                    mPictBookResList.addAll(list);
                    refreshUI();
                }
            }
        } else if (baseLiveData.getBuz() == PictbookInfoViewModel.BUZ_GET_INTERESTING) { //已读数量和推荐绘本
            if (apiResponse.isResponseOK()) {
                int total = apiResponse.optInt("count");
                List<PictBookPlayEntity> datas = apiResponse.getDataTEntityList("data", PictBookPlayEntity.class);
                // The count is raised to at least 1, so a returned count of 0 is shown as 1 book.
                resetSuggestBook(Math.max(total, 1), datas);
            }
        } else if (baseLiveData.getBuz() == PictbookInfoViewModel.BUZ_SHARE) {
            mAiLoadingView.hide();
            if (apiResponse.isResponseOK()) {
                mShareDataEntity = apiResponse.getDataTEntity("data", ShareDataEntity.class);
                // Kept in mShareDataEntity so the share button can reuse it.
                mShareUrlDialog.setShareData(mShareDataEntity).show();
            } else {
                Toastt.tShort(this, apiResponse.getMessage());
            }
        }
    }

    /**************
     * //绘本内容
     */
    private void refreshUI() {
        mPageNum.setVisibility(View.VISIBLE);
        // The counter is 1-based, for example "1/12" for a book of 12 pages.
        mPageNum.setText("1/" + mPictBookResList.size());
        // ViewPager does not call onPageSelected for the initial item, so page 0's sound, or its
        // 5000 ms silent-page wait, is started here.
        audioPlay(mPictBookResList.get(0).getOriginalSound());
        if (TextUtils.isEmpty(mPictBookResList.get(0).getOriginalSound())) {
            restartCountDown_AutoPageDown(ACTION_WAIT_TIME_MOVENEXT_PAGENULL);
        }

        List<View> viewList = new ArrayList<>();
        for (int i = 0; i < mPictBookResList.size(); i++) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Hiding the bar cancels the auto-hide timer; showing it starts the 3000 ms auto-hide
            // again.
            imageView.setOnClickListener(v -> {
                if (mTopBarIsShowState) {
                    hideTopBarWithAnim();
                    stopCountDown_Viewaction();
                } else {
                    showTopBarWithAnim();
                    restartCountDown_Viewaction();
                }
            });
            //加载图书信息
            ImageLoader.load(this, mPictBookResList.get(i).getImgUrl(), imageView);
            viewList.add(imageView);
        }

        //阅读完毕绘本详情加载界面
        View topicContent = LayoutInflater.from(this).inflate(mCurrentPictbook.isHoriScreen() ? R.layout.layout_pb_listen_finish_horizontal : R.layout.layout_pb_listen_finish_vertical, null);
        mTvUserName = topicContent.findViewById(R.id.pblfl_iv_user_name);
        RoundedImageView mChooseBook = topicContent.findViewById(R.id.pblfl_iv_pb_img);
        mSuggestContent = topicContent.findViewById(R.id.pblfl_rv_suggest);

        // Tapping the book cover on the finished page goes back to the first page.
        mChooseBook.setOnClickListener(v -> mViewPager.setCurrentItem(0));
        mTvUserName.setText(AppConfig.getInstance().getAppLoginUserInfo().getName() + "小朋友");

        ImageLoader.load(this, mCurrentPictbook.getImgUrl(), mChooseBook);
        // The record button returns RESULT_OK with action 2 to the caller and closes this screen.
        topicContent.findViewById(R.id.pblfl_iv_pb_record).setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.putExtra("action", 2);
            setResult(Activity.RESULT_OK, intent);
            finish();
        });

        // Appended after all page images, so its index equals the page count.
        viewList.add(topicContent);

        // Every view is built up front and kept in viewList. instantiateItem adds that same
        // instance, destroyItem removes it, and isViewFromObject compares by identity.
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return viewList.size();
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

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int index) {
                //页面切换，将原音频停止
                audioStop();
                //是否切换到了最后一页
                if (index == mPictBookResList.size()) { //如果切换到了
                    // An index equal to the page count means the finished page. The sound was
                    // already stopped above, which leaves the player reset for the chime.
                    move2LastPage(true);
                } else {
                    //恢复普通绘本页的样式
                    move2LastPage(false);
                    // On a book page the normal controls come back and the counter shows index+1,
                    // for example index 4 of 12 shows "5/12".
                    mPageNum.setText((index + 1) + "/" + mPictBookResList.size());
                    //如果没有音频的情况下进行判断
                    if (TextUtils.isEmpty(mPictBookResList.get(index).getOriginalSound())) {
                        stopCountDown_DelayPlay();
                        restartCountDown_AutoPageDown(ACTION_WAIT_TIME_MOVENEXT_PAGENULL); //无音频
                    } else {
                        stopCountDown_AutoPageDown();
                        restartCountDown_DelayPlay(mPictBookResList.get(index).getOriginalSound());
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pbpa_iv_mode: //播放模式切换(手动 、自动)
                // On the finished page move2LastPage has turned this button into share. Share data
                // is requested once and then reused from the cache.
                if (mViewPager.getCurrentItem() == mPictBookResList.size()) {
                    if (mShareDataEntity != null) {
                        mShareUrlDialog.setShareData(mShareDataEntity).show();
                    } else {
                        mAiLoadingView.show();
                        mViewModel.httpGetShareInfo(AppConfig.getLoginUserToken(), 1, mCurrentPictbook.getId());
                    }
                } else {
                    // Toggles the mode and saves it. Switching to manual cancels a pending turn;
                    // switching to automatic arms nothing, so turning resumes after the next sound
                    // completes or the page changes.
                    mCurrentModeIsManualPlay = !mCurrentModeIsManualPlay;
                    if (!mCurrentModeIsManualPlay) {
                        Toast.makeText(this, "进入自动翻页模式", Toast.LENGTH_SHORT).show();
                        mAudioPlayMode.setImageResource(R.mipmap.ic_pb_play_mode_shoud);
                    } else {
                        Toast.makeText(this, "进入手动翻页模式", Toast.LENGTH_SHORT).show();
                        mAudioPlayMode.setImageResource(R.mipmap.ic_pb_play_mode_aotu);
                        stopCountDown_AutoPageDown();
                    }
                    mPlayModeConfigEntity.setBooleanValue(mCurrentModeIsManualPlay);
                    AppConfig.getInstance().saveOrUpdateConfigEntity(mPlayModeConfigEntity);
                }
                break;
            case R.id.pbpa_iv_voice: //播放或停止音频
                if (mMediaPlayer.isPlaying()) {
                    audioStop();
                } else {
                    if (mPictBookResList != null && mPictBookResList.size() > 0) {
                        // Uses the current pager item as the page index; on the finished page this
                        // button is hidden.
                        audioPlay(mPictBookResList.get(mViewPager.getCurrentItem()).getOriginalSound());
                    }
                }
                // Any manual play or stop cancels the pending automatic page turn; a page without
                // sound gets its own wait again.
                stopCountDown_AutoPageDown();
                if (mPictBookResList != null && mPictBookResList.size() > 0 && TextUtils.isEmpty(mPictBookResList.get(mViewPager.getCurrentItem()).getOriginalSound())) {
                    restartCountDown_AutoPageDown(ACTION_WAIT_TIME_MOVENEXT_PAGENULL);
                }
                break;
        }
    }

    /**
     * 阅读到最后一页， 需要切换关闭按钮的样式
     */
    private void move2LastPage(boolean isLastPage) {
        // The finished page keeps the bar shown, so its auto-hide timer is cancelled first.
        if (isLastPage) {
            stopCountDown_Viewaction();
            ImageView mCloseBtn = findViewById(R.id.pbpa_iv_close);
            mCloseBtn.setImageResource(R.mipmap.ic_activity_back_light);
            mAudioPlayMode.setImageResource(R.mipmap.ic_pb_listen_share);
            mPageNum.setVisibility(View.GONE);
            mAudioPlayConl.setVisibility(View.GONE);
            showTopBarWithAnim();
            // The chime, the read mark and suggestion request, and the notice animation happen
            // only on the first arrival; the notice is hidden 3000 ms later through the handler.
            if (!_has_show_read_finish_anim) { //只定播放一次
                playAnimVoice("sound_pb_blingbling.mp3");
                httpMove2Last();
                _has_show_read_finish_anim = true;
                mPbRecordNoticeView.showResultAnim(R.mipmap.ic_pb_anim_front_read_ok);
                mMyHandler.sendEmptyMessageDelayed(WHAT_CANCEL_FINISH_ANIM, ACTION_WAIT_TIME_STOP_FINISH_ANIM);
            }
            _just_page_is_the_last_one = true;
        } else {
            ImageView mCloseBtn = findViewById(R.id.pbpa_iv_close);
            mCloseBtn.setImageResource(R.mipmap.ic_pb_book_close);
            if (!mCurrentModeIsManualPlay) {
                mAudioPlayMode.setImageResource(R.mipmap.ic_pb_play_mode_shoud);
            } else {
                mAudioPlayMode.setImageResource(R.mipmap.ic_pb_play_mode_aotu);
            }
            mPageNum.setVisibility(View.VISIBLE);
            mAudioPlayConl.setVisibility(View.VISIBLE);
            // Only a move away from the finished page hides the bar again, since that page forced
            // it visible; moves between book pages leave the bar as it is.
            if (_just_page_is_the_last_one) {
                hideTopBarWithAnim();
            }
            _just_page_is_the_last_one = false;
        }
    }

    /**
     * 播放 assets 目录中的提示音
     */
    private void playAnimVoice(String assetFileName) {
        // Loads an asset into the shared player at 30% volume. It needs the player idle, which the
        // preceding audioStop in onPageSelected provides. Any failure resets the player, and the
        // descriptor is closed in either case.
        AssetFileDescriptor fileDescriptor = null;
        try {
            fileDescriptor = getAssets().openFd(assetFileName);
            mMediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
            //异步准备
            mMediaPlayer.prepareAsync();
            mMediaPlayer.setVolume(0.3f, 0.3f);
            mMediaPlayer.setOnPreparedListener(mp -> mp.start());
        } catch (Exception e) {
            audioStop();
        } finally {
            if (fileDescriptor != null) {
                try {
                    fileDescriptor.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * An empty path does nothing, so the voice icon stays still. Otherwise it streams from the
     * path at full volume, undoing the chime's 0.3, and starts the icon animation; any exception
     * resets the player through audioStop.
     */
    private void audioPlay(String vPath) {
        if (!TextUtils.isEmpty(vPath)) {
            try {
                mAudioPlayConl.setImageResource(R.drawable.anim_pb_play_audio);
                mAudioPlayConlAnim = (AnimationDrawable) mAudioPlayConl.getDrawable();
                mAudioPlayConlAnim.start();
                mMediaPlayer.setDataSource(vPath);
                //异步准备
                mMediaPlayer.prepareAsync();
                mMediaPlayer.setVolume(1f, 1f);
                mMediaPlayer.setOnPreparedListener(mp -> mp.start());
            } catch (Exception e) {
                audioStop();
            }
        }
    }

    /**
     * Puts the player back in the idle state, so that a new data source can be set, and shows the
     * first frame of the voice icon; exceptions from stop or reset are swallowed.
     */
    private void audioStop() {
        try {
            if (mAudioPlayConlAnim != null) {
                mAudioPlayConlAnim.stop();
            }
            mAudioPlayConl.setImageResource(R.mipmap.ic_pb_book_play_anim1);
            mMediaPlayer.stop();
            mMediaPlayer.reset();
        } catch (Exception e) {
        }
    }

    /**
     * @param vPath 音频播放路径， 为空则不播放
     */
    private void restartCountDown_DelayPlay(String vPath) {
        // Stops the current sound and starts vPath at once, with no timer.
        audioStop();
        audioPlay(vPath);
    }

    private void stopCountDown_DelayPlay() {
        audioStop();
    }

    /**
     * Cancels any running hide timer first, so only one is ever active; after 3000 ms it hides the
     * bar, and the ticks do nothing.
     */
    private void restartCountDown_Viewaction() {
        if (mCountDownTimer_Viewaction != null) {
            mCountDownTimer_Viewaction.cancel();
            mCountDownTimer_Viewaction = null;
        }
        mCountDownTimer_Viewaction = new CountDownTimer(ACTION_WAIT_TIME_ACTIONBAR, 1000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() { //隐藏actionbar
                hideTopBarWithAnim();
            }
        }.start();
    }

    private void stopCountDown_Viewaction() {
        if (mCountDownTimer_Viewaction != null) {
            mCountDownTimer_Viewaction.cancel();
            mCountDownTimer_Viewaction = null;
        }
    }

    /**
     * @param timeDown 等待多长时间(毫秒)后切换到下一页, 仅自动模式生效
     */
    private void restartCountDown_AutoPageDown(int timeDown) {
        // In manual mode nothing is scheduled, so no timer exists to cancel.
        if (!mCurrentModeIsManualPlay) {
            if (mCountDownTimer_AutoPageDown != null) {
                mCountDownTimer_AutoPageDown.cancel();
                mCountDownTimer_AutoPageDown = null;
            }
            mCountDownTimer_AutoPageDown = new CountDownTimer(timeDown, 1000) {
                @Override
                public void onTick(long l) {
                }

                @Override
                public void onFinish() {
                    // Cleared before autoPlay runs, so a null field means no timer is pending;
                    // onPause relies on this.
                    mCountDownTimer_AutoPageDown = null;
                    autoPlay();
                }
            }.start();
        }
    }

    private void stopCountDown_AutoPageDown() {
        if (mCountDownTimer_AutoPageDown != null) {
            mCountDownTimer_AutoPageDown.cancel();
            mCountDownTimer_AutoPageDown = null;
        }
    }

    /**
     * Turns only from a book page, and the next index may be the finished page. With 10 pages,
     * index 9 sends arg1 10, which is the finished page; index 10 sends nothing.
     */
    private void autoPlay() {
        int i = mViewPager.getCurrentItem();
        if (i < mPictBookResList.size()) {
            Message msg = new Message();
            msg.what = WHAT_MOVE_NEXT_PAGE;
            msg.arg1 = i + 1;
            // The turn goes through the handler after 100 ms instead of running directly inside
            // the timer callback.
            mMyHandler.sendMessageDelayed(msg, 100);
        }
    }

    /**
     * Slides the bar from minus the distance to 0 and the voice button from plus the distance to
     * 0, together over 400 ms.
     */
    private void showTopBarWithAnim() {
        if (!mTopBarIsShowState) {
            ObjectAnimator translationY1 = ObjectAnimator.ofFloat(
                    mTopBarLayout, "translationY", -LAYOUT_BAR_HIGHT, 0f);
            translationY1.setInterpolator(new AccelerateDecelerateInterpolator());
            ObjectAnimator translationY2 = ObjectAnimator.ofFloat(
                    mAudioPlayConl, "translationY", LAYOUT_BAR_HIGHT, 0);
            translationY2.setInterpolator(new AccelerateDecelerateInterpolator());
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(translationY1, translationY2);
            animatorSet.setDuration(400);
            animatorSet.start();
        }
        mTopBarIsShowState = true;
    }

    /**
     * The reverse of showing: the bar moves up and the voice button down by the same distance over
     * 400 ms.
     */
    private void hideTopBarWithAnim() {
        if (mTopBarIsShowState) {
            ObjectAnimator translationY1 = ObjectAnimator.ofFloat(
                    mTopBarLayout, "translationY", 0f, -LAYOUT_BAR_HIGHT);
            translationY1.setInterpolator(new AccelerateDecelerateInterpolator());
            ObjectAnimator translationY2 = ObjectAnimator.ofFloat(
                    mAudioPlayConl, "translationY", 0f, LAYOUT_BAR_HIGHT);
            translationY2.setInterpolator(new AccelerateDecelerateInterpolator());
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(translationY1, translationY2);
            animatorSet.setDuration(400);
            animatorSet.start();
        }
        mTopBarIsShowState = false;
    }

    //静止静态Handler
    private static class MyHandler extends Handler {

        private final WeakReference<PbPlayPortraitActivity> activityWeakReference;

        public MyHandler(PbPlayPortraitActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case WHAT_MOVE_NEXT_PAGE:
                    int nextPageIndex = msg.arg1;
                    // The activity is reached through the weak reference; onDestroy removes all
                    // messages before the activity goes away.
                    activityWeakReference.get().mViewPager.setCurrentItem(nextPageIndex, true);
                    break;
                case WHAT_CANCEL_FINISH_ANIM:
                    activityWeakReference.get().mPbRecordNoticeView.hideNotice();
                    break;
            }
        }
    }

    //重置建议阅读内容
    private void resetSuggestBook(int totalCount, List<PictBookPlayEntity> datas) {
        // The greeting shows the user's name and the number of books read.
        mTvUserName.setText(AppConfig.getInstance().getAppLoginUserInfo().getName() + "小朋友\n恭喜你读完" + totalCount + "本书");
        // Vertical books keep only the first 3 suggestions so that they fill one row of the
        // 3-column grid; for example, 7 suggestions become 3. Horizontal books keep all of them in
        // 5 columns.
        if (!mCurrentPictbook.isHoriScreen() && datas.size() > 3) {
            while (datas.size() > 3) {
                datas.remove(datas.size() - 1);
            }
        }

        PictbookPlayFinishSuggestAdapter playFinishSuggestAdapterAdapter = new PictbookPlayFinishSuggestAdapter(this, R.layout.item_pict_book_suggest_img, datas);
        playFinishSuggestAdapterAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returns the chosen book to the caller with only its id and image set, as
                // RESULT_OK, then closes this screen.
                PictBookPlayEntity pictBookPlayEntity = datas.get(position);
                PictbookInfoEntity pictbookInfoEntity = new PictbookInfoEntity();
                pictbookInfoEntity.setId(pictBookPlayEntity.getId());
                pictbookInfoEntity.setImgUrl(pictBookPlayEntity.getImgUrl());

                Intent intent = new Intent();
                intent.putExtra("pictbook", pictbookInfoEntity);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        mSuggestContent.setLayoutManager(new GridLayoutManager(this, mCurrentPictbook.isHoriScreen() ? 5 : 3));
        mSuggestContent.setAdapter(playFinishSuggestAdapterAdapter);

    }

    private void httpMove2Last() {
        // If the caller passed refresh_level, posts a refresh event keyed pict_book_list_refresh_
        // followed by that level. The book is then marked read and suggestions are requested, and
        // the suggestions return through onChanged as BUZ_GET_INTERESTING.
        if (getIntent().hasExtra("refresh_level")) {
            EventBus.getDefault().post(new ViewRefreshEvent("pict_book_list_refresh_" + getIntent().getStringExtra("refresh_level"), true));
        }
        //设置绘本阅读状态
        mViewModel.httpSetPictbookHasRead(AppConfig.getLoginUserToken(), mCurrentPictbook.getId());
        //获取推荐绘本
        mViewModel.httpGetInterestingBook(AppConfig.getLoginUserToken(), mCurrentPictbook.getId());
    }

    @Override
    public void onShareLoading(boolean isLoading) {

    }

    private void httpGetShareInfo() {
    }


}
