/*
 * Shows a ranking screen: it requests the rank list from RankListViewModel with the login token,
 * and onChanged receives each response. onChanged splits the response so that its last entry
 * becomes the current user's own rank and the rest become the board. refreshUI then fills three
 * top cards, the user's own card and one inflated row per entry from index 3 on. Pull-to-refresh
 * repeats the same request through the same onChanged path. The title's right icon renders the
 * user's rank into a detached view, turns it into a bitmap for ShareImageDialog, and onShareResult
 * reports the outcome.
 */
package com.dalmezo.aiclass.view.home;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmezo.aiclass.R;
import com.dalmezo.aiclass.app.AppConfig;
import com.dalmezo.aiclass.listener.OnShareResultListener;
import com.dalmezo.aiclass.model.RankInfoEntity;
import com.dalmezo.aiclass.util.BitmapUtil;
import com.dalmezo.aiclass.util.QRCodeUtil;
import com.dalmezo.aiclass.util.Toastt;
import com.dalmezo.aiclass.viewmodel.RankListViewModel;
import com.dalmezo.aiclass.widget.AiLoadingView;
import com.dalmezo.aiclass.widget.RankTopInfoView;
import com.dalmezo.aiclass.widget.ShareImageDialog;
import com.dalmezo.aiclass.widget.refresh.SimpleHeader;
import com.dalmezo.core.config.BaseConfig;
import com.dalmezo.core.ui.BaseActivity;
import com.dalmezo.core.util.CommUtil;
import com.dalmezo.core.util.ImageLoader;
import com.dalmezo.core.viewmodel.BaseLiveData;
import com.dalmezo.core.webservice.ApiResponse;
import com.dalmezo.core.widget.BaseTitleView;
import com.dalmezo.media.util.MediaDataRefreshUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sxu.shadowdrawable.ShadowDrawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own pull-to-refresh listener and its own share-result listener, so both callbacks
 * land in this activity.
 */
public class RankListActivity
    extends BaseActivity
    implements OnRefreshListener, OnShareResultListener {

    private BaseTitleView mBaseTitleView;
    private TextView mRlaTvUpdateInfo;
    private RankTopInfoView mRlaRtivRank1;
    private RankTopInfoView mRlaRtivRank2;
    private RankTopInfoView mRlaRtivRank3;
    private TextView mRlaTvMyRankPosition;
    private ImageView mRlaIvMyIcon;
    private TextView mRlaTvMyName;
    private TextView mRlaTvMyRankToday;
    private TextView mRlaTvMyRankAll;
    private LinearLayout mRlaLlRankList;
    private SmartRefreshLayout mSmartRefreshLayout;
    private AiLoadingView mAiLoadingView;
    private LinearLayout mRlaLlRankMy;

    /**
     * The view model is created in onCreate before the first request, and its responses arrive
     * through onChanged.
     */
    private RankListViewModel mViewModel;
    /**
     * Holds only the board entries; the trailing entry that describes the current user is stripped
     * off before the list is stored here.
     */
    private List<RankInfoEntity> mRankInfoEntityList;
    /**
     * One object that is updated in place and never replaced; its ismyself flag is set only by a
     * response that has at least one entry, and refreshUI uses that flag to decide whether to fill
     * in placeholder values.
     */
    private RankInfoEntity mMyRankInfoEntity;

    /**
     * Built once in onCreate and reused for every share tap; generateShareImg builds a new image
     * while hasShow() returns false and again after new rank data loads.
     */
    private ShareImageDialog mShareImageDialog;
    /**
     * Set when rank data arrives after the share image was rendered, so the next share redraws it.
     */
    private boolean mShareImgOutdated;

    @Override
    public BaseConfig getActivityBaseConfig() {
        // Supplies the layout and the dark status bar mode that BaseActivity applies.
        return new BaseConfig(R.layout.activity_rank_list, BaseConfig.StatusBarMode.DARK);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBaseTitleView = findViewById(R.id.rla_btl_title);
        resetStatusBarHeight(mBaseTitleView.getStatusBarView());
        // The left icon closes the screen and the right icon builds or reshows the share image.
        mBaseTitleView.setOnTitleLeftIconClickListener(this::finish)
                      .setOnTitleRightIconClickListener(this::generateShareImg);

        mViewModel = initViewModel(RankListViewModel.class);
        mRlaTvUpdateInfo = findViewById(R.id.rla_tv_update_info);
        mRlaRtivRank1 = findViewById(R.id.rla_rtiv_rank1);
        mRlaRtivRank2 = findViewById(R.id.rla_rtiv_rank2);
        mRlaRtivRank3 = findViewById(R.id.rla_rtiv_rank3);
        mRlaTvMyRankPosition = findViewById(R.id.rla_tv_my_rank_position);
        mRlaIvMyIcon = findViewById(R.id.rla_iv_my_icon);
        mRlaTvMyName = findViewById(R.id.rla_tv_my_name);
        mRlaTvMyRankToday = findViewById(R.id.rla_tv_my_rank_today);
        mRlaTvMyRankAll = findViewById(R.id.rla_tv_my_rank_all);
        mRlaLlRankList = findViewById(R.id.rla_ll_rank_list);
        mSmartRefreshLayout = findViewById(R.id.rla_ll_refresh);
        mAiLoadingView = findViewById(R.id.rla_alv_loading);
        mRlaLlRankMy = findViewById(R.id.rla_ll_top_my);
        ImageView rlaIvUserIcon = findViewById(R.id.rla_iv_user_icon);

        // The header avatar is loaded once here from the login user info, and a pull-to-refresh
        // does not reload it.
        ImageLoader.loadRound(this, AppConfig.getInstance().getAppLoginUserInfo().getImageurl(),
                              rlaIvUserIcon);

        // Both holders exist before the first response, so onChanged and refreshUI never read a
        // null list or entity.
        mRankInfoEntityList = new ArrayList<>();
        mMyRankInfoEntity = new RankInfoEntity();

        mShareImageDialog = new ShareImageDialog(this).setOnShareResultListener(this);

        // Only pull-down refresh is enabled; load-more is off because each response carries the
        // whole list.
        mSmartRefreshLayout.setRefreshHeader(new SimpleHeader(this));
        mSmartRefreshLayout.setEnableLoadMore(false);
        mSmartRefreshLayout.setOnRefreshListener(this);

        // The loading view stays up until onChanged hides it after the first response.
        mAiLoadingView.show();
        mViewModel.httpGetRankList(AppConfig.getLoginUserToken());
    }

    @Override
    public void onChanged(BaseLiveData responseData) {
        super.onChanged(responseData);

        // Only an OK response changes the stored data; on failure the previous board and user
        // entry are kept and redrawn.
        ApiResponse apiResponse = responseData.getAPiResponse();
        if (apiResponse.isResponseOK()) {
            List<RankInfoEntity> dataEntityList =
                apiResponse.getDataTEntityList("data", RankInfoEntity.class);
            // Example: with five entries, index 4 is copied into mMyRankInfoEntity and removed,
            // and indices 0 to 3 replace the board; an empty list changes nothing.
            if (dataEntityList.size() > 0) {
                // The last entry holds the current user's own rank
                RankInfoEntity rankInfoEntity = dataEntityList.get(dataEntityList.size() - 1);
                mMyRankInfoEntity.setIsmyself(true);
                mMyRankInfoEntity.setTotaluse(rankInfoEntity.getTotaluse());
                mMyRankInfoEntity.setTodayuse(rankInfoEntity.getTodayuse());
                mMyRankInfoEntity.setRank(rankInfoEntity.getRank());
                mMyRankInfoEntity.setName(rankInfoEntity.getName());
                mMyRankInfoEntity.setImgurl(rankInfoEntity.getImgurl());

                // With exactly one entry, that entry is taken as the user's own and the board is
                // left as it was, neither cleared nor replaced.
                if (dataEntityList.size() > 1) {
                    dataEntityList.remove(dataEntityList.size() - 1);
                    mRankInfoEntityList.clear();
                    mRankInfoEntityList.addAll(dataEntityList);
                }
                mShareImgOutdated = true;
            }
        }

        // refreshUI runs after every response, whether it succeeded or not, so the refresh header
        // and the loading view are always finished below.
        refreshUI(apiResponse.getDataString("nowTime"));
        // Ends the pull-to-refresh animation that onRefresh started.
        mSmartRefreshLayout.finishRefresh();
        // Only the first load shows the loading view, so later refreshes skip the hide.
        if (mAiLoadingView.isShowing()) {
            mAiLoadingView.hide();
        }
    }

    /**
     * 刷新 UI
     */
    private void refreshUI(String nowTime) {
        mRlaTvUpdateInfo.setText(nowTime);
        // The number of visible top cards is min(size, 3), filled in order from indices 0, 1 and
        // 2; for example, two entries show cards 1 and 2 and hide card 3.
        if (mRankInfoEntityList.size() <= 0) {
            mRlaRtivRank1.setVisibility(View.GONE);
            mRlaRtivRank2.setVisibility(View.GONE);
            mRlaRtivRank3.setVisibility(View.GONE);
        }
        else if (mRankInfoEntityList.size() == 1) {
            mRlaRtivRank1.setVisibility(View.VISIBLE);
            mRlaRtivRank2.setVisibility(View.GONE);
            mRlaRtivRank3.setVisibility(View.GONE);

            RankInfoEntity rankInfoEntity = mRankInfoEntityList.get(0);
            mRlaRtivRank1.setRankTimeToday("今日：" + rankInfoEntity.getTodayuse() + "次")
                         .setRankTimeAll("累计：" + rankInfoEntity.getTotaluse() + "次")
                         .setStudentName(rankInfoEntity.getName())
                         .setStudentImg(rankInfoEntity.getImgurl());
        }
        else if (mRankInfoEntityList.size() == 2) {
            mRlaRtivRank1.setVisibility(View.VISIBLE);
            mRlaRtivRank2.setVisibility(View.VISIBLE);
            mRlaRtivRank3.setVisibility(View.GONE);

            RankInfoEntity rankInfoEntity = mRankInfoEntityList.get(0);
            mRlaRtivRank1.setRankTimeToday("今日：" + rankInfoEntity.getTodayuse() + "次")
                         .setRankTimeAll("累计：" + rankInfoEntity.getTotaluse() + "次")
                         .setStudentName(rankInfoEntity.getName())
                         .setStudentImg(rankInfoEntity.getImgurl());

            rankInfoEntity = mRankInfoEntityList.get(1);
            mRlaRtivRank2.setRankTimeToday("今日：" + rankInfoEntity.getTodayuse() + "次")
                         .setRankTimeAll("累计：" + rankInfoEntity.getTotaluse() + "次")
                         .setStudentName(rankInfoEntity.getName())
                         .setStudentImg(rankInfoEntity.getImgurl());
        }
        else {
            mRlaRtivRank1.setVisibility(View.VISIBLE);
            mRlaRtivRank2.setVisibility(View.VISIBLE);
            mRlaRtivRank3.setVisibility(View.VISIBLE);

            RankInfoEntity rankInfoEntity = mRankInfoEntityList.get(0);
            mRlaRtivRank1.setRankTimeToday("今日：" + rankInfoEntity.getTodayuse() + "次")
                         .setRankTimeAll("累计：" + rankInfoEntity.getTotaluse() + "次")
                         .setStudentName(rankInfoEntity.getName())
                         .setStudentImg(rankInfoEntity.getImgurl());

            rankInfoEntity = mRankInfoEntityList.get(1);
            mRlaRtivRank2.setRankTimeToday("今日：" + rankInfoEntity.getTodayuse() + "次")
                         .setRankTimeAll("累计：" + rankInfoEntity.getTotaluse() + "次")
                         .setStudentName(rankInfoEntity.getName())
                         .setStudentImg(rankInfoEntity.getImgurl());

            rankInfoEntity = mRankInfoEntityList.get(2);
            mRlaRtivRank3.setRankTimeToday("今日：" + rankInfoEntity.getTodayuse() + "次")
                         .setRankTimeAll("累计：" + rankInfoEntity.getTotaluse() + "次")
                         .setStudentName(rankInfoEntity.getName())
                         .setStudentImg(rankInfoEntity.getImgurl());
        }

        // Before any response has filled the user entry, it takes the login user's name and image
        // with rank and counts at zero, so the card shows the not-ranked text.
        if (!mMyRankInfoEntity.isIsmyself()) {
            mMyRankInfoEntity.setName(AppConfig.getInstance().getAppLoginUserInfo().getName());
            mMyRankInfoEntity.setImgurl(
                AppConfig.getInstance().getAppLoginUserInfo().getImageurl());
            mMyRankInfoEntity.setRank(0);
            mMyRankInfoEntity.setTodayuse(0);
            mMyRankInfoEntity.setTotaluse(0);
        }
        // A rank above zero shows the number at 16sp; a zero or negative rank shows the longer
        // not-ranked text at 14sp.
        if (mMyRankInfoEntity.getRank() > 0) {
            mRlaTvMyRankPosition.setText(String.valueOf(mMyRankInfoEntity.getRank()));
            mRlaTvMyRankPosition.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        }
        else {
            mRlaTvMyRankPosition.setText("今日未上榜");
            mRlaTvMyRankPosition.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        }
        // The icon always comes from the login user info, not from the image URL stored in
        // mMyRankInfoEntity.
        ImageLoader.loadRound(this, AppConfig.getInstance().getAppLoginUserInfo().getImageurl(),
                              mRlaIvMyIcon);
        mRlaTvMyName.setText(mMyRankInfoEntity.getName());
        // For both the user card and the top cards, the counts are wrapped in the same today and
        // total labels.
        mRlaTvMyRankToday.setText("今日：" + mMyRankInfoEntity.getTodayuse() + "次");
        mRlaTvMyRankAll.setText("累计：" + mMyRankInfoEntity.getTotaluse() + "次");


        // The 8dp corner radius and 6dp shadow offset are converted to pixels once and reused for
        // the user card and for every row below.
        int radius = (int) CommUtil.dp2Px(this, 8);
        int offset = (int) CommUtil.dp2Px(this, 6);
        ShadowDrawable.setShadowDrawable(mRlaLlRankMy, Color.WHITE, radius, 0x22000000, offset,
                                         0, 0);


        // Indices 0 to 2 are already on the top cards, so rows start at index 3, and existing rows
        // are removed first so that a refresh does not stack duplicates.
        if (mRankInfoEntityList.size() > 3) {
            mRlaLlRankList.removeAllViews();
            for (int i = 3; i < mRankInfoEntityList.size(); i++) {
                RankInfoEntity rankInfoEntity = mRankInfoEntityList.get(i);
                // Each entry gets its own freshly inflated row, which is given its own shadow
                // background before it is added to the list container.
                View singleView = LayoutInflater.from(this)
                                                .inflate(R.layout.item_rank_list_single, null);
                TextView rlsiTvPosition = singleView.findViewById(R.id.rlsi_tv_position);
                ImageView rlsiIvIcon = singleView.findViewById(R.id.rlsi_iv_icon);
                TextView rlsiTvName = singleView.findViewById(R.id.rlsi_tv_name);
                TextView rlsiTvTodayTime = singleView.findViewById(R.id.rlsi_tv_today_time);
                TextView rlsiTvAllTime = singleView.findViewById(R.id.rlsi_tv_all_time);

                // The position shown is the entry's own rank value from the response, not its
                // index in the list.
                rlsiTvPosition.setText(String.valueOf(rankInfoEntity.getRank()));
                ImageLoader.loadRound(this, rankInfoEntity.getImgurl(), rlsiIvIcon);
                rlsiTvName.setText(rankInfoEntity.getName());
                rlsiTvTodayTime.setText("今日：" + rankInfoEntity.getTodayuse() + "次");
                rlsiTvAllTime.setText("累计：" + rankInfoEntity.getTotaluse() + "次");

                ShadowDrawable.setShadowDrawable(singleView, Color.WHITE, radius, 0x22000000, offset,
                                                 0, 0);

                mRlaLlRankList.addView(singleView);
            }
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Repeats the initial request, and the response comes back through onChanged, which ends
        // the refresh animation.
        mViewModel.httpGetRankList(AppConfig.getLoginUserToken());
    }

    /**
     * 生成分享图片
     */
    public void generateShareImg() {
        // When hasShow() returns true and no new data has loaded since, the dialog is shown again
        // with the image it already holds and nothing is rebuilt.
        if (!mShareImageDialog.hasShow() || mShareImgOutdated) {
            mShareImgOutdated = false;
            View shareImgView = LayoutInflater.from(this)
                                              .inflate(R.layout.layout_share_rank_list,
                                                       null);
            ImageView srllIvStuIcon = shareImgView.findViewById(R.id.srll_iv_stu_icon);
            TextView srllTvStuName = shareImgView.findViewById(R.id.srll_tv_stu_name);
            ImageView srllIvQrCode = shareImgView.findViewById(R.id.srll_iv_qr_code);
            TextView srllTvRank = shareImgView.findViewById(R.id.srll_tv_rank);
            LinearLayout srllLlRankInfo = shareImgView.findViewById(R.id.srll_ll_rank_info);
            TextView srllTvTodayCount = shareImgView.findViewById(R.id.srll_tv_today_count);
            TextView srllTvAllCount = shareImgView.findViewById(R.id.srll_tv_all_count);

            // 加载头像
            if (!TextUtils.isEmpty(AppConfig.getInstance().getAppLoginUserInfo().getImageurl())) {
                ImageLoader.loadRound(this, AppConfig.getInstance()
                                                     .getAppLoginUserInfo()
                                                     .getImageurl(),
                                      srllIvStuIcon);
            }
            else {
                // 使用默认的值
                if ("男".equals(AppConfig.getInstance().getAppLoginUserInfo().getSex())) {
                    // Any sex value other than "男" falls through to the girl icon.
                    srllIvStuIcon.setImageResource(R.mipmap.ic_boy_unselect);
                }
                else {
                    srllIvStuIcon.setImageResource(R.mipmap.ic_girl_unselect);
                }
            }

            // 设置名字
            srllTvStuName.setText(AppConfig.getInstance().getAppLoginUserInfo().getName());

            // Example: rank 7 gives "第7名" with the rank info block visible; rank 0 replaces the
            // text and hides that block, and the counts below are set in both cases.
            if (mMyRankInfoEntity.getRank() > 0) {
                srllTvRank.setText("第" + mMyRankInfoEntity.getRank() + "名");
                srllLlRankInfo.setVisibility(View.VISIBLE);
            }
            else {
                srllTvRank.setText("开口次数");
                srllLlRankInfo.setVisibility(View.GONE);
            }

            // 设置今日次数
            srllTvTodayCount.setText(String.valueOf(mMyRankInfoEntity.getTodayuse()));
            // 设置累计次数
            srllTvAllCount.setText(String.valueOf(mMyRankInfoEntity.getTotaluse()));

            // 加载二维码
            if (!TextUtils.isEmpty(AppConfig.getInstance().getAppLoginUserInfo().getShareurl())) {
                // A QR code is drawn only when a share URL exists; otherwise the image view keeps
                // whatever the layout gives it.
                srllIvQrCode.setImageBitmap(QRCodeUtil.createQRCode(
                    AppConfig.getInstance().getAppLoginUserInfo().getShareurl()));
            }

            // The share view is never added to the window; BitmapUtil turns the filled view into
            // the bitmap handed to the dialog.
            Bitmap shareImg = BitmapUtil.getBitmap(shareImgView);

            // The image must be set before show so that the dialog displays the freshly rendered
            // bitmap.
            mShareImageDialog.setShareImg(shareImg).show();
        }
        else {
            mShareImageDialog.show();
        }
    }

    /**
     * Loading state from the share dialog is ignored on this screen.
     */
    @Override
    public void onShareLoading(boolean isLoading) {
    }

    @Override
    public void onShareResult(String... results) {
        // Reads two slots: the first is always toasted, and the second is passed to
        // MediaDataRefreshUtil.refreshCache only when it is not empty, so callers must supply at
        // least two values.
        Toastt.tShort(this, results[0]);
        if (!TextUtils.isEmpty(results[1])) {
            MediaDataRefreshUtil.refreshCache(this, results[1]);
        }
    }
}
