/*
 * Shows the learning report after a read-aloud session, filling stars, score, comment, cover and
 * name from the PictbookRecordEntity passed as the "pictbook" extra. A rotating background and a
 * one-shot sound start on entry. Tapping the cover opens the listen-record screen with the same
 * entity and closes this one. The first share tap asks the view model for share data, onChanged
 * caches the reply and opens the dialog, and later taps reuse the cached data.
 */
package com.dalmezo.aiclass.view.pictbook;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmezo.aiclass.R;
import com.dalmezo.aiclass.app.AppConfig;
import com.dalmezo.aiclass.listener.OnShareResultListener;
import com.dalmezo.aiclass.model.PictbookRecordEntity;
import com.dalmezo.aiclass.opensdk.share.ShareDataEntity;
import com.dalmezo.aiclass.util.Toastt;
import com.dalmezo.aiclass.viewmodel.PictbookInfoViewModel;
import com.dalmezo.aiclass.widget.AiLoadingView;
import com.dalmezo.aiclass.widget.ShareUrlDialog;
import com.dalmezo.core.ui.BaseFullActivity;
import com.dalmezo.core.util.DisplayUtil;
import com.dalmezo.core.util.ImageLoader;
import com.dalmezo.core.viewmodel.BaseLiveData;
import com.dalmezo.core.webservice.ApiResponse;
import com.makeramen.roundedimageview.RoundedImageView;

import leifu.shapelibrary.ShapeView;

/**
 * 学习报告详情
 */
public class PictbookRecordFinishActivity extends BaseFullActivity implements OnShareResultListener{
    /** 当前绘本数据 */
    private PictbookRecordEntity mPictbookRecordEntity;
    /** 视图模型 */
    private PictbookInfoViewModel mViewModel;
    /** 分享数据 */
    private ShareDataEntity mShareDataEntity;
    /** 配置 */
    private ImageView mPbrfaIvBg;
    private TextView mPbrfaTvScore;
    private ImageView mPbrfaIvStar3;
    private ImageView mPbrfaIvStar1;
    private ImageView mPbrfaIvStar2;
    private TextView mPbrfaTvComment;
    private RoundedImageView mPbrfaRivImg;
    private TextView mPbrfaTvName;
    private ShapeView mPbrfaSvShare;
    private AiLoadingView mAiLoadingView;

    private ShareUrlDialog mShareUrlDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pict_book_record_finish);

        mViewModel = initViewModel(PictbookInfoViewModel.class);

        findViewById(R.id.pbrfa_iv_finish).setOnClickListener(view -> finish());
        // The spacer view is kept only when DisplayUtil reports a notch margin to show.
        if(!DisplayUtil.showNotchMargin(this)){
            findViewById(R.id.pbrfa_v_margin).setVisibility(View.GONE);
        }

        mPbrfaIvBg = findViewById(R.id.pbrfa_iv_bg);
        mPbrfaTvScore = findViewById(R.id.pbrfa_tv_score);
        mPbrfaIvStar3 = findViewById(R.id.pbrfa_iv_star3);
        mPbrfaIvStar1 = findViewById(R.id.pbrfa_iv_star1);
        mPbrfaIvStar2 = findViewById(R.id.pbrfa_iv_star2);
        mPbrfaTvComment = findViewById(R.id.pbrfa_tv_comment);
        mPbrfaRivImg = findViewById(R.id.pbrfa_riv_img);
        mPbrfaTvName = findViewById(R.id.pbrfa_tv_name);
        mPbrfaSvShare = findViewById(R.id.pbrfa_sv_share);
        mShareUrlDialog = findViewById(R.id.pbrfa_sud_share);
        mAiLoadingView = findViewById(R.id.pbrfa_alv_loading);

        // initAnim runs before initData, so the animation and sound start even when the extra is
        // missing and initData returns early.
        initAnim();
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData(){
        mShareUrlDialog.setOnShareResultListener(this);

        mPictbookRecordEntity = getIntent().getParcelableExtra("pictbook");
        if(mPictbookRecordEntity == null){
            return;
        }

        // Stars are cumulative: level 2 shows stars 1 and 2, and level 3 shows all three. A level
        // of 0 or below changes none of them, so the layout's own visibility stays in effect.
        if(mPictbookRecordEntity.getStartLevel() >= 3){
            mPbrfaIvStar3.setVisibility(View.VISIBLE);
        }
        if(mPictbookRecordEntity.getStartLevel() >= 2){
            mPbrfaIvStar2.setVisibility(View.VISIBLE);
        }
        if(mPictbookRecordEntity.getStartLevel() >= 1){
            mPbrfaIvStar1.setVisibility(View.VISIBLE);
        }

        mPbrfaTvScore.setText(mPictbookRecordEntity.getScore());
        mPbrfaTvComment.setText(mPictbookRecordEntity.getComment());

        ImageLoader.load(this, mPictbookRecordEntity.getImgUrl(), mPbrfaRivImg);
        mPbrfaTvName.setText(mPictbookRecordEntity.getName());

        mPbrfaRivImg.setOnClickListener(view -> {
            // The same record entity is forwarded, and this screen closes so going back skips the
            // report.
            Intent intent = new Intent(this, PictbookListenRecordActivity.class);
            intent.putExtra("pictbook", mPictbookRecordEntity);
            startActivity(intent);

            // 销毁当前页
            finish();
        });

        mPbrfaSvShare.setOnClickListener(view -> {
            // Share data is fetched only until one successful reply has been cached. The loading
            // view shown here is hidden in onChanged whether or not the request succeeded.
            if(mShareDataEntity != null){
                mShareUrlDialog.show();
            }else {
                mAiLoadingView.show();
                mViewModel.httpGetShareInfo(
                        AppConfig.getLoginUserToken(),
                        2,
                        mPictbookRecordEntity.getSoundRecordingId()
                );
            }
        });
    }
    /**
     * 初始化动画
     */
    private void initAnim() {
        // 背景动画
        ObjectAnimator animator = ObjectAnimator.ofFloat(mPbrfaIvBg, "rotation", 0f, 360f);
        // One full turn takes 12 seconds, a repeat count of -1 repeats it without end, and the
        // linear interpolator keeps the speed constant.
        animator.setDuration(12000);
        animator.setRepeatCount(-1);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
        // 音效
        try {
            // The player is local and releases itself on completion. The asset descriptor is
            // closed once setDataSource returns, and any error, such as a missing asset, is
            // ignored so the screen still opens.
            MediaPlayer mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            AssetFileDescriptor fileDescriptor = getAssets().openFd("sound_pb_blingbling.mp3");
            mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(),
                    fileDescriptor.getStartOffset(),
                    fileDescriptor.getLength()
            );
            fileDescriptor.close();
            mediaPlayer.prepareAsync();
            mediaPlayer.setVolume(0.3f, 0.3f);
            mediaPlayer.setOnPreparedListener(MediaPlayer::start);
            mediaPlayer.setOnCompletionListener(MediaPlayer::release);
        }catch (Exception ex){}
    }

    /**
     * 请求结果
     */
    @Override
    public void onChanged(BaseLiveData baseLiveData) {
        // Only share replies are handled here. On success the dialog receives the data before it
        // opens; otherwise the server's message is shown.
        super.onChanged(baseLiveData);
        ApiResponse apiResponse = baseLiveData.getAPiResponse();
        // 获取分享数据
        if(baseLiveData.getBuz() == PictbookInfoViewModel.BUZ_SHARE){
            mAiLoadingView.hide();
            if(apiResponse.isResponseOK()){
                mShareDataEntity = apiResponse.getDataTEntity("data", ShareDataEntity.class);
                mShareUrlDialog.setShareData(mShareDataEntity).show();
            }else{
                Toastt.tShort(this, apiResponse.getMessage());
            }
        }
    }


    @Override
    public void onShareResult(String... msg) {
        // Only the first message is shown, so callers must pass at least one.
        Toastt.tShort(this, msg[0]);
    }
    @Override
    public void onShareLoading(boolean isLoading) {}
}
