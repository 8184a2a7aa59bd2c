/*
 * Home screen that shows the signed-in user's avatar and name, lists course cards and opens each
 * feature screen. On create it sends three requests, for courses, app version and a speech
 * synthesis token. Each reply comes back through onChanged, matched by business code, which stores
 * the user, rebuilds the course list, offers an update or stores the token. Tapping the avatar or
 * name passes through a parent check dialog before the user centre opens. EventBus registration
 * lets a finished level test hide the test prompt.
 */
package com.dalmezo.aiclass.view.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmezo.aiclass.R;
import com.dalmezo.aiclass.app.AppConfig;
import com.dalmezo.aiclass.event.ViewRefreshEvent;
import com.dalmezo.aiclass.model.AppVersionEntity;
import com.dalmezo.aiclass.model.CourseInfoEntity;
import com.dalmezo.aiclass.model.SelfAdaptionIntentEntity;
import com.dalmezo.aiclass.model.UserEntity;
import com.dalmezo.aiclass.util.AppVersionUtil;
import com.dalmezo.aiclass.view.childsong.ChildSongActivity;
import com.dalmezo.aiclass.view.childvideo.ChildVideoActivity;
import com.dalmezo.aiclass.view.course.AiTestActivity;
import com.dalmezo.aiclass.view.course.CourseListActivity;
import com.dalmezo.aiclass.view.goods.VipPayActivity;
import com.dalmezo.aiclass.view.pictbook.PictbookActivity;
import com.dalmezo.aiclass.view.wode.UserCenterActivity;
import com.dalmezo.aiclass.viewmodel.MainViewModel;
import com.dalmezo.aiclass.widget.AppUpdateDialog;
import com.dalmezo.aiclass.widget.AuthenticationDialog;
import com.dalmezo.aiclass.widget.PreStudyTestDialog;
import com.dalmezo.core.config.BaseConfig;
import com.dalmezo.core.ui.BaseActivity;
import com.dalmezo.core.util.ImageLoader;
import com.dalmezo.core.viewmodel.BaseLiveData;
import com.dalmezo.core.webservice.ApiResponse;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description：首页：用户信息、课程和各功能入口，首次使用提示水平测试，检查版本更新
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, AppUpdateDialog.OnAppUpdateNowListener {
    //view
    private ImageView mMaIvUserImg;
    private TextView mMaTvUserName;
    private LinearLayout mMaLlCourseList;
    /**
     * Level-test prompt, shown on first use and hidden by the refresh_pre_test_dialog event.
     */
    private PreStudyTestDialog mPreStudyTestDialog;
    private AppUpdateDialog mAppUpdateDialog;
    /**
     * Parent check that guards the user centre.
     */
    private AuthenticationDialog mAuthenticationDialog;
    //data
    private MainViewModel mViewModel;

    //Activity基本配置，可修改Activity状态栏样式
    public BaseConfig getActivityBaseConfig() {
        // Supplies the layout, the dark status bar mode and the status bar view id to the base
        // activity.
        return new BaseConfig(R.layout.activity_main, BaseConfig.StatusBarMode.DARK, R.id.ma_v_status_bar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewModel = initViewModel(MainViewModel.class);
        // Registered here and unregistered in onDestroy, so the subscriber only runs while this
        // screen exists.
        EventBus.getDefault().register(this);
        mMaIvUserImg = findViewById(R.id.ma_iv_user_img);
        mMaTvUserName = findViewById(R.id.ma_tv_user_name);
        mMaLlCourseList = findViewById(R.id.ma_ll_course_list);
        mMaIvUserImg.setOnClickListener(this);
        mMaTvUserName.setOnClickListener(this);
        findViewById(R.id.ma_tv_child_song).setOnClickListener(this);
        findViewById(R.id.ma_tv_child_video).setOnClickListener(this);
        findViewById(R.id.ma_tv_pictbook).setOnClickListener(this);
        findViewById(R.id.ma_tv_rank).setOnClickListener(this);
        findViewById(R.id.ma_tv_study_report).setOnClickListener(this);
        findViewById(R.id.ma_tv_vip).setOnClickListener(this);
        //水平测试：进入测试，测试完成后由 ViewRefreshEvent 关闭
        mPreStudyTestDialog = findViewById(R.id.ma_pstd_pre_test);
        // Every tap starts the same test: type 1, main course, flagged as a pre-test.
        mPreStudyTestDialog.setOnPreStudyTestClickListener(testTag -> {
            SelfAdaptionIntentEntity study = new SelfAdaptionIntentEntity();
            study.setTestTypeId(1);
            study.setMainCourse(true);
            Intent intent = new Intent(this, AiTestActivity.class);
            intent.putExtra("study", study);
            intent.putExtra("isPreTest", true);
            startActivity(intent);
        });
        mAppUpdateDialog = findViewById(R.id.ma_aud_update);
        // The update-now button calls back onAppUpdateNow with the download link.
        mAppUpdateDialog.setOnAppUpdateNowListener(this);
        //家长验证后进入个人中心
        mAuthenticationDialog = findViewById(R.id.ma_ad_auth);
        mAuthenticationDialog.setOnAuthResultListener(result -> startActivity(new Intent(this, UserCenterActivity.class)));

        // Shows the cached user straight away; a home reply carrying a user redraws it later.
        setupUserInfo();
        // Each reply is matched by its business code in onChanged, so the order in which they
        // arrive does not matter.
        mViewModel.httpGetCourseList(AppConfig.getLoginUserToken());
        mViewModel.httpGetAppVersion(AppConfig.getLoginUserToken());
        mViewModel.httpGetSpeechSynthesizerToken();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ViewRefreshEvent event) {
        // Only the pre-test key hides the prompt; other ViewRefreshEvent keys, such as the
        // user-info refresh, are ignored here.
        if (event.getEventKey().equals("refresh_pre_test_dialog")) {
            mPreStudyTestDialog.hide();
        }
    }

    @Override
    public void onChanged(BaseLiveData baseLiveData) {
        super.onChanged(baseLiveData);
        ApiResponse apiResponse = baseLiveData.getAPiResponse();
        // Failed replies are dropped without any message for every request handled here.
        if (!apiResponse.isResponseOK()) {
            return;
        }
        if (baseLiveData.getBuz() == MainViewModel.BUZ_GET_HOME) {
            Gson gson = new Gson();
            JSONObject jsonData = apiResponse.getJSONData();
            // optJSONObject gives null when the key is absent, so a reply without a user leaves
            // the stored user and header unchanged.
            JSONObject userJsonObject = jsonData.optJSONObject("user");
            if (userJsonObject != null) {
                UserEntity userEntity = gson.fromJson(userJsonObject.toString(), UserEntity.class);
                // The stored user is replaced before redrawing, because setupUserInfo reads from
                // AppConfig.
                AppConfig.getInstance().updateAppUserInfo(userEntity);
                setupUserInfo();
                //首次使用，提示先做水平测试
                if (userEntity.isIsfirstuse()) {
                    mPreStudyTestDialog.show();
                    // First use is reported right after the prompt is shown, whether or not the
                    // test is then taken.
                    mViewModel.httpSetFirstUse(AppConfig.getLoginUserToken());
                }
            }
            JSONArray courses = jsonData.optJSONArray("courses");
            // Clearing before adding keeps cards from doubling when this reply arrives again; a
            // missing courses array leaves the list empty.
            mMaLlCourseList.removeAllViews();
            for (int i = 0; courses != null && i < courses.length(); i++) {
                setupCourse(gson.fromJson(courses.optJSONObject(i).toString(), CourseInfoEntity.class));
            }
        } else if (baseLiveData.getBuz() == MainViewModel.BUZ_GET_APP_VERSION) {
            AppVersionEntity appVersionEntity = apiResponse.getDataTEntity("data", AppVersionEntity.class);
            // Example: installed 1.2.0 with server 1.3 shows the dialog; an equal, older or empty
            // server version does nothing.
            if (appVersionEntity != null && AppVersionUtil.needUpdate(AppConfig.getInstance().getAppVersionName(), appVersionEntity.getVersion())) {
                mAppUpdateDialog.setUpdateInfo(appVersionEntity).show();
            }
        } else if (baseLiveData.getBuz() == MainViewModel.BUZ_GET_SPEECH_SYNTHESIZER_TOKEN) {
            //AI课堂开场引导的语音合成使用
            AppConfig.getInstance().setSpeechSynthesizerToken(apiResponse.getJSONData().optString("token"));
        }
    }

    private void setupUserInfo() {
        ImageLoader.loadRound(this, AppConfig.getInstance().getAppLoginUserInfo().getImageurl(), mMaIvUserImg);
        mMaTvUserName.setText(AppConfig.getInstance().getAppLoginUserInfo().getName());
    }

    //课程卡片：推荐课程为主课程，从用户当前级别开始
    private void setupCourse(CourseInfoEntity courseInfoEntity) {
        TextView courseView = new TextView(this);
        courseView.setText(courseInfoEntity.getCoursename());
        // setTextSize(18) is in sp, while the padding values are in pixels.
        courseView.setTextSize(18);
        courseView.setPadding(0, 24, 0, 24);
        courseView.setOnClickListener(v -> {
            SelfAdaptionIntentEntity study = new SelfAdaptionIntentEntity();
            study.setCourseId(courseInfoEntity.getCourseid());
            study.setRecommendName(courseInfoEntity.getCoursename());
            // A recommended course becomes the main course and starts at the user's member level;
            // other courses leave the level id at its default.
            study.setMainCourse(courseInfoEntity.isIsrecommend());
            if (courseInfoEntity.isIsrecommend()) {
                study.setLevelId(AppConfig.getInstance().getAppLoginUserInfo().getMemberLevelId());
            }
            Intent intent = new Intent(this, CourseListActivity.class);
            intent.putExtra("study", study);
            startActivity(intent);
        });
        mMaLlCourseList.addView(courseView);
    }

    @Override
    public void onAppUpdateNow(String downloadUrl) {
        if (TextUtils.isEmpty(downloadUrl)) return;
        try {
            // Hands the link to any app that can view it; when none exists startActivity throws
            // and a toast is shown instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
        } catch (Exception e) {
            Toast.makeText(this, "未找到可打开下载链接的应用", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        // Avatar and name share one case, and both open the parent check rather than the user
        // centre.
        switch (v.getId()) {
            case R.id.ma_iv_user_img:
            case R.id.ma_tv_user_name:
                mAuthenticationDialog.show();
                break;
            case R.id.ma_tv_child_song:
                startActivity(new Intent(this, ChildSongActivity.class));
                break;
            case R.id.ma_tv_child_video:
                startActivity(new Intent(this, ChildVideoActivity.class));
                break;
            case R.id.ma_tv_pictbook:
                startActivity(new Intent(this, PictbookActivity.class));
                break;
            case R.id.ma_tv_rank:
                // RankListActivity and StudyReportActivity need no import, so they live in this
                // same package.
                startActivity(new Intent(this, RankListActivity.class));
                break;
            case R.id.ma_tv_study_report:
                startActivity(new Intent(this, StudyReportActivity.class));
                break;
            case R.id.ma_tv_vip:
                startActivity(new Intent(this, VipPayActivity.class));
                break;
        }
    }

}
