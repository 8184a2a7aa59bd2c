/*
 * Drives the app's course screens end to end under Robolectric, against the backend that JobTest
 * runs as a proxy. Each test signs in a fresh account, reaches a course's lesson list or a class,
 * and clicks through it as a user would. Network answers are awaited with waitFor, while play and
 * passTime move the main looper's clock forward so the class's timed events fire. Screens that get
 * started are read from the shadow activity's queue, then checked by their intent or built with
 * next. Each class test sets its own microphone input through ShadowAudioRecord's source.
 */
package com.dalmezo.aiclass;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmezo.aiclass.app.AppConfig;
import com.dalmezo.aiclass.model.SelfAdaptionIntentEntity;
import com.dalmezo.aiclass.model.UserEntity;
import com.dalmezo.aiclass.opensdk.share.ShareDataEntity;
import com.dalmezo.aiclass.view.course.AiClassActivity;
import com.dalmezo.aiclass.view.course.AiClassReportActivity;
import com.dalmezo.aiclass.view.course.CourseListActivity;
import com.dalmezo.aiclass.view.goods.VipPayActivity;
import com.dalmezo.aiclass.view.home.MainActivity;
import com.google.gson.JsonObject;
import com.tencent.smtt.sdk.WebView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Courses: a course's lessons by level, and an AI class with its report. */
public class CourseJobsTest extends JobTest {

    /**
     * Checks the level header, lesson and unit cards and their locks, the pay redirect for a
     * locked lesson, the start of an open lesson, and switching to level 2.
     */
    @Test
    public void aCourseListsItsLessonsByLevelAndOpensAnOpenLesson() {
        signIn();
        CourseListActivity list = openCourse();
        ViewGroup strip = list.findViewById(R.id.cla_ll_course_list);
        assertEquals("Level 1", text(list, R.id.cla_tv_course_level_text));
        assertEquals("Lesson 1 Hello", text(strip.getChildAt(0), R.id.clli_tv_lesson_num));
        assertEquals("Unit 1 Test", text(strip.getChildAt(2), R.id.clui_tv_unit_name));
        // A card's study and practice items each hold their own lock overlay, so each is checked
        // on its own; the second lesson is locked for this new non-VIP account.
        assertFalse(locked(strip.getChildAt(0), R.id.clli_civ_lesson_study));
        assertFalse(locked(strip.getChildAt(0), R.id.clli_civ_lesson_practice));
        assertTrue(locked(strip.getChildAt(1), R.id.clli_civ_lesson_study));

        // A VIP course sends a user who isn't VIP to the pay screen.
        strip.getChildAt(1).findViewById(R.id.clli_civ_lesson_study).performClick();
        ShadowActivity.IntentForResult pay = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(VipPayActivity.class.getName(), pay.intent.getComponent().getClassName());
        // The pay screen is started for a result with request code 99, while a lesson below uses
        // 0.
        assertEquals(99, pay.requestCode);

        // Lets a second of delayed main-looper messages run before the next click on the same
        // strip.
        passTime(1000);
        strip.getChildAt(0).findViewById(R.id.clli_civ_lesson_study).performClick();
        ShadowActivity.IntentForResult lesson = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(AiClassActivity.class.getName(), lesson.intent.getComponent().getClassName());
        assertEquals(0, lesson.requestCode);
        // Lesson id 101 is the one the last test builds by hand for course 1, level 1.
        assertEquals(101, ((SelfAdaptionIntentEntity) lesson.intent.getParcelableExtra("study")).getId());

        // Another level: its lessons, locked above the child's level.
        list.findViewById(R.id.cla_ll_course_level_layout).performClick();
        ViewGroup levels = list.findViewById(R.id.cla_ll_course_level_selection);
        assertEquals(View.VISIBLE, levels.getVisibility());
        levels.getChildAt(1).findViewById(R.id.clsi_tv_level).performClick();
        // The level switch reloads the strip from the network, so the test waits until the first
        // card's text changes.
        waitFor(() -> "Lesson 1 Numbers".equals(text(strip.getChildAt(0), R.id.clli_tv_lesson_num)));
        assertEquals("Level 2", text(list, R.id.cla_tv_course_level_text));
        assertEquals(View.GONE, levels.getVisibility());
        assertTrue(locked(strip.getChildAt(0), R.id.clli_civ_lesson_study));
    }

    /**
     * Even once the account is VIP, the second lesson's study item answers with a toast instead of
     * starting a screen.
     */
    @Test
    public void afterPayingALockedLessonStaysLocked() {
        UserEntity user = signIn();
        CourseListActivity list = openCourse();
        ViewGroup strip = list.findViewById(R.id.cla_ll_course_list);
        strip.getChildAt(1).findViewById(R.id.clli_civ_lesson_study).performClick();
        Intent pay = shadowOf(list).getNextStartedActivity();
        becomeVip(user);
        View before = strip.getChildAt(1);
        // A cancelled result is enough to make the list reload; the check below only needs the
        // card at index 1 to be replaced.
        shadowOf(list).receiveResult(pay, Activity.RESULT_CANCELED, null);
        waitFor(() -> strip.getChildAt(1) != before);

        passTime(1000);
        strip.getChildAt(1).findViewById(R.id.clli_civ_lesson_study).performClick();
        assertNull(shadowOf(list).getNextStartedActivity());
        assertEquals("请学完前面的课程,再来学习吧!", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Runs a whole class in a landscape configuration: guide, back dialog, recorded speech, coins,
     * the video swap, the summary, the report with sharing, and the refreshed list afterwards.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xhdpi")
    public void anAiClassRunsItsTimelineAndEndsWithItsReport() throws Exception {
        UserEntity user = signIn();
        CourseListActivity list = openCourse();
        ViewGroup strip = list.findViewById(R.id.cla_ll_course_list);
        strip.getChildAt(0).findViewById(R.id.clli_civ_lesson_study).performClick();
        ShadowActivity.IntentForResult start = shadowOf(list).getNextStartedActivityForResult();
        // Real view animations make scale and visibility changes advance with the looper clock,
        // which the play checks below depend on.
        ShadowView.setUseRealViewAnimations(true);
        AiClassActivity lesson = Robolectric.buildActivity(AiClassActivity.class, start.intent).setup().get();

        // The guide: the lesson's teaching points, read by speech synthesis; back asks before leaving.
        RecyclerView guide = lesson.findViewById(R.id.aca_rv_guide_content_list);
        // The guide's adapter is only set once the lesson data arrives, so the count is read after
        // this wait.
        waitFor(() -> guide.getAdapter() != null);
        assertEquals("Amy", text(lesson, R.id.aca_tv_teacher_name));
        assertEquals(2, guide.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, lesson.findViewById(R.id.aca_fl_guide_content).getVisibility());
        // Back opens a confirmation dialog instead of finishing; its go button dismisses it, the
        // class goes on, and the guide closes.
        lesson.onBackPressed();
        assertEquals("课程还未结束", text(lesson, R.id.atcd_tv_title));
        lesson.findViewById(R.id.atcd_tv_go).performClick();
        assertFalse(lesson.isFinishing());
        waitFor(() -> lesson.findViewById(R.id.aca_fl_guide_content).getVisibility() == View.GONE);

        // The timeline: read aloud at 5 s (scored from the microphone), coins at 12 s, the videos swap at 20 s.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Bytes 0 and 1 get 0x10, bytes 2 and 3 get 0xE0, and the pattern repeats, so the
                // input is never all zero, unlike the silent source in the last test.
                for (int i = offset; i < offset + size; i++) data[i] = (byte) ((i & 2) == 0 ? 0x10 : 0xE0);
                return size;
            }
        });
        View recording = lesson.findViewById(R.id.acl_fl_progress_layout);
        play(() -> recording.getVisibility() == View.VISIBLE);
        Thread.sleep(1000); // the evaluation stand-in records in real time
        play(() -> recording.getVisibility() == View.GONE);
        // The recording is saved in the cache directory under a name starting with soe_; its
        // appearance marks the end of the capture.
        waitFor(() -> lesson.getCacheDir().list((d, n) -> n.startsWith("soe_")).length > 0);
        Thread.sleep(300); // its score arrives on its own thread
        play(() -> text(lesson, R.id.aca_tv_reword_num).equals("10"));
        View course = lesson.findViewById(R.id.aca_gsy_vp_2);
        // The course video is taken as swapped once its horizontal scale passes 1.
        play(() -> course.getScaleX() > 1);
        View done = lesson.findViewById(R.id.aca_acscv_comp_view);
        play(() -> done.getVisibility() == View.VISIBLE);
        assertEquals("X10", text(lesson, R.id.acscv_tv_coin_num));
        assertEquals("1次", text(lesson, R.id.acscv_tv_speak_num));
        assertEquals("2个", text(lesson, R.id.acscv_tv_word_num));

        // The class sends its data (classdata_v1_1_8) and opens the report with the answer; shared to WeChat.
        while (shadowOf(lesson).getNextStartedActivity() != null) {
            // the screens started before this point
        }
        // The loop above emptied the started-screen queue, so the first screen peeked here comes
        // from the report click; the click is repeated on each pass because the report can only
        // open once the class data has been answered.
        waitFor(() -> {
            lesson.findViewById(R.id.acscv_iv_report).performClick();
            return shadowOf(lesson).peekNextStartedActivity() != null;
        });
        AiClassReportActivity report = next(lesson, AiClassReportActivity.class);
        ShareDataEntity share = report.getIntent().getParcelableExtra("report");
        WebView page = report.findViewById(R.id.actra_wv_web_view);
        // The report page loads the shared app URL with &play=native added.
        assertEquals(share.getAppUrl() + "&play=native", page.getUrl());
        report.findViewById(R.id.actra_iv_share).performClick();
        View dialog = report.findViewById(R.id.actra_sud_share_dialog);
        assertEquals(View.VISIBLE, dialog.getVisibility());
        // Once this package is installed, sharing closes the dialog and the toast count is checked
        // to stay the same.
        shadowOf(report.getPackageManager()).installPackage(wechat());
        int toasts = ShadowToast.shownToastCount();
        report.findViewById(R.id.sud_iv_wechat).performClick();
        assertEquals(View.GONE, dialog.getVisibility());
        assertEquals(toasts, ShadowToast.shownToastCount());

        // Leaving the finished class refreshes the list.
        View before = strip.getChildAt(0);
        lesson.findViewById(R.id.acscv_iv_exit).performClick();
        assertTrue(lesson.isFinishing());
        // The list is handed the lesson's own start intent back with a cancelled result, which
        // makes it rebuild its cards.
        shadowOf(list).receiveResult(start.intent, Activity.RESULT_CANCELED, null);
        waitFor(() -> strip.getChildAt(0) != before);
        // The class's coins show on its card, and its speaking counts in the study record.
        assertEquals("X10", text(strip.getChildAt(0).findViewById(R.id.clli_civ_lesson_study), R.id.cil_tv_coin_num));
        // The backend's study record counts one open for this account once the class has run.
        assertEquals(1, call("AIMemberCourse/GetStudyRecord", "token=" + user.getToken()).getAsJsonObject("data").get("opencount").getAsInt());
    }

    /**
     * Builds the class directly from a hand-made study entity with no speech token: the guide is
     * never shown, and an all-zero microphone input scores no speaking while the coins are still
     * awarded.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xhdpi")
    public void withoutASpeechTokenTheClassSkipsItsGuideAndSilenceIsNotSpeaking() {
        signIn();
        // openCourse waits for a token to exist, so this test skips it and starts the class
        // itself.
        AppConfig.getInstance().setSpeechSynthesizerToken(null);
        SelfAdaptionIntentEntity study = new SelfAdaptionIntentEntity();
        study.setCourseId(1);
        study.setLevelId(1);
        study.setId(101);
        ShadowView.setUseRealViewAnimations(true);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Every byte of every read is 0, giving the silent input that leads to the 0次
                // speak count below.
                java.util.Arrays.fill(data, offset, offset + size, (byte) 0);
                return size;
            }
        });
        AiClassActivity lesson = Robolectric.buildActivity(AiClassActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AiClassActivity.class).putExtra("study", study)).setup().get();
        waitFor(() -> text(lesson, R.id.aca_tv_teacher_name).equals("Amy"));
        assertEquals(View.GONE, lesson.findViewById(R.id.aca_fl_guide_content).getVisibility());
        View recording = lesson.findViewById(R.id.acl_fl_progress_layout);
        play(() -> recording.getVisibility() == View.VISIBLE);
        play(() -> recording.getVisibility() == View.GONE);
        waitFor(() -> lesson.getCacheDir().list((d, n) -> n.startsWith("soe_")).length > 0);
        View done = lesson.findViewById(R.id.aca_acscv_comp_view);
        play(() -> done.getVisibility() == View.VISIBLE);
        assertEquals("0次", text(lesson, R.id.acscv_tv_speak_num));
        assertEquals("X10", text(lesson, R.id.acscv_tv_coin_num));
    }

    /** Main screen → the first course's card → its lesson list, loaded. */
    private static CourseListActivity openCourse() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup courses = main.findViewById(R.id.ma_ll_course_list);
        // Both the course cards and the speech synthesis token load asynchronously on the main
        // screen; the class tests need the token, so the wait covers both.
        waitFor(() -> courses.getChildCount() > 0 && AppConfig.getInstance().getSpeechSynthesizerToken() != null);
        courses.getChildAt(0).performClick();
        CourseListActivity list = next(main, CourseListActivity.class);
        ViewGroup strip = list.findViewById(R.id.cla_ll_course_list);
        waitFor(() -> strip.getChildCount() > 0);
        return list;
    }

    /** A paid VIP order, marked paid as the payment notice would; the stored user follows, as the app's refresh does. */
    private static void becomeVip(UserEntity user) {
        // Creates an order at the discounted price for the returned product, then has the backend
        // mark it paid; markPaidForTests must return true or the test fails here.
        JsonObject price = call("AIMemberOrder/getVipPrice", "token=" + user.getToken()).getAsJsonObject("data");
        JsonObject order = call("AIMemberOrder/wxpay", "token=" + user.getToken() + "&productId=" + price.get("productId").getAsString()
                + "&payAmount=" + price.get("priceDiscount").getAsString()).getAsJsonObject("data");
        assertTrue(server.markPaidForTests(order.get("outTradeNo").getAsString()));
        UserEntity stored = AppConfig.getInstance().getAppLoginUserInfo();
        // Only the locally stored user is changed to VIP status 1; the user object the test holds
        // is left as it was.
        stored.setVipStatus(1);
        AppConfig.getInstance().updateAppUserInfo(stored);
    }

    /** The meta-data camera-camera2's manifest would bring: CameraX's default configuration (the stand-in's, no cameras). */
    private static PackageInfo wechat() {
        // A package info holding nothing but the package name, for the shadow package manager.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        return info;
    }

    /** Lets the class play on, a tenth of a second at a time, until the condition holds. */
    private static void play(BooleanSupplier until) {
        // At most 700 steps of 100 ms, so a condition gets 70 seconds of simulated time before the
        // assertion below fails.
        for (int i = 0; i < 700 && !until.getAsBoolean(); i++) {
            passTime(100);
        }
        assertTrue(until.getAsBoolean());
    }

    private static boolean locked(View card, int item) {
        // The item inside the card holds a lock overlay, and the item counts as locked while that
        // overlay is visible.
        return card.findViewById(item).findViewById(R.id.cil_fl_lock).getVisibility() == View.VISIBLE;
    }

    private static String text(Object in, int id) {
        // Takes either an Activity or a View to search from; anything else, or an id that is not a
        // TextView, throws ClassCastException.
        View v = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) v).getText().toString();
    }
}
