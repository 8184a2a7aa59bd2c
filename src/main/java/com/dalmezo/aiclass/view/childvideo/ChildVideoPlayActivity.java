/*
 * Runs one playlist of child videos, either on the embedded player or cast to a TV through the
 * casting SDK, and restores where the user left off. In init, saved settings give the starting
 * list index and the seconds into that video, and a network request is started. The view model's
 * reply reaches onChanged, which builds the bottom list and starts the chosen item. Play-list
 * taps, auto-complete and cast connect or disconnect events all route through playCurrent, which
 * decides from VIP status and the casting flag whether to show the VIP panel, play locally or
 * start TV playback. The two cast flags and mCurrentPlay are shared by all these paths.
 */
package com.dalmezo.aiclass.view.childvideo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmezo.aiclass.R;
import com.dalmezo.aiclass.app.AppConfig;
import com.dalmezo.aiclass.listener.MyLelinkPlayerListener;
import com.dalmezo.aiclass.listener.OnShareResultListener;
import com.dalmezo.aiclass.model.ChildVideoEntity;
import com.dalmezo.aiclass.model.ConfigEntity;
import com.dalmezo.aiclass.opensdk.share.ShareDataEntity;
import com.dalmezo.aiclass.util.Toastt;
import com.dalmezo.aiclass.util.VipUtil;
import com.dalmezo.aiclass.view.goods.VipPayActivity;
import com.dalmezo.aiclass.viewmodel.ChildVideoViewModel;
import com.dalmezo.aiclass.widget.DlnaPlayDialog;
import com.dalmezo.aiclass.widget.ShareUrlDialog;
import com.dalmezo.core.ui.BaseFullActivity;
import com.dalmezo.core.util.CommUtil;
import com.dalmezo.core.util.DisplayUtil;
import com.dalmezo.core.util.ImageLoader;
import com.dalmezo.core.viewmodel.BaseLiveData;
import com.dalmezo.core.webservice.ApiResponse;
import com.dalmezo.video.player.ChildVideoPlayer;
import com.hpplay.sdk.source.api.IConnectListener;
import com.hpplay.sdk.source.api.LelinkPlayerInfo;
import com.hpplay.sdk.source.api.LelinkSourceSDK;
import com.hpplay.sdk.source.browse.api.IBrowseListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.makeramen.roundedimageview.RoundedImageView;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class ChildVideoPlayActivity extends BaseFullActivity implements View.OnClickListener, ChildVideoPlayer.OnPlayClickListener, OnShareResultListener, IBrowseListener, IConnectListener, DlnaPlayDialog.OnDlnaPlayListener {

    /**
     * Casting mode chosen by the user: set when a device connects or is picked, cleared on exit or
     * disconnect; it makes playCurrent cast instead of playing locally and blocks back, lock and
     * local lifecycle handling.
     */
    private boolean _temp_is_in_tv_play = false;
    /**
     * Set only by the SDK play listener's start and stop callbacks, so it reflects whether the TV
     * is actually playing; onDestroy and onLelinkClick read it.
     */
    private boolean _temp_tv_playing = false;

    /**
     * Playlist from the server; filled in onChanged and indexed by the saved list position and by
     * onClickPlayList.
     */
    private List<ChildVideoEntity> mPlayList;
    /**
     * One holder per list row, in the same order as mPlayList, used to move the selection marker.
     */
    private List<PlayHolder> mPlayListView;

    private ChildVideoViewModel mViewModel;
    private ChildVideoEntity mCurrentPlay;
    /**
     * 是否已经处理了播放对象，已处理过，后面不再重复处理
     */
    private boolean mVideoHasDeal;
    /**
     * Saved playlist index to start from; loadPlayList uses it once, and if it is not below the
     * list size no item is picked there.
     */
    private int mLastPlayPosition;
    /**
     * Saved seconds into the starting video; 0 means start from the beginning.
     */
    private int mLastPlayVideoPosition;
    /**
     * 当前有中播放的进度
     */
    private int mCurrentPlayVideoPosition;

    /*控件*/
    private ImageView mCspaIvLock, mCspaIvDownload, mCspaIvTv, mCspaIvShare;
    private ChildVideoPlayer mCspaVpPlayer;
    private LinearLayout mCspaLlVipContent, mCspaLlBottomContent, mCspaLlTvPlayContent;
    private ImageView mCspaIvExitTvPlay;
    private TextView mCspaTvOpenVip;
    private ShareUrlDialog mShareUrlDialog;
    /*投屏设备*/
    private DlnaPlayDialog mDlnaPlayDialog;
    /**
     * Device used for casting; compared by IP in onDisconnect and onLelinkClick, and disconnected
     * in onDestroy.
     */
    private LelinkServiceInfo mCurrentLelinkServiceInfo;
    /**
     * Bounds device search to 8 s; null when no search is running, so startSearchingTimer never
     * stacks two timers.
     */
    private CountDownTimer mSearchCountDownTimer;

    /**
     * Widens the player container to a 16:9 width derived from the short window side minus the top
     * area, keeping its current height.
     */
    private void resetPlayerContentSize(FrameLayout playerContent) {
        int[] wh = CommUtil.getWindowPixel(this);
        int windowWidth = Math.min(wh[0], wh[1]);

        int marginTop;
        if (DisplayUtil.isPad(this)) {
            marginTop = 100;
        } else {
            marginTop = 76;
        }
        int topHeight = marginTop + 60;

        // Assuming 3 px per dp and a 1080 px short side on a phone: topHeight 136 plus 20 gives
        // 156 dp = 468 px, (1080 - 468) / 9 * 16 = 1088, plus 60 px gives 1148 px wide.
        int playerWidth = (int) ((windowWidth - CommUtil.dp2Px(this, topHeight + 20)) / 9f * 16 + CommUtil.dp2Px(this, 20));

        ViewGroup.LayoutParams lp = playerContent.getLayoutParams();
        lp.width = playerWidth;
        lp.height = playerContent.getHeight();

        playerContent.setLayoutParams(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(DisplayUtil.isPad(this) ? R.layout.activity_child_song_play_pad : R.layout.activity_child_song_play);
        mViewModel = initViewModel(ChildVideoViewModel.class);


        getWindow().getDecorView().setBackgroundColor(Color.parseColor("#EEF3FF"));

        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT);
        IjkPlayerManager.setLogLevel(IjkMediaPlayer.IJK_LOG_SILENT);

        findViewById(R.id.cspa_v_bottom_color).setBackgroundColor(Color.parseColor("#A7CAFF"));
        findViewById(R.id.cspa_v_player_round).setBackgroundResource(R.drawable.bg_player_child_video);

        ImageView ivFinish = findViewById(R.id.cspa_iv_finish);
        ivFinish.setImageResource(R.mipmap.ic_activity_back_blue);
        ivFinish.setOnClickListener(v -> finish());

        if (!DisplayUtil.showNotchMargin(this)) {
            findViewById(R.id.cspa_v_margin_tl).setVisibility(View.GONE);
            findViewById(R.id.cspa_v_margin_tr).setVisibility(View.GONE);
        }

        // Called during onCreate, so the container height read inside comes from before the first
        // layout pass.
        resetPlayerContentSize((FrameLayout) findViewById(R.id.cspa_fl_player_content));

        mCspaIvLock = findViewById(R.id.cspa_iv_lock);
        mCspaIvDownload = findViewById(R.id.cspa_iv_download);
        mCspaIvTv = findViewById(R.id.cspa_iv_tv);
        mCspaIvShare = findViewById(R.id.cspa_iv_share);
        mShareUrlDialog = findViewById(R.id.cspa_sud_share);
        mDlnaPlayDialog = findViewById(R.id.cspa_dpd_dlna);

        mCspaLlTvPlayContent = findViewById(R.id.cspa_ll_tv_play_content);
        mCspaIvExitTvPlay = findViewById(R.id.cspa_iv_tv_play_exit);
        // 拦截点击，避免穿透到下层控件
        mCspaLlTvPlayContent.setOnClickListener(v -> {

        });

        mCspaIvLock.setOnClickListener(this);
        mCspaIvTv.setOnClickListener(this);
        mCspaIvExitTvPlay.setOnClickListener(this);
        mCspaVpPlayer = findViewById(R.id.cspa_vp_player);
        mCspaLlVipContent = findViewById(R.id.cspa_ll_vip_content);
        mCspaTvOpenVip = findViewById(R.id.cspa_tv_open_vip);
        mCspaLlBottomContent = findViewById(R.id.cspa_ll_bottom_content);

        mCspaLlVipContent.setOnClickListener(this);
        mCspaIvShare.setOnClickListener(this);

        init();
    }

    private void init() {

        // The SDK is reached through a shared instance, so these listeners are cleared again in
        // onDestroy.
        LelinkSourceSDK.getInstance().setBrowseResultListener(this);
        LelinkSourceSDK.getInstance().setConnectListener(this);
        LelinkSourceSDK.getInstance().setPlayListener(new MyLelinkPlayerListener() {
            @Override
            public void onStart() {
                //开始播放回调
                _temp_tv_playing = true;
            }

            @Override
            public void onStop() {
                //播放停止回调
                _temp_tv_playing = false;
            }

            @Override
            public void onCompletion() {
                //播放完成回调
                onVideoPlayerPlayComplete();
            }
        });
        mDlnaPlayDialog.setOnLelinkClickListener(this);

        ShareDataEntity shareDataEntity = new ShareDataEntity();
        shareDataEntity.setTitle("晨星乐学");
        shareDataEntity.setWebpageUrl("http://m.kidsapp.example");
        shareDataEntity.setDescription("test");
        mShareUrlDialog.setShareData(shareDataEntity).setOnShareResultListener(this);

        // Cleared so that only the first matching item in loadPlayList starts playing.
        mVideoHasDeal = false;
        mPlayList = new ArrayList<>();

        // Required extra: its id keys both saved settings and the detail request, and a missing
        // extra makes every later use fail.
        mCurrentPlay = getIntent().getParcelableExtra("play");

        // Saved per user and per item id; the list index is written by onClickPlayList and the
        // seconds by onDestroy.
        ConfigEntity listPositionConfig = DataSupport.where("userId = ? and configKey = ?", AppConfig.getInstance().getAppLoginUserInfo().getMemberid(), "app_config_video_last_position_" + mCurrentPlay.getId()).findFirst(ConfigEntity.class);
        mLastPlayPosition = listPositionConfig != null ? listPositionConfig.getIntValue() : 0;
        ConfigEntity videoPositionConfig = DataSupport.where("userId = ? and configKey = ?", AppConfig.getInstance().getAppLoginUserInfo().getMemberid(), "app_config_video_last_play_position_" + mCurrentPlay.getId()).findFirst(ConfigEntity.class);
        mLastPlayVideoPosition = videoPositionConfig != null ? videoPositionConfig.getIntValue() : 0;
        mCurrentPlayVideoPosition = 0;

        mViewModel.httpGetVideoDetailList(AppConfig.getInstance().getAppLoginUserInfo().getToken(), mCurrentPlay.getId());
        GSYSampleCallBack callBack = new GSYSampleCallBack() {
            @Override
            public void onPlayError(String url, Object... objects) {
                mCurrentPlayVideoPosition = 0;
            }

            @Override
            public void onAutoComplete(String url, Object... objects) {
                mCurrentPlayVideoPosition = 0;
                onVideoPlayerPlayComplete();
            }
        };
        mCspaVpPlayer.setOnPlayClickListener(this);
        // The callback reports milliseconds; dividing by 1000 stores whole seconds, so 83500 ms is
        // saved as 83.
        mCspaVpPlayer.setGSYVideoProgressListener((progress, secondaryProgress, currentPosition, duration) -> mCurrentPlayVideoPosition = currentPosition / 1000);
        mCspaVpPlayer.setVideoAllCallBack(callBack);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 99 is the request code used when opening VipPayActivity in onClick; playback only
        // resumes if the user became VIP there.
        if (requestCode == 99) {
            if (VipUtil.isVip()) { //开始播放
                playCurrent();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While casting, back only shows a toast; otherwise it first leaves lock-full or
        // window-full mode before closing.
        if (_temp_is_in_tv_play) {
            Toastt.tShort(this, "您正在使用电视投屏，请先退出");
        } else {
            if (mCspaVpPlayer.isNeedLockFull()) {
                return;
            }
            if (GSYVideoManager.backFromWindowFull(this)) {
                return;
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While casting, the local player is left alone so that returning to the screen does not
        // resume it alongside the TV.
        if (!_temp_is_in_tv_play) {
            GSYVideoManager.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!_temp_is_in_tv_play) {
            GSYVideoManager.onPause();
        }
    }

    @Override
    protected void onDestroy() {

        // Stop and disconnect before listeners are cleared, so the TV does not keep playing after
        // the screen closes.
        if (_temp_tv_playing) {
            LelinkSourceSDK.getInstance().stopPlay();
        }
        if (mCurrentLelinkServiceInfo != null && mCurrentLelinkServiceInfo.isConnect()) {
            LelinkSourceSDK.getInstance().disConnect(mCurrentLelinkServiceInfo);
        }
        if (mSearchCountDownTimer != null) {
            mSearchCountDownTimer.cancel();
            mSearchCountDownTimer = null;
        }
        // Clearing the listeners stops SDK callbacks from reaching this activity after it is
        // destroyed.
        LelinkSourceSDK.getInstance().setBrowseResultListener(null);
        LelinkSourceSDK.getInstance().setConnectListener(null);
        LelinkSourceSDK.getInstance().setPlayListener(null);
        // Saves the seconds reached under the current item's id; any failure here is ignored so
        // destruction still completes.
        try {
            ConfigEntity configEntity = new ConfigEntity();
            configEntity.setUserId(AppConfig.getInstance().getAppLoginUserInfo().getMemberid());
            configEntity.setConfigKey("app_config_video_last_play_position_" + mCurrentPlay.getId());
            configEntity.setIntValue(mCurrentPlayVideoPosition);
            configEntity.saveOrUpdate("userId = ? and configKey = ?", configEntity.getUserId(), configEntity.getConfigKey());
        } catch (Exception e) {
        }
        super.onDestroy();
        GSYVideoManager.releaseAllVideos();
    }

    @Override
    public void onLikeClick() {
        // Sends the opposite of the current like state (1 to like, 0 to unlike); the id is also
        // passed as the tag that updateLike checks.
        mViewModel.httpUpdateChildVideoLike(AppConfig.getInstance().getAppLoginUserInfo().getToken(), mCurrentPlay.getId(), mCurrentPlay.isLike() ? 0 : 1, mCurrentPlay.getId());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cspa_iv_share:
                mShareUrlDialog.show();
                break;
            case R.id.cspa_ll_vip_content:
                startActivityForResult(new Intent(this, VipPayActivity.class), 99);
                break;
            case R.id.cspa_iv_tv:
                // Non-free items need VIP before the device dialog opens; otherwise the tap does
                // nothing.
                if (mCurrentPlay.isFree() || VipUtil.isVip()) {
                    mDlnaPlayDialog.openDlnaDialog();
                }
                break;
            case R.id.cspa_iv_tv_play_exit:
                // Clearing the flag first makes playCurrent stop the cast and set the local player
                // up again.
                _temp_is_in_tv_play = false;
                playCurrent();
                break;

            case R.id.cspa_iv_lock:
                if (!_temp_is_in_tv_play) {
                    if (mCurrentPlay.isFree() || VipUtil.isVip()) {
                        mCspaVpPlayer.startFullLockPlay(this);
                    }
                }
                break;
        }
    }

    @Override
    public void onShareLoading(boolean showOrHide) {

    }

    @Override
    public void onChanged(BaseLiveData data) {
        ApiResponse apiResponse = data.getAPiResponse();
        if (data.getBuz() == ChildVideoViewModel.BUZ_GET_DETAIL_LIST) {
            if (apiResponse.isResponseOK()) {
                List<ChildVideoEntity> videoEntityList = apiResponse.getDataTEntityList("data", ChildVideoEntity.class);
                // A failed response or an empty list leaves the screen without a playlist and
                // nothing playing.
                if (videoEntityList != null && videoEntityList.size() > 0) {
                    mPlayList.clear();
                    mPlayList.addAll(videoEntityList);
                    loadPlayList();
                }
            }
        } else if (data.getBuz() == ChildVideoViewModel.BUZ_UPDATE_LIKE) {
            if (apiResponse.isResponseOK()) {
                // The tag set by onLikeClick tells updateLike which response this is.
                updateLike(data.getTag());
            }
        }
    }

    /**
     * 当前视频播放完成
     */
    private void onVideoPlayerPlayComplete() {
        // Finds the current item by inner id and plays the next one, wrapping from the last back
        // to the first. With 3 items, finishing index 2 plays index 0 and finishing index 0 plays
        // index 1. If no entry matches, updatePosition stays 0 and index 1 is played.
        if (mPlayList.size() > 0) {
            int updatePosition = 0;
            for (int i = 0; i < mPlayList.size(); i++) {
                if (mPlayList.get(i).getInnerId().equals(mCurrentPlay.getInnerId())) {
                    updatePosition = i;
                    break;
                }
            }
            if (updatePosition == mPlayList.size() - 1) { //最后一个，返回第一个继续播放
                onClickPlayList(0);
            } else {
                if (updatePosition < mPlayList.size()) { //未到最后一个，播放下一个
                    onClickPlayList(updatePosition + 1);
                }
            }
        }
    }

    private void loadPlayList() {
        // Each call appends a margin view and one row per item to the bottom container.
        mPlayListView = new ArrayList<>();
        View margin = LayoutInflater.from(this).inflate(R.layout.item_margin_view, null);
        mCspaLlBottomContent.addView(margin);
        for (int i = 0; i < mPlayList.size(); i++) {
            ChildVideoEntity childVideoEntity = mPlayList.get(i);
            // mVideoHasDeal makes this run for at most one item, the one at the saved index; that
            // item replaces the entity from the intent as mCurrentPlay.
            if (!mVideoHasDeal && i == mLastPlayPosition) {
                mVideoHasDeal = true;
                mCurrentPlay = childVideoEntity;
                if (!childVideoEntity.isFree() && !VipUtil.isVip()) {
                    mCspaLlVipContent.setVisibility(View.VISIBLE);
                } else {
                    if (mLastPlayVideoPosition > 0) {
                        // The player seeks in milliseconds, so 75 saved seconds become 75000.
                        mCspaVpPlayer.setSeekOnStart(mLastPlayVideoPosition * 1000);
                    }
                    mCspaVpPlayer.setup(childVideoEntity.getVideoUrl(), childVideoEntity.getName(), childVideoEntity.isLike());

                    if (mLastPlayVideoPosition > 0) {
                        // When resuming from a saved point, full play starts one second later
                        // instead of at once.
                        mCspaVpPlayer.postDelayed(() -> mCspaVpPlayer.startFullPlay(this), 1000);
                    } else {
                        mCspaVpPlayer.startFullPlay(this);
                    }
                }
            }
            View childVideoPlayItem = LayoutInflater.from(this).inflate(DisplayUtil.isPad(this) ? R.layout.item_video_play_list_pad : R.layout.item_video_play_list, null);
            RoundedImageView rivImg = childVideoPlayItem.findViewById(R.id.vpli_riv_img);
            ImageView ivVip = childVideoPlayItem.findViewById(R.id.vpli_iv_vip);
            ImageView ivLike = childVideoPlayItem.findViewById(R.id.vpli_iv_like);
            TextView tvName = childVideoPlayItem.findViewById(R.id.vpli_tv_name);
            View vSelect = childVideoPlayItem.findViewById(R.id.vpli_v_select);
            ImageLoader.load(this, childVideoEntity.getImgUrl(), rivImg);

            ivVip.setImageResource(childVideoEntity.isFree() ? (R.mipmap.ic_video_res_free) : (R.mipmap.ic_video_res_vip));
            tvName.setText(childVideoEntity.getName());
            // Only the row matching mCurrentPlay shows the selection marker; onClickPlayList moves
            // it later.
            vSelect.setVisibility(childVideoEntity.getInnerId().equals(mCurrentPlay.getInnerId()) ? View.VISIBLE : View.GONE);

            final int index = i;
            // index is copied into a final local so each row's listener keeps its own position.
            rivImg.setOnClickListener(v -> onClickPlayList(index));
            PlayHolder playHolder = new PlayHolder();
            playHolder.playId = childVideoEntity.getInnerId();
            playHolder.likeView = ivLike;
            playHolder.playSelectView = vSelect;
            mPlayListView.add(playHolder);
            mCspaLlBottomContent.addView(childVideoPlayItem);
        }
    }

    private void onClickPlayList(int index) {
        ConfigEntity configEntity = new ConfigEntity();
        configEntity.setUserId(AppConfig.getInstance().getAppLoginUserInfo().getMemberid());
        // Saves the tapped index before switching, so the next visit starts there; tapping the
        // playing item only saves it.
        configEntity.setConfigKey("app_config_video_last_position_" + mCurrentPlay.getId());
        configEntity.setIntValue(index);
        configEntity.saveOrUpdate("userId = ? and configKey = ?", configEntity.getUserId(), configEntity.getConfigKey());
        ChildVideoEntity childVideoEntity = mPlayList.get(index);
        // Items are compared by inner id; a switch calls playCurrent and then updates every row's
        // marker.
        if (!mCurrentPlay.getInnerId().equals(childVideoEntity.getInnerId())) {
            mCurrentPlay = childVideoEntity;
            playCurrent();
            for (int i = 0; i < mPlayListView.size(); i++) {
                PlayHolder playHolder = mPlayListView.get(i);
                runOnUiThread(() -> playHolder.playSelectView.setVisibility(playHolder.playId.equals(childVideoEntity.getInnerId()) ? View.VISIBLE : View.GONE));
            }
        }
    }

    /**
     * 播放当前
     */
    private void playCurrent() {
        // Four outcomes: locked item while casting stops the cast; locked item locally leaves
        // fullscreen and pauses; allowed item while casting pauses locally and starts TV play;
        // allowed item locally stops any cast and sets the player up again. In every case the VIP
        // panel shows only for a locked item, and the TV panel only when casting an allowed item.
        if ((!mCurrentPlay.isFree() && !VipUtil.isVip())) { //需要Vip才能播放
            runOnUiThread(() -> {
                mCspaLlTvPlayContent.setVisibility(View.GONE);
                mCspaLlVipContent.setVisibility(View.VISIBLE);
            });

            if (_temp_is_in_tv_play) {
                //停止投屏
                LelinkSourceSDK.getInstance().stopPlay();
            } else {
                if (mCspaVpPlayer.isIfCurrentIsFullscreen()) {
                    GSYVideoManager.backFromWindowFull(this);
                }
                if (mCspaVpPlayer.isInPlayingState()) {
                    mCspaVpPlayer.onVideoPause();
                }
            }
        } else {
            runOnUiThread(() -> {
                mCspaLlTvPlayContent.setVisibility(_temp_is_in_tv_play ? View.VISIBLE : View.GONE);
                mCspaLlVipContent.setVisibility(View.GONE);
            });

            // The local player is taken out of fullscreen and paused before the TV starts, so only
            // one plays.
            if (_temp_is_in_tv_play) {
                if (mCspaVpPlayer.isIfCurrentIsFullscreen()) {
                    GSYVideoManager.backFromWindowFull(this);
                }
                if (mCspaVpPlayer.isInPlayingState()) {
                    mCspaVpPlayer.onVideoPause();
                }
                startTvPlay();
            } else {
                // Keeps the current fullscreen state when the new source is set up.
                LelinkSourceSDK.getInstance().stopPlay();
                boolean ifFullscreen = mCspaVpPlayer.isIfCurrentIsFullscreen();
                mCspaVpPlayer.setup(mCurrentPlay.getVideoUrl(), mCurrentPlay.getName(), mCurrentPlay.isLike(), ifFullscreen);
            }
        }
    }

    private void updateLike(String tag) {
        // An empty tag means the response cannot be matched to a like request, so nothing changes.
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        setResult(Activity.RESULT_OK);
        // The state is flipped locally because the server reply carries no new value; RESULT_OK
        // lets the calling screen know a like changed.
        mCurrentPlay.setLike(!mCurrentPlay.isLike());
        mCspaVpPlayer.setVideoLike(mCurrentPlay.isLike());
        // Every entry in the list gets the current item's new like value.
        for (int i = 0; i < mPlayList.size(); i++) {
            ChildVideoEntity childVideoEntity = mPlayList.get(i);
            childVideoEntity.setLike(mCurrentPlay.isLike());
        }
    }

    @Override
    public void onShareResult(String... args) {
        // Shows the first result string from the share dialog.
        Toastt.tShort(this, args[0]);
    }

    /**
     * Keeps the row views that change after the list is built, keyed by the item's inner id.
     */
    static class PlayHolder {
        /*item View*/
        ImageView likeView;
        View playSelectView;
        String playId;
    }

    /**
     * Starts an 8 s countdown once per search; when it ends the dialog is told the search is over,
     * and onCloseDialog cancels it early.
     */
    private void startSearchingTimer() {
        if (mSearchCountDownTimer == null) {
            mSearchCountDownTimer = new CountDownTimer(8000L, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    runOnUiThread(() -> {
                        mDlnaPlayDialog.onSearchEnd();
                    });
                }
            }.start();
        }
    }

    //////////////////////////////////////////////////////////////////////////
    //                      以下是投屏相关实现
    //////////////////////////////////////////////////////////////////////////

    @Override
    public void onBrowse(int resultCode, List<LelinkServiceInfo> list) {
        // Code 1 delivers found devices to the dialog; -1 ends the search and shows an auth or
        // network error toast; any other code is ignored.
        if (resultCode == 1) {
            runOnUiThread(() -> mDlnaPlayDialog.setDlnaLinkList(list));
        } else if (resultCode == -1) {
            runOnUiThread(() -> {
                mDlnaPlayDialog.onSearchEnd();
            });
            Toastt.tShort(this, "搜索失败，授权错误，请检查您的网络设置");
        }
    }

    @Override
    public void onConnect(LelinkServiceInfo lelinkServiceInfo, int i) {
        // Any successful connection becomes the cast target and switches playback to the TV
        // through playCurrent.
        mCurrentLelinkServiceInfo = lelinkServiceInfo;
        _temp_is_in_tv_play = true;
        playCurrent();
    }

    @Override
    public void onDisconnect(LelinkServiceInfo lelinkServiceInfo, int i, int i1) {
        // Only a disconnect from the current device, matched by IP, ends casting and returns
        // playback to the local player.
        if (mCurrentLelinkServiceInfo != null && mCurrentLelinkServiceInfo.getIp().equals(lelinkServiceInfo.getIp())) {
            mCurrentLelinkServiceInfo = null;
            _temp_is_in_tv_play = false;
            playCurrent();
        }
    }

    @Override
    public void onLelinkClick(LelinkServiceInfo clickLelinkServiceInfo) {
        // While the TV is playing, tapping the same device, or tapping with no current device,
        // does nothing; tapping another device switches to it if it is connected or starts a
        // connection, whose onConnect then casts.
        if (_temp_tv_playing) { //当前正处在投屏中，如果切换其他设备，需要重新投放
            if (mCurrentLelinkServiceInfo != null && !mCurrentLelinkServiceInfo.getIp().equals(clickLelinkServiceInfo.getIp())) {
                if (clickLelinkServiceInfo.isConnect()) {
                    mCurrentLelinkServiceInfo = clickLelinkServiceInfo;
                    _temp_is_in_tv_play = true;
                    playCurrent();
                } else {
                    LelinkSourceSDK.getInstance().connect(clickLelinkServiceInfo);
                }
            }
        } else {
            // When not yet playing on a TV, a connected device is used at once and any other is
            // connected first.
            if (clickLelinkServiceInfo.isConnect()) {
                mCurrentLelinkServiceInfo = clickLelinkServiceInfo;
                _temp_is_in_tv_play = true;
                playCurrent();
            } else {
                LelinkSourceSDK.getInstance().connect(clickLelinkServiceInfo);
            }
        }
    }

    @Override
    public void onOpenDialog() {
        // Opening the dialog starts device discovery and its 8 s timeout together; closing it
        // stops both.
        LelinkSourceSDK.getInstance().startBrowse();
        startSearchingTimer();
    }

    @Override
    public void onCloseDialog() {
        LelinkSourceSDK.getInstance().stopBrowse();
        if (mSearchCountDownTimer != null) {
            mSearchCountDownTimer.cancel();
            mSearchCountDownTimer = null;
        }
    }

    /**
     * Sends the current item's URL to the connected device; without a connected device only an
     * error toast is shown.
     */
    private void startTvPlay() {
        if (mCurrentLelinkServiceInfo != null && mCurrentLelinkServiceInfo.isConnect()) {
            LelinkPlayerInfo playerInfo = new LelinkPlayerInfo();
            playerInfo.setType(102);
            playerInfo.setLelinkServiceInfo(mCurrentLelinkServiceInfo);
            playerInfo.setUrl(mCurrentPlay.getVideoUrl());
            playerInfo.setLoopMode(0);
            LelinkSourceSDK.getInstance().startPlayMedia(playerInfo);
        } else {
            Toastt.tShort(this, "tv play error");
        }
    }

}
