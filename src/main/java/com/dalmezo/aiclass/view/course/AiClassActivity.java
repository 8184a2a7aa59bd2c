/*
 * Runs one lesson screen. It asks the view model for the lesson, then may play a spoken
 * introduction made by speech synthesis, with the spoken topic words highlighted in a list. After
 * that it plays a teacher video and a courseware video side by side, with a front-camera preview
 * on screen. Progress of the courseware video fires timed actions from the lesson data: speaking
 * tests, coin rewards and swapping the two video areas. The _temp_ flags are shared by lifecycle
 * callbacks, network events, buffering callbacks and the intro. MyHandler moves timer and SDK
 * callback work onto the main thread. When the video completes, the screen shows a summary,
 * uploads stats and loads share data.
 */
package com.dalmezo.aiclass.view.course;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.idst.util.NlsClient;
import com.alibaba.idst.util.SpeechSynthesizer;
import com.alibaba.idst.util.SpeechSynthesizerCallback;
import com.dalmezo.aiclass.R;
import com.dalmezo.aiclass.app.AppConfig;
import com.dalmezo.aiclass.event.ActivityFinishEvent;
import com.dalmezo.aiclass.event.NetWorkChangeEvent;
import com.dalmezo.aiclass.event.ViewRefreshEvent;
import com.dalmezo.aiclass.listener.OnNetErrorActionListener;
import com.dalmezo.aiclass.listener.OnShareResultListener;
import com.dalmezo.aiclass.model.AiClassActionEntity;
import com.dalmezo.aiclass.model.AiClassUploadDataEntity;
import com.dalmezo.aiclass.model.ClassGuideContentEntity;
import com.dalmezo.aiclass.model.SelfAdaptionIntentEntity;
import com.dalmezo.aiclass.model.SynthesizerMetaInfoEntity;
import com.dalmezo.aiclass.opensdk.TencentSOEOpenAPI;
import com.dalmezo.aiclass.opensdk.share.ShareDataEntity;
import com.dalmezo.aiclass.util.AudioPlayer;
import com.dalmezo.aiclass.util.NetUtil;
import com.dalmezo.aiclass.util.StatisticsUtil;
import com.dalmezo.aiclass.util.Toastt;
import com.dalmezo.aiclass.viewadapter.ClassGuideContentAdapter;
import com.dalmezo.aiclass.viewmodel.AiClassViewModel;
import com.dalmezo.aiclass.widget.AcStudyCompleteView;
import com.dalmezo.aiclass.widget.ActivityCancelDialog;
import com.dalmezo.aiclass.widget.AiClassContinueDialog;
import com.dalmezo.aiclass.widget.AiClassCustomView;
import com.dalmezo.aiclass.widget.AiLoadingView;
import com.dalmezo.aiclass.widget.NetErrorDialog;
import com.dalmezo.aiclass.widget.ShareUrlDialog;
import com.dalmezo.core.ui.BaseFullActivity;
import com.dalmezo.core.util.CommUtil;
import com.dalmezo.core.util.DisplayUtil;
import com.dalmezo.core.viewmodel.BaseLiveData;
import com.dalmezo.core.webservice.ApiResponse;
import com.dalmezo.video.listener.MediaBufferListener;
import com.dalmezo.video.manager.GSYCustomManager;
import com.dalmezo.video.player.MultiVideoPlayer;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.gson.Gson;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.model.VideoOptionModel;
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.tencent.taisdk.TAIError;
import com.tencent.taisdk.TAIOralEvaluationData;
import com.tencent.taisdk.TAIOralEvaluationRet;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/*
 * AI课堂 主页面
 * */
public class AiClassActivity extends BaseFullActivity implements AiClassCustomView.AiClassAnimatorListener,
        MediaBufferListener, TencentSOEOpenAPI.TencentOralEvaluationListener, AcStudyCompleteView.OnAiClassStudyCompListener,
        OnShareResultListener, AiClassContinueDialog.OnAiClassContinueListener, OnNetErrorActionListener,
        ActivityCancelDialog.OnActivityCancelListener, AudioPlayer.OnGuideAudioPlayEndListener {
    /**
     * Message codes for MyHandler. Each value selects exactly one branch in handleMessage, so the
     * values must stay distinct.
     */
    private static final int WHAT_NET_ERROR = 0;//网络错误
    private static final int WHAT_VIDEO_PAUSE = 1;//视频暂停
    private static final int WHAT_PLAY_REWARD = 2;//播放领取金币音频
    private static final int WHAT_SHOW_LOADING = 3;//显示网速
    private static final int WHAT_STOP_GUIDE_AND_PLAY = 4;//停止引导，播放视频
    private static final int WHAT_START_PREPARED_CLASS_VIDEO = 5;//准备教学视频
    private static final int WHAT_START_HIGH_LIGHT_CHECK_TIME_TASK = 6;//开始字幕高亮检测
    private static final int WHAT_OPEN_HIGH_LIGHT_CHECK = 7;//因为误差因素，开始进行高亮检测
    private static final int WHAT_UPDATE_HIGH_LIGHT_VIEW = 8;//刷新字幕高亮显示

    /**
     * Checked in onBinaryReceived. When false, the highlight timer messages are never sent and the
     * intro list is never highlighted.
     */
    private static final boolean OPEN_GUIDE_HIGH_LIGHT = true;//开场引导是否开启关键字高亮
    private static final boolean OPEN_STUDY_CONTINUE = false;//是否开启课程继续学习
    /**
     * Delay in seconds before the slow-network notice. startNetworkSlowCountDownTimer multiplies
     * it by 1000, so 60 gives a 60000 ms countdown.
     */
    private static final int NET_SLOW_NOTICE_DELAY_TIME = 60;//网速慢通知延时间隔,单位：秒
    /**
     * Coins for each speaking action. onRewardAnimationEnd adds it to the coin label, and
     * onEvaluationData reports it as rewardCoin whatever the score.
     */
    private static final int REWORD_NUM_PER = 10;//每次开口测评获得的金币数量

    /*
     * gsy player
     * */
    private MultiVideoPlayer mMultiVideoPlayer1, mMultiVideoPlayer2;
    /**
     * Highest courseware second seen by doAiClassAction. It only ever grows, so seeking backwards
     * does not lower it. At completion it is uploaded as the study time and divided by 60 for the
     * minutes shown.
     */
    private int _temp_main_video_position = 0;//当前视频主屏播放的位置，用于判断当前是否需要做答题操作
    /**
     * Set only once, from the first positive duration in the progress callback. For example,
     * 185400 ms is stored as 185.
     */
    private int _temp_main_video_duration = 0;//课程视频总时长，单位：秒
    /**
     * True while player 1 (teacher) fills the main area. switchVideo flips it. setupClassData,
     * onClassRestart and onClassContinue reset it to true to match unscaled players.
     */
    private boolean _temp_main_video_is_teacher;//当前主屏播放的是老师还是课件
    /**
     * Guard in doAiClassAction. It is set when an action fires and cleared 1 s later, so several
     * progress callbacks in the same second trigger that action only once.
     */
    private boolean _temp_is_doing_soe_test = false;//当前是否有已经响应的答题操作
    /**
     * Debounce flag for onMediaBuffering. Buffer events arriving within 2 s of a handled one are
     * dropped.
     */
    private boolean _temp_current_dealing_buffer = false;//当前是否正在处理缓冲操作
    /**
     * While true, videoBufferPlay never calls start(), and onResume/onPause act on the intro audio
     * instead of the videos.
     */
    private boolean _temp_current_doing_class_guide = false;//当前是否在引导操作
    private boolean _temp_video_is_playing = false;//视频当前是否播放
    /**
     * Becomes true on the first start(). Before that, onResume and onPause go through
     * GSYCustomManager instead of this activity's start and pause.
     */
    private boolean _temp_video_has_initialization = false;//播放器是否初始化完成
    /**
     * Set once both players report prepared. stopGuide2StartPlay starts playback only when this is
     * true; otherwise the delayed start in onVideoPlayerPrepared does it.
     */
    private boolean _temp_video_has_prepared = false;//视频是否准备完毕
    /**
     * Set by the first completion callback. Both players share that callback, so this flag makes
     * the completion work run once.
     */
    private boolean _temp_has_complete = false;//视频是否播放完成
    /**
     * Read by the highlight TimerTask, MyHandler and onMessageEvent to skip work while the screen
     * is in the background.
     */
    private boolean _temp_activity_onpause = false;//标记页面是否已被暂停
    /**
     * Makes sure the highlight-timer messages are posted only for the first chunk of synthesized
     * audio.
     */
    private boolean _temp_has_start_high_light_check_timer = false;//开场引导是否已经开始执行了高亮定时任务
    /**
     * Turned on 3 s after the first audio chunk. Until then, highlight ticks only advance the play
     * clock without matching subtitles.
     */
    private boolean _temp_current_can_check_high_light = false;//高亮检测是否已经开始
    private AiClassViewModel mViewModel;//网络请求 model
    private ListenableFuture<ProcessCameraProvider> mCameraProviderFuture;
    private PreviewView mPreviewView;//CameraX预览
    private FrameLayout mContentCenterContent;//中心内容布局
    private LinearLayout mContentRightBottom;//课件播放小窗口区域
    /**
     * Computed in resetPixelSize. switchVideo derives its scale and translation from these values,
     * so they must be set before any swap action fires.
     */
    private int mVideoMainWidth = 0, mVideoMainHeight = 0, mVideoSmallWidth = 0, mVideoSmallHeight = 0;//主视频宽，高，小视频宽，高
    private ImageView mClassGuideBg, mClassGuideTeacher;//整体引导背景视图，老师动画视图
    private FrameLayout mClassGuideContent;//引导页内容窗口
    private RecyclerView mClassGuideContentList;//课程安排内容列表
    private ClassGuideContentAdapter mClassGuideContentAdapter;//课程安排内容列表adapter
    private List<ClassGuideContentEntity> mClassGuideContentEntityList;//课程安排数据
    private AiClassCustomView mAiClassCustomView;//录音及奖励动画视图
    private TextView mTeacherName, mMyName, mRewordNum;//老师的名字，我的名字，金币数量
    private AiLoadingView mAiLoadingView;//加载中页面视图
    private ActivityCancelDialog mActivityCancelDialog;//页面返回弹窗
    private AcStudyCompleteView mAcStudyCompleteView;//课程结束视图
    private ShareUrlDialog mShareUrlDialog;//分享弹窗
    private NetErrorDialog mNetErrorDialog;//网络错误弹窗
    private AiClassContinueDialog mAiClassContinueDialog;//课程继续，课程重开弹窗
    /*
     * soe
     * */
    private TencentSOEOpenAPI mTencentSOEOpenAPI;//语音评测工具
    /**
     * Built from the lesson's "time" array in setupClassData. Each entry fires once, when the
     * courseware second equals its time. Speaking results are written back into the matching
     * entry.
     */
    private List<AiClassActionEntity> mAiClassActionEntityList;//AI课堂动作数据集合
    /**
     * mStudyWordCount comes from the lesson response. mStudySpeakCount counts only evaluations
     * that score above 10.
     */
    private int mStudyWordCount, mStudySpeakCount;//学习英语单词数，语音练习数量
    /*
     * intent
     * */
    private SelfAdaptionIntentEntity mSelfAdaptionIntentEntity;//上个页面传过来的数据
    /*
     * timer
     * */
    private CountDownTimer mNetworkSlowCountDownTimer;//网络缓冲慢变量
    /*
    * handler
    * */
    private MyHandler mMyHandler;//自定义handler
    /*
    * 网络检测
    * */
    private Timer mNetSpeedTimer;//实时网速
    /*
    * 学习记录
    * */
    private int mStudyLessonId;//当前学习的lessonId
    /*
    * 音频播放
    * */
    private MediaPlayer mMediaNoticePlayer;//音频播放器
    /*
    * 分享分析
    * */
    private ShareDataEntity mShareDataEntity;//分享的数据实体
    /*
    * 开场引导
    * */
    private NlsClient mNlsClient;//阿里云语音合成
    /**
     * Started before synthesis begins and fed PCM chunks by MyCallback. Its end callback,
     * onGuideAudioPlayEnd, finishes the intro.
     */
    private AudioPlayer mAudioPlayer;//阿里云语音合成后播放器
    /**
     * Latest metadata JSON from onMetaInfo, replaced on each callback. The highlight timer parses
     * it again on every tick.
     */
    private String mTempMetaInfo;//用于字幕高亮显示及检测
    /**
     * Null when not running. startHighLightCheckTask creates a timer only when this is null, so at
     * most one runs at a time.
     */
    private Timer mHighLightTimer;//字幕高亮检测
    /**
     * Milliseconds of intro audio assumed played. It grows by 1000 per tick while not paused and
     * is compared with the begin times of subtitles.
     */
    private int _temp_guide_play_position_time = 0;//开场引导播放时间，用于字幕高亮匹配

    @Override
    public void onActivityCancel() {
        finish();
    }

    /**
     * Opens system settings if some activity can handle the intent, otherwise shows a toast. The
     * network dialog is hidden in both cases.
     */
    @Override
    public void onNetErrorAction() {
        //跳转至系统设置页面
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        // Checking resolveActivity first avoids ActivityNotFoundException on devices without a
        // settings screen.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            Toastt.tShort(this, "无法跳转至设置，请自行切换网络");
        }
        //关闭弹窗
        mNetErrorDialog.hide();
    }

    /**
     * Order matters here. Player options and the camera are set up first. resetPixelSize needs the
     * content, player and custom views, so it comes after their lookups. init needs the handler
     * and every view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ai_class3);

        //设置屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //初始化 ViewModel
        mViewModel = initViewModel(AiClassViewModel.class);
        //初始化 GSYPlayer
        setupGSYPlayer();
        //初始化 CameraX
        setupCameraX();
        //初始化 view
        if (AppConfig.getInstance().getDeviceEntity().isDeviceIsPad()) {//pad端
            // Pad and phone layouts have different close buttons. Both open the same leave dialog
            // that the back key opens.
            findViewById(R.id.aca_iv_act_close_pad).setVisibility(View.VISIBLE);
            findViewById(R.id.aca_iv_act_close_pad).setOnClickListener(view -> mActivityCancelDialog.show());
        } else {
            findViewById(R.id.aca_iv_act_close).setVisibility(View.VISIBLE);
            findViewById(R.id.aca_iv_act_close).setOnClickListener(view -> mActivityCancelDialog.show());
        }
        mContentCenterContent = findViewById(R.id.aca_fl_center_content);
        mContentRightBottom = findViewById(R.id.aca_ll_right_bottom);
        mMultiVideoPlayer1 = findViewById(R.id.aca_gsy_vp_1);
        mMultiVideoPlayer2 = findViewById(R.id.aca_gsy_vp_2);
        mAiClassCustomView = findViewById(R.id.aca_acv_class_info);
        // Must come after the findViewById calls for mContentCenterContent, both players and
        // mAiClassCustomView, because it rewrites their layout params. mContentRightBottom is
        // looked up just before it for the same reason.
        resetPixelSize();
        mTeacherName = findViewById(R.id.aca_tv_teacher_name);
        mMyName = findViewById(R.id.aca_tv_my_name);
        mRewordNum = findViewById(R.id.aca_tv_reword_num);
        mPreviewView = findViewById(R.id.aca_ttv_preview);
        mAiLoadingView = findViewById(R.id.aca_alv_loading_layout);
        mActivityCancelDialog = findViewById(R.id.aca_atcd_cancel);
        mAcStudyCompleteView = findViewById(R.id.aca_acscv_comp_view);
        mShareUrlDialog = findViewById(R.id.aca_sud_share);
        mNetErrorDialog = findViewById(R.id.aca_ned_net_error);
        mAiClassContinueDialog = findViewById(R.id.aca_accd_class_continue);
        mClassGuideBg = findViewById(R.id.aca_iv_guide_bg);
        mClassGuideContent = findViewById(R.id.aca_fl_guide_content);
        mClassGuideContentList = findViewById(R.id.aca_rv_guide_content_list);
        mClassGuideTeacher = findViewById(R.id.aca_iv_guide_teacher);
        //初始化 handler
        mMyHandler = new MyHandler(this);
        //初始化业务数据 -- 开始
        mSelfAdaptionIntentEntity = getIntent().getParcelableExtra("study");
        mStudyLessonId = mSelfAdaptionIntentEntity != null ? mSelfAdaptionIntentEntity.getId() : 0;
        // Registers listeners, creates the players' helpers and sends the lesson request. The
        // response comes back through onChanged.
        init();
    }

    @Override
    public void onBackPressed() {
        mActivityCancelDialog.show();
    }

    @Override
    protected void onResume() {
        // Only one branch runs, chosen by state. During the intro, its audio resumes. Before the
        // first playback, the GSY manager resumes. During playback, a missing network shows the
        // error dialog; otherwise videoBufferPlay starts only if neither player is buffering.
        // After completion nothing restarts.
        super.onResume();
        _temp_activity_onpause = false;//标记页面已不在pause状态
        if (_temp_current_doing_class_guide) {//引导中
            //重新启动引导声音播放
            mAudioPlayer.resume();
        } else if (!_temp_video_has_initialization) {//视频未初始化
            //重新初始化播放器
            GSYCustomManager.onResumeAll();
        } else if (!_temp_has_complete) {//视频已经开始初始化过了
            //当前视频未结束
            int netState = NetUtil.getNetWorkState(this);
            // -1 is the no-network value from NetUtil, the same value onMessageEvent tests.
            if (netState == -1) {//无网络
                //显示无网提示
                mNetErrorDialog.setNetState(NetErrorDialog.NET_STATE_ERROR).show();
            } else {
                //隐藏无网提示
                mNetErrorDialog.hide();
                //继续执行播放事件
                videoBufferPlay();
            }
        }
    }

    @Override
    protected void onPause() {
        // Mirrors onResume. Intro audio pauses. Before the first playback, the GSY manager pauses.
        // A playing, unfinished video is paused through pause(), which also shows the loading
        // view.
        super.onPause();
        _temp_activity_onpause = true;//标记页面已处于pause状态
        if (_temp_current_doing_class_guide) {//引导中
            //暂停引导声音播放
            mAudioPlayer.pause();
        } else if (_temp_video_has_initialization) {//视频已初始化
            if (!_temp_has_complete && _temp_video_is_playing) {//视频播放未结束，且当前在播放状态
                //需要暂停正在播放的视频
                pause();
            }
        } else {//视频未初始化
            //暂停初始化
            GSYCustomManager.onPauseAll();
        }
    }

    @Override
    protected void onDestroy() {
        //终止音频播放
        mAudioPlayer.stop();
        //释放SDK资源
        mNlsClient.release();
        // Matches the register call in init. Without it, EventBus would keep delivering network
        // events to a destroyed activity.
        EventBus.getDefault().unregister(this);
        //释放缓冲慢 CountDownTimer
        stopNetworkSlowCountDownTimer();
        //释放网络速度 Timer
        stopNetSpeedTimeTask();
        //释放字幕高亮 Timer
        stopHighLightCheckTask();
        //释放 MediaNoticePlayer
        if (mMediaNoticePlayer.isPlaying()) {
            mMediaNoticePlayer.stop();
        }
        // The notice player is created once in init and freed only here, after any playing sound
        // is stopped.
        mMediaNoticePlayer.release();
        mMediaNoticePlayer = null;
        //释放 GSY
        GSYCustomManager.clearAllVideo();
        super.onDestroy();
    }

    /*
     * EventBus 通知
     * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(NetWorkChangeEvent event) {
        // Network changes are ignored while paused. onResume reads the network state again itself.
        if (_temp_activity_onpause) {
            return;
        }
        // Outside the intro, losing the network pauses a playing video and shows the error dialog.
        // A restored network either starts the first lazy load or resumes through videoBufferPlay.
        if (!_temp_current_doing_class_guide) {//非引导状态
            if (event.getNetWorkState() == -1) {//无网络
                //暂停视频
                if (_temp_video_is_playing) {
                    mNetErrorDialog.setNetState(NetErrorDialog.NET_STATE_ERROR).show();
                    pause();
                }
            } else {//有网络
                if (!_temp_video_has_initialization) {//视频未有初始化
                    //开始初始化操作
                    mMyHandler.sendEmptyMessage(WHAT_START_PREPARED_CLASS_VIDEO);
                } else if (!_temp_video_is_playing) {//视频已有初始化，当前非播放状态
                    mNetErrorDialog.hide();
                    videoBufferPlay();
                }
            }
        } else {//引导状态
            // During the intro, a restored network only starts loading the videos, so they buffer
            // behind the intro. Playback waits for the intro to end.
            if (event.getNetWorkState() != -1 && !_temp_video_has_initialization) {
                //有网络且视频未初始化
                //开始初始化操作
                mMyHandler.sendEmptyMessage(WHAT_START_PREPARED_CLASS_VIDEO);
            }
        }
    }

    /*
     * GSY播放器配置
     * */
    private void setupGSYPlayer() {
        //默认播放
        GSYVideoType.setShowType(-4);
        //IMediaPlayer
        VideoOptionModel videoOptionModel = new VideoOptionModel(4, "framedrop", 50);
        // Two options for the shared GSY manager, named framedrop and enable-accurate-seek. They
        // are set before either player is set up, because they apply globally.
        VideoOptionModel videoOptionModel2 = new VideoOptionModel(4, "enable-accurate-seek", 1);
        List<VideoOptionModel> videoOptionModelList = new ArrayList<>();
        videoOptionModelList.add(videoOptionModel);
        videoOptionModelList.add(videoOptionModel2);
        GSYVideoManager.instance().setOptionModelList(videoOptionModelList);
        //IMediaPlayer 隐藏日志
        IjkPlayerManager.setLogLevel(IjkMediaPlayer.IJK_LOG_SILENT);
    }

    /*
     * CameraX预览
     * */
    private void setupCameraX() {
        // The provider future completes asynchronously. The listener runs on the main executor
        // because bindToLifecycle must be called on the main thread. Any exception is caught,
        // which leaves the preview empty without stopping the lesson.
        mCameraProviderFuture = ProcessCameraProvider.getInstance(this);
        mCameraProviderFuture.addListener(() -> {
                    try {
                        bindPreview(mCameraProviderFuture.get());
                    } catch (Exception e) {
                    }
                },
                ContextCompat.getMainExecutor(this));
    }

    /**
     * Binds a preview of the front camera to this activity's lifecycle, so CameraX starts and
     * stops with it. No capture use case is bound.
     */
    private void bindPreview(ProcessCameraProvider cameraProvider) {
        Preview preview = new Preview.Builder()
                .build();

        CameraSelector cameraSelector = new CameraSelector.Builder()
                .requireLensFacing(CameraSelector.LENS_FACING_FRONT)
                .build();

        cameraProvider.bindToLifecycle(this, cameraSelector, preview);

        // Attaching the surface provider sends the bound preview frames to mPreviewView.
        preview.setSurfaceProvider(mPreviewView.getSurfaceProvider());
    }

    /*
     * 重置位置
     * */
    private void resetPixelSize() {
        // Sizes the video areas from the screen's short side, with padding picked by aspect ratio:
        // the wider the screen, the less padding. For example, 2340x1080 has a ratio of about
        // 2.17, so it gets 10dp on each side of the short side.
        int[] pixels = CommUtil.getWindowPixel(this);
        int longSide = Math.max(pixels[0], pixels[1]);
        int shortSide = Math.min(pixels[0], pixels[1]);
        float ratio = (float) longSide / shortSide;
        int newShortsidePadding;
        if (ratio >= 2.16f) {//16bit
            newShortsidePadding = (int) CommUtil.dp2Px(this, 10);
        } else if (ratio >= 2f) {
            newShortsidePadding = (int) CommUtil.dp2Px(this, 20);
        } else if (ratio >= 1.77f) {//16:9 + 底栏
            newShortsidePadding = (int) CommUtil.dp2Px(this, 40);
        } else if (ratio >= 1.6f) {//16:10
            newShortsidePadding = (int) CommUtil.dp2Px(this, 80);
        } else {
            newShortsidePadding = (int) CommUtil.dp2Px(this, 160);
        }
        // Worked example: a 1080 px short side with 10dp = 30 px gives main 1020 high and 1632
        // wide. Small height is 1020/8*3 = 381 and small width is 381/3*4 = 508. Integer division
        // truncates before the multiply.
        mVideoMainHeight = shortSide - newShortsidePadding - newShortsidePadding;
        mVideoMainWidth = (int) (mVideoMainHeight / 5f * 8f);
        mVideoSmallHeight = mVideoMainHeight / 8 * 3;
        mVideoSmallWidth = mVideoSmallHeight / 3 * 4;
        ViewGroup.LayoutParams cc_params = mContentCenterContent.getLayoutParams();
        // The center container holds the main area and the small column side by side, so its width
        // is the sum of both.
        cc_params.width = mVideoMainWidth + mVideoSmallWidth;
        cc_params.height = mVideoMainHeight;
        mContentCenterContent.setLayoutParams(cc_params);
        ViewGroup.LayoutParams mvp1_params = mMultiVideoPlayer1.getLayoutParams();
        mvp1_params.width = mVideoMainWidth;
        mvp1_params.height = mVideoMainHeight;
        mMultiVideoPlayer1.setLayoutParams(mvp1_params);
        ViewGroup.LayoutParams acv_params = mAiClassCustomView.getLayoutParams();
        acv_params.width = mVideoMainWidth;
        acv_params.height = mVideoMainHeight;
        mAiClassCustomView.setLayoutParams(acv_params);
        FrameLayout.LayoutParams mvp2_params = (FrameLayout.LayoutParams) mMultiVideoPlayer2.getLayoutParams();
        mvp2_params.width = mVideoSmallWidth;
        mvp2_params.height = mVideoSmallHeight;
        // Player 2 sits at the top right of the main area. The space below it in that column, main
        // height minus small height, goes to mContentRightBottom.
        mvp2_params.setMargins(mVideoMainWidth, 0, 0, 0);
        mMultiVideoPlayer2.setLayoutParams(mvp2_params);
        FrameLayout.LayoutParams rb_params = (FrameLayout.LayoutParams) mContentRightBottom.getLayoutParams();
        rb_params.width = mVideoSmallWidth;
        rb_params.height = mVideoMainHeight - mVideoSmallHeight;
        rb_params.setMargins(mVideoMainWidth, mVideoSmallHeight, 0, 0);
        mContentRightBottom.setLayoutParams(rb_params);
    }

    /*
     * 页面初始化
     * */
    private void init() {
        // Reused for every reward sound in playRewardMp3 and released in onDestroy.
        mMediaNoticePlayer = new MediaPlayer();
        mMediaNoticePlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        //注册 EventBus
        EventBus.getDefault().register(this);
        //默认值
        mStudySpeakCount = 0;
        mLastStudyPosition = -1;
        //加载中
        mAiLoadingView.setLoadingText("加载中...").show();
        //用户名字
        mMyName.setText(AppConfig.getInstance().getAppLoginUserInfo().getName());
        //页面动画
        mAiClassCustomView.setAiClassAnimatorListener(this);
        //soe
        mTencentSOEOpenAPI = new TencentSOEOpenAPI();
        // Speaking results come back through onEvaluationData. Recording stops when the record
        // animation ends.
        mTencentSOEOpenAPI.setTencentOralEvaluationListener(this);
        //关闭弹窗
        mActivityCancelDialog.setTitle("课程还未结束")
                .setDescription("宝贝确定要离开吗？老师会伤心的哦")
                .setGoOnButtonRes(R.mipmap.ic_ai_class_go2study)
                .setCancelButtonRes(R.mipmap.ic_ai_class_cancel_out)
                .setOnActivityCancelListener(this);
        //完成页面
        mAcStudyCompleteView.setTrMarginVisible(DisplayUtil.showNotchMargin(this))
                .setOnAiClassStudyCompListener(this);
        //分享页面
        mShareUrlDialog.setOnShareResultListener(this);
        //网络错误页面
        mNetErrorDialog.setBgColorVisible(false)
                .setOnNetErrorActionListener(this);
        //继续，重开页面
        mAiClassContinueDialog.setOnAiClassContinueListener(this);
        //初始化 gsy
        mMultiVideoPlayer1.setMediaBufferListener(this);//视图1缓冲监听
        // Both players report to this activity, so a stall in either one pauses both through
        // videoBufferPlay.
        mMultiVideoPlayer2.setMediaBufferListener(this);//视图2缓冲监听
        // Only the courseware player reports progress, so timed actions follow courseware time,
        // not teacher time.
        mMultiVideoPlayer2.setGSYVideoProgressListener(new GSYVideoProgressListener() {//课程视图进度监听
            @Override
            public void onProgress(int progress, int secProgress, int currentPosition, int duration) {
                //视频总时长
                if (_temp_main_video_duration == 0 && duration > 0) {
                    // Converts milliseconds to whole seconds. The zero check means only the first
                    // positive duration is kept.
                    _temp_main_video_duration = duration / 1000;
                }
                //当前时间
                doAiClassAction(currentPosition / 1000);
            }
        });
        // One callback object is shared by both players. onPrepared and onAutoComplete can
        // therefore fire once per player, which is why the handlers check both players or guard
        // with a flag.
        GSYSampleCallBack gsySampleCallBack = new GSYSampleCallBack() {
            @Override
            public void onPrepared(String url, Object... objects) {
                onVideoPlayerPrepared();
            }

            @Override
            public void onAutoComplete(String url, Object... objects) {
                onVideoPlayerPlayComplete();
            }

            @Override
            public void onPlayError(String url, Object... objects) {
                onVideoPlayerPlayError();
            }
        };
        mMultiVideoPlayer1.setVideoAllCallBack(gsySampleCallBack);
        mMultiVideoPlayer2.setVideoAllCallBack(gsySampleCallBack);
        /*-阿里云语音合成 --*/
        mNlsClient = new NlsClient();
        mAudioPlayer = new AudioPlayer();
        // Without this listener, onGuideAudioPlayEnd would never fire and the intro would never
        // hand over to the videos.
        mAudioPlayer.setOnGuideAudioPlayEndListener(this);
        /*-网络请求数据 --*/
        mViewModel.httpGetClassInfo(AppConfig.getLoginUserToken(), String.valueOf(mStudyLessonId));
    }

    /*
     * ViewModel Data Callback
     * */
    @Override
    public void onChanged(BaseLiveData data) {
        super.onChanged(data);
        // Dispatches on the request code. Failed responses are ignored, which leaves the loading
        // view up for the lesson request or the share data null for the upload.
        ApiResponse responseBody = data.getAPiResponse();
        if (data.getBuz() == AiClassViewModel.BUZ_GET_CLASS) {//课程数据
            if (responseBody.isResponseOK()) {
                JSONObject responseData = responseBody.getJSONData();
                mStudyWordCount = responseData.optInt("wordscount");//单词个数
                String teacherName = responseData.optString("teachername");//老师名称
                String teacherUrl = responseData.optString("teacherurl");//老师视频地址
                String courseUrl = responseData.optString("coursewareurl");//课程视频地址
                String audioText = responseData.optString("audiotext");//播放音频文本
                // "time" holds the timed actions and "teaching" holds the intro entries. Either
                // may be absent; optJSONArray then returns null, and setupClassData treats that as
                // no actions or no intro.
                JSONArray moment = responseData.optJSONArray("time");
                JSONArray teaching = responseData.optJSONArray("teaching");
                setupClassData(teacherName, teacherUrl, courseUrl, moment, teaching, audioText);
            }
        } else if (data.getBuz() == AiClassViewModel.BUZ_UP_DATA) {//报告分享数据
            if (responseBody.isResponseOK()) {
                JSONObject responseData2 = responseBody.getJSONData();
                // mShareDataEntity stays null until this response arrives. onCompShare and
                // onCompReport check for null and show a toast instead.
                if (responseData2 != null) {//分享数据
                    mShareDataEntity = new ShareDataEntity();
                    mShareDataEntity.setAppUrl(responseData2.optString("h5url"));
                    mShareDataEntity.setIcon(responseData2.optString("icon"));
                    mShareDataEntity.setTitle(responseData2.optString("title"));
                    mShareDataEntity.setDescription(responseData2.optString("description"));
                    mShareDataEntity.setWebpageUrl(responseData2.optString("shareurl"));
                }
            }
        }
    }

    /*
     * AI课堂页面动画结束回调
     * */
    @Override
    public void onRecordAnimationEnd() {
        //动画结束，停止录音
        mTencentSOEOpenAPI.stopRecordAndEvaluation();
    }

    @Override
    public void onRewardAnimationEnd() {
        //奖励动画结束，添加金币
        int currentNum = Integer.parseInt(mRewordNum.getText().toString());
        mRewordNum.setText(String.valueOf(currentNum + REWORD_NUM_PER));
    }

    /*
     * TencentOralEvaluation SOE 回调
     * */
    @Override
    public void onEvaluationData(TAIOralEvaluationData taiOralEvaluationData, TAIOralEvaluationRet taiOralEvaluationRet, TAIError taiError) {
        // Only the final chunk carrying a result is scored. The score is accuracy * completion *
        // (2 - completion). For example, accuracy 80 with completion 0.5 gives 80 * 0.5 * 1.5 =
        // 60. Full completion gives the accuracy itself.
        if (taiOralEvaluationData.bEnd && taiOralEvaluationRet != null) {//结束标识
            int soeScore = (int) (taiOralEvaluationRet.pronAccuracy * taiOralEvaluationRet.pronCompletion * (2.0 - taiOralEvaluationRet.pronCompletion));
            String audioUrl = taiOralEvaluationRet.audioUrl;
            // Coins are recorded for every evaluation. The speaking count and rewardSpeak increase
            // only when the score is above 10.
            int rewardCoin = REWORD_NUM_PER;
            int rewardSpeak = 0;
            if (soeScore > 10) {
                mStudySpeakCount++;
                rewardSpeak = 1;
            }
            /*-学习记录 --*/
            StatisticsUtil.staCoinAndSpeck(this,
                    5, mStudyLessonId, rewardCoin, rewardSpeak);
            /*-更新Action数据，用于最后结束时使用 --*/
            if (!TextUtils.isEmpty(mTencentSOEOpenAPI.getQuestionTestTag())) {
                // The tag holds the action id set in doAiClassAction. The audio URL and score are
                // stored on the matching entity, and onVideoPlayerPlayComplete reads type-1
                // entities from there.
                int qId = Integer.parseInt(mTencentSOEOpenAPI.getQuestionTestTag());
                for (AiClassActionEntity qa : mAiClassActionEntityList) {
                    if (qa.getId() == qId) {
                        qa.setReadUrl(audioUrl);
                        qa.setScore(soeScore);
                        qa.setRewardNum(rewardCoin);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onResult(TAIError taiError, int i) {}

    /*
     * 等待缓冲
     * */
    @Override
    public void onMediaBuffering(String playerTag, boolean isEmptyBuffer) {
        // Buffer events arriving within 2 s of a handled one are dropped. The first one runs
        // videoBufferPlay right away.
        if (_temp_current_dealing_buffer) {
            return;
        }
        _temp_current_dealing_buffer = true;
        videoBufferPlay();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                _temp_current_dealing_buffer = false;
            }
        }, 2000);
    }

    /*
     * 两个视频均未缓冲时继续播放，否则暂停并等待缓冲
     * */
    private void videoBufferPlay() {
        // Plays only when neither player is buffering, and only in the foreground outside the
        // intro. Otherwise both pause together and the 60 s slow-network countdown restarts, which
        // keeps the two videos in sync.
        if (!mMultiVideoPlayer1.isInMediaBuffering() && !mMultiVideoPlayer2.isInMediaBuffering()) {
            if (!_temp_activity_onpause && !_temp_current_doing_class_guide) {
                start();
            }
        } else {
            startNetworkSlowCountDownTimer();
            pause();
        }
    }

    /*
     * 分享结果
     * */
    @Override
    public void onShareResult(String... strings) {
        // The first string is the message shown to the user.
        Toastt.tShort(this, strings[0]);
    }

    @Override
    public void onShareLoading(boolean isLoading) {

    }

    /*
     * 学习完成Dialog，继续，退出，分享等操作
     * */
    @Override
    public void onCompExit() {
        finish();
    }

    @Override
    public void onCompShare() {
        if (mShareDataEntity != null) {
            mShareUrlDialog.setShareData(mShareDataEntity).show();
        } else {
            Toastt.tShort(this, "获取分享信息失败");
        }
    }

    @Override
    public void onCompPractice() {
        //关闭已打开的课程列表页面
        EventBus.getDefault().post(new ActivityFinishEvent("CourseListActivity"));
        //重新打开课程列表页面
        Intent intent = new Intent(this, CourseListActivity.class);
        // Reuses the lesson entity from the intent with test type 4. mSelfAdaptionIntentEntity
        // must be non-null here.
        mSelfAdaptionIntentEntity.setTestTypeId(4);
        intent.putExtra("study", mSelfAdaptionIntentEntity);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCompReport() {
        // The report screen needs the share data returned by the upload, so it cannot open before
        // that response.
        if (mShareDataEntity != null) {//是否具备跳转条件
            Intent intent = new Intent(this, AiClassReportActivity.class);
            intent.putExtra("report", mShareDataEntity);
            startActivity(intent);
        } else {
            Toastt.tShort(this, "获取学习报告失败");
        }
    }

    /*
     * 课程继续，课程重开
     * */
    @Override
    public void onClassRestart() {
        //关闭弹窗
        mAiClassContinueDialog.hide();
        //播放loading
        mAiLoadingView.show();
        //重置当前主屏显示为老师
        _temp_main_video_is_teacher = true;
        //重新加载
        mMultiVideoPlayer1.setup("teacher",
                mAiClassContinueDialog.getTeacherVideoUrl());
        // Restart sets up both players again from their URLs. onClassContinue uses seekAndPlay
        // instead. Both show the loading view and start the slow-network countdown.
        mMultiVideoPlayer2.setup("course",
                mAiClassContinueDialog.getCourseVideoUrl());
        //启动等待缓冲进程
        startNetworkSlowCountDownTimer();
    }

    @Override
    public void onClassContinue() {
        //关闭弹窗
        mAiClassContinueDialog.hide();
        //播放loading
        mAiLoadingView.show();
        //重置当前主屏显示为老师
        _temp_main_video_is_teacher = true;
        //重新加载
        mMultiVideoPlayer1.seekAndPlay("teacher",
                mAiClassContinueDialog.getTeacherVideoUrl());
        // Same as onClassRestart but calls seekAndPlay on both players.
        mMultiVideoPlayer2.seekAndPlay("course",
                mAiClassContinueDialog.getCourseVideoUrl());
        //启动等待缓冲进程
        startNetworkSlowCountDownTimer();
    }

    /*
     * AI课堂数据
     * */
    private void setupClassData(String teacherName, String teacherUrl, String courseUrl,
                                JSONArray moment, JSONArray guide, String audioText) {
        //老师名称
        mTeacherName.setText(teacherName);
        //答题对象
        mAiClassActionEntityList = new ArrayList<>();
        //视频地址检测
        if (TextUtils.isEmpty(courseUrl) || TextUtils.isEmpty(teacherUrl)) {
            // Stops if either URL is empty. The action list is already empty, so no timed action
            // can fire and the videos are never set up.
            mAiLoadingView.setNoticeText("课程准备中，请稍后重试").loadEmpty();
            return;
        }
        //播放时间节点
        if (moment != null && moment.length() > 0) {
            // Type 1 is a speaking test with content and a duration defaulting to 5 s. Type 2 is a
            // reward lasting 1 s. Type 3 swaps the videos. Other types are kept with no type set,
            // so doAiClassAction marks them done without running anything.
            for (int i = 0; i < moment.length(); i++) {
                JSONObject object = moment.optJSONObject(i);
                AiClassActionEntity actionEntity = new AiClassActionEntity();
                int momentId = object.optInt("id");
                int momentType = object.optInt("type");
                int momentTime = object.optInt("time");

                actionEntity.setId(momentId);
                actionEntity.setTime(momentTime);
                if (momentType == 1) {//开口测试
                    actionEntity.setType(1);
                    actionEntity.setDuration(object.optInt("duration", 5));
                    actionEntity.setContent(object.optString("content"));
                } else if (momentType == 2) {//奖励
                    actionEntity.setType(2);
                    actionEntity.setDuration(1);
                } else if (momentType == 3) {//视频切换
                    actionEntity.setType(3);
                }
                mAiClassActionEntityList.add(actionEntity);
            }
        }

        //引导页数据
        boolean guideDataPer = true;//引导条件检测
        if (guide != null && guide.length() > 0) {
            // The intro runs only if there are intro entries, intro text and a synthesis token.
            // Otherwise the videos start loading at once.
            guideDataPer = !TextUtils.isEmpty(audioText) && !TextUtils.isEmpty(AppConfig.getInstance().getSpeechSynthesizerToken());
        } else {
            guideDataPer = false;
        }

        //视频初始化
        _temp_main_video_is_teacher = true;//重置当前主屏展示为老师视频
        // The players are set up lazily. Loading begins when the WHAT_START_PREPARED_CLASS_VIDEO
        // branch calls startWithLazyData.
        mMultiVideoPlayer1.setupLazy("teacher", teacherUrl);
        mMultiVideoPlayer2.setupLazy("course", courseUrl);

        // In intro mode, video loading starts from onChannelClosed, from a network-restored event,
        // or from a failed synthesis start through WHAT_STOP_GUIDE_AND_PLAY.
        if (guideDataPer) {//开始引导
            _temp_current_doing_class_guide = true;
            mClassGuideBg.setVisibility(View.VISIBLE);
            mClassGuideBg.setImageResource(DisplayUtil.isPad(this) ? R.mipmap.ic_class_guide_bg_pad : R.mipmap.ic_class_guide_bg);
            mClassGuideContent.setVisibility(View.VISIBLE);
            startClassGuide(guide, audioText);
        } else {//无引导，开始播放视频
            _temp_current_doing_class_guide = false;
            mMyHandler.sendEmptyMessage(WHAT_START_PREPARED_CLASS_VIDEO);
        }

    }

    private int mLastStudyPosition;

    /*
     * 播放器初始化完成，Prepared
     * */
    private void onVideoPlayerPrepared() {
        // Cleared on every prepare, so a restart or continue after completion can complete again.
        _temp_has_complete = false;
        // The shared callback fires once per player. Only the call that finds both prepared marks
        // readiness and schedules start.
        if (mMultiVideoPlayer1.isPrepared() && mMultiVideoPlayer2.isPrepared()) {
            _temp_video_has_prepared = true;//标记视频准备完毕
            if (!_temp_current_doing_class_guide) {
                //使用 handler 去开始播放视频
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        start();
                    }
                }, 1000L);
            }
        }
    }

    /*
     * 播放结束
     * */
    private synchronized void onVideoPlayerPlayComplete() {
        // Both players share the completion callback, so the second call returns here.
        if (_temp_has_complete) {
            return;
        } else {
            _temp_has_complete = true;
        }
        //更新课程列表信息
        EventBus.getDefault().post(new ViewRefreshEvent("CourseListActivity", true));
        //其他处理，页面结束等
        int studyCoinCount = Integer.parseInt(mRewordNum.getText().toString());//学习获得金币数
        // Whole minutes from the furthest courseware second. For example, 725 s gives 12.
        int studyDuration = _temp_main_video_position / 60;//学习时长，用于展示
        mAcStudyCompleteView.setStudyData(AppConfig.getInstance().getAppLoginUserInfo().getName(),
                studyCoinCount, mStudySpeakCount, mStudyWordCount, studyDuration)
                .show();
        //组装学习报告数据
        try {
            JSONObject commitData = new JSONObject();
            commitData.put("lessonid", mStudyLessonId);
            commitData.put("coincount", studyCoinCount);
            commitData.put("opencount", mStudySpeakCount);
            commitData.put("duration", studyDuration);
            JSONArray actionData = new JSONArray();
            for (AiClassActionEntity actionEntity : mAiClassActionEntityList) {
                if (actionEntity.getType() == 1) {
                    JSONObject act = new JSONObject();
                    act.put("id", actionEntity.getId());
                    act.put("content", actionEntity.getContent());
                    act.put("readurl", actionEntity.getReadUrl());
                    act.put("score", actionEntity.getScore());
                    actionData.put(act);
                }
            }
            commitData.put("sounddata", actionData);
        } catch (Exception e) {

        }
        //上传本课金币数、开口次数
        AiClassUploadDataEntity uploadData = new AiClassUploadDataEntity(AppConfig.getLoginUserToken());
        // The furthest courseware second is sent as both the current time and the max study time.
        uploadData.setLessonid(mStudyLessonId);
        uploadData.setCurrenttime(_temp_main_video_position);
        uploadData.setMaxstudytime(_temp_main_video_position);
        uploadData.setCoincount(studyCoinCount);
        uploadData.setOpencount(mStudySpeakCount);
        // This upload carries coins and speaking count. The next request's response, BUZ_UP_DATA
        // in onChanged, fills the share and report data.
        mViewModel.httpUploadAiClassInfo(uploadData);
        //提交学习数据，返回报告分享数据
        mViewModel.httpUploadClassData(AppConfig.getLoginUserToken(), mStudyLessonId, studyDuration);
    }

    /*
     * 播放失败
     * */
    private void onVideoPlayerPlayError() {
    }

    /*
     * 根据时间执行学习内容
     * */
    private synchronized void doAiClassAction(int videoPlayTime) {
        // Keeps the maximum second. A zero value takes the first report, even if that report is 0.
        if (_temp_main_video_position == 0) {
            _temp_main_video_position = videoPlayTime;
        } else if (videoPlayTime > _temp_main_video_position) {
            _temp_main_video_position = videoPlayTime;
        }
        // Position is still tracked while an action is in progress, but no new action starts.
        if (_temp_is_doing_soe_test) {//避免重复执行方法
            return;
        }
        //进入判断
        for (AiClassActionEntity actionEntity : mAiClassActionEntityList) {
            // An action fires only if progress reports exactly its second. One action per call
            // because of the break. Marking it done stops it from firing again after a seek back.
            if (actionEntity.getTime() == videoPlayTime && !actionEntity.isHasDone()) {
                _temp_is_doing_soe_test = true;
                actionEntity.setHasDone(true);//标记完成
                if (actionEntity.getType() == 1) {//答题
                    //开始SOE
                    mTencentSOEOpenAPI.setQuestionTestTag(String.valueOf(actionEntity.getId()));
                    mTencentSOEOpenAPI.startRecordAndEvaluation(this, actionEntity.getContent());
                    //开启录音动画
                    mAiClassCustomView.showRecordAnim(actionEntity.getDuration() > 0 ? actionEntity.getDuration() : 5);
                } else if (actionEntity.getType() == 2) {//奖励
                    mAiClassCustomView.showRewardAnim();
                    // The coin sound plays 1.5 s after the reward animation starts, on the main
                    // thread through MyHandler.
                    mMyHandler.sendEmptyMessageDelayed(WHAT_PLAY_REWARD, 1500L);
                } else if (actionEntity.getType() == 3) {//切换视频
                    switchVideo();
                }
                //恢复正常模式
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        _temp_is_doing_soe_test = false;
                    }
                }, 1000L);
                break;
            }
        }
    }

    /*
     * 开场引导Gif启动
     * */
    private void startClassGuide(JSONArray guide, String audioText) {
        // The teacher view's background must be an AnimationDrawable, or this cast throws.
        AnimationDrawable animationDrawable = (AnimationDrawable) mClassGuideTeacher.getBackground();
        animationDrawable.start();

        //数据准备
        int[] colors = new int[]{0xfffb1b00, 0xff7ed321, 0xff6f5ae7, 0xffffd80d, 0xff5ba6ff, 0xfffd9b13};
        mClassGuideContentEntityList = new ArrayList<>();
        for (int i = 0; i < guide.length(); i++) {
            JSONObject object = guide.optJSONObject(i);
            ClassGuideContentEntity guideContentEntity = new ClassGuideContentEntity();
            //数据项
            guideContentEntity.setTitleColor(colors[i % 6]);
            guideContentEntity.setTitle(object.optString("typeName"));
            guideContentEntity.setContent(object.optString("content"));
            //高亮项
            guideContentEntity.setHighLight(false);
            // refreshHighLightView toggles each item's highlight flag, and the adapter draws each
            // item with one of these two content colors.
            guideContentEntity.setContentHighLightColor(0xffffc111);
            guideContentEntity.setContentDefultColor(0xff4a4a4a);

            //加入集合
            mClassGuideContentEntityList.add(guideContentEntity);
        }
        // The adapter and refreshHighLightView share the same list instance, so flags set there
        // show after notifyDataSetChanged.
        mClassGuideContentAdapter = new ClassGuideContentAdapter(this, R.layout.item_ai_class_guide_content, mClassGuideContentEntityList);
        mClassGuideContentList.setLayoutManager(new LinearLayoutManager(this));
        mClassGuideContentList.setAdapter(mClassGuideContentAdapter);

        //语音播放
        playGuideVoice(audioText);
    }

    /*
     * 停止引导进程
     * */
    private void stopGuide2StartPlay() {
        //停止动画播放，隐藏整体动画
        mClassGuideBg.setVisibility(View.GONE);
        // Hides the intro and stops its animation and highlight timer before any video playback.
        mClassGuideContent.setVisibility(View.GONE);
        ((AnimationDrawable) mClassGuideTeacher.getBackground()).stop();

        //停止字幕高亮检测
        stopHighLightCheckTask();

        //开始播放视频
        if (_temp_video_has_prepared && !_temp_activity_onpause) {
            // Starts only if both videos are prepared and the screen is in the foreground.
            // Otherwise the delayed start in onVideoPlayerPrepared or the onResume path takes
            // over.
            start();
        }
    }

    /*
     * 切换配音窗口
     * */
    private void switchVideo() {
        // Scaling works around each view's center, so half-distance translations move the centers
        // into place. Example with main 1632x1020 and small 508x381: player 1 scales by about
        // 0.311 x 0.374 and moves (1632+508)/2 = 1070 right and (381-1020)/2 = -319.5 up. Its
        // center moves from (816, 510) to (1886, 190.5), which is the small slot's center.
        if (_temp_main_video_is_teacher) {
            mMultiVideoPlayer1.animate()
                    .scaleX((float) mVideoSmallWidth / (float) mVideoMainWidth)
                    .scaleY((float) mVideoSmallHeight / (float) mVideoMainHeight)
                    .translationX((float) (mVideoMainWidth + mVideoSmallWidth) / 2)//左负右正
                    .translationY((float) (mVideoSmallHeight - mVideoMainHeight) / 2)//上负下正
                    .setDuration(500L)
                    .start();
            // Player 2 is the mirror case. It scales up by the inverse ratios and moves its center
            // from the small slot to the main area's center.
            mMultiVideoPlayer2.animate()
                    .scaleX((float) mVideoMainWidth / (float) mVideoSmallWidth)
                    .scaleY((float) mVideoMainHeight / (float) mVideoSmallHeight)
                    .translationX(-(float) (mVideoMainWidth + mVideoSmallWidth) / 2)//左负右正
                    .translationY((float) (mVideoMainHeight - mVideoSmallHeight) / 2)//上负下正
                    .setDuration(500L)
                    .start();
        } else {
            // Swapping back only restores both views to identity scale and zero translation,
            // because the layout params were never changed.
            mMultiVideoPlayer2.animate()
                    .scaleX(1)
                    .scaleY(1)
                    .translationX(0)
                    .translationY(0)
                    .setDuration(500L)
                    .start();
            mMultiVideoPlayer1.animate()
                    .scaleX(1)
                    .scaleY(1)
                    .translationX(0)
                    .translationY(0)
                    .setDuration(500L)
                    .start();
        }
        // Flipped after the animations are started, so the next swap goes the other way.
        _temp_main_video_is_teacher = !_temp_main_video_is_teacher;

    }

    /*
     * 开始播放
     * */
    private void start() {
        // Stopping the slow timer also posts arg1 0, which hides a slow-network dialog. The
        // loading view and the speed timer are stopped as well.
        stopNetworkSlowCountDownTimer();
        mAiLoadingView.hide();
        stopNetSpeedTimeTask();
        mMultiVideoPlayer1.startAfterPrepared();
        mMultiVideoPlayer2.startAfterPrepared();
        _temp_video_is_playing = true;
        // Only on the first start: 500 ms later the handler pauses again if the screen went to the
        // background in between.
        if (!_temp_video_has_initialization) {//首次播放时延时检查页面是否已暂停
            mMyHandler.sendEmptyMessageDelayed(WHAT_VIDEO_PAUSE, 500L);
        }
        _temp_video_has_initialization = true;
    }

    /*
     * 暂停播放
     * */
    private void pause() {
        // Pausing shows the loading view, which is the state the speed timer checks before posting
        // speeds.
        mAiLoadingView.show();
        mMultiVideoPlayer1.onVideoPause();
        mMultiVideoPlayer2.onVideoPause();
        _temp_video_is_playing = false;
    }

    /*
     * 播放领取金币音频
     * */
    private void playRewardMp3() {
        try {
            // The asset is opened on every call. Any playing sound is stopped and the player reset
            // first, because setDataSource needs an idle player. Exceptions are ignored, so a
            // failed sound just does not play.
            AssetFileDescriptor afd = getAssets().openFd("sound_reward_coin.mp3");
            if (mMediaNoticePlayer.isPlaying()) {
                mMediaNoticePlayer.stop();
            }
            mMediaNoticePlayer.reset();
            mMediaNoticePlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            mMediaNoticePlayer.prepareAsync();
            mMediaNoticePlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
        } catch (Exception e) {

        }
    }

    /*
     * 缓冲进程
     * */
    private void startNetworkSlowCountDownTimer() {
        // Restart semantics: any running countdown is cancelled before a new 60 s one starts, so
        // buffering again resets the wait.
        if (mNetworkSlowCountDownTimer != null) {
            mNetworkSlowCountDownTimer.cancel();
            mNetworkSlowCountDownTimer = null;
        }
        // Ticks do nothing. On finish, arg1 1 tells MyHandler to show the dialog in its slow
        // state.
        mNetworkSlowCountDownTimer = new CountDownTimer(NET_SLOW_NOTICE_DELAY_TIME * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                Message msg = new Message();
                msg.what = WHAT_NET_ERROR;
                msg.arg1 = 1;
                mMyHandler.sendMessage(msg);
            }
        }.start();
        // Speed updates run alongside the countdown and are stopped by start().
        startNetSpeedTimeTask();
    }

    /*
     * 停止缓冲进程
     * */
    private void stopNetworkSlowCountDownTimer() {
        // Always posts arg1 0. MyHandler hides the dialog only when it is in the slow state, so a
        // no-network dialog stays visible.
        if (mNetworkSlowCountDownTimer != null) {
            mNetworkSlowCountDownTimer.cancel();
            mNetworkSlowCountDownTimer = null;
        }
        Message msg = new Message();
        msg.what = WHAT_NET_ERROR;
        msg.arg1 = 0;
        mMyHandler.sendMessage(msg);
    }

    /*
     * 展示当前视频网速
     * */
    private void startNetSpeedTimeTask() {
        //先关闭
        stopNetSpeedTimeTask();
        //再开启
        mNetSpeedTimer = new Timer();
        // Two decimal places for the MB/s figure.
        DecimalFormat df = new DecimalFormat("#.00");
        TimerTask mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread. It only reads speeds and posts text, and MyHandler
                // updates the view on the main thread.
                if (mAiLoadingView.isShowing()) {
                    // The two players' speeds are summed and divided by 1024 for the KB figure.
                    // For example, a sum of 1,536,000 gives 1500, shown as 1.50MB/s because it is
                    // not below 1000.
                    long speed = (mMultiVideoPlayer1.getGSYVideoManager().getNetSpeed() + mMultiVideoPlayer2.getGSYVideoManager().getNetSpeed()) / 1024;
                    String result = "";
                    if (speed < 1000) {
                        result = "加载中 " + speed + "KB/s";
                    } else {
                        result = "加载中 " + df.format(speed / 1000f) + "MB/s";
                    }
                    Message message = new Message();
                    message.what = WHAT_SHOW_LOADING;
                    message.obj = result;
                    mMyHandler.sendMessage(message);
                }
            }
        };
        // Runs at once, then every 2 s, until stopNetSpeedTimeTask cancels the timer.
        mNetSpeedTimer.schedule(mTimerTask, 0, 2000);
    }

    private void stopNetSpeedTimeTask() {
        if (mNetSpeedTimer != null) {
            mNetSpeedTimer.cancel();
            mNetSpeedTimer = null;
        }
    }

    /*
     * 开场引导，阿里云语音合成
     * */
    private void playGuideVoice(String audioText) {
        // The callback keeps a weak reference to the synthesizer so it can stop it on completion
        // or failure.
        MyCallback callback = new MyCallback();
        SpeechSynthesizer speechSynthesizer = mNlsClient.createSynthesizerRequest(callback);
        callback.setSynthesizer(speechSynthesizer);

        //启动播放
        mAudioPlayer.start();
        //token
        speechSynthesizer.setToken(AppConfig.getInstance().getSpeechSynthesizerToken());
        //必填项
        speechSynthesizer.setAppkey("YOUR_NLS_APP_KEY");
        // Voice, rate and text, then 16000 PCM output with subtitles on. The subtitles arrive
        // through onMetaInfo and drive the keyword highlighting.
        speechSynthesizer.setVoice("aitong");
        speechSynthesizer.setSpeechRate(-100);
        speechSynthesizer.setText(audioText);
        //可选项
        speechSynthesizer.setSampleRate("16000");
        speechSynthesizer.setFormat("pcm");
        speechSynthesizer.setEnableSubtitle(true);
        //启动合成
        if (speechSynthesizer.start() < 0) {//启动合成失败
            // A negative start means synthesis did not begin. Clearing the intro flag sends
            // lifecycle and buffering handling back to the video path, and the handler message
            // ends the intro.
            _temp_current_doing_class_guide = false;//重置引导条件
            //停止语音合成
            speechSynthesizer.stop();
            //关闭播放器
            mAudioPlayer.stop();
            //停止引导，正常播放
            mMyHandler.sendEmptyMessage(WHAT_STOP_GUIDE_AND_PLAY);
        }
    }

    @Override
    public void onGuideAudioPlayEnd() {
        // Cleared before posting, so stopGuide2StartPlay and later videoBufferPlay calls may start
        // the videos.
        _temp_current_doing_class_guide = false;
        //引导结束，开始播放当前视频
        mMyHandler.sendEmptyMessage(WHAT_STOP_GUIDE_AND_PLAY);
    }

    private void startHighLightCheckTask() {
        // Ticks once per second after a 1 s delay. Ticks while paused do not advance the clock, so
        // the clock follows the intro audio's pause and resume.
        if (mHighLightTimer == null) {
            Gson gson = new Gson();
            mHighLightTimer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    if (!_temp_activity_onpause) {
                        _temp_guide_play_position_time += 1000;
                        if (_temp_current_can_check_high_light && !TextUtils.isEmpty(mTempMetaInfo)) {
                            // Re-parses the latest metadata on every tick, so subtitles from later
                            // metadata callbacks are picked up.
                            runHighLightTask(gson.fromJson(mTempMetaInfo, SynthesizerMetaInfoEntity.class));
                        }
                    }
                }
            };
            mHighLightTimer.schedule(timerTask, 1000L, 1000L);
        }
    }

    /**
     * Sends the first subtitle whose text appears in the fixed keyword string and whose begin time
     * is within 1000 ms of the clock. For example, clock 7000 and begin 6400 differ by 600, so it
     * matches.
     */
    private void runHighLightTask(SynthesizerMetaInfoEntity synthesizerMetaInfoEntity) {
        if (synthesizerMetaInfoEntity == null) {
            return;
        }
        // Assumes the parsed JSON has a payload. Subtitle texts that are not in the keyword string
        // are skipped.
        List<SynthesizerMetaInfoEntity.PayloadBean.SubtitlesBean> list = synthesizerMetaInfoEntity.getPayload().getSubtitles();
        if (list != null && list.size() > 0) {
            for (SynthesizerMetaInfoEntity.PayloadBean.SubtitlesBean payloadBean : list) {
                if ("字母儿歌故事单词句型语法老师".contains(payloadBean.getText())) {
                    if (Math.abs(_temp_guide_play_position_time - payloadBean.getBegin_time()) <= 1000) {
                        Message msg = new Message();
                        msg.what = WHAT_UPDATE_HIGH_LIGHT_VIEW;
                        msg.obj = payloadBean.getText();
                        mMyHandler.sendMessage(msg);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Highlights every item whose title contains the word and clears the others. The list scrolls
     * to the last matching index only when that index is above 0.
     */
    private void refreshHighLightView(String highLight) {
        int highLightIndex = -1;
        for (int i = 0; i < mClassGuideContentEntityList.size(); i++) {
            if (mClassGuideContentEntityList.get(i).getTitle().contains(highLight)) {
                mClassGuideContentEntityList.get(i).setHighLight(true);
                highLightIndex = i;
            } else {
                mClassGuideContentEntityList.get(i).setHighLight(false);
            }
        }

        if (highLightIndex > 0) {
            mClassGuideContentList.scrollToPosition(highLightIndex);
        }
        mClassGuideContentAdapter.notifyDataSetChanged();
    }

    private void stopHighLightCheckTask() {
        if (mHighLightTimer != null) {
            mHighLightTimer.cancel();
            mHighLightTimer = null;
        }
    }

    /**
     * Receives synthesis events. PCM chunks go to the audio player, metadata is kept for
     * highlighting, and channel close starts video loading.
     */
    private class MyCallback implements SpeechSynthesizerCallback {
        private WeakReference<SpeechSynthesizer> synthesizerWeakReference;

        public void setSynthesizer(SpeechSynthesizer speechSynthesizer) {
            synthesizerWeakReference = new WeakReference<SpeechSynthesizer>(speechSynthesizer);
        }

        public MyCallback() {
            super();
        }


        @Override
        public void onBinaryReceived(byte[] data, int httpCode) {
            // Each chunk is queued for playback. The first chunk also starts the highlight timer
            // and, 3 s later, enables matching.
            mAudioPlayer.offerData(data);
            if (!_temp_has_start_high_light_check_timer) {
                _temp_has_start_high_light_check_timer = true;
                //首次收到音频数据时启动字幕高亮检测
                if (OPEN_GUIDE_HIGH_LIGHT) {
                    mMyHandler.sendEmptyMessage(WHAT_START_HIGH_LIGHT_CHECK_TIME_TASK);
                    mMyHandler.sendEmptyMessageDelayed(WHAT_OPEN_HIGH_LIGHT_CHECK, 3000L);
                }
            }
        }

        @Override
        public void onTaskFailed(String s, int i) {
            try {
                // Stops the synthesizer if it is still reachable. A null reference or SDK error is
                // caught and ignored.
                synthesizerWeakReference.get().stop();
            } catch (Exception e) {

            }
        }

        @Override
        public void onSynthesisStarted(String s, int i) {

        }

        @Override
        public void onSynthesisCompleted(String s, int i) {
            try {
                synthesizerWeakReference.get().stop();
            } catch (Exception e) {

            }
        }

        @Override
        public void onChannelClosed(String s, int i) {
            // Video loading starts when the synthesis channel closes, so the videos buffer while
            // the remaining intro audio plays.
            mMyHandler.sendEmptyMessage(WHAT_START_PREPARED_CLASS_VIDEO);
        }

        @Override
        public void onMetaInfo(String metaInfo, int i) {
            mTempMetaInfo = metaInfo;
        }

    }

    /*
     * 自定义handler
     * */
    private static class MyHandler extends Handler {
        /**
         * Weak reference, so delayed messages such as the 1.5 s reward sound do not keep a
         * finished activity alive.
         */
        private final WeakReference<AiClassActivity> mActivity;

        public MyHandler(AiClassActivity activity) {
            mActivity = new WeakReference<AiClassActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WHAT_NET_ERROR) {//网络错误处理
                if (msg.arg1 == 1) {//缓冲超时，提示网络慢
                    // arg1 1 comes from the countdown finishing. The dialog shows in its slow
                    // state. arg1 0 hides the dialog only if it shows that same state.
                    mActivity.get().mNetErrorDialog.setNetState(NetErrorDialog.NET_STATE_VALID).show();
                } else {
                    if (mActivity.get().mNetErrorDialog.getDialogNetState() == NetErrorDialog.NET_STATE_VALID) {
                        mActivity.get().mNetErrorDialog.hide();
                    }
                }
            } else if (msg.what == WHAT_VIDEO_PAUSE) {//延时暂停视频，仅执行一次
                // Sent once after the first start. It pauses if the screen went to the background
                // during the first 500 ms.
                if (mActivity.get()._temp_activity_onpause) {//父Activity处于后台状态时
                    if (mActivity.get()._temp_video_is_playing) {
                        mActivity.get().pause();
                    }
                }
            } else if (msg.what == WHAT_PLAY_REWARD) {//播放领取金币的音效
                mActivity.get().playRewardMp3();
            } else if (msg.what == WHAT_SHOW_LOADING) {//显示网速
                // Speed text is applied only while the loading view is up, so a late message does
                // not change a hidden view.
                if (mActivity.get().mAiLoadingView.isShowing()) {//正在加载
                    mActivity.get().mAiLoadingView.setLoadingText(msg.obj.toString());
                }
            } else if (msg.what == WHAT_STOP_GUIDE_AND_PLAY) {//停止引导，开始播放
                mActivity.get().stopGuide2StartPlay();
            } else if (msg.what == WHAT_START_PREPARED_CLASS_VIDEO) {//准备播放
                // This message may arrive after the activity is destroyed, for example from
                // onChannelClosed, so loading is skipped then.
                if (!mActivity.get().isDestroyed()) {
                    mActivity.get().mMultiVideoPlayer1.startWithLazyData();
                    mActivity.get().mMultiVideoPlayer2.startWithLazyData();
                    mActivity.get().startNetworkSlowCountDownTimer();
                }
            } else if (msg.what == WHAT_START_HIGH_LIGHT_CHECK_TIME_TASK) {
                //初始化高亮检测任务
                mActivity.get().startHighLightCheckTask();
            } else if (msg.what == WHAT_OPEN_HIGH_LIGHT_CHECK) {
                //因为误差因素，延时开始高亮
                mActivity.get()._temp_current_can_check_high_light = true;
            } else if (msg.what == WHAT_UPDATE_HIGH_LIGHT_VIEW) {
                //刷新高亮
                mActivity.get().refreshHighLightView((String) msg.obj);
            }
        }
    }

}
