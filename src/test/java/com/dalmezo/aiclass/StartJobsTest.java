/*
 * Drives the app's start-up flows under Robolectric from the manifest's launch intent: the
 * first-run guide, phone-code and WeChat sign-in, the profile step for new accounts, the main
 * screen's entries and a rejected session token. Most tests first set stored state, such as a
 * guide record for the running version through guideSeen or a session through signIn, then call
 * startApp and follow each screen change with next, passing the screen that launched and the class
 * expected. Background requests and timers finish through waitStarted and waitFor, which let
 * simulated time pass before the next assertion. enterCodeAndGo and passParentCheck hold the taps
 * several tests share.
 */
package com.dalmezo.aiclass;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dalmezo.aiclass.app.AppConfig;
import com.dalmezo.aiclass.event.ViewRefreshEvent;
import com.dalmezo.aiclass.model.AppGuideEntity;
import com.dalmezo.aiclass.model.SelfAdaptionIntentEntity;
import com.dalmezo.aiclass.model.UserEntity;
import com.dalmezo.aiclass.view.childsong.ChildSongActivity;
import com.dalmezo.aiclass.view.childvideo.ChildVideoActivity;
import com.dalmezo.aiclass.view.course.AiTestActivity;
import com.dalmezo.aiclass.view.course.CourseListActivity;
import com.dalmezo.aiclass.view.goods.VipPayActivity;
import com.dalmezo.aiclass.view.home.MainActivity;
import com.dalmezo.aiclass.view.home.RankListActivity;
import com.dalmezo.aiclass.view.home.StudyReportActivity;
import com.dalmezo.aiclass.view.login.AppGuideActivity;
import com.dalmezo.aiclass.view.login.AppSplashActivity;
import com.dalmezo.aiclass.view.login.BindPhoneActivity;
import com.dalmezo.aiclass.view.login.ImproveBabyInfoActivity;
import com.dalmezo.aiclass.view.login.LoginActivity;
import com.dalmezo.aiclass.view.pictbook.PictbookActivity;
import com.dalmezo.aiclass.view.wode.UserCenterActivity;
import com.dalmezo.aiclass.widget.AutoClearEditText;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.WeChatStandIn;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs of the start: each runs from the launcher against the replacement backend.
 */
public class StartJobsTest extends JobTest {

    @Test
    public void firstStartShowsGuideThenLoginAndSecondStartSkipsGuide() {
        // This test saves no guide record, so the launcher is expected to open the guide first.
        AppGuideActivity guide = next(startApp(), AppGuideActivity.class);
        ViewPager pager = guide.findViewById(R.id.ga_vp_content);
        // The test expects four pages, so index 3 is the last one. Passing false switches pages at
        // once instead of animating.
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3, false);
        View button = null;
        // ViewPager child order need not follow page order, so every child page is scanned. Each
        // one is expected to hold a gai_iv_img3 view, and the button is the one with a click
        // listener.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View img3 = pager.getChildAt(i).findViewById(R.id.gai_iv_img3);
            if (img3.hasOnClickListeners()) {
                button = img3;
            }
        }
        assertNotNull("no button on the last guide page", button);
        button.performClick();
        next(guide, LoginActivity.class);
        // Finishing the guide stores exactly one AppGuideEntity for the running version name,
        // counted with a LitePal query.
        assertEquals(1, DataSupport.where("appVersion = ?", AppConfig.getInstance().getAppVersionName()).count(AppGuideEntity.class));

        // On a second launch that record is present, so the app skips the guide and goes straight
        // to login.
        next(startApp(), LoginActivity.class);
    }

    @Test
    public void signedInUserStartsAtMain() {
        // The guide record is needed too; without it the splash would route to the guide, as the
        // first test shows.
        guideSeen();
        signIn();
        next(startApp(), MainActivity.class);
    }

    /** The guide is kept per app version: one seen for an older version is shown again. */
    @Test
    public void guideSeenForOlderVersionIsShownAgain() {
        // The test relies on "0.9.0" differing from the running version name, so this record does
        // not count as seen.
        AppGuideEntity old = new AppGuideEntity();
        old.setAppVersion("0.9.0");
        old.save();
        next(startApp(), AppGuideActivity.class);
    }

    @Test
    public void phoneSignInOfNewAccountGoesThroughProfileToMain() {
        guideSeen();
        LoginActivity login = next(startApp(), LoginActivity.class);
        AutoClearEditText phone = login.findViewById(R.id.ll_acet_phone);
        TextView getCode = login.findViewById(R.id.ll_tv_get_vcode);
        View go = login.findViewById(R.id.ll_iv_login);
        // Two rejected numbers, one starting with 128 and one only ten digits long; get-code must
        // stay disabled for both.
        for (String wrong : new String[]{"12812345678", "1381234567"}) {
            phone.getEditText().setText(wrong);
            assertFalse(wrong + " accepted", getCode.isClickable());
        }
        String number = newPhone();
        phone.getEditText().setText(number);
        assertTrue(getCode.isClickable());
        // The code field is still empty, so the login button must not be clickable.
        assertFalse("empty code accepted", go.isClickable());

        getCode.performClick();
        // A label ending in "s" is taken as the countdown having begun, which means the code
        // request went out.
        waitFor(() -> getCode.getText().toString().endsWith("s"));
        assertFalse(getCode.isClickable());
        // Editing the number during the countdown does not offer another code.
        phone.getEditText().setText(number.substring(0, 10));
        phone.getEditText().setText(number);
        assertFalse("get-code clickable during the countdown", getCode.isClickable());
        AutoClearEditText code = login.findViewById(R.id.ll_acet_code);
        // smsCode supplies the code the backend issued for this number, so a mismatch would mean
        // the request used another number.
        code.getEditText().setText(smsCode(number));
        assertTrue(go.isClickable());
        go.performClick();

        // waitStarted lets the login request finish. A fresh number has no profile, so login forks
        // to the profile form.
        ImproveBabyInfoActivity improve = next(waitStarted(login), ImproveBabyInfoActivity.class);
        ((EditText) improve.findViewById(R.id.iis1_et_name)).setText("小明");
        improve.findViewById(R.id.iis1_ll_boy_layout).performClick();
        // The step button is tapped twice: once to leave the first step after name and sex, once
        // to submit.
        improve.findViewById(R.id.ibia_iv_step_action).performClick();
        improve.findViewById(R.id.ibia_iv_step_action).performClick();

        next(waitStarted(improve), MainActivity.class);
        // Login must be finishing after the profile completes, so Back cannot return to it.
        assertTrue("login screen left on the back stack", login.isFinishing());
        // The stored session user must carry the typed number, the typed name, and "男" from the
        // boy option.
        UserEntity user = AppConfig.getInstance().getAppLoginUserInfo();
        assertEquals(number, user.getPhone());
        assertEquals("小明", user.getName());
        assertEquals("男", user.getSex());
    }

    /** The other side of the profile fork: a complete account signs straight in to the main screen. */
    @Test
    public void phoneSignInOfCompleteAccountGoesStraightToMain() {
        guideSeen();
        // signIn yields an account with a profile. After logout its phone is reused, so the code
        // login finds a complete account.
        String number = signIn().getPhone();
        AppConfig.getInstance().appUserLogout();
        LoginActivity login = next(startApp(), LoginActivity.class);
        enterCodeAndGo(login, number);
        next(waitStarted(login), MainActivity.class);
        assertTrue(login.isFinishing());
        assertTrue(AppConfig.getInstance().isAppUserLogin());
    }

    @Test
    public void weChatSignInWithoutPhoneBindsOneAndForksToProfile() {
        // This must run before the WeChat tap, so the fixed account is unbound and login forks to
        // binding a phone.
        freeWeChatAccount();
        guideSeen();
        LoginActivity login = next(startApp(), LoginActivity.class);
        login.findViewById(R.id.la_tv_wx_login).performClick();
        BindPhoneActivity bind = next(waitStarted(login), BindPhoneActivity.class);
        // The binding screen receives the WeChat ids as the "openid" and "unionid" intent extras.
        assertEquals(WeChatStandIn.ACCOUNT_OPENID, bind.getIntent().getStringExtra("openid"));
        assertEquals(WeChatStandIn.ACCOUNT_UNIONID, bind.getIntent().getStringExtra("unionid"));

        // enterCodeAndGo works here because the binding screen uses the same view ids as the login
        // screen.
        enterCodeAndGo(bind, newPhone());
        ImproveBabyInfoActivity improve = next(waitStarted(bind), ImproveBabyInfoActivity.class);
        // After binding, the new user reaches the profile form as the parcelable "user" extra,
        // already holding a token and the WeChat openid.
        UserEntity user = improve.getIntent().getParcelableExtra("user");
        assertFalse(user.getToken().isEmpty());
        assertEquals(WeChatStandIn.ACCOUNT_OPENID, user.getWxopenid());
    }

    @Test
    public void mainScreenShowsUserPromptsAndOpensEachEntry() {
        Application app = RuntimeEnvironment.getApplication();
        // Setting the installed versionName to "0.9.0" before launch makes the update dialog
        // appear. Its title is expected to name v1.0.0.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9.0";
        guideSeen();
        UserEntity user = signIn();
        MainActivity main = next(startApp(), MainActivity.class);

        TextView name = main.findViewById(R.id.ma_tv_user_name);
        View prompt = main.findViewById(R.id.ma_pstd_pre_test);
        View update = main.findViewById(R.id.ma_aud_update);
        ViewGroup courses = main.findViewById(R.id.ma_ll_course_list);
        // Four asynchronous results are awaited together: the pre-test prompt, the update dialog,
        // loaded course rows and a stored speech synthesizer token.
        waitFor(() -> prompt.getVisibility() == View.VISIBLE && update.getVisibility() == View.VISIBLE
                && courses.getChildCount() > 0 && AppConfig.getInstance().getSpeechSynthesizerToken() != null);
        assertEquals("小明", name.getText().toString());
        assertTrue(((TextView) update.findViewById(R.id.aud_tv_title)).getText().toString().contains("v1.0.0"));
        // Polls the backend until gethome reports isfirstuse false, which shows that opening the
        // main screen recorded first use.
        waitFor(() -> !call("AICourse/gethome", "token=" + user.getToken())
                .getAsJsonObject("data").getAsJsonObject("user").get("isfirstuse").getAsBoolean());

        prompt.findViewById(R.id.pstd_tv_go).performClick();
        // getNextStartedActivity removes this intent from the queue, so the later next(main, ...)
        // calls only see later starts.
        Intent test = shadowOf(main).getNextStartedActivity();
        assertEquals(AiTestActivity.class.getName(), test.getComponent().getClassName());
        assertTrue(test.getBooleanExtra("isPreTest", false));
        // The pre-test intent must carry testTypeId 1 inside the "study" extra.
        assertEquals(1, ((SelfAdaptionIntentEntity) test.getParcelableExtra("study")).getTestTypeId());
        // Posting this refresh event with key "refresh_pre_test_dialog" and true must hide the
        // prompt.
        EventBus.getDefault().post(new ViewRefreshEvent("refresh_pre_test_dialog", true));
        assertEquals(View.GONE, prompt.getVisibility());

        courses.getChildAt(0).performClick();
        CourseListActivity courseList = next(main, CourseListActivity.class);
        // The first course row opens the list with courseId 1.
        assertEquals(1, ((SelfAdaptionIntentEntity) courseList.getIntent().getParcelableExtra("study")).getCourseId());
        int[] ids = {R.id.ma_tv_child_song, R.id.ma_tv_child_video, R.id.ma_tv_pictbook, R.id.ma_tv_rank,
                R.id.ma_tv_study_report, R.id.ma_tv_vip};
        Class<?>[] screens = {ChildSongActivity.class, ChildVideoActivity.class, PictbookActivity.class,
                RankListActivity.class, StudyReportActivity.class, VipPayActivity.class};
        // ids and screens are parallel arrays: button i must open screen i. asSubclass gives next
        // a Class of an Activity type.
        for (int i = 0; i < ids.length; i++) {
            main.findViewById(ids[i]).performClick();
            next(main, screens[i].asSubclass(Activity.class));
        }

        // Tapping the user name asks for the parents' check before the user center opens.
        name.performClick();
        passParentCheck(main);
        next(main, UserCenterActivity.class);
    }

    @Test
    public void staleSessionReturnsToLoginWithServerMessage() {
        guideSeen();
        UserEntity user = signIn();
        // Prefixing "stale" makes the stored token unknown to the backend while the app still
        // holds a session.
        user.setToken("stale" + user.getToken());
        AppConfig.getInstance().updateAppUserInfo(user);
        MainActivity main = next(startApp(), MainActivity.class);

        // Main's first request with the bad token must make it start login.
        LoginActivity login = next(waitStarted(main), LoginActivity.class);
        int flags = login.getIntent().getFlags();
        // Masking keeps only these two flags, and both must be set, so login replaces the whole
        // task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                flags & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        // The toast shows the backend's message for the rejected token, and the session is
        // cleared.
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(AppConfig.getInstance().isAppUserLogin());
    }

    /** Launches the manifest's launcher as a device does, granting what it asks for, until it moves on. */
    private static AppSplashActivity startApp() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front so the splash does not stop on permission prompts.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Confirms that the manifest's launch intent resolves to the splash screen.
        assertEquals(AppSplashActivity.class.getName(), launch.getComponent().getClassName());
        // setup() drives the splash through create, start and resume. waitStarted then returns it
        // once it has started its next screen.
        return waitStarted(Robolectric.buildActivity(AppSplashActivity.class, launch).setup().get());
    }

    /** Lets time pass until the screen has started another. */
    private static <T extends Activity> T waitStarted(T from) {
        waitFor(() -> {
            // Each poll advances time by 100 ms. peekNextStartedActivity leaves the intent queued,
            // so next can still read it.
            passTime(100);
            return shadowOf(from).peekNextStartedActivity() != null;
        });
        return from;
    }

    /**
     * Marks the guide as seen for the running version name, the same key the first test counts.
     */
    private static void guideSeen() {
        AppGuideEntity seen = new AppGuideEntity();
        seen.setAppVersion(AppConfig.getInstance().getAppVersionName());
        seen.save();
    }

    /** Types the phone, asks for the code, types the code the server sent and taps the button. */
    private static void enterCodeAndGo(Activity screen, String number) {
        ((AutoClearEditText) screen.findViewById(R.id.ll_acet_phone)).getEditText().setText(number);
        TextView getCode = screen.findViewById(R.id.ll_tv_get_vcode);
        getCode.performClick();
        // Waiting for the countdown ensures the code was requested before smsCode is read.
        waitFor(() -> getCode.getText().toString().endsWith("s"));
        ((AutoClearEditText) screen.findViewById(R.id.ll_acet_code)).getEditText().setText(smsCode(number));
        screen.findViewById(R.id.ll_iv_login).performClick();
    }

    /** Taps the two digits the parents' check names, in order. */
    private static void passParentCheck(Activity screen) {
        int[] buttons = {R.id.authd_tv_select_1, R.id.authd_tv_select_2, R.id.authd_tv_select_3, R.id.authd_tv_select_4,
                R.id.authd_tv_select_5, R.id.authd_tv_select_6, R.id.authd_tv_select_7, R.id.authd_tv_select_8, R.id.authd_tv_select_9};
        // The two numerals are read from characters 0 and 2 of the prompt, with one character
        // between them.
        String asked = ((TextView) screen.findViewById(R.id.authd_tv_content)).getText().toString();
        for (char numeral : new char[]{asked.charAt(0), asked.charAt(2)}) {
            // indexOf plus one turns a numeral into a digit: the third character, at index 2,
            // gives "3". A character not in the string gives "0", which no button matches.
            String digit = String.valueOf("壹贰叁肆伍陆柒捌玖".indexOf(numeral) + 1);
            // Every button whose label equals the digit is clicked, so the answer does not depend
            // on button order.
            for (int id : buttons) {
                TextView button = screen.findViewById(id);
                if (button.getText().toString().equals(digit)) {
                    button.performClick();
                }
            }
        }
        // Lets the dialog act on the two taps before the caller checks which screen started.
        passTime(100);
    }

    /** The WeChat stand-in is one fixed account: make sure no account has it bound, as on a first sign-in. */
    private static void freeWeChatAccount() {
        // The number must request a code first, so smsCode has a code for the bindPhone call.
        String number = newPhone();
        call("AiLogin/GetCode", "mobile=" + number);
        JsonObject bound = call("AiLogin/bindPhone", "openid=" + WeChatStandIn.ACCOUNT_OPENID + "&unionid="
                + WeChatStandIn.ACCOUNT_UNIONID + "&mobile=" + number + "&vcode=" + smsCode(number));
        // The token returned by binding is the one used to unbind the same account.
        call("AiMemberUpdate/RelieveMemberWeChatting", "token=" + bound.getAsJsonObject("data").get("token").getAsString());
    }
}
