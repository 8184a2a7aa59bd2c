/*
 * Shows the detail screen for one picture book passed in the "pictbook" intent extra, loads its
 * full details, and lets the user collect it, share it, open the player or open the recording
 * screen. setData loads the cover and requests the details. View model results come back through
 * onChanged, keyed by buz code, which patches the shared mPictbookInfoEntity and redraws through
 * refreshUi. The player is started for result with request code 1. If it returns a different book,
 * the screen reloads for that book, and an "action" extra is replayed one second later through
 * MyHandler as a simulated button click.
 */
package com.dalmezo.aiclass.view.pictbook;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmezo.aiclass.R;
import com.dalmezo.aiclass.app.AppConfig;
import com.dalmezo.aiclass.listener.OnShareResultListener;
import com.dalmezo.aiclass.model.PictbookInfoEntity;
import com.dalmezo.aiclass.opensdk.share.ShareDataEntity;
import com.dalmezo.aiclass.util.Toastt;
import com.dalmezo.aiclass.util.VipUtil;
import com.dalmezo.aiclass.view.goods.VipPayActivity;
import com.dalmezo.aiclass.viewmodel.PictbookInfoViewModel;
import com.dalmezo.aiclass.widget.AiLoadingView;
import com.dalmezo.aiclass.widget.ShareUrlDialog;
import com.dalmezo.core.ui.BaseFullActivity;
import com.dalmezo.core.util.DisplayUtil;
import com.dalmezo.core.util.ImageLoader;
import com.dalmezo.core.viewmodel.BaseLiveData;
import com.dalmezo.core.webservice.ApiResponse;
import com.makeramen.roundedimageview.RoundedImageView;

import java.lang.ref.WeakReference;

import leifu.shapelibrary.ShapeView;

public class PictbookInfoActivity extends BaseFullActivity implements View.OnClickListener, OnShareResultListener {
    private TextView mPbiaTvBookName;
    private ImageView mPbiaIvShare;
    private RoundedImageView mPbiaIvBookImg;
    private ImageView mPbiaIvBookLike;
    private TextView mPbiaIvBookStatus;
    private TextView mPbiaIvBookBasicInfo;
    private TextView mPbiaIvBookReadNum;
    private ImageView mPbiaIvStar3;
    private ImageView mPbiaIvStar2;
    private ImageView mPbiaIvStar1;
    private ImageView mPbiaIvVip;
    private ShapeView mPbiaTvListenBook;
    private ShapeView mPbiaTvRecordBook;
    private AiLoadingView mAiLoadingView;
    private ShareUrlDialog mShareUrlDialog;

    /**
     * Single mutable copy of the book shown here: created from the intent, patched by detail
     * responses and by the player result, and handed on to the player and record screens.
     */
    private PictbookInfoEntity mPictbookInfoEntity;
    private PictbookInfoViewModel mViewModel;
    /**
     * Cached share payload. It is null until the first successful share-info request and is
     * cleared when the shown book changes, so the next share click fetches fresh data.
     */
    private ShareDataEntity mShareDataEntity;
    /**
     * Delivers the delayed replay messages scheduled in onActivityResult.
     */
    private MyHandler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pict_book_info);
        mViewModel = initViewModel(PictbookInfoViewModel.class);

        findViewById(R.id.pbia_iv_finish).setOnClickListener(v -> finish());
        // When no notch margin is needed, the two top corner spacer views are removed so the
        // header sits against the top edge.
        if (!DisplayUtil.showNotchMargin(this)) {
            findViewById(R.id.pbia_v_margin_tl).setVisibility(View.GONE);
            findViewById(R.id.pbia_v_margin_tr).setVisibility(View.GONE);
        }

        mPbiaTvBookName = findViewById(R.id.pbia_tv_book_name);
        mPbiaIvShare = findViewById(R.id.pbia_iv_share);
        mPbiaIvBookImg = findViewById(R.id.pbia_iv_book_img);
        mPbiaIvBookLike = findViewById(R.id.pbia_iv_book_like);
        mPbiaIvBookStatus = findViewById(R.id.pbia_iv_book_status);
        mPbiaIvBookBasicInfo = findViewById(R.id.pbia_iv_book_basic_info);
        mPbiaIvBookReadNum = findViewById(R.id.pbia_iv_book_read_num);
        mPbiaTvListenBook = findViewById(R.id.pbia_tv_listen_book);
        mPbiaTvRecordBook = findViewById(R.id.pbia_tv_record_book);
        mAiLoadingView = findViewById(R.id.pbia_alv_loading);
        mPbiaIvStar1 = findViewById(R.id.pbia_iv_star1);
        mPbiaIvStar2 = findViewById(R.id.pbia_iv_star2);
        mPbiaIvStar3 = findViewById(R.id.pbia_iv_star3);
        mPbiaIvVip = findViewById(R.id.pbia_iv_vip);
        mShareUrlDialog = findViewById(R.id.pbia_sud_share);

        // Every later method reads this entity, so the screen depends on the caller putting a
        // PictbookInfoEntity under the "pictbook" key.
        mPictbookInfoEntity = getIntent().getParcelableExtra("pictbook");
        mHandler = new MyHandler(this);
        mPbiaIvShare.setOnClickListener(this);
        mPbiaIvBookLike.setOnClickListener(this);
        mPbiaTvListenBook.setOnClickListener(this);
        mPbiaTvRecordBook.setOnClickListener(this);
        // The views must be bound before this first detail load, because setData shows the loading
        // view and sets the dialog listener.
        setData();
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the player started from the listen button; any other result is
        // ignored here.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (data != null) {
                if (data.hasExtra("pictbook")) {
                    PictbookInfoEntity pictbookInfoEntity = data.getParcelableExtra("pictbook");
                    // Only a different book id triggers a reload. Copying just the id and cover
                    // URL is enough, because the detail request that follows refills the other
                    // fields the screen shows, the player's orientation among them.
                    if (pictbookInfoEntity != null && pictbookInfoEntity.getId() != mPictbookInfoEntity.getId()) {
                        mShareDataEntity = null;
                        if (mPictbookInfoEntity == null) {
                            mPictbookInfoEntity = new PictbookInfoEntity();
                        }
                        mPictbookInfoEntity.setId(pictbookInfoEntity.getId());
                        mPictbookInfoEntity.setImgUrl(pictbookInfoEntity.getImgUrl());
                        setData();
                    }
                }

                if (data.hasExtra("action")) {
                    mAiLoadingView.show();
                    int action = data.getIntExtra("action", 0);
                    // The action code becomes the message type, delayed by 1000 ms, and the
                    // loading view stays up until MyHandler fires. A missing value reads as 0,
                    // which matches no case there.
                    mHandler.sendEmptyMessageDelayed(action, 1000);
                }
            }
        }
    }

    /**
     * Shows the loader, registers for share callbacks, loads the cover from the URL already known,
     * and requests full details by id. The loader is hidden when the buz 0 answer reaches
     * onChanged.
     */
    private void setData() {
        mAiLoadingView.show();
        mShareUrlDialog.setOnShareResultListener(this);
        ImageLoader.load(this, mPictbookInfoEntity.getImgUrl(), mPbiaIvBookImg);
        mViewModel.httpGetPictbookInfo(AppConfig.getInstance().getAppLoginUserInfo().getToken(), mPictbookInfoEntity.getId());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pbia_iv_book_like:
                // The icon flips before the request is sent. The entity's like flag changes only
                // when the buz 4 response succeeds, and the icon is reverted if the request fails.
                mPbiaIvBookLike.setImageResource(!mPictbookInfoEntity.isLike() ? R.mipmap.ic_collect_action_select : R.mipmap.ic_collect_action_unselect);
                // Sends 1 to collect a book that is not liked and 0 to remove a liked one; for
                // example, isLike false sends 1.
                mViewModel.httpAddMyCollect(AppConfig.getLoginUserToken(), mPictbookInfoEntity.getId(), !mPictbookInfoEntity.isLike() ? 1 : 0);
                break;

            case R.id.pbia_iv_share:
                // A cached payload is shown at once. Otherwise the share info (type 1, this book
                // id) is requested, and the buz 6 branch of onChanged opens the dialog.
                if (mShareDataEntity != null) {
                    mShareUrlDialog.setShareData(mShareDataEntity).show();
                } else {
                    mAiLoadingView.show();
                    mViewModel.httpGetShareInfo(AppConfig.getLoginUserToken(), 1, mPictbookInfoEntity.getId());
                }
                break;

            case R.id.pbia_tv_listen_book:
                // The browse count request is fired without waiting for its result.
                mViewModel.httpAddBrowseVolume(AppConfig.getLoginUserToken(), mPictbookInfoEntity.getId());
                // The player's orientation follows the book's isHoriScreen flag.
                Intent intent = new Intent(this, mPictbookInfoEntity.isHoriScreen() ? PbPlayLandscapeActivity.class : PbPlayPortraitActivity.class);
                intent.putExtra("pictbook", mPictbookInfoEntity);
                // The level key is forwarded only when this screen received one, so the same key
                // travels on to the player.
                if (getIntent().hasExtra("refresh_level")) {
                    intent.putExtra("refresh_level", getIntent().getStringExtra("refresh_level"));
                }
                // Request code 1 routes the return to onActivityResult above.
                startActivityForResult(intent, 1);
                break;

            case R.id.pbia_tv_record_book:
                // Recording is limited to VIP users. Everyone else is sent to the purchase screen
                // instead, and no browse count is added for them.
                if (VipUtil.isVip()) {
                    mViewModel.httpAddBrowseVolume(AppConfig.getLoginUserToken(), mPictbookInfoEntity.getId());
                    Intent intent2 = new Intent(this, PictbookRecordActivity.class);
                    intent2.putExtra("pictbook", mPictbookInfoEntity);
                    if (getIntent().hasExtra("refresh_level")) {
                        intent2.putExtra("refresh_level", getIntent().getStringExtra("refresh_level"));
                    }
                    startActivity(intent2);
                } else {
                    startActivity(new Intent(this, VipPayActivity.class));
                }
                break;
        }
    }

    @Override
    public void onChanged(BaseLiveData baseLiveData) {
        super.onChanged(baseLiveData);
        ApiResponse apiResponse = baseLiveData.getAPiResponse();
        if (baseLiveData.getBuz() == PictbookInfoViewModel.BUZ_GET_INFO) {
            mAiLoadingView.hide();
            if (apiResponse.isResponseOK()) {
                PictbookInfoEntity pictbookInfoEntity = apiResponse.getDataTEntity("data", PictbookInfoEntity.class);
                // Fields are copied onto the existing entity instead of replacing it, which keeps
                // the id, cover URL and any other fields that came from the intent; the orientation
                // is taken from the answer, as a reloaded book's came from the previous book.
                mPictbookInfoEntity.setName(pictbookInfoEntity.getName());
                mPictbookInfoEntity.setBrowseVolume(pictbookInfoEntity.getBrowseVolume());
                mPictbookInfoEntity.setReadStatusStr(pictbookInfoEntity.getReadStatusStr());
                mPictbookInfoEntity.setLevelStr(pictbookInfoEntity.getLevelStr());
                mPictbookInfoEntity.setInnerCount(pictbookInfoEntity.getInnerCount());
                mPictbookInfoEntity.setLike(pictbookInfoEntity.isLike());
                mPictbookInfoEntity.setStartLevel(pictbookInfoEntity.getStartLevel());
                mPictbookInfoEntity.setHoriScreen(pictbookInfoEntity.isHoriScreen());
                refreshUi();
            } else {
                Toastt.tShort(this, apiResponse.getMessage());
            }

        } else if (baseLiveData.getBuz() == PictbookInfoViewModel.BUZ_UPDATE_LIKE) {
            if (apiResponse.isResponseOK()) {
                // RESULT_OK tells the caller that the collection changed. The like flag is flipped
                // only here, catching up with the icon already flipped in onClick.
                setResult(RESULT_OK);
                mPictbookInfoEntity.setLike(!mPictbookInfoEntity.isLike());
            } else {
                // On failure the icon is restored from the unchanged flag, and the toast text
                // depends on which direction failed.
                mPbiaIvBookLike.setImageResource(mPictbookInfoEntity.isLike() ? R.mipmap.ic_collect_action_select : R.mipmap.ic_collect_action_unselect);
                Toastt.tShort(this, mPictbookInfoEntity.isLike() ? "取消收藏失败" : "收藏失败");
            }

        } else if (baseLiveData.getBuz() == PictbookInfoViewModel.BUZ_SHARE) {
            mAiLoadingView.hide();
            if (apiResponse.isResponseOK()) {
                // Cached so later share clicks skip the request.
                mShareDataEntity = apiResponse.getDataTEntity("data", ShareDataEntity.class);
                mShareUrlDialog.setShareData(mShareDataEntity).show();
            } else {
                Toastt.tShort(this, apiResponse.getMessage());
            }

        }
    }

    @Override
    public void onShareLoading(boolean loading) {

    }

    @Override
    public void onShareResult(String... message) {
        // Only the first message argument is shown.
        Toastt.tShort(this, message[0]);
    }

    private void refreshUi() {
        mPbiaTvBookName.setText(mPictbookInfoEntity.getName());
        // Level and page count are joined into one label.
        mPbiaIvBookBasicInfo.setText("级别 : " + mPictbookInfoEntity.getLevelStr()
                + "  页数 : " + mPictbookInfoEntity.getInnerCount());
        mPbiaIvBookReadNum.setText(mPictbookInfoEntity.getBrowseVolume() + "人已学习");
        mPbiaIvBookLike.setImageResource(mPictbookInfoEntity.isLike() ? R.mipmap.ic_collect_action_select : R.mipmap.ic_collect_action_unselect);

        // An empty or null read status hides the status label entirely.
        if (TextUtils.isEmpty(mPictbookInfoEntity.getReadStatusStr())) {
            mPbiaIvBookStatus.setVisibility(View.GONE);
        } else {
            mPbiaIvBookStatus.setVisibility(View.VISIBLE);
            mPbiaIvBookStatus.setText(mPictbookInfoEntity.getReadStatusStr());
        }

        // Each star shows exactly when the start level reaches it; for example, a start level of 2
        // shows stars 1 and 2 and hides star 3, even if a previous book on this screen showed it.
        mPbiaIvStar3.setVisibility(mPictbookInfoEntity.getStartLevel() >= 3 ? View.VISIBLE : View.GONE);
        mPbiaIvStar2.setVisibility(mPictbookInfoEntity.getStartLevel() >= 2 ? View.VISIBLE : View.GONE);
        mPbiaIvStar1.setVisibility(mPictbookInfoEntity.getStartLevel() >= 1 ? View.VISIBLE : View.GONE);
    }

    // Replays the action requested by the player screen: 1 = listen, 2 = record
    private static class MyHandler extends Handler {
        /**
         * A weak link, so a queued message does not hold the activity in memory.
         */
        private final WeakReference<PictbookInfoActivity> activityWeakReference;

        public MyHandler(PictbookInfoActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            PictbookInfoActivity activity = activityWeakReference.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // Hides the loading view shown in onActivityResult before the click is replayed.
            activity.mAiLoadingView.hide();
            switch (msg.what) {
                case 1:
                    // Passes the real button view to onClick, so the replay goes through the same
                    // VIP check and intents as a tap.
                    activityWeakReference.get().onClick(activityWeakReference.get().mPbiaTvListenBook);
                    break;

                case 2:
                    activityWeakReference.get().onClick(activityWeakReference.get().mPbiaTvRecordBook);
                    break;
            }
        }
    }
}
