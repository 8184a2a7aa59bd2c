/*
 * Plays a children's video passed in the intent, with the rest of the passed list shown as rows
 * below the player, either on the local GSY-based player or cast to a TV through the Lelink SDK.
 * Every route that changes what plays or where it plays ends in playCurrent. Clicking a row,
 * finishing a video, connecting or disconnecting a device, and returning from the VIP screen all
 * lead there. playCurrent reads two pieces of shared state: mCurrentPlay and the casting flag. It
 * plays an item only when the item is free or the user is VIP; otherwise it shows the VIP overlay
 * and halts playback. onCreate binds the views before init registers the SDK listeners and builds
 * the rows, and onDestroy stops casting and unregisters those listeners.
 */
package com.dalmezo.aiclass.view.childsong;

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
import com.dalmezo.aiclass.opensdk.share.ShareDataEntity;
import com.dalmezo.aiclass.util.Toastt;
import com.dalmezo.aiclass.util.VipUtil;
import com.dalmezo.aiclass.view.goods.VipPayActivity;
import com.dalmezo.aiclass.viewmodel.ChildSongViewModel;
import com.dalmezo.aiclass.widget.DlnaPlayDialog;
import com.dalmezo.aiclass.widget.ShareUrlDialog;
import com.dalmezo.core.ui.BaseFullActivity;
import com.dalmezo.core.util.CommUtil;
import com.dalmezo.core.util.DisplayUtil;
import com.dalmezo.core.util.ImageLoader;
import com.dalmezo.core.viewmodel.BaseLiveData;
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

public class ChildSongPlayActivity extends BaseFullActivity implements View.OnClickListener, ChildVideoPlayer.OnPlayClickListener, OnShareResultListener, IBrowseListener, DlnaPlayDialog.OnDlnaPlayListener, IConnectListener {

    private ChildVideoPlayer mCspaVpPlayer;
    //Temp
    private List<ChildVideoEntity> mPlayList;
    /**
     * One holder per row, appended in the same order as mPlayList, so index i of both lists refers
     * to the same item.
     */
    private List<PlayHolder> mPlayListView;
    /**
     * Item being shown; read by playCurrent, startTvPlay and onLikeClick, which assume it is
     * non-null.
     */
    private ChildVideoEntity mCurrentPlay;
    private LinearLayout mCspaLlBottomContent;
    private ChildSongViewModel mViewModel;
    //Vip
    private LinearLayout mCspaLlVipContent;
    private TextView mCspaTvOpenVip;
    private ShareUrlDialog mShareUrlDialog;
    private ImageView mCspaIvShare, mCspaIvDownload, mCspaIvTv, mCspaIvLock;
    //TvPlay
    private DlnaPlayDialog mDlnaPlayDialog;
    private LinearLayout mCspaLlTvPlayContent;
    private ImageView mCspaIvExitTvPlay;
    /**
     * Device chosen for casting; devices are matched by IP in onLelinkClick and onDisconnect.
     */
    private LelinkServiceInfo mCurrentLelinkServiceInfo;
    private CountDownTimer mSearchCountDownTimer;

    /**
     * _temp_is_in_tv_play chooses the TV branch in playCurrent and gates back, pause and resume
     * handling; _temp_tv_playing mirrors the SDK play listener's start and stop callbacks.
     */
    private boolean _temp_is_in_tv_play = false, _temp_tv_playing = false;
    private int _temp_video_play_position = 0;


    /**
     * Sets only the width of the player frame; the height is copied from the frame's current
     * height. The shorter window side minus the converted margin gives a 16:9 height, and the
     * width adds a converted 20 dp. Example: with a 1080 px side, a margin that converts to 468 px
     * and 20 dp converting to 60 px, the height is 612 and the width is 612 / 9 * 16 + 60 = 1148.
     */
    private void resetPlayerContentSize(FrameLayout player) {
        int[] pxs = CommUtil.getWindowPixel(this);
        // The minimum of the two pixel dimensions is used, so the result does not depend on which
        // dimension is reported first.
        float windowHeight = Math.min(pxs[0], pxs[1]);

        // Margin in dp before the extra 20: 136 on phones and 160 on pads.
        int maxHeightMagin = 76 + 60;
        if (DisplayUtil.isPad(this)) {
            maxHeightMagin = 100 + 60;
        }

        float playerHeight = windowHeight - CommUtil.dp2Px(this, maxHeightMagin + 20);
        int playerWidth = (int) (playerHeight / 9f * 16f + CommUtil.dp2Px(this, 20f));
        ViewGroup.LayoutParams layoutParams = player.getLayoutParams();
        layoutParams.width = playerWidth;
        layoutParams.height = player.getHeight();
        player.setLayoutParams(layoutParams);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(DisplayUtil.isPad(this) ? R.layout.activity_child_song_play_pad : R.layout.activity_child_song_play);

        mViewModel = initViewModel(ChildSongViewModel.class);
        getWindow().getDecorView().setBackgroundColor(Color.parseColor("#FFF9DE"));
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT);
        IjkPlayerManager.setLogLevel(8);

        findViewById(R.id.cspa_v_bottom_color).setBackgroundColor(Color.parseColor("#FEE764"));
        findViewById(R.id.cspa_v_player_round).setBackgroundResource(R.drawable.bg_player_child_song);

        ImageView cspaIvFinish = findViewById(R.id.cspa_iv_finish);
        cspaIvFinish.setImageResource(R.mipmap.ic_activity_back_yellow);
        cspaIvFinish.setOnClickListener(v -> finish());

        if (!DisplayUtil.showNotchMargin(this)) {
            findViewById(R.id.cspa_v_margin_tl).setVisibility(View.GONE);
            findViewById(R.id.cspa_v_margin_tr).setVisibility(View.GONE);
        }

        // Resized before any playback starts, so the player is set up in an already-sized frame.
        resetPlayerContentSize((FrameLayout) findViewById(R.id.cspa_fl_player_content));

        mCspaIvLock = findViewById(R.id.cspa_iv_lock);
        mCspaIvDownload = findViewById(R.id.cspa_iv_download);
        mCspaIvTv = findViewById(R.id.cspa_iv_tv);
        mCspaIvShare = findViewById(R.id.cspa_iv_share);
        mShareUrlDialog = findViewById(R.id.cspa_sud_share);
        //Tv
        mDlnaPlayDialog = findViewById(R.id.cspa_dpd_dlna);
        mCspaLlTvPlayContent = findViewById(R.id.cspa_ll_tv_play_content);
        mCspaIvExitTvPlay = findViewById(R.id.cspa_iv_tv_play_exit);
        // An empty click listener makes the TV overlay clickable, so taps on it are consumed
        // instead of reaching the player underneath.
        mCspaLlTvPlayContent.setOnClickListener(view -> {
        });
        mCspaIvLock.setOnClickListener(this);
        mCspaIvTv.setOnClickListener(this);
        mCspaIvExitTvPlay.setOnClickListener(this);

        mCspaVpPlayer = findViewById(R.id.cspa_vp_player);
        //Vip
        mCspaLlVipContent = findViewById(R.id.cspa_ll_vip_content);
        mCspaTvOpenVip = findViewById(R.id.cspa_tv_open_vip);

        mCspaLlBottomContent = findViewById(R.id.cspa_ll_bottom_content);

        mCspaLlVipContent.setOnClickListener(this);
        mCspaIvShare.setOnClickListener(this);
        // Must run last: init uses the player, dialogs, VIP overlay and bottom container bound
        // above.
        init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 99 is the request code used when opening VipPayActivity; if the user became VIP there,
        // the current item is replayed, which hides the VIP overlay.
        if (requestCode == 99 && VipUtil.isVip()) playCurrent();
    }

    @Override
    public void onBackPressed() {
        // While casting, back is refused with a toast, so the user must exit TV mode first.
        if (_temp_is_in_tv_play) {
            Toastt.tShort(this, "您正在使用电视投屏，请先退出");
        } else {
            // In locked fullscreen, back is swallowed entirely.
            if (mCspaVpPlayer.isNeedLockFull()) return;
            //先返回正常状态
            if (GSYVideoManager.backFromWindowFull(this)) {
                return;
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While casting, the local player is already paused by playCurrent, so lifecycle resume
        // and pause are not forwarded to it.
        if (!_temp_is_in_tv_play) GSYVideoManager.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!_temp_is_in_tv_play) GSYVideoManager.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops TV playback and drops the connection before the listeners are cleared. The SDK is
        // reached through getInstance, so the listeners are nulled to keep its callbacks away from
        // this finished activity.
        if (_temp_tv_playing) LelinkSourceSDK.getInstance().stopPlay();
        if (mCurrentLelinkServiceInfo != null && mCurrentLelinkServiceInfo.isConnect())
            LelinkSourceSDK.getInstance().disConnect(mCurrentLelinkServiceInfo);

        if (mSearchCountDownTimer != null) {
            mSearchCountDownTimer.cancel();
            mSearchCountDownTimer = null;
        }
        LelinkSourceSDK.getInstance().setBrowseResultListener(null);
        LelinkSourceSDK.getInstance().setConnectListener(null);
        LelinkSourceSDK.getInstance().setPlayListener(null);

        GSYVideoManager.releaseAllVideos();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cspa_iv_lock:
                // The lock button works only when not casting and the current item is playable.
                if (!_temp_is_in_tv_play && mCurrentPlay != null && (mCurrentPlay.isFree() || VipUtil.isVip()))
                    mCspaVpPlayer.startFullLockPlay(this);

                break;
            case R.id.cspa_ll_vip_content:
                Intent intentOpenVip = new Intent(this, VipPayActivity.class);
                // The result comes back in onActivityResult under the same code 99.
                startActivityForResult(intentOpenVip, 99);
                break;
            case R.id.cspa_iv_share:
                mShareUrlDialog.show();
                break;
            case R.id.cspa_iv_tv:
                // The device dialog opens only for a playable item; its open and close callbacks
                // drive browsing below.
                if (mCurrentPlay != null && (mCurrentPlay.isFree() || VipUtil.isVip())) mDlnaPlayDialog.openDlnaDialog();
                break;
            case R.id.cspa_iv_tv_play_exit:
                // Clearing the flag sends playCurrent down its local branch, which stops TV
                // playback and sets up the local player again. The device connection itself is
                // kept.
                _temp_is_in_tv_play = false;
                playCurrent();
                break;
        }
    }

    @Override
    public void onChanged(BaseLiveData baseLiveData) {
        switch (baseLiveData.getBuz()) {
            // The only handled case. The response tag is read by updateLike as an item id;
            // onLikeClick passes the current item's id as the last argument.
            case 3:
                if (baseLiveData.getAPiResponse().isResponseOK())
                    updateLike(baseLiveData.getTag());
                break;
        }
    }

    @Override
    public void onLikeClick() {
        // Sends 1 to like when the item is not yet liked and 0 otherwise. The local flag changes
        // only after a successful response, through onChanged and updateLike.
        mViewModel.httpUpdateChildSongLike(AppConfig.getInstance().getAppLoginUserInfo().getToken(),
                mCurrentPlay.getId(), !mCurrentPlay.isLike() ? 1 : 0, mCurrentPlay.getId());
    }

    private void init() {
        //DLNA
        LelinkSourceSDK.getInstance().setBrowseResultListener(this);
        LelinkSourceSDK.getInstance().setConnectListener(this);
        // TV completion calls the same auto-advance as the local player's onAutoComplete, so the
        // playlist continues while casting.
        LelinkSourceSDK.getInstance().setPlayListener(new MyLelinkPlayerListener() {
            @Override
            public void onStart() {
                _temp_tv_playing = true;
            }

            @Override
            public void onStop() {
                _temp_tv_playing = false;
            }

            @Override
            public void onCompletion() {
                onVideoPlayerPlayComplete();
            }
        });
        mDlnaPlayDialog.setOnLelinkClickListener(this);
        //Share
        ShareDataEntity shareDataEntity = new ShareDataEntity();
        shareDataEntity.setTitle("示例应用");
        shareDataEntity.setWebpageUrl("http://m.share-site.example");
        shareDataEntity.setDescription("test");
        mShareUrlDialog.setShareData(shareDataEntity).setOnShareResultListener(this);
        // Both values come from intent extras and may be null; every later use of mCurrentPlay in
        // this method is null-checked.
        mCurrentPlay = getIntent().getParcelableExtra("play");
        mPlayList = getIntent().getParcelableArrayListExtra("play_list");

        GSYSampleCallBack gsySampleCallBack = new GSYSampleCallBack() {
            @Override
            public void onAutoComplete(String url, Object... objects) {
                onVideoPlayerPlayComplete();
            }

            @Override
            public void onPlayError(String url, Object... objects) {
                onVideoPlayerPlayError();
            }
        };
        mCspaVpPlayer.setOnPlayClickListener(this);
        mCspaVpPlayer.setVideoAllCallBack(gsySampleCallBack);
        // Free or VIP items start playing in fullscreen at once; otherwise only the VIP overlay is
        // shown and nothing is set up.
        if (mCurrentPlay != null && (mCurrentPlay.isFree() || VipUtil.isVip())) {
            mCspaVpPlayer.setup(mCurrentPlay.getVideoUrl(), mCurrentPlay.getName(), mCurrentPlay.isLike());
            mCspaVpPlayer.startFullPlay(this);
        } else mCspaLlVipContent.setVisibility(View.VISIBLE);

        //innerViews初始化
        View marginView = LayoutInflater.from(this).inflate(R.layout.item_margin_view, null);
        mCspaLlBottomContent.addView(marginView);

        mPlayListView = new ArrayList<>();
        if (mPlayList != null && mPlayList.size() > 0) {
            for (int i = 0; i < mPlayList.size(); i++) {
                View playListItemView = LayoutInflater.from(this).inflate(DisplayUtil.isPad(this) ?
                        R.layout.item_video_play_list_pad : R.layout.item_video_play_list, null);
                RoundedImageView vpliRivImg = playListItemView.findViewById(R.id.vpli_riv_img);
                ImageView vpliIvVip = playListItemView.findViewById(R.id.vpli_iv_vip);
                ImageView vpliIvLike = playListItemView.findViewById(R.id.vpli_iv_like);
                TextView vpliTvName = playListItemView.findViewById(R.id.vpli_tv_name);
                View vpliVSelect = playListItemView.findViewById(R.id.vpli_v_select);
                ChildVideoEntity playItem = mPlayList.get(i);
                ImageLoader.load(this, playItem.getImgUrl(), vpliRivImg);
                vpliIvVip.setImageResource(playItem.isFree() ? R.mipmap.ic_video_res_free : R.mipmap.ic_video_res_vip);
                vpliTvName.setText(playItem.getName());
                // The selection marker is shown on every row whose id equals the current item's
                // id; with no current id, no row is marked.
                if (mCurrentPlay != null && !TextUtils.isEmpty(mCurrentPlay.getId())) {
                    vpliVSelect.setVisibility(playItem.getId().equals(mCurrentPlay.getId()) ? View.VISIBLE : View.GONE);
                } else vpliVSelect.setVisibility(View.GONE);

                // Only the thumbnail is clickable for selecting an item.
                vpliRivImg.setOnClickListener(v -> onClickPlayList(playItem));

                PlayHolder playHolder = new PlayHolder();
                playHolder.playId = playItem.getId();
                playHolder.likeView = vpliIvLike;
                playHolder.playSelectView = vpliVSelect;
                mPlayListView.add(playHolder);

                mCspaLlBottomContent.addView(playListItemView);
            }
        }
    }

    private void onVideoPlayerPlayError() {

    }

    /**
     * Auto-advance after a phone or TV playback ends. The list is searched by video URL, not id;
     * if no URL matches, index stays 0 and the second item is played next. When the current item
     * is the last one, the first item plays next, so the list plays in a loop. An absent or empty
     * mPlayList does nothing.
     */
    private void onVideoPlayerPlayComplete() {
        if (mPlayList != null && mPlayList.size() > 0) {
            int index = 0;
            for (int i = 0; i < mPlayList.size(); i++) {
                ChildVideoEntity playItem = mPlayList.get(i);
                if (playItem.getVideoUrl().equals(mCurrentPlay.getVideoUrl())) {
                    index = i;
                    break;
                }
            }
            if (index == mPlayList.size() - 1) onClickPlayList(mPlayList.get(0));
            else if (index < mPlayList.size()) {
                index = index + 1;
                onClickPlayList(mPlayList.get(index));
            }
        }
    }

    private void onClickPlayList(ChildVideoEntity playItem) {
        // Choosing the item that is already current does nothing, so tapping its row does not
        // restart playback.
        if (mCurrentPlay == null || !mCurrentPlay.getId().equals(playItem.getId())) {
            mCurrentPlay = playItem;
            playCurrent();
            for (int i = 0; i < mPlayListView.size(); i++) {
                PlayHolder playHolder = mPlayListView.get(i);
                // runOnUiThread runs at once on the main thread and posts otherwise, so this path
                // also works when reached from player or SDK callbacks.
                runOnUiThread(() -> {
                    playHolder.playSelectView.setVisibility(playHolder.playId.equals(playItem.getId()) ? View.VISIBLE : View.GONE);
                });
            }
        }
    }

    /**
     * Handles four cases: playable or not, crossed with casting or local. Playable and casting
     * pauses the local player and casts; playable and local stops any TV playback and loads the
     * local player. Unplayable shows the VIP overlay and stops TV playback or pauses the local
     * player.
     */
    private void playCurrent() {
        if (mCurrentPlay.isFree() || VipUtil.isVip()) {
            runOnUiThread(() -> {
                mCspaLlTvPlayContent.setVisibility(_temp_is_in_tv_play ? View.VISIBLE : View.GONE);
                mCspaLlVipContent.setVisibility(View.GONE);
            });
            //play
            if (_temp_is_in_tv_play) {
                if (mCspaVpPlayer.isIfCurrentIsFullscreen())
                    GSYVideoManager.backFromWindowFull(this);
                if (mCspaVpPlayer.isInPlayingState())
                    mCspaVpPlayer.onVideoPause();

                startTvPlay();
            } else {
                LelinkSourceSDK.getInstance().stopPlay();
                boolean isFull = mCspaVpPlayer.isIfCurrentIsFullscreen();
                // Passes the current fullscreen state so switching items keeps the player in the
                // same mode.
                mCspaVpPlayer.setup(mCurrentPlay.getVideoUrl(), mCurrentPlay.getName(), mCurrentPlay.isLike(), isFull);
            }
        } else {
            runOnUiThread(() -> {
                mCspaLlTvPlayContent.setVisibility(View.GONE);
                mCspaLlVipContent.setVisibility(View.VISIBLE);
            });
            //stop
            if (_temp_is_in_tv_play) LelinkSourceSDK.getInstance().stopPlay();
            else {
                if (mCspaVpPlayer.isIfCurrentIsFullscreen())
                    GSYVideoManager.backFromWindowFull(this);
                if (mCspaVpPlayer.isInPlayingState())
                    mCspaVpPlayer.onVideoPause();
            }
        }
    }

    /**
     * Flips the like flag on a successful response. The result is set to OK so the caller knows
     * likes changed. The current item may be the same object as a list entry; that entry is skipped
     * in the list pass, so each object is toggled once.
     */
    private void updateLike(String mPlayId) {
        if (TextUtils.isEmpty(mPlayId)) return;

        setResult(RESULT_OK);
        if (mPlayId.equals(mCurrentPlay.getId())) {
            mCurrentPlay.setLike(!mCurrentPlay.isLike());
            mCspaVpPlayer.setVideoLike(mCurrentPlay.isLike());
        }
        if (mPlayList == null) return;
        for (int i = 0; i < mPlayList.size(); i++) {
            ChildVideoEntity playItem = mPlayList.get(i);
            if (playItem != mCurrentPlay && mPlayId.equals(playItem.getId())) {
                playItem.setLike(!playItem.isLike());
            }
        }
    }

    @Override
    public void onShareLoading(boolean isShowLoading) {

    }

    @Override
    public void onShareResult(String... params) {
        Toastt.tShort(this, params[0]);
    }

    private void startSearchingTimer() {
        // Created only when none exists. onCloseDialog and onDestroy cancel it and set it to null,
        // so a later dialog opening creates a fresh one.
        if (mSearchCountDownTimer == null)
            mSearchCountDownTimer = new CountDownTimer(8000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    runOnUiThread(() -> mDlnaPlayDialog.onSearchEnd());
                }
            }.start();
    }

    //IBrowseListener
    @Override
    public void onBrowse(int result, List<LelinkServiceInfo> infos) {
        // A result of 1 passes the devices to the dialog, and -1 ends the search with a toast; any
        // other result is ignored.
        if (result == 1) runOnUiThread(() -> mDlnaPlayDialog.setDlnaLinkList(infos));
        else if (result == -1) {
            runOnUiThread(() -> mDlnaPlayDialog.onSearchEnd());
            Toastt.tShort(this, "搜索失败，授权错误，请检查您的网络设置");
        }

    }

    //OnDlnaPlayListener
    @Override
    public void onLelinkClick(LelinkServiceInfo lelinkServiceInfo) {
        // While TV playback runs, picking the device already in use (same IP) does nothing. With
        // no current device recorded, nothing happens either.
        if (_temp_tv_playing) {
            if (mCurrentLelinkServiceInfo != null
                    && !mCurrentLelinkServiceInfo.getIp().equals(lelinkServiceInfo.getIp())) {
                // A connected device is switched to directly; otherwise connect is called, and
                // casting starts later in onConnect.
                if (lelinkServiceInfo.isConnect()) {
                    mCurrentLelinkServiceInfo = lelinkServiceInfo;
                    _temp_is_in_tv_play = true;
                    playCurrent();
                } else LelinkSourceSDK.getInstance().connect(lelinkServiceInfo);
            }
        } else {
            if (lelinkServiceInfo.isConnect()) {
                mCurrentLelinkServiceInfo = lelinkServiceInfo;
                _temp_is_in_tv_play = true;
                playCurrent();
            } else LelinkSourceSDK.getInstance().connect(lelinkServiceInfo);
        }
    }

    @Override
    public void onOpenDialog() {
        // Browsing and the timer start together, so the dialog's search state always ends after 8
        // s even if no devices are found.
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

    //IConnectListener
    @Override
    public void onConnect(LelinkServiceInfo lelinkServiceInfo, int i) {
        // Any successful connection becomes the current device and starts casting immediately.
        mCurrentLelinkServiceInfo = lelinkServiceInfo;
        _temp_is_in_tv_play = true;
        playCurrent();
    }

    @Override
    public void onDisconnect(LelinkServiceInfo lelinkServiceInfo, int i, int i1) {
        // Only a disconnect of the current device, matched by IP, drops back to local playback;
        // disconnects of other devices are ignored.
        if (mCurrentLelinkServiceInfo != null && mCurrentLelinkServiceInfo.getIp().equals(lelinkServiceInfo.getIp())) {
            mCurrentLelinkServiceInfo = null;
            _temp_is_in_tv_play = false;
            playCurrent();
        }
    }

    private void startTvPlay() {
        // Casts the current item's URL only to a device that still reports itself connected;
        // otherwise only a toast is shown.
        if (mCurrentLelinkServiceInfo != null && mCurrentLelinkServiceInfo.isConnect()) {
            LelinkPlayerInfo lelinkPlayerInfo = new LelinkPlayerInfo();
            lelinkPlayerInfo.setType(102);
            lelinkPlayerInfo.setLelinkServiceInfo(mCurrentLelinkServiceInfo);
            lelinkPlayerInfo.setUrl(mCurrentPlay.getVideoUrl());
            lelinkPlayerInfo.setLoopMode(0);
            LelinkSourceSDK.getInstance().startPlayMedia(lelinkPlayerInfo);
        } else Toastt.tShort(this, "tv play error");
    }

    /**
     * Row handle built in init. playId is compared against item ids to toggle playSelectView in
     * onClickPlayList.
     */
    static class PlayHolder {
        String playId;
        ImageView likeView;
        View playSelectView;
    }
}
