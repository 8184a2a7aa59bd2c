/*
 * Shows the logged-in user's study report and lets the user share it as an image. onCreate binds
 * the views and calls init, which fills avatar and greeting from the login user info, creates the
 * share dialog and requests the report through the view model. When the response reaches
 * onChanged, a successful entity is copied field by field into the long-lived mStudyReportEntity,
 * the share image is marked outdated, and refreshUI writes the numbers. Tapping share renders an
 * off-screen layout from that same entity plus the login info into a bitmap for ShareImageDialog,
 * whose results come back through onShareResult.
 */
package com.dalmezo.aiclass.view.home;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmezo.aiclass.R;
import com.dalmezo.aiclass.app.AppConfig;
import com.dalmezo.aiclass.listener.OnShareResultListener;
import com.dalmezo.aiclass.model.StudyReportEntity;
import com.dalmezo.aiclass.util.BitmapUtil;
import com.dalmezo.aiclass.util.QRCodeUtil;
import com.dalmezo.aiclass.util.Toastt;
import com.dalmezo.aiclass.viewmodel.StudyReportViewModel;
import com.dalmezo.aiclass.widget.ShareImageDialog;
import com.dalmezo.aiclass.widget.StudyReportItemView;
import com.dalmezo.core.config.BaseConfig;
import com.dalmezo.core.ui.BaseActivity;
import com.dalmezo.core.util.ImageLoader;
import com.dalmezo.core.viewmodel.BaseLiveData;
import com.dalmezo.core.webservice.ApiResponse;
import com.dalmezo.core.widget.BaseTitleView;
import com.dalmezo.media.util.MediaDataRefreshUtil;

/**
 * Description：学习档案
 */
public class StudyReportActivity extends BaseActivity implements OnShareResultListener {
    //view
    private ImageView mSraIvStuImg;
    private TextView mSraTvStuName, mSraTvJoinDay;
    private StudyReportItemView mSraSrivLessonCount, mSraSrivDuration, mSraSrivWordsCount, mSraSrivCoinCount,
            mSraSrivOpenCount, mSraSrivTestCount;
    //data
    private ShareImageDialog mShareImageDialog;
    private StudyReportViewModel mViewModel;
    /**
     * Created empty in init and kept for the activity's whole life; responses update its fields in
     * place instead of replacing it, so refreshUI and generateShareImg always read a non-null
     * object.
     */
    private StudyReportEntity mStudyReportEntity;
    /**
     * Set when a report arrives after the share image was rendered, so the next share redraws it.
     */
    private boolean mShareImgOutdated;

    //Activity基本配置，可修改Activity状态栏样式
    public BaseConfig getActivityBaseConfig() {
        return new BaseConfig(R.layout.activity_study_report, BaseConfig.StatusBarMode.DARK);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化ViewModel
        mViewModel = initViewModel(StudyReportViewModel.class);
        BaseTitleView baseTitleView = ((BaseTitleView) findViewById(R.id.sra_btv_title));
        resetStatusBarHeight(baseTitleView.getStatusBarView());
        baseTitleView.setOnTitleLeftIconClickListener(this::finish);
        findViewById(R.id.sra_fl_share).setOnClickListener(v -> generateShareImg());
        //页面UI初始化
        mSraIvStuImg = findViewById(R.id.sra_iv_stu_img);
        mSraTvStuName = findViewById(R.id.sra_tv_stu_name);
        mSraTvJoinDay = findViewById(R.id.sra_tv_join_day);
        mSraSrivLessonCount = findViewById(R.id.sra_sriv_lesson_count);
        mSraSrivDuration = findViewById(R.id.sra_sriv_duration);
        mSraSrivWordsCount = findViewById(R.id.sra_sriv_words_count);
        mSraSrivCoinCount = findViewById(R.id.sra_sriv_coin_count);
        mSraSrivOpenCount = findViewById(R.id.sra_sriv_open_count);
        mSraSrivTestCount = findViewById(R.id.sra_sriv_test_count);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is assigned in init, which onCreate always calls, so this relies on onCreate
        // having completed.
        mShareImageDialog.release();
    }

    private void init() {
        mStudyReportEntity = new StudyReportEntity();
        // Avatar and greeting come from the cached login user info, not from the report fields
        // copied in onChanged.
        ImageLoader.loadRound(this, AppConfig.getInstance().getAppLoginUserInfo().getImageurl(), mSraIvStuImg);
        mSraTvStuName.setText("亲爱的" + AppConfig.getInstance().getAppLoginUserInfo().getName());
        // One dialog instance is reused for every share tap; this activity receives its share
        // callbacks.
        mShareImageDialog = new ShareImageDialog(this).setOnShareResultListener(this);
        //请求数据
        mViewModel.httpGetStudyReport(AppConfig.getLoginUserToken());
    }

    @Override
    public void onChanged(BaseLiveData baseLiveData) {
        super.onChanged(baseLiveData);
        ApiResponse apiResponse = baseLiveData.getAPiResponse();
        // On a failed response nothing is copied, but refreshUI below still runs and redraws the
        // values already held.
        if (apiResponse.isResponseOK()) {
            StudyReportEntity entity = apiResponse.getDataTEntity("data", StudyReportEntity.class);
            if (entity != null) {
                mStudyReportEntity.setName(entity.getName());
                mStudyReportEntity.setImgurl(entity.getImgurl());
                mStudyReportEntity.setCoincount(entity.getCoincount());
                mStudyReportEntity.setDuration(entity.getDuration());
                mStudyReportEntity.setJoindays(entity.getJoindays());
                mStudyReportEntity.setLessoncount(entity.getLessoncount());
                mStudyReportEntity.setOpencount(entity.getOpencount());
                mStudyReportEntity.setTestcount(entity.getTestcount());
                mStudyReportEntity.setWordscount(entity.getWordscount());
                // New data invalidates any bitmap already rendered, so the next share tap rebuilds
                // it from these values.
                mShareImgOutdated = true;
            }
        }
        refreshUI();
    }

    /**
     * Writes every count from mStudyReportEntity into its item view; it reads only the entity, so
     * it can run before any data has arrived.
     */
    private void refreshUI() {
        mSraTvJoinDay.setText(String.valueOf(mStudyReportEntity.getJoindays()));
        mSraSrivLessonCount.setItemValue(String.valueOf(mStudyReportEntity.getLessoncount()));
        mSraSrivDuration.setItemValue(String.valueOf(mStudyReportEntity.getDuration()));
        mSraSrivWordsCount.setItemValue(String.valueOf(mStudyReportEntity.getWordscount()));
        mSraSrivCoinCount.setItemValue(String.valueOf(mStudyReportEntity.getCoincount()));
        mSraSrivOpenCount.setItemValue(String.valueOf(mStudyReportEntity.getOpencount()));
        mSraSrivTestCount.setItemValue(String.valueOf(mStudyReportEntity.getTestcount()));
    }

    //生成分享图片
    public void generateShareImg() {
        // The share image is rendered on the first tap and again after new report data loads;
        // other taps reuse the same bitmap.
        if (!mShareImageDialog.hasShow() || mShareImgOutdated) {
            // Cleared before rendering so later taps reuse this bitmap until another report
            // arrives.
            mShareImgOutdated = false;
            // Inflated without a parent and never attached to the window; the view only serves as
            // the source for BitmapUtil.getBitmap below.
            View viewShare = LayoutInflater.from(this).inflate(R.layout.layout_share_study_report, null);
            ImageView ssrlIvStuIcon = viewShare.findViewById(R.id.ssrl_iv_stu_icon);
            TextView ssrlIvStuName = viewShare.findViewById(R.id.ssrl_iv_stu_name);
            TextView ssrlIvJoinDay = viewShare.findViewById(R.id.ssrl_iv_join_day);
            ImageView ssrlIvQrCode = viewShare.findViewById(R.id.ssrl_iv_qr_code);
            StudyReportItemView ssrlSrivLessonCount = viewShare.findViewById(R.id.ssrl_sriv_lesson_count);
            StudyReportItemView ssrlSrivTimeCount = viewShare.findViewById(R.id.ssrl_sriv_time_count);
            StudyReportItemView ssrlSrivWordsCount = viewShare.findViewById(R.id.ssrl_sriv_words_count);
            StudyReportItemView ssrlSrivCoinCount = viewShare.findViewById(R.id.ssrl_sriv_coin_count);
            StudyReportItemView ssrlSrivOpenCount = viewShare.findViewById(R.id.ssrl_sriv_open_count);
            StudyReportItemView ssrlSrivTestCount = viewShare.findViewById(R.id.ssrl_sriv_test_count);
            //数据初始化
            if (!TextUtils.isEmpty(AppConfig.getInstance().getAppLoginUserInfo().getImageurl())) {
                ImageLoader.loadRound(this, AppConfig.getInstance().getAppLoginUserInfo().getImageurl(), ssrlIvStuIcon);
            } else {
                // When there is no image URL, the fallback icon depends on the sex value; a null
                // value gets the girl icon.
                if ("男".equals(AppConfig.getInstance().getAppLoginUserInfo().getSex())) {
                    ssrlIvStuIcon.setImageResource(R.mipmap.ic_boy_unselect);
                } else {
                    ssrlIvStuIcon.setImageResource(R.mipmap.ic_girl_unselect);
                }
            }
            // The shared name is the login user's name alone, unlike the on-screen greeting, which
            // adds a prefix.
            ssrlIvStuName.setText(AppConfig.getInstance().getAppLoginUserInfo().getName());
            ssrlIvJoinDay.setText(String.valueOf(mStudyReportEntity.getJoindays()));
            ssrlSrivLessonCount.setItemValue(String.valueOf(mStudyReportEntity.getLessoncount()));
            ssrlSrivTimeCount.setItemValue(String.valueOf(mStudyReportEntity.getDuration()));
            ssrlSrivWordsCount.setItemValue(String.valueOf(mStudyReportEntity.getWordscount()));
            ssrlSrivCoinCount.setItemValue(String.valueOf(mStudyReportEntity.getCoincount()));
            ssrlSrivOpenCount.setItemValue(String.valueOf(mStudyReportEntity.getOpencount()));
            ssrlSrivTestCount.setItemValue(String.valueOf(mStudyReportEntity.getTestcount()));
            // The QR code is drawn only when a share URL exists; otherwise the QR image view keeps
            // what the layout gives it.
            if (!TextUtils.isEmpty(AppConfig.getInstance().getAppLoginUserInfo().getShareurl())) {
                Bitmap shareQrBitmap = QRCodeUtil.createQRCode(AppConfig.getInstance().getAppLoginUserInfo().getShareurl());
                ssrlIvQrCode.setImageBitmap(shareQrBitmap);
            }
            // All fields must be set before this call, because the bitmap captures the view as it
            // stands at this moment.
            Bitmap shareBitmap = BitmapUtil.getBitmap(viewShare);
            mShareImageDialog.setShareImg(shareBitmap).show();
        } else {
            // Reuses the bitmap set on an earlier tap without rendering again.
            mShareImageDialog.show();
        }
    }

    @Override
    public void onShareResult(String... data) {
        // The listener must pass at least two values: the first is toasted, the second is handed
        // to MediaDataRefreshUtil.refreshCache when non-empty.
        Toastt.tShort(this, data[0]);
        if (!TextUtils.isEmpty(data[1])) {
            MediaDataRefreshUtil.refreshCache(this, data[1]);
        }
    }

    /**
     * Loading state is ignored; no progress is shown while sharing.
     */
    @Override
    public void onShareLoading(boolean loading) {

    }
}
