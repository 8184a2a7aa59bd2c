/*
 * Profile screen that shows the stored user's avatar, name, gender, birthday, phone and WeChat
 * state, and lets each be changed. Taps open a picker, an editor screen or WeChat authorization.
 * Each choice becomes a view model request tagged with a field type: 1 avatar, 2 name, 4 gender, 5
 * birthday. The avatar is first uploaded with OkHttp, and the returned address is then sent as
 * type 1. The progress dialog is shown before each request and hidden when onChanged runs or the
 * upload fails.
 */
package com.dalmezo.aiclass.view.wode;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dalmezo.aiclass.R;
import com.dalmezo.aiclass.app.AppConfig;
import com.dalmezo.aiclass.app.WebApi;
import com.dalmezo.aiclass.event.ViewRefreshEvent;
import com.dalmezo.aiclass.model.UserEntity;
import com.dalmezo.aiclass.opensdk.WXOpenAPI;
import com.dalmezo.aiclass.opensdk.auth.AuthResultEvent;
import com.dalmezo.aiclass.util.Toastt;
import com.dalmezo.aiclass.viewmodel.UserInfoViewModel;
import com.dalmezo.aiclass.widget.DateSelectDialog;
import com.dalmezo.aiclass.widget.GenderSelectDialog;
import com.dalmezo.aiclass.widget.SimpleMenuView;
import com.dalmezo.core.config.BaseConfig;
import com.dalmezo.core.ui.BaseActivity;
import com.dalmezo.core.viewmodel.BaseLiveData;
import com.dalmezo.core.webservice.ApiResponse;
import com.dalmezo.core.widget.BaseTitleView;
import com.dalmezo.media.MediaManager;
import com.dalmezo.media.model.MediaEntity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 个人资料 模块
 * Each change is sent to the server; on success the stored user is updated and
 * ViewRefreshEvent("refresh_user_info") tells the user centre.
 */
public class UserInfoActivity extends BaseActivity implements SimpleMenuView.OnMenuClickListener, MediaManager.OnMediaResultListener {

    /**
     * Request codes for the editor screens; any other request code is forwarded to the media
     * manager.
     */
    private static final int REQUEST_NAME = 10;
    private static final int REQUEST_PHONE = 11;

    private UserInfoViewModel mViewModel;
    private MediaManager mMediaManager;
    private GenderSelectDialog mGenderSelectDialog;
    private DateSelectDialog mDateSelectDialog;

    private SimpleMenuView mUiaSmvIcon, mUiaSmvName, mUiaSmvGender, mUiaSmvBirthday, mUiaSmvPhone, mUiaSmvWechat;

    @Override
    public BaseConfig getActivityBaseConfig() {
        return new BaseConfig(R.layout.activity_user_info, BaseConfig.StatusBarMode.DARK);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //标题栏
        BaseTitleView mUiaBtvTitle = findViewById(R.id.uia_btv_title);
        resetStatusBarHeight(mUiaBtvTitle.getStatusBarView());
        mUiaBtvTitle.setOnTitleLeftIconClickListener(this::finish);

        mViewModel = initViewModel(UserInfoViewModel.class);
        // Receives WeChat authorization results; unregistered in onDestroy.
        EventBus.getDefault().register(this);

        mUiaSmvIcon = findViewById(R.id.uia_smv_icon);
        mUiaSmvName = findViewById(R.id.uia_smv_name);
        mUiaSmvGender = findViewById(R.id.uia_smv_gender);
        mUiaSmvBirthday = findViewById(R.id.uia_smv_birthday);
        mUiaSmvPhone = findViewById(R.id.uia_smv_phone);
        mUiaSmvWechat = findViewById(R.id.uia_smv_wechat);
        // All six rows share this listener, which tells them apart by tag in onMenuClick.
        for (SimpleMenuView menuView : new SimpleMenuView[]{mUiaSmvIcon, mUiaSmvName, mUiaSmvGender, mUiaSmvBirthday, mUiaSmvPhone, mUiaSmvWechat}) {
            menuView.setOnMenuClickListener(this);
        }

        //头像：选图或拍照后裁剪
        mMediaManager = new MediaManager(this).setNeedCrop(true).setOnMediaResultListener(this);

        //性别：1 男，2 女；服务端 1 男，0 女
        mGenderSelectDialog = new GenderSelectDialog(this);
        mGenderSelectDialog.setOnGenderSelectListener(gender -> {
            showProgressDialog();
            // Any dialog value other than 1 is sent as "0".
            mViewModel.httpUpdateUserInfo(4, gender == 1 ? "1" : "0");
        });

        //生日，类型 5
        mDateSelectDialog = new DateSelectDialog(this);
        mDateSelectDialog.setOnBirthdaySelectListener(date -> {
            showProgressDialog();
            mViewModel.httpUpdateUserInfo(5, date);
        });

        // Shows the cached user at once; the fresh copy from httpGetUserInfo replaces it in
        // onChanged.
        setupUserInfo();

        mViewModel.httpGetUserInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void setupUserInfo() {
        UserEntity user = AppConfig.getInstance().getAppLoginUserInfo();
        mUiaSmvIcon.setMenuImgValue(user.getImageurl(), true);
        mUiaSmvName.setMenuValue(user.getName());
        mUiaSmvGender.setMenuValue(user.getSex());
        mUiaSmvBirthday.setMenuValue(user.getBirth());
        mUiaSmvPhone.setMenuValue(user.getPhone());
        // Bound or unbound is decided only by whether an openid is stored; unbinding stores an
        // empty one.
        mUiaSmvWechat.setMenuValue(TextUtils.isEmpty(user.getWxopenid()) ? "未绑定" : "已绑定");
    }

    @Override
    public void onMenuClick(String tag) {
        // Read on every tap so the editors start from the latest saved values.
        UserEntity user = AppConfig.getInstance().getAppLoginUserInfo();
        switch (tag) {
            case "icon":
                // Index 0 takes a photo and any other index picks from the album; both results
                // come back through onActivityResult to the media manager.
                new AlertDialog.Builder(this).setItems(new String[]{"拍照", "从相册选择"}, (dialog, which) -> {
                    if (which == 0) {
                        mMediaManager.takePhoto();
                    } else {
                        mMediaManager.selectPhoto();
                    }
                }).show();
                break;
            case "name":
                Intent intent = new Intent(this, DataUpdateActivity.class);
                intent.putExtra("title", "修改姓名");
                intent.putExtra("key", "姓名");
                intent.putExtra("hint", "请输入宝贝名字");
                // The name editor gets the current value and a 10-character limit; its result
                // returns under REQUEST_NAME.
                intent.putExtra("max_length", 10);
                intent.putExtra("value", user.getName());
                startActivityForResult(intent, REQUEST_NAME);
                break;
            case "gender":
                mGenderSelectDialog.show();
                break;
            case "birthday":
                mDateSelectDialog.setOrigSelect(user.getBirth());
                mDateSelectDialog.show();
                break;
            case "phone":
                // The phone change happens inside ChangePhoneActivity; only its RESULT_OK is
                // handled here.
                startActivityForResult(new Intent(this, ChangePhoneActivity.class), REQUEST_PHONE);
                break;
            case "wechat":
                // No openid means unbound, so the tap starts authorization; otherwise it unbinds
                // at once, without a confirmation step.
                if (TextUtils.isEmpty(user.getWxopenid())) {
                    new WXOpenAPI(this).login();
                } else {
                    showProgressDialog();
                    mViewModel.httpRelieveWeChat();
                }
                break;
        }
    }

    /**
     * 微信授权结果，成功则绑定
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAuthResult(AuthResultEvent event) {
        if (event.getCode() == 0) {
            showProgressDialog();
            // The view model sends its first argument as wxunionid and its second as wxopenid.
            mViewModel.httpUpdateWeChat(event.getUnionid(), event.getOpenid());
        } else {
            Toastt.tShort(this, "微信授权失败");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_NAME) {
            // A cancelled edit or one without data sends nothing; type 2 updates the name.
            if (resultCode == RESULT_OK && data != null) {
                showProgressDialog();
                mViewModel.httpUpdateUserInfo(2, data.getStringExtra("value"));
            }
        } else if (requestCode == REQUEST_PHONE) {
            //ChangePhoneActivity 已保存新手机号
            if (resultCode == RESULT_OK) {
                userInfoChanged();
            }
        } else {
            // Photo and crop results arrive here and are passed on to the media manager.
            mMediaManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onMediaError() {
    }

    /**
     * 上传裁剪后的头像，成功后用返回的地址修改资料
     */
    @Override
    public void onMediaSuccess(ArrayList<MediaEntity> mediaList) {
        showProgressDialog();
        // Only the first media item is uploaded, as a JPEG form part next to the login token.
        File file = new File(mediaList.get(0).getImagePath());
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("token", AppConfig.getLoginUserToken())
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file))
                .build();
        // A new OkHttp client is built for each upload and the call is enqueued, so both callbacks
        // run off the main thread.
        new OkHttpClient().newCall(new Request.Builder().url(WebApi.API_UPLOAD_ICON).post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is wrapped as a response built from null, so both outcomes go
                // through onUploaded.
                onUploaded(new ApiResponse(null));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                onUploaded(new ApiResponse(response.body().string()));
            }
        });
    }

    private void onUploaded(ApiResponse response) {
        // Switches to the UI thread because the dialog, the toast and the view model are touched
        // here.
        runOnUiThread(() -> {
            if (response.isResponseOK()) {
                // The dialog stays up on success; the type 1 request carries the returned
                // imageurl, and onChanged hides the dialog.
                mViewModel.httpUpdateUserInfo(1, response.getJSONData().optString("imageurl"));
            } else {
                hideProgressDialog();
                Toastt.tShort(this, "头像上传失败");
            }
        });
    }

    @Override
    public void onChanged(BaseLiveData liveData) {
        super.onChanged(liveData);
        // Hidden for every reply, because each request showed it first.
        hideProgressDialog();
        ApiResponse response = liveData.getAPiResponse();
        if (!response.isResponseOK()) {
            Toastt.tShort(this, response.getMessage());
            return;
        }
        // Changes are applied to the stored user and written back below; only a fresh server copy
        // replaces the user as a whole.
        UserEntity user = AppConfig.getInstance().getAppLoginUserInfo();
        if (liveData.getBuz() == mViewModel.BUZ_GET_USER_INFO) {
            UserEntity detail = response.getDataTEntity("data", UserEntity.class);
            // A successful reply without data keeps the cached user and skips the save and
            // refresh.
            if (detail == null) return;
            user = detail;
        } else if (liveData.getBuz() == mViewModel.BUZ_UPDATE_USER_INFO) {
            // The tag is the changed field's type and obj1 the value sent.
            switch (liveData.getTag()) {
                case "1":
                    user.setImageurl(liveData.getObj1());
                    break;
                case "2":
                    user.setName(liveData.getObj1());
                    break;
                case "4":
                    // Example: picking 女 sends "0", so the stored sex becomes 女.
                    user.setSex("1".equals(liveData.getObj1()) ? "男" : "女");
                    break;
                case "5":
                    user.setBirth(liveData.getObj1());
                    break;
            }
        } else if (liveData.getBuz() == mViewModel.BUZ_UPDATE_WECHAT) {
            // obj1 and obj2 are stored as unionid and openid in that order.
            user.setWxunionid(liveData.getObj1());
            user.setWxopenid(liveData.getObj2());
        } else if (liveData.getBuz() == mViewModel.BUZ_RELIEVE_WECHAT) {
            user.setWxunionid("");
            user.setWxopenid("");
        }
        // Saved for every successful reply, including business codes not listed above, which save
        // the user unchanged.
        AppConfig.getInstance().updateAppUserInfo(user);
        userInfoChanged();
    }

    private void userInfoChanged() {
        // Redraws from AppConfig, so it must run after the user has been saved.
        setupUserInfo();
        EventBus.getDefault().post(new ViewRefreshEvent("refresh_user_info", true));
    }
}
