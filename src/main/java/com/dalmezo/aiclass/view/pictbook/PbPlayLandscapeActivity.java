/*
 * Plays a picture book page by page in a ViewPager, with the book's audio and the option to turn
 * pages automatically. onCreate sets the orientation and layout. initData restores the per-user
 * manual or automatic mode, creates the one MediaPlayer and requests the page list. onChanged
 * routes view-model replies by buz code: 1 builds the pages in refreshUI, 3 fills the suggestion
 * grid on the finish page, and 6 opens the share dialog. Each page selection stops audio, then
 * either plays the page's sound or, when there is none, schedules a turn; page turns go through
 * CountDownTimers and MyHandler. The pager position after the last book page is a finish page that
 * reports the book as read once.
 */
package com.dalmezo.aiclass.view.pictbook;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Configuration;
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
import com.dalmezo.core.ui.BaseFullActivity;
import com.dalmezo.core.util.CommUtil;
import com.dalmezo.core.util.DisplayUtil;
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

public class PbPlayLandscapeActivity extends BaseFullActivity implements View.OnClickListener, OnShareResultListener {
    private static final int ACTION_WAIT_TIME_PLAY_AUDIO = 1000;
    /**
     * Delays in milliseconds: 2000 after a page's audio completes before turning, 5000 on a page
     * without audio, 3000 before the top bar auto-hides and before the finish notice is dismissed.
     */
    private static final int ACTION_WAIT_TIME_MOVENEXT_NOMOAL = 2000;
    private static final int ACTION_WAIT_TIME_MOVENEXT_PAGENULL = 5000;
    private static final int ACTION_WAIT_TIME_ACTIONBAR = 3000;
    private static final int ACTION_WAIT_TIME_STOP_FINISH_ANIM = 3000;
    /**
     * Message codes handled by MyHandler: turn to the page in arg1, and hide the finish notice.
     */
    private static final int WHAT_MOVE_NEXT_PAGE = 5;
    private static final int WHAT_CANCEL_FINISH_ANIM = 6;

    private ViewPager mViewPager;
    private LinearLayout mTopBarLayout;
    private TextView mPageNum;
    private ImageView mAudioPlayConl;
    private ImageView mAudioPlayMode;
    private PictbookInfoViewModel mViewModel;
    private PictbookRecordNoticeView mPbRecordNoticeView;
    private ShareUrlDialog mShareUrlDialog;
    /**
     * True means manual page turning. It is persisted as the config entity's boolean, and
     * restartCountDown_AutoPageDown schedules nothing while it is true.
     */
    private boolean mCurrentModeIsManualPlay;
    private MyHandler mMyHandler;
    private ConfigEntity mPlayModeConfigEntity;
    /**
     * Pages returned by the detail request. Its size is also the pager index of the finish page,
     * because the pager holds size + 1 views.
     */
    private List<PictBookPlayEntity> mPictBookResList;
    /**
     * Set in initData to 100dp converted to pixels; it is the slide distance used by the show and
     * hide animations.
     */
    private int LAYOUT_BAR_HIGHT;
    /**
     * Lets the show and hide animations run only when the bar actually changes state.
     */
    private boolean mTopBarIsShowState;
    private ShareDataEntity mShareDataEntity;
    /**
     * True while the finish page is current, so leaving it hides the bar that move2LastPage(true)
     * forced visible.
     */
    boolean _just_page_is_the_last_one = false;
    /**
     * Makes the finish sound, the read report, the suggestion request and the notice animation run
     * only on the first visit to the finish page.
     */
    boolean _has_show_read_finish_anim = false;

    private CountDownTimer mCountDownTimer_Viewaction;
    private CountDownTimer mCountDownTimer_AutoPageDown;
    private boolean mAutoPageDownPausedPending;

    private AiLoadingView mAiLoadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while the book plays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mCurrentPictbook = getIntent().getParcelableExtra("pictbook");

        // Forces landscape only for a horizontal book on a device currently in portrait, and
        // requests it before the layout is inflated.
        if (mCurrentPictbook != null && mCurrentPictbook.isHoriScreen() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        setContentView(R.layout.activity_pict_book_play);

        View statusBarView = findViewById(R.id.pbpa_v_status_bar);
        findViewById(R.id.pbpa_iv_close).setOnClickListener(v -> {
            // Closing here finishes without setting a result.
            finish();
        });
        mViewPager = findViewById(R.id.pbpa_vp_viewpager);
        mTopBarLayout = findViewById(R.id.pbpa_ll_top_layout);
        mPageNum = findViewById(R.id.pbpa_tv_page);
        mAudioPlayConl = findViewById(R.id.pbpa_iv_voice);
        mAudioPlayMode = findViewById(R.id.pbpa_iv_mode);
        mPbRecordNoticeView = findViewById(R.id.pbpa_pbrnv_notice);
        mShareUrlDialog = findViewById(R.id.pbpa_sud_share);
        mAiLoadingView = findViewById(R.id.pbpa_alv_loading);

        mAudioPlayConl.setOnClickListener(this);
        mAudioPlayMode.setOnClickListener(this);

        if (mCurrentPictbook.isHoriScreen()){
            // Landscape book: no status bar, only notch margins
            statusBarView.setVisibility(View.GONE);
            if (DisplayUtil.showNotchMargin(this)){
                findViewById(R.id.pbpa_v_topleft_margin).setVisibility(View.VISIBLE);
                findViewById(R.id.pbpa_v_topright_margin).setVisibility(View.VISIBLE);
            }
        } else {
            // Portrait books keep the status-bar spacer visible and pass it to
            // resetStatusBarHeight.
            resetStatusBarHeight(statusBarView);
        }

        // The view model and handler must exist before initData, because initData sends the
        // request and its replies can trigger page turns.
        mViewModel = initViewModel(PictbookInfoViewModel.class);
        mMyHandler = new MyHandler(this);
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops only when audio is playing; audioStop also resets the player and the voice icon.
        if(mMediaPlayer.isPlaying()){
            audioStop();
        }
        if (mCountDownTimer_AutoPageDown != null || mMyHandler.hasMessages(WHAT_MOVE_NEXT_PAGE)) {
            mMyHandler.removeMessages(WHAT_MOVE_NEXT_PAGE);
            stopCountDown_AutoPageDown();
            mAutoPageDownPausedPending = true;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        if (mAutoPageDownPausedPending) {
            mAutoPageDownPausedPending = false;
            restartCountDown_AutoPageDown(ACTION_WAIT_TIME_MOVENEXT_NOMOAL);
        }
    }
    @Override
    protected void onDestroy() {
        // Cancels pending OkGo requests tagged "PictureBookActivity" before teardown.
        OkGo.getInstance().cancelTag("PictureBookActivity");
        stopCountDown_AutoPageDown();
        stopCountDown_Viewaction();
        mMyHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        // Stops, resets and releases the shared player; mMediaPlayer is null afterwards.
        mMediaPlayer.stop();
        mMediaPlayer.reset();
        mMediaPlayer.release();
        mMediaPlayer = null;
    }

    private MediaPlayer mMediaPlayer;
    private PictbookInfoEntity mCurrentPictbook;

    private void initData() {
        mAiLoadingView.show();
        mShareUrlDialog.setOnShareResultListener(this);

        // Looks up the mode per user id and key. When no entry exists, a new entity defaulting to
        // false (automatic mode) is built, and it is saved only when the user toggles the mode.
        mPlayModeConfigEntity = AppConfig.getInstance().findConfigEntity(AppConfig.getInstance().getAppLoginUserInfo().getMemberid(), "app_config_pb_play_mode");
        if (mPlayModeConfigEntity == null) {
            mPlayModeConfigEntity = new ConfigEntity();
            mPlayModeConfigEntity.setUserId(AppConfig.getInstance().getAppLoginUserInfo().getMemberid());
            mPlayModeConfigEntity.setConfigKey("app_config_pb_play_mode");
            mPlayModeConfigEntity.setBooleanValue(false);
        }
        mCurrentModeIsManualPlay = mPlayModeConfigEntity.isBooleanValue();

        // Icon mapping used throughout: automatic mode shows ic_pb_play_mode_shoud and manual mode
        // shows ic_pb_play_mode_aotu. move2LastPage and onClick repeat the same mapping.
        if (!mCurrentModeIsManualPlay){
            mAudioPlayMode.setImageResource(R.mipmap.ic_pb_play_mode_shoud);
        } else {
            mAudioPlayMode.setImageResource(R.mipmap.ic_pb_play_mode_aotu);
        }

        // Distance the top bar and voice button slide when hidden
        LAYOUT_BAR_HIGHT = (int) CommUtil.dp2Px(this, 100);
        // The bar starts visible, and the countdown hides it after 3000 ms unless the user taps a
        // page.
        mTopBarIsShowState = true;
        restartCountDown_Viewaction();

        mPictBookResList = new ArrayList<>();
        
        // One player serves both page audio and the finish sound effect. It is created before the
        // detail request so refreshUI can play at once.
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // Fires for both page audio and the finish effect. On the finish page the scheduled turn
        // does nothing, because autoPlay only advances while the current item is below the page
        // count.
        mMediaPlayer.setOnCompletionListener(mp -> {
            audioStop();
            // Page audio finished: turn the page after a short wait
            restartCountDown_AutoPageDown(ACTION_WAIT_TIME_MOVENEXT_NOMOAL);
        });
        // The reply arrives in onChanged with buz 1.
        mViewModel.httpGetPictbookDetail(AppConfig.getInstance().getAppLoginUserInfo().getToken(), mCurrentPictbook.getId());
    }

    @Override
    public void onChanged(BaseLiveData baseLiveData) {
        super.onChanged(baseLiveData);
        ApiResponse apiResponse = baseLiveData.getAPiResponse();

        // Buz 1 hides the spinner whether or not the call succeeds. Only a non-empty page list is
        // appended and passed to refreshUI.
        if (baseLiveData.getBuz() == PictbookInfoViewModel.BUZ_GET_DETAIL) {
            mAiLoadingView.hide();

            if (apiResponse.isResponseOK()) {
                List<PictBookPlayEntity> _result = apiResponse.getDataTEntityList("data", PictBookPlayEntity.class);
                if (_result != null && _result.size() > 0 ){
                    mPictBookResList.addAll(_result);
                    refreshUI();
                }
            }
        } else if (baseLiveData.getBuz() == PictbookInfoViewModel.BUZ_GET_INTERESTING){
            if (apiResponse.isResponseOK()) {
                // The count is clamped to at least 1, so a reported count of 0 is shown as 1 in
                // the greeting.
                int interesting_books_count = apiResponse.optInt("count");
                List<PictBookPlayEntity> interesting_result = apiResponse.getDataTEntityList("data", PictBookPlayEntity.class);
                resetSuggestBook(Math.max(interesting_books_count, 1), interesting_result);
            }
        } else if (baseLiveData.getBuz() == PictbookInfoViewModel.BUZ_SHARE){
            // Buz 6 caches the share data in mShareDataEntity, so later share taps reopen the
            // dialog without another request.
            mAiLoadingView.hide();
            if (apiResponse.isResponseOK()) {
                mShareDataEntity = apiResponse.getDataTEntity("data", ShareDataEntity.class);
                mShareUrlDialog.setShareData(mShareDataEntity).show();
            } else {
                Toastt.tShort(this, apiResponse.getMessage());
            }
        }
    }

    private TextView mTvUserName;

    private RecyclerView mSuggestContent;

    private void refreshUI() {
        mPageNum.setVisibility(View.VISIBLE);
        // The counter starts at "1/N", and the first page's audio starts directly here, because
        // the page-change listener added below is not triggered for the initial item 0.
        mPageNum.setText("1/" + mPictBookResList.size());
        audioPlay(mPictBookResList.get(0).getOriginalSound());
        if (TextUtils.isEmpty(mPictBookResList.get(0).getOriginalSound())) {
            restartCountDown_AutoPageDown(ACTION_WAIT_TIME_MOVENEXT_PAGENULL);
        }

        // One image page per book page, followed by the finish page
        List<View> viewList = new ArrayList<>();
        for (int i = 0; i < mPictBookResList.size(); i++) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Tapping a page toggles the bar. Hiding it cancels the auto-hide countdown; showing
            // it restarts the countdown, so the bar hides again after 3000 ms.
            imageView.setOnClickListener(v -> {
                if (mTopBarIsShowState) {
                    hideTopBarWithAnim();
                    stopCountDown_Viewaction();
                } else {
                    showTopBarWithAnim();
                    restartCountDown_Viewaction();
                }
            });
            ImageLoader.load(this, mPictBookResList.get(i).getImgUrl(), imageView);
            viewList.add(imageView);
        }

        int resId;
        if (mCurrentPictbook.isHoriScreen()){
            if (AppConfig.getInstance().getDeviceEntity().isDeviceIsPad()) {
                resId = R.layout.layout_pb_listen_finish_horizontal_pad;
            } else {
                resId = R.layout.layout_pb_listen_finish_horizontal;
            }
        } else {
            resId = R.layout.layout_pb_listen_finish_vertical;
        }

        // Inflated with no parent; the pager adds this view in instantiateItem.
        final View finishView = LayoutInflater.from(this).inflate(resId, null);
        mTvUserName = finishView.findViewById(R.id.pblfl_iv_user_name);
        RoundedImageView imageView = finishView.findViewById(R.id.pblfl_iv_pb_img);
        mSuggestContent = finishView.findViewById(R.id.pblfl_rv_suggest);
        // Tapping the cover jumps back to page 0, and onPageSelected then restores the normal page
        // controls.
        imageView.setOnClickListener(v -> {
            mViewPager.setCurrentItem(0);
        });
        ImageLoader.load(this, mCurrentPictbook.getImgUrl(), imageView);
        // This greeting is replaced by resetSuggestBook once the suggestion reply arrives.
        mTvUserName.setText(AppConfig.getInstance().getAppLoginUserInfo().getName() + "\u5c0f\u670b\u53cb");
        // The record button returns RESULT_OK with action 2 to the caller and closes.
        finishView.findViewById(R.id.pblfl_iv_pb_record).setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.putExtra("action", 2);
            setResult(RESULT_OK, intent);
            finish();
        });
        viewList.add(finishView);

        // The adapter serves prebuilt views and never recreates them. instantiateItem adds the
        // same instance each time and destroyItem removes it, so each view sits in the container
        // at most once.
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return viewList.size();
            }
            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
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
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                
            }

            @Override
            public void onPageSelected(int position) {
                // Stopping first ensures a page change never overlaps the previous page's audio or
                // the finish effect.
                audioStop();
                // The position after the last book page is the finish page
                if (position != mPictBookResList.size()) {
                    // With 8 pages, positions 0 to 7 are book pages and position 8 is the finish
                    // page, so this branch restores the page controls and shows "position+1/8".
                    move2LastPage(false);
                    mPageNum.setText((position + 1) + "/" + mPictBookResList.size());

                    // Pages without audio turn over after a longer wait
                    if (TextUtils.isEmpty(mPictBookResList.get(position).getOriginalSound())) {
                        // Each branch cancels the other branch's pending action. A silent page
                        // schedules a 5000 ms turn. A page with sound cancels any pending turn and
                        // starts playback, and playback completion then schedules a 2000 ms turn.
                        stopCountDown_DelayPlay();
                        restartCountDown_AutoPageDown(ACTION_WAIT_TIME_MOVENEXT_PAGENULL);
                    } else {
                        stopCountDown_AutoPageDown();
                        restartCountDown_DelayPlay(mPictBookResList.get(position).getOriginalSound());
                    }
                } else {
                    move2LastPage(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.pbpa_iv_mode:
                // On the finish page this button shares the book
                if (mViewPager.getCurrentItem() == mPictBookResList.size()) {
                    // Reuses cached share data; otherwise it shows the spinner and requests the
                    // data, and the buz 6 reply opens the dialog.
                    if (mShareDataEntity != null) {
                        mShareUrlDialog.setShareData(mShareDataEntity).show();
                    } else {
                        mAiLoadingView.show();
                        mViewModel.httpGetShareInfo(AppConfig.getLoginUserToken(), 1, mCurrentPictbook.getId());
                    }
                } else {
                    // The mode flips and is saved at once. The toasts show fixed messages.
                    mCurrentModeIsManualPlay = !mCurrentModeIsManualPlay;
                    if (!mCurrentModeIsManualPlay) {
                        Toast.makeText(this, "\u8fdb\u5165\u81ea\u52a8\u7ffb\u9875\u6a21\u5f0f", Toast.LENGTH_SHORT).show();
                        mAudioPlayMode.setImageResource(R.mipmap.ic_pb_play_mode_shoud);
                    } else {
                        Toast.makeText(this, "\u8fdb\u5165\u624b\u52a8\u7ffb\u9875\u6a21\u5f0f", Toast.LENGTH_SHORT).show();
                        mAudioPlayMode.setImageResource(R.mipmap.ic_pb_play_mode_aotu);
                        stopCountDown_AutoPageDown();
                    }
                    mPlayModeConfigEntity.setBooleanValue(mCurrentModeIsManualPlay);
                    AppConfig.getInstance().saveOrUpdateConfigEntity(mPlayModeConfigEntity);
                }
                break;
            case R.id.pbpa_iv_voice:
                // Stops if audio is playing, otherwise replays the current page's sound from the
                // start. Either way any pending auto turn is cancelled, so after a replay the page
                // waits for that audio to complete; a page without sound gets its own wait again.
                // The button is hidden on the finish page, so
                // the current item indexes a real page here.
                if (mMediaPlayer.isPlaying()) {
                    audioStop();
                } else {
                    if (mPictBookResList!=null&&mPictBookResList.size()>0) {
                        audioPlay(mPictBookResList.get(mViewPager.getCurrentItem()).getOriginalSound());
                    }
                }
                stopCountDown_AutoPageDown();
                if (mPictBookResList != null && mPictBookResList.size() > 0 && TextUtils.isEmpty(mPictBookResList.get(mViewPager.getCurrentItem()).getOriginalSound())) {
                    restartCountDown_AutoPageDown(ACTION_WAIT_TIME_MOVENEXT_PAGENULL);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Switches the top bar between finish-page and book-page states: close icon, mode or share
     * icon, page counter and voice button.
     */
    private void move2LastPage(boolean is_last_page){
        if (is_last_page) {
            // On the finish page the bar stays visible: the hide countdown is stopped and the bar
            // is shown.
            stopCountDown_Viewaction();

            ((ImageView) findViewById(R.id.pbpa_iv_close)).setImageResource(R.mipmap.ic_activity_back_light);
            mAudioPlayMode.setImageResource(R.mipmap.ic_pb_listen_share);
            mPageNum.setVisibility(View.GONE);
            mAudioPlayConl.setVisibility(View.GONE);
            showTopBarWithAnim();
            if (!_has_show_read_finish_anim){
                // The player was reset by audioStop in onPageSelected just before this call, so it
                // can take the asset as a new source.
                playAnimVoice("sound_pb_blingbling.mp3");
                httpMove2Last();
                _has_show_read_finish_anim = true;

                mPbRecordNoticeView.showResultAnim(R.mipmap.ic_pb_anim_front_read_ok);
                // MyHandler hides the notice 3000 ms later.
                mMyHandler.sendEmptyMessageDelayed(WHAT_CANCEL_FINISH_ANIM, ACTION_WAIT_TIME_STOP_FINISH_ANIM);
            }
            _just_page_is_the_last_one = true;
        } else {
            ((ImageView) findViewById(R.id.pbpa_iv_close)).setImageResource(R.mipmap.ic_pb_book_close);
            if (!mCurrentModeIsManualPlay) {
                mAudioPlayMode.setImageResource(R.mipmap.ic_pb_play_mode_shoud);
            } else {
                mAudioPlayMode.setImageResource(R.mipmap.ic_pb_play_mode_aotu);
            }
            mPageNum.setVisibility(View.VISIBLE);
            mAudioPlayConl.setVisibility(View.VISIBLE);
            // Only a return from the finish page hides the bar; moving between book pages leaves
            // the bar as it is.
            if (_just_page_is_the_last_one) {
                hideTopBarWithAnim();
            }
            _just_page_is_the_last_one = false;
        }
    }

    private AnimationDrawable mAudioPlayConlAnim;

    /**
     * Plays a sound effect from the assets at low volume.
     */
    private void playAnimVoice(String voice) {
        // Reuses the shared player at 0.3 volume. Any failure, such as a missing asset or a player
        // in the wrong state, falls back to audioStop, which resets the player.
        try {
            AssetManager assetManager = getAssets();
            AssetFileDescriptor fd_bg = assetManager.openFd(voice);
            mMediaPlayer.setDataSource(fd_bg.getFileDescriptor(), fd_bg.getStartOffset(), fd_bg.getLength());
            fd_bg.close();
            mMediaPlayer.prepareAsync();
            mMediaPlayer.setVolume(0.3f, 0.3f);
            // Preparation is asynchronous, so playback starts in the prepared callback.
            mMediaPlayer.setOnPreparedListener(MediaPlayer::start);
        } catch (Exception e) {
            audioStop();
        }
    }

    /**
     * An empty URL returns without touching the player or the icon. Otherwise the animated icon
     * starts and the stream is prepared; this needs an idle player, which the callers provide by
     * calling audioStop first, or through the fresh player on the first page.
     */
    private void audioPlay(String audio_url) {
        if (TextUtils.isEmpty(audio_url)){
            return;
        }

        try {
            mAudioPlayConl.setImageResource(R.drawable.anim_pb_play_audio);
            mAudioPlayConlAnim = (AnimationDrawable) mAudioPlayConl.getDrawable();
            mAudioPlayConlAnim.start();

            mMediaPlayer.setDataSource(audio_url);
            mMediaPlayer.prepareAsync();
            mMediaPlayer.setVolume(1.0f, 1.0f);
            mMediaPlayer.setOnPreparedListener(MediaPlayer::start);
        } catch (Exception e) {
            // On failure the icon reverts to its first frame and the player is reset.
            audioStop();
        }
    }

    /**
     * Stops the icon animation, restores the static icon, and stop plus reset return the player to
     * idle so the next setDataSource is accepted. Exceptions, for example from stopping a player
     * that was never prepared, are ignored.
     */
    private void audioStop(){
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
     * Despite its name this uses no timer; it restarts playback immediately with the given URL.
     */
    private void restartCountDown_DelayPlay(String audioUrl){
        audioStop();
        audioPlay(audioUrl);
    }
    private void stopCountDown_DelayPlay(){
        audioStop();
    }

    /**
     * Hides the top bar once the countdown runs out.
     */
    private void restartCountDown_Viewaction(){
        // The previous timer is cancelled so only one hide countdown runs, and each restart grants
        // a full 3000 ms.
        if(mCountDownTimer_Viewaction != null){
            mCountDownTimer_Viewaction.cancel();
            mCountDownTimer_Viewaction = null;
        }
        // The 1000 ms tick has no effect because onTick is empty; only onFinish acts.
        mCountDownTimer_Viewaction = new CountDownTimer(ACTION_WAIT_TIME_ACTIONBAR, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                hideTopBarWithAnim();
            }
        }.start();
    }

    private void stopCountDown_Viewaction(){
        if(mCountDownTimer_Viewaction != null){
            mCountDownTimer_Viewaction.cancel();
            mCountDownTimer_Viewaction = null;
        }
    }

    /**
     * Turns to the next page after the given delay, in automatic mode only.
     */
    private void restartCountDown_AutoPageDown(int delay){
        // In manual mode the call returns without creating or cancelling a timer.
        if(!mCurrentModeIsManualPlay) {
            if(mCountDownTimer_AutoPageDown != null){
                mCountDownTimer_AutoPageDown.cancel();
                mCountDownTimer_AutoPageDown = null;
            }
            mCountDownTimer_AutoPageDown = new CountDownTimer(delay, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    mCountDownTimer_AutoPageDown = null;
                    // autoPlay runs on the main thread and posts the actual page change through
                    // MyHandler.
                    autoPlay();
                }
            }.start();
        }
    }

    private void stopCountDown_AutoPageDown(){
        if(mCountDownTimer_AutoPageDown != null){
            mCountDownTimer_AutoPageDown.cancel();
            mCountDownTimer_AutoPageDown = null;
        }
    }

    /**
     * Advances one position, including onto the finish page. With 8 pages, current item 7 sends
     * arg1 8 (the finish page), while current item 8 sends nothing. The message is delivered after
     * 100 ms.
     */
    private void autoPlay(){
        int _next = mViewPager.getCurrentItem();
        if (_next<mPictBookResList.size()){
            Message message = new Message();
            message.what = WHAT_MOVE_NEXT_PAGE;
            message.arg1 = _next + 1;
            mMyHandler.sendMessageDelayed(message, 100);
        }
    }

    /**
     * Slides the top bar and the voice button back in.
     */
    private void showTopBarWithAnim(){
        if(!mTopBarIsShowState) {
            // The bar slides from -100dp up to 0 and the voice button from +100dp back to 0,
            // together over 400 ms. The state is set to shown even when no animation runs.
            ObjectAnimator mAnimator1 = ObjectAnimator.ofFloat(mTopBarLayout, "translationY", -LAYOUT_BAR_HIGHT, 0);
            mAnimator1.setInterpolator(new AccelerateDecelerateInterpolator());

            ObjectAnimator mAnimator2 = ObjectAnimator.ofFloat(mAudioPlayConl, "translationY", LAYOUT_BAR_HIGHT, 0);
            mAnimator2.setInterpolator(new AccelerateDecelerateInterpolator());

            AnimatorSet mAnimatorSet = new AnimatorSet();
            mAnimatorSet.playTogether(mAnimator1, mAnimator2);
            mAnimatorSet.setDuration(400);
            mAnimatorSet.start();
        }
        mTopBarIsShowState = true;
    }

    private void hideTopBarWithAnim(){
        if(mTopBarIsShowState) {
            // Mirror of showTopBarWithAnim: the bar slides up by the bar height and the voice
            // button down by the same amount.
            ObjectAnimator mAnimator1 = ObjectAnimator.ofFloat(mTopBarLayout, "translationY", 0, -LAYOUT_BAR_HIGHT);
            mAnimator1.setInterpolator(new AccelerateDecelerateInterpolator());

            ObjectAnimator mAnimator2 = ObjectAnimator.ofFloat(mAudioPlayConl, "translationY", 0, LAYOUT_BAR_HIGHT);
            mAnimator2.setInterpolator(new AccelerateDecelerateInterpolator());

            AnimatorSet mAnimatorSet = new AnimatorSet();
            mAnimatorSet.playTogether(mAnimator1, mAnimator2);
            mAnimatorSet.setDuration(400);
            mAnimatorSet.start();
        }
        mTopBarIsShowState = false;
    }

    /**
     * Needs mTvUserName and mSuggestContent from refreshUI. That holds because the buz 3 request
     * is sent only from the finish page, which exists only after refreshUI. The entities list is
     * trimmed in place.
     */
    private void resetSuggestBook(int count, final List<PictBookPlayEntity> entities) {
        mTvUserName.setText(AppConfig.getInstance().getAppLoginUserInfo().getName() + "\u5c0f\u670b\u53cb\n\u606d\u559c\u4f60\u8bfb\u5b8c" + count + "\u672c\u4e66");
        if(!mCurrentPictbook.isHoriScreen() && entities.size() >3){
            // Portrait layout shows at most three suggestions
            for (int i = entities.size() - 1; i >= 3; i--) {
                entities.remove(i);
            }
        }
        PictbookPlayFinishSuggestAdapter suggestBooksAdpter = new PictbookPlayFinishSuggestAdapter(this, R.layout.item_pict_book_suggest_img, entities);
        suggestBooksAdpter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returns the chosen book to the caller as a new PictbookInfoEntity carrying only
                // its id and image, with RESULT_OK, and closes this screen.
                final PictBookPlayEntity pictureBookEntity = entities.get(position);
                PictbookInfoEntity entity = new PictbookInfoEntity();
                entity.setId(pictureBookEntity.getId());
                entity.setImgUrl(pictureBookEntity.getImgUrl());
                Intent intent = new Intent();
                intent.putExtra("pictbook", entity);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        // Five columns for landscape books and three for portrait, matching the three-item cap
        // above.
        mSuggestContent.setLayoutManager(new GridLayoutManager(this, mCurrentPictbook.isHoriScreen() ? 5 : 3));
        mSuggestContent.setAdapter(suggestBooksAdpter);
    }

    /**
     * Posts a refresh event only when the intent carries "refresh_level", using that value in the
     * event key. It then reports the book as read and requests suggestions, whose reply arrives as
     * buz 3.
     */
    private void httpMove2Last(){
        if (getIntent().hasExtra("refresh_level")) {
            EventBus.getDefault().post(new ViewRefreshEvent("pict_book_list_refresh_" + getIntent().getStringExtra("refresh_level"), true));
        }
        mViewModel.httpSetPictbookHasRead(AppConfig.getLoginUserToken(), mCurrentPictbook.getId());
        mViewModel.httpGetInterestingBook(AppConfig.getLoginUserToken(), mCurrentPictbook.getId());
    }

    private void httpGetShareInfo(){
    
    }

    @Override
    public void onShareResult(String... messages) {
        // Shows the first message of the share result as a short toast.
        Toastt.tShort(this, messages[0]);
    }

    @Override
    public void onShareLoading(boolean loading) {

    }

    /**
     * Handler holding the activity weakly to avoid leaking it.
     */
    private static class MyHandler extends Handler {
        /**
         * A weak reference lets delayed messages stay queued without holding the activity.
         */
        private final WeakReference<PbPlayLandscapeActivity> activityWeakReference;
        public MyHandler(PbPlayLandscapeActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case WHAT_MOVE_NEXT_PAGE:
                    // Smoothly scrolls to arg1, which fires onPageSelected for that position.
                    activityWeakReference.get().mViewPager.setCurrentItem(msg.arg1, true);
                    break;
                case WHAT_CANCEL_FINISH_ANIM:
                    // Ends the notice animation started in move2LastPage.
                    activityWeakReference.get().mPbRecordNoticeView.hideNotice();
                    break;
            }
        }
    }
}
