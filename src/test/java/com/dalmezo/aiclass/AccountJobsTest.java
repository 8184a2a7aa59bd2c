/*
 * Runs the account screens end to end against the server that call and server reach. Each test
 * signs in or builds activities, clicks views, and checks both the screen text and the server's
 * copy of the user through detail. A screen opened for a result is built from the captured intent,
 * and its result is handed back with receiveResult. Media tests feed the picker through putMedia,
 * which fills the static MediaStoreRows provider. relayout forces the grid to lay out its rows
 * before they are indexed.
 */
package com.dalmezo.aiclass;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dalmezo.aiclass.app.AppConfig;
import com.dalmezo.aiclass.model.UserEntity;
import com.dalmezo.aiclass.view.goods.MyOrderActivity;
import com.dalmezo.aiclass.view.goods.VipPayActivity;
import com.dalmezo.aiclass.view.home.MainActivity;
import com.dalmezo.aiclass.view.login.LoginActivity;
import com.dalmezo.aiclass.view.web.WebActivity;
import com.dalmezo.aiclass.view.wode.AboutUsActivity;
import com.dalmezo.aiclass.view.wode.ChangePhoneActivity;
import com.dalmezo.aiclass.view.wode.DataUpdateActivity;
import com.dalmezo.aiclass.view.wode.SettingActivity;
import com.dalmezo.aiclass.view.wode.UserCenterActivity;
import com.dalmezo.aiclass.view.wode.UserInfoActivity;
import com.dalmezo.aiclass.widget.AutoClearEditText;
import com.dalmezo.aiclass.widget.SimpleMenuView;
import com.dalmezo.aiclass.widget.pickerview.DatePickerView;
import com.dalmezo.media.activity.MediaPrevActivity;
import com.dalmezo.media.activity.MediaSelectActivity;
import com.dalmezo.media.activity.MediaSelectPrevActivity;
import com.dalmezo.media.activity.WXCameraActivity;
import com.dalmezo.media.event.MediaDeleteEvent;
import com.dalmezo.media.model.MediaEntity;
import com.dalmezo.media.model.MediaRequestEntity;
import com.dalmezo.media.model.MediaResEntity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.WeChatStandIn;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account jobs: user centre, profile, media and camera, phone, settings, about and web pages.
 */
public class AccountJobsTest extends JobTest {

    @Test
    public void userCentreShowsUserVipStateShareImageAndEntries() {
        UserEntity user = signIn();
        UserCenterActivity centre = openUserCentre();
        assertEquals("小明", text(centre, R.id.uca_iv_user_name));
        // A fresh sign-in is not VIP: the buy button shows its purchase label and the VIP logo is
        // gone.
        assertEquals("立即开通", text(centre, R.id.uca_tv_buy_vip));
        assertEquals(View.GONE, centre.findViewById(R.id.uca_iv_user_vip_logo).getVisibility());

        // The invite entry opens the share dialog, whose image must be on screen with a drawable
        // set.
        centre.findViewById(R.id.uca_fl_invate).performClick();
        android.widget.ImageView share = centre.findViewById(R.id.dsi_iv_content);
        assertTrue(share.isShown());
        assertNotNull(share.getDrawable());
        // ids[i] must open screens[i]: name, buy button, orders and settings, each click checked
        // against the next started activity.
        int[] ids = {R.id.uca_iv_user_name, R.id.uca_tv_buy_vip, R.id.uca_ll_my_order, R.id.uca_ll_setting};
        Class<?>[] screens = {UserInfoActivity.class, VipPayActivity.class, MyOrderActivity.class, SettingActivity.class};
        for (int i = 0; i < ids.length; i++) {
            centre.findViewById(ids[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
        }

        // Creates a wxpay order for product 1 at 198.00 through the server, then marks its
        // outTradeNo paid without any payment taking place.
        String order = call("AIMemberOrder/wxpay", "token=" + user.getToken() + "&productId=1&payAmount=198.00")
                .getAsJsonObject("data").get("outTradeNo").getAsString();
        assertTrue(server.markPaidForTests(order));
        // A new centre is built because the one above loaded the user before the payment. It must
        // show the VIP logo, a detail line ending in 到期 and no buy button.
        UserCenterActivity vip = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        waitFor(() -> vip.findViewById(R.id.uca_iv_user_vip_logo).getVisibility() == View.VISIBLE);
        assertTrue(text(vip, R.id.uca_tv_vip_detail).endsWith("到期"));
        assertEquals(View.GONE, vip.findViewById(R.id.uca_tv_buy_vip).getVisibility());
    }

    @Test
    public void profileEditsReachServerAndUserCentre() {
        UserEntity user = signIn();
        UserCenterActivity centre = openUserCentre();
        // Tapping the name opens the profile screen; waiting for a 138 prefix holds until the
        // profile has the phone from the server.
        centre.findViewById(R.id.uca_iv_user_name).performClick();
        UserInfoActivity info = next(centre, UserInfoActivity.class);
        waitFor(() -> "138".equals(menuValue(info, R.id.uia_smv_phone).substring(0, 3)));

        // name: an empty name is refused by the editor, a new one goes to the server and back
        tap(info, R.id.uia_smv_name);
        // The editor was started for a result, so it is built from that same intent and keeps its
        // key extra.
        Intent edit = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals("姓名", edit.getStringExtra("key"));
        DataUpdateActivity editor = Robolectric.buildActivity(DataUpdateActivity.class, edit).setup().get();
        EditText value = editor.findViewById(R.id.dua_et_value);
        assertEquals("小明", value.getText().toString());
        // Saving an empty name shows a toast and leaves the editor open; the second save, with a
        // new name, finishes it.
        value.setText("");
        editor.findViewById(R.id.btl_tv_right).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        value.setText("小红");
        editor.findViewById(R.id.btl_tv_right).performClick();
        // Results do not pass between separately built activities here, so the editor's result is
        // handed to the profile by hand. The centre, still alive, then shows the new name.
        shadowOf(info).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        waitFor(() -> "小红".equals(text(centre, R.id.uca_iv_user_name)));
        assertEquals("小红", detail(user).get("name").getAsString());

        // gender and birthday through their dialogs
        tap(info, R.id.uia_smv_gender);
        info.findViewById(R.id.gsd_tv_girl_text).performClick();
        waitFor(() -> "女".equals(menuValue(info, R.id.uia_smv_gender)));
        assertEquals("女", detail(user).get("sex").getAsString());
        tap(info, R.id.uia_smv_birthday);
        Calendar day = Calendar.getInstance();
        // Calendar months start at 0, so MARCH is passed as a constant. The chosen day must reach
        // the menu, the server and the cached login user as 2017-03-05.
        day.set(2017, Calendar.MARCH, 5);
        ((DatePickerView) info.findViewById(R.id.dsd_pv_date_picker)).setDate(day);
        info.findViewById(R.id.dsd_tv_done).performClick();
        waitFor(() -> "2017-03-05".equals(menuValue(info, R.id.uia_smv_birthday)));
        assertEquals("2017-03-05", detail(user).get("birth").getAsString());
        assertEquals("2017-03-05", AppConfig.getInstance().getAppLoginUserInfo().getBirth());

        // avatar: picked from media, cropped, uploaded and saved
        putMedia(new Object[0][]);
        tap(info, R.id.uia_smv_icon);
        // Item 1 of the avatar chooser opens the media picker; item 0 leads to the system camera,
        // as the camera test shows.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(MediaSelectActivity.class.getName(), pick.getComponent().getClassName());
        // The avatar picker allows a single item.
        assertEquals(1, ((MediaRequestEntity) pick.getParcelableExtra("request")).getMaxSelectNumber());
        MediaEntity photo = new MediaEntity();
        photo.setType(1);
        // The returned item is a type 1 entity pointing at a 2048-byte zero-filled file.
        photo.setImagePath(writeFile("photo.jpg", 2048).getAbsolutePath());
        ArrayList<MediaEntity> chosen = new ArrayList<>();
        chosen.add(photo);
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("data", chosen));
        // Upload and save are done when the server's imageurl, and then the cached user's, contain
        // avatar.
        waitFor(() -> detail(user).get("imageurl").getAsString().contains("avatar"));
        waitFor(() -> AppConfig.getInstance().getAppLoginUserInfo().getImageurl().contains("avatar"));

        // WeChat bind, then unbind
        freeWeChatAccount();
        assertEquals("未绑定", menuValue(info, R.id.uia_smv_wechat));
        tap(info, R.id.uia_smv_wechat);
        // The same menu row binds when the account is unbound and unbinds when it is bound.
        waitFor(() -> "已绑定".equals(menuValue(info, R.id.uia_smv_wechat)));
        assertEquals(WeChatStandIn.ACCOUNT_OPENID, detail(user).get("wxopenid").getAsString());
        assertEquals(WeChatStandIn.ACCOUNT_UNIONID, detail(user).get("wxunionid").getAsString());
        tap(info, R.id.uia_smv_wechat);
        waitFor(() -> "未绑定".equals(menuValue(info, R.id.uia_smv_wechat)));
        // Unbinding leaves the server's openid as an empty string rather than removing it.
        assertEquals("", detail(user).get("wxopenid").getAsString());
    }

    @Test
    public void changePhoneRefusesWrongPhoneAndCodeThenChanges() {
        UserEntity user = signIn();
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        tap(info, R.id.uia_smv_phone);
        Intent change = shadowOf(info).getNextStartedActivityForResult().intent;
        ChangePhoneActivity screen = Robolectric.buildActivity(ChangePhoneActivity.class, change).setup().get();
        TextView getCode = screen.findViewById(R.id.ll_tv_get_vcode);

        ((AutoClearEditText) screen.findViewById(R.id.ll_acet_phone)).getEditText().setText("12812345678");
        // A number starting 128 leaves the get-code button unclickable, and after 500 ms a click
        // has still changed nothing.
        assertFalse(getCode.isClickable());
        getCode.performClick();
        passTime(500);
        assertEquals("获取验证码", getCode.getText().toString());

        // A fresh number from newPhone gets a code and starts the countdown, whose label ends in
        // s.
        String phone = newPhone();
        ((AutoClearEditText) screen.findViewById(R.id.ll_acet_phone)).getEditText().setText(phone);
        getCode.performClick();
        waitFor(() -> getCode.getText().toString().endsWith("s"));
        // The code typed next differs from the real one: 1111 if the real code is 0000, otherwise
        // 0000.
        String code = smsCode(phone);
        ((AutoClearEditText) screen.findViewById(R.id.ll_acet_code)).getEditText().setText(code.equals("0000") ? "1111" : "0000");
        screen.findViewById(R.id.ll_iv_login).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code shows a toast and keeps the screen open.
        assertFalse(screen.isFinishing());

        getCode.setText("获取验证码");
        passTime(61000);
        getCode.performClick();
        waitFor(() -> getCode.getText().toString().endsWith("s"));
        ((AutoClearEditText) screen.findViewById(R.id.ll_acet_code)).getEditText().setText(smsCode(phone));
        screen.findViewById(R.id.ll_iv_login).performClick();
        // A correct code finishes the screen and changes the server's phone.
        waitFor(screen::isFinishing);
        assertEquals(phone, detail(user).get("phone").getAsString());
        // The result carries no intent; the profile shows the new number after it gets the result
        // code.
        shadowOf(info).receiveResult(change, shadowOf(screen).getResultCode(), null);
        assertEquals(phone, menuValue(info, R.id.uia_smv_phone));
    }

    @Test
    public void settingsVersionCacheAgreementPagesAndLogout() throws IOException {
        signIn();
        // Exactly 3 × 1024 × 1024 bytes in the cache dir, which the screen shows as 3.00M.
        writeFile("cache.bin", 3 * 1024 * 1024, RuntimeEnvironment.getApplication().getCacheDir());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        SimpleMenuView cache = settings.findViewById(R.id.sa_smv_cache);
        assertEquals("3.00M", cache.getMenuValue());

        settings.findViewById(R.id.sa_smv_version).performClick();
        // Here the installed version is not behind the server's, so the check ends in the
        // up-to-date toast.
        waitFor(() -> "当前已为最新版本".equals(ShadowToast.getTextOfLatestToast()));

        cache.performClick();
        // Clearing is confirmed in the bottom dialog and given 4 seconds. The label then drops to
        // 0M and the cache dir holds no files.
        tapText(settings, "确定");
        passTime(4000);
        assertEquals("0M", cache.getMenuValue());
        assertEquals(0, RuntimeEnvironment.getApplication().getCacheDir().listFiles().length);

        settings.findViewById(R.id.sa_smv_agreement).performClick();
        // Agreement and privacy each start a page whose url extra ends in the expected file name.
        assertTrue(shadowOf(settings).getNextStartedActivity().getStringExtra("url").endsWith("user-agreement.html"));
        settings.findViewById(R.id.sa_smv_privacy).performClick();
        assertTrue(shadowOf(settings).getNextStartedActivity().getStringExtra("url").endsWith("privacy-policy.html"));
        settings.findViewById(R.id.sa_smv_about_us).performClick();
        AboutUsActivity about = next(settings, AboutUsActivity.class);
        assertEquals(AppConfig.getInstance().getAppVersionName(), text(about, R.id.aua_tv_version_name));
        assertTrue(text(about, R.id.aua_tv_copyright).startsWith("Copyright©2017-" + Calendar.getInstance().get(Calendar.YEAR)));

        // Logout also needs confirmation, then opens the login screen with the login state
        // cleared.
        settings.findViewById(R.id.sa_tv_logout).performClick();
        tapText(settings, "确定");
        next(settings, LoginActivity.class);
        assertFalse(AppConfig.getInstance().isAppUserLogin());
    }

    @Test
    public void newerVersionOpensUpdateDialog() {
        // The installed versionName is set to 0.9.0 before sign-in and before the screen is built,
        // so the server's v1.0.0 counts as newer.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "0.9.0";
        signIn();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View dialog = settings.findViewById(R.id.sa_aud_update);
        passTime(500);
        // The click is repeated inside the condition, so each check asks again until the update
        // dialog is visible.
        waitFor(() -> {
            settings.findViewById(R.id.sa_smv_version).performClick();
            return dialog.getVisibility() == View.VISIBLE;
        });
        assertTrue(text(settings, R.id.aud_tv_title).contains("v1.0.0"));
    }

    @Test
    public void webPageLoadsItsUrlAndGoesBack() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", "http://download.app-host.example/APP/Declaration/AICourse/user-agreement.html");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        com.tencent.smtt.sdk.WebView view = web.findViewById(R.id.wa_wv_webview);
        // The url extra must reach the WebView unchanged, and the back button must finish the
        // page.
        assertEquals(intent.getStringExtra("url"), view.getUrl());
        web.findViewById(R.id.wa_iv_act_back).performClick();
        assertTrue(web.isFinishing());
    }

    // ---- media library and camera

    @Test
    public void pickMediaUpToTheCountPreviewAndHandBack() {
        // Four rows go in but the grid shows three: long.mp4, at 200000 ms, is left out while the
        // 30000 ms video stays.
        putMedia(new Object[][]{{"a.jpg", "image/jpeg", 1000, 0}, {"b.png", "image/png", 1000, 0},
                {"c.mp4", "video/mp4", 5000, 30000}, {"long.mp4", "video/mp4", 5000, 200000}});
        MediaRequestEntity request = new MediaRequestEntity();
        // Request action 3 with a cap of 2 items in all.
        request.setRequestAction(3);
        request.setMaxSelectNumber(2);
        MediaSelectActivity select = openPicker(request);
        ViewGroup grid = select.findViewById(R.id.psa_rv_layout);
        assertEquals(3, grid.getChildCount());

        grid.getChildAt(0).findViewById(R.id.msi_iv_selected).performClick();
        // relayout after each tick so the grid rebinds before the next child is indexed.
        relayout(select);
        grid.getChildAt(2).findViewById(R.id.msi_iv_selected).performClick();
        relayout(select);
        assertEquals("确定(2/2)", text(select, R.id.psa_tv_send));
        // A third tick at 2/2 is refused and the count stays the same.
        grid.getChildAt(1).findViewById(R.id.msi_iv_selected).performClick();
        assertEquals("确定(2/2)", text(select, R.id.psa_tv_send));

        select.findViewById(R.id.psa_ll_prv).performClick();
        Intent prev = shadowOf(select).getNextStartedActivityForResult().intent;
        assertEquals(MediaSelectPrevActivity.class.getName(), prev.getComponent().getClassName());
        MediaSelectPrevActivity preview = Robolectric.buildActivity(MediaSelectPrevActivity.class, prev).setup().get();
        // The preview's toggle unticks the item it shows, leaving 1. Sending returns the rest to
        // the picker, which finishes with only c.mp4, type 2.
        preview.findViewById(R.id.mspa_ll_prv).performClick();
        assertEquals("确定(1)", text(preview, R.id.mspa_tv_send));
        preview.findViewById(R.id.mspa_tv_send).performClick();
        shadowOf(select).receiveResult(prev, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        ArrayList<MediaEntity> back = shadowOf(select).getResultIntent().getParcelableArrayListExtra("data");
        assertEquals(1, back.size());
        assertEquals(2, back.get(0).getType());
        assertTrue(back.get(0).getVideoPath().endsWith("c.mp4"));
    }

    @Test
    public void unmixedPickKeepsToOneKind() {
        putMedia(new Object[][]{{"a.jpg", "image/jpeg", 1000, 0}, {"b.jpg", "image/jpeg", 1000, 0},
                {"c.mp4", "video/mp4", 5000, 30000}});
        MediaRequestEntity request = new MediaRequestEntity();
        // Action 6 caps images at 2 and videos at 1, each on its own.
        request.setRequestAction(6);
        request.setMaxImageSelectNumber(2);
        request.setMaxVideoSelectNumber(1);
        MediaSelectActivity select = openPicker(request);
        ViewGroup grid = select.findViewById(R.id.psa_rv_layout);
        // both images, drop the second, then the video stays masked
        for (int i : new int[]{0, 1, 1, 2}) {
            grid.getChildAt(i).findViewById(R.id.msi_iv_selected).performClick();
            relayout(select);
        }
        assertEquals("预览(1)", text(select, R.id.psa_tv_prv_text));

        // leaving the preview with nothing ticked leaves the images pickable
        select.findViewById(R.id.psa_ll_prv).performClick();
        Intent prev = shadowOf(select).getNextStartedActivityForResult().intent;
        MediaSelectPrevActivity preview = Robolectric.buildActivity(MediaSelectPrevActivity.class, prev).setup().get();
        preview.findViewById(R.id.mspa_ll_prv).performClick();
        preview.findViewById(R.id.mspa_rl_act_back).performClick();
        // The preview's result is handed back by hand, and the grid is laid out again before image
        // 1 is ticked anew.
        shadowOf(select).receiveResult(prev, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        relayout(select);
        grid.getChildAt(1).findViewById(R.id.msi_iv_selected).performClick();
        assertEquals("预览(1)", text(select, R.id.psa_tv_prv_text));
    }

    @Test
    public void largeVideoGoesThroughVideoSlimmer() {
        // 2,000,001 bytes, one past 2 × 1,000,000, set against the compress minimum of 2 below.
        File big = writeFile("big.mp4", 2 * 1000000 + 1);
        putMedia(new Object[][]{{big.getAbsolutePath(), "video/mp4", (int) big.length(), 30000}});
        MediaRequestEntity request = new MediaRequestEntity();
        request.setRequestAction(5);
        request.setMaxSelectNumber(1);
        request.setVideoNeedCompress(true);
        request.setVideoCompresMinSize(2);
        MediaSelectActivity select = openPicker(request);
        ViewGroup grid = select.findViewById(R.id.psa_rv_layout);
        grid.getChildAt(0).findViewById(R.id.msi_iv_selected).performClick();
        select.findViewById(R.id.psa_tv_send).performClick();
        waitFor(select::isFinishing);
        MediaEntity sent = (MediaEntity) shadowOf(select).getResultIntent().getParcelableArrayListExtra("data").get(0);
        // VideoSlimmer copies the stream unchanged, so the output has a VIDEO_COMP_ name but the
        // same length as the source.
        assertTrue(sent.getVideoPath().contains("VIDEO_COMP_"));
        assertEquals(big.length(), new File(sent.getVideoPath()).length());
    }

    @Test
    public void previewDeletesTheShownItem() {
        // Gson's fromJson reads leniently, so unquoted names and single quotes parse; position 1
        // opens on the second image.
        MediaResEntity res = new Gson().fromJson("{canDelete:true,position:1,datas:[{type:1,imgUrl:'http://erp.webapi.example/media/img/1.png'},"
                + "{type:1,imgUrl:'http://erp.webapi.example/media/img/2.png'}]}", MediaResEntity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaPrevActivity.class).putExtra("data", res);
        MediaPrevActivity preview = Robolectric.buildActivity(MediaPrevActivity.class, intent).setup().get();
        DeleteListener listener = new DeleteListener();
        List<MediaDeleteEvent> deleted = listener.deleted;
        // Registered only for this test and unregistered in finally, so a failure does not leave
        // it receiving later tests' events.
        EventBus.getDefault().register(listener);
        try {
            preview.findViewById(R.id.rl_act_right).performClick();
            tapText(preview, "确定");
            passTime(100);
            // Deleting the shown second item posts index 1 and leaves one item, so the screen
            // stays open.
            assertEquals(1, deleted.size());
            assertEquals(1, deleted.get(0).getValue());
            assertFalse(preview.isFinishing());
            preview.findViewById(R.id.rl_act_right).performClick();
            tapText(preview, "确定");
            // Deleting the last item, now at index 0, closes the preview.
            assertTrue(preview.isFinishing());
            assertEquals(0, deleted.get(1).getValue());
        } finally {
            EventBus.getDefault().unregister(listener);
        }
    }

    @Test
    public void cameraTakesPhotoAndSystemCameraAndCropIntentsAreSent() {
        // A back-facing camera at id 0 gives the camera screen a device to open.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        putMedia(new Object[0][]);
        Intent camera = new Intent(RuntimeEnvironment.getApplication(), WXCameraActivity.class).putExtra("action", "photo");
        WXCameraActivity wx = Robolectric.buildActivity(WXCameraActivity.class, camera).setup().get();
        ViewGroup view = wx.findViewById(R.id.ca_cv_camera);
        // Child 1 of the camera view is the control clicked to take the photo. The screen then
        // finishes with image_path naming a non-empty file.
        view.getChildAt(1).performClick();
        assertTrue(wx.isFinishing());
        assertTrue(new File(shadowOf(wx).getResultIntent().getStringExtra("image_path")).length() > 0);

        signIn();
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        tap(info, R.id.uia_smv_icon);
        // a device's storage root stays put; this host gives each test a new one, so keep the one MediaConfig read
        java.nio.file.Path root = java.nio.file.Paths.get(com.dalmezo.media.app.MediaConfig.PATH_IMAGES).getParent().getParent().getParent();
        root.toFile().mkdirs();
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(root);
        // Granted before the chooser item is picked, so the capture intent is sent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Item 0 of the avatar chooser leads to the system camera intent.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor(() -> shadowOf(info).peekNextStartedActivityForResult() != null);
        Intent capture = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.dalmezo.aiclass.FileProvider", output.getAuthority());
        // The path after /external/ is relative to the storage root set above, so the file the
        // capture would write is created there.
        assertTrue(output.getPath().startsWith("/external/"));
        writeFile(output.getPath().substring("/external/".length()), 1024, android.os.Environment.getExternalStorageDirectory());
        // Registers an app for the crop action so that the crop intent resolves and is sent once
        // the capture result arrives.
        android.content.pm.ResolveInfo cropApp = new android.content.pm.ResolveInfo();
        cropApp.activityInfo = new android.content.pm.ActivityInfo();
        cropApp.activityInfo.packageName = "com.android.camera";
        cropApp.activityInfo.name = "CropImage";
        shadowOf(info.getPackageManager()).addResolveInfoForIntent(new Intent("com.android.camera.action.CROP").setType("image/*"), cropApp);
        shadowOf(info).receiveResult(capture, Activity.RESULT_OK, null);
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop asks for aspectX 1 and outputX 200, and writes its output to a file named
        // IMG_CROP_ plus more.
        assertEquals(1, crop.getIntExtra("aspectX", 0));
        assertEquals(200, crop.getIntExtra("outputX", 0));
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.dalmezo.aiclass.FileProvider", cropped.getAuthority());
        assertTrue(new File(cropped.getPath()).getName().startsWith("IMG_CROP_"));
    }

    // ---- helpers

    private static UserCenterActivity openUserCentre() {
        // Clicking the user name on the main screen opens a dialog whose question has numerals at
        // positions 0 and 2.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ma_tv_user_name).performClick();
        int[] buttons = {R.id.authd_tv_select_1, R.id.authd_tv_select_2, R.id.authd_tv_select_3, R.id.authd_tv_select_4,
                R.id.authd_tv_select_5, R.id.authd_tv_select_6, R.id.authd_tv_select_7, R.id.authd_tv_select_8, R.id.authd_tv_select_9};
        String asked = text(main, R.id.authd_tv_content);
        // Each numeral maps to its index in the numeral string plus one, so that string's third
        // character gives "3". Every button whose text equals that digit is clicked. A character
        // not in the string gives -1 + 1, "0".
        for (char numeral : new char[]{asked.charAt(0), asked.charAt(2)}) {
            String digit = String.valueOf("壹贰叁肆伍陆柒捌玖".indexOf(numeral) + 1);
            for (int id : buttons) {
                if (text(main, id).equals(digit)) {
                    main.findViewById(id).performClick();
                }
            }
        }
        // Short clock moves let the dialog close and the centre start, before and after next.
        passTime(100);
        UserCenterActivity centre = next(main, UserCenterActivity.class);
        passTime(100);
        return centre;
    }

    private static MediaSelectActivity openPicker(MediaRequestEntity request) {
        // The picker is given read storage permission before it queries the media store.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaSelectActivity.class).putExtra("request", request);
        MediaSelectActivity select = Robolectric.buildActivity(MediaSelectActivity.class, intent).setup().get();
        ViewGroup grid = select.findViewById(R.id.psa_rv_layout);
        // Layout is forced on each check, because the grid only gets children when it is laid out
        // after the rows arrive.
        waitFor(() -> {
            relayout(select);
            return grid.getChildCount() > 0;
        });
        return select;
    }

    /** Puts rows in the device's media store as the picker's loader reads them: path, type, size, duration. */
    private static void putMedia(Object[][] rows) {
        // Columns are path, MIME type, size and duration, with the path repeated as the fifth
        // column.
        MatrixCursor cursor = new MatrixCursor(new String[]{"_data", "mime_type", "_size", "duration", "_data"});
        for (Object[] row : rows) {
            // An absolute path is used as given; a bare name becomes a 10-byte file under the
            // external files dir.
            String path = ((String) row[0]).startsWith("/") ? (String) row[0] : writeFile((String) row[0], 10).getAbsolutePath();
            cursor.addRow(new Object[]{path, row[1], row[2], row[3], path});
            // Every row, image or video, gets 640×360 video metadata with rotation 0 for
            // MediaMetadataRetriever.
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        }
        // A static field, so the provider instance that setupContentProvider creates reads these
        // rows; the latest putMedia call wins.
        MediaStoreRows.rows = cursor;
        Robolectric.setupContentProvider(MediaStoreRows.class, "media");
    }

    public static class DeleteListener {
        /**
         * Filled on the posting thread, EventBus's default, so the test can read it right after
         * each delete.
         */
        final List<MediaDeleteEvent> deleted = new ArrayList<>();

        /**
         * Must be public and annotated for EventBus to find it on register.
         */
        @Subscribe
        public void onDelete(MediaDeleteEvent event) {
            deleted.add(event);
        }
    }

    /** The device's media store on this host: answers the files query with the rows the test put there. */
    public static class MediaStoreRows extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself.
         */
        static MatrixCursor rows;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Answers only the external files URI; any other query gets null.
            return uri.equals(MediaStore.Files.getContentUri("external")) ? rows : null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are ignored: insert returns null, and delete and update report 0 rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static void relayout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // A fixed 1080×1920 exact measure and layout of the whole window, so the grid creates its
        // visible children.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    private static File writeFile(String name, int size) {
        return writeFile(name, size, RuntimeEnvironment.getApplication().getExternalFilesDir(null));
    }

    private static File writeFile(String name, int size, File dir) {
        // FileOutputStream truncates an existing file, so a repeated name is rewritten at the new
        // size.
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        } catch (IOException e) {
            // An I/O failure fails the test as an AssertionError instead of a checked exception.
            throw new AssertionError(e);
        }
        return file;
    }

    /** The user's profile as the server holds it. */
    private static JsonObject detail(UserEntity user) {
        // Fetched from the server again on each call.
        return call("AiMemberUpdate/GetDetail", "token=" + user.getToken()).getAsJsonObject("data");
    }

    private static void tap(Activity screen, int menuId) {
        // Clicks the smv_ll_content row inside the menu view, not the menu view itself.
        screen.findViewById(menuId).findViewById(R.id.smv_ll_content).performClick();
    }

    private static String menuValue(Activity screen, int menuId) {
        return ((SimpleMenuView) screen.findViewById(menuId)).getMenuValue();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Taps the view showing this text in the screen's window (the bottom dialogs live there). */
    private static void tapText(Activity screen, String label) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches any text containing the label, ignoring case. So only exact
        // matches that are shown are kept, and the last one in traversal order is clicked.
        screen.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        View last = null;
        for (View v : found) {
            if (v.isShown() && ((TextView) v).getText().toString().equals(label)) last = v;
        }
        assertNotNull("no " + label, last);
        last.performClick();
    }

    /** The WeChat stand-in is one fixed account: make sure no account has it bound. */
    private static void freeWeChatAccount() {
        // A fresh number gets a code, and the fixed account is bound to that number with it. The
        // token that bindPhone returns is then used to release the binding.
        String number = newPhone();
        call("AiLogin/GetCode", "mobile=" + number);
        JsonObject bound = call("AiLogin/bindPhone", "openid=" + WeChatStandIn.ACCOUNT_OPENID + "&unionid="
                + WeChatStandIn.ACCOUNT_UNIONID + "&mobile=" + number + "&vcode=" + smsCode(number));
        call("AiMemberUpdate/RelieveMemberWeChatting", "token=" + bound.getAsJsonObject("data").get("token").getAsString());
    }
}
