package com.dalmezo.aiclass;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.dalmezo.aiclass.app.AppConfig;
import com.dalmezo.aiclass.model.AiTestQuestionEntity;
import com.dalmezo.aiclass.model.SelfAdaptionIntentEntity;
import com.dalmezo.aiclass.model.UserEntity;
import com.dalmezo.aiclass.opensdk.share.ShareDataEntity;
import com.dalmezo.aiclass.service.DownloadService;
import com.dalmezo.aiclass.view.childsong.ChildSongActivity;
import com.dalmezo.aiclass.view.childvideo.ChildVideoActivity;
import com.dalmezo.aiclass.view.course.AiTestActivity;
import com.dalmezo.aiclass.view.course.AiTestDoneActivity;
import com.dalmezo.aiclass.view.course.AiTestReport2Activity;
import com.dalmezo.aiclass.view.course.CourseListActivity;
import com.dalmezo.aiclass.view.course.PreStudyTestDone2Activity;
import com.dalmezo.aiclass.view.goods.VipPayActivity;
import com.dalmezo.aiclass.view.home.MainActivity;
import com.dalmezo.aiclass.view.pictbook.PictbookActivity;
import com.dalmezo.aiclass.widget.aitest.AtBaseView;
import com.dalmezo.aiclass.widget.radarview.RadarChartView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tests (take a test, its done screen, its report) and the placement test. */
public class AiTestJobsTest extends JobTest {

    /** Every source a MediaPlayer was given, in order: each plays for half a second. */
    private final List<DataSource> played = new CopyOnWriteArrayList<>();
    /** Loudness of what the microphone hears (a square wave; 0 is silence). */
    private volatile int loudness;

    @Before
    public void hostAudio() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            played.add(ds);
            return new ShadowMediaPlayer.MediaInfo(500, 0);
        });
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i + 1 < size; i += 2) {
                    int v = (i / 2) % 2 == 0 ? loudness : -loudness;
                    data[offset + i] = (byte) v;
                    data[offset + i + 1] = (byte) (v >> 8);
                }
                return size;
            }
        });
    }

    /** The placement test from the main screen's first-use prompt to the grading. */
    @Test
    public void placementTestFromMainScreenPrompt() {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View prompt = main.findViewById(R.id.ma_pstd_pre_test);
        waitFor(() -> prompt.getVisibility() == View.VISIBLE);
        main.findViewById(R.id.pstd_tv_go).performClick();
        AiTestActivity test = next(main, AiTestActivity.class);
        runDownloads(test, 29);

        AtBaseView page = page(test);
        // Tapping a picture before the question's sound has been heard is not taken as an answer.
        page.findViewById(R.id.atlvci_atciv_img1).findViewById(R.id.atciv_riv_img).performClick();
        assertEquals(0, page.getTestQuestionData().getMemberanswer());
        answer(test, 1);           // listen, choose picture 1: right, 30
        assertTrue(played.contains(DataSource.toDataSource(page.getTestQuestionData().getLocalsoundurl1())));
        assertEquals("30", coins(test));
        answer(test, 2);           // listen, choose word 2: right, 30
        answer(test, 2);           // look, choose word 2: wrong, 10
        answer(test, 2);           // look, choose sound 2: right, 30
        answer(test, 6000);        // read aloud (picture), loud: 100 points, 30
        answer(test, 0);           // read aloud (word), silent: 0 points, 10
        String coins = coins(test);
        answer(test, 13);          // match game, cards 1 and 3: no pair; they close for another try
        assertEquals(coins, coins(test));
        assertNull(shadowOf(test).peekNextStartedActivity());
        answer(test, 12);          // cards 1 and 2: the pair, 30
        Intent result = shadowOf(test).peekNextStartedActivity();
        assertEquals(170, result.getIntExtra("coin_count", 0));
        assertEquals(71, result.getIntExtra("accuracy", 0));

        PreStudyTestDone2Activity done = next(test, PreStudyTestDone2Activity.class);
        assertEquals(View.GONE, prompt.getVisibility());
        waitFor(() -> {
            passTime(100);
            ViewGroup lines = done.findViewById(R.id.psgf_iv_level_content);
            return lines != null && lines.getChildCount() > 0;
        });
        ViewGroup levelLines = done.findViewById(R.id.psgf_iv_level_content);
        assertEquals(View.VISIBLE, done.findViewById(R.id.pstda_iv_level_2).getVisibility());
        assertEquals("能说简单的句子", ((TextView) levelLines.getChildAt(0).findViewById(R.id.pstdi_tv_text)).getText().toString());
        // pronunciation, fluency, hearing, vocabulary
        assertArrayEquals(new int[]{50, 50, 100, 71}, radar(done.findViewById(R.id.atrf_rcv_radar)));
        // Turned after it opened: the fragments the system restores show the result.
        ActivityController<PreStudyTestDone2Activity> turned =
                Robolectric.buildActivity(PreStudyTestDone2Activity.class, done.getIntent()).setup();
        waitFor(() -> {
            passTime(100);
            return turned.get().findViewById(R.id.pstda_alv_loading).getVisibility() != View.VISIBLE;
        });
        turned.recreate();
        ViewGroup turnedLines = turned.get().findViewById(R.id.psgf_iv_level_content);
        waitFor(() -> {
            passTime(100);
            return turnedLines.getChildCount() > 0;
        });
        assertEquals("能说简单的句子", ((TextView) turnedLines.getChildAt(0).findViewById(R.id.pstdi_tv_text)).getText().toString());

        done.findViewById(R.id.pstda_iv_go2study).performClick();
        CourseListActivity list = next(done, CourseListActivity.class);
        SelfAdaptionIntentEntity study = list.getIntent().getParcelableExtra("study");
        assertEquals(2, study.getLevelId());
        assertEquals(1, study.getCourseId());
        assertEquals(5, study.getTestTypeId());
        // Level 2's lessons are for VIP members: an unpaid member is given none, and the list opens at that level.
        assertEquals(0, study.getId());
        ViewGroup strip = list.findViewById(R.id.cla_ll_course_list);
        waitFor(() -> strip.getChildCount() > 0);
        assertEquals("Level 2", text(list, R.id.cla_tv_course_level_text));
        assertNull(shadowOf(list).peekNextStartedActivity());
    }


    /** A lesson's practice test, started as the course list starts it, posts its result. */
    @Test
    public void practiceTestPostsItsResult() {
        UserEntity user = signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AiTestActivity.class);
        intent.putExtra("study", practice());
        AiTestActivity test = Robolectric.buildActivity(AiTestActivity.class, intent).setup().get();
        runDownloads(test, 12);
        answer(test, 2);           // listen, choose picture 2: wrong, 10
        answer(test, 2);           // listen, choose word 2: right, 30
        answer(test, 1000);        // read aloud, quietly: 60 points, 20
        assertEquals("60", coins(test));

        AiTestDoneActivity done = next(test, AiTestDoneActivity.class);
        waitFor(() -> done.findViewById(R.id.atda_fl_pass_layout).getVisibility() == View.VISIBLE);
        assertEquals("X60", text(done, R.id.atda_tv_pass_coin_num));
        assertEquals(View.GONE, done.findViewById(R.id.atda_ll_right_action).getVisibility());
        // The server took the practice's score (2 of 3 right) for the lesson.
        JsonObject lesson = call("AICourse/getlesson", "token=" + user.getToken() + "&courseid=1&levelid=1")
                .getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("66", lesson.getAsJsonArray("lessoncontent").get(1).getAsJsonObject().get("remark").getAsString());
    }

    /** A reading that can't be evaluated pays as a wrong answer, and the test goes on. */
    @Test
    public void unevaluatedReadingStillEndsTheTest() throws IOException {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AiTestActivity.class);
        intent.putExtra("study", practice());
        AiTestActivity test = Robolectric.buildActivity(AiTestActivity.class, intent).setup().get();
        runDownloads(test, 12);
        answer(test, 2);           // wrong, 10
        answer(test, 2);           // right, 30
        // The recording can't be stored: a file stands where the cache folder was.
        File cache = test.getCacheDir();
        assertTrue(cache.renameTo(new File(cache.getPath() + ".moved")) && cache.createNewFile());
        passTime(2500);
        AtBaseView page = page(test);
        View recorder = page.findViewById(page.getTestQuestionData().getQuestiontypeid() == 5 ? R.id.atrliv_fl_recorder : R.id.atrltv_fl_recorder);
        loudness = 1000;
        recorder.performClick();
        sleep(1000);
        recorder.performClick();
        waitFor(() -> test.findViewById(R.id.ata_alv_loading).getVisibility() != View.VISIBLE);
        passTime(5000);
        assertEquals("50", coins(test));
        next(test, AiTestDoneActivity.class);
    }

    /** A test not passed offers what to study next, each opening its own screen. */
    @Test
    public void doneScreenOpensWhatItRecommends() {
        UserEntity user = signIn();
        call("AiChildrenSong/UpdateAiMemberLike", "token=" + user.getToken() + "&id=1&typeId=1");
        call("AiChildrenSong/UpdateAiMemberLike", "token=" + user.getToken() + "&id=2&typeId=1");
        AiTestDoneActivity done = doneScreen(user, 33);
        assertEquals(View.GONE, done.findViewById(R.id.atda_fl_pass_layout).getVisibility());
        assertEquals("X50", text(done, R.id.atda_tv_coin_num));
        assertEquals("复习课程", text(done, R.id.atda_tv_left_bottom_action));

        // song, cartoon, picture book: the item to open and its age or level tab
        Class<?>[] screens = {ChildSongActivity.class, ChildVideoActivity.class, PictbookActivity.class};
        int[][] opens = {{3, 2}, {1, 1}, {1, 1}};
        for (int i = 0; i < 3; i++) {
            AiTestDoneActivity d = i == 0 ? done : doneScreen(user, 33);
            recommendations(d).get(i + 1).performClick();
            Intent next = shadowOf(d).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertEquals(opens[i][0], next.getIntExtra("open_id", 0));
            assertEquals(opens[i][1], next.getIntExtra("expand_id", 0));
            assertTrue(d.isFinishing());
        }
        // The course needs VIP: the pay page for a member who isn't, the course list for one who is.
        done = doneScreen(user, 33);
        recommendations(done).get(0).performClick();
        next(done, VipPayActivity.class);
        assertFalse(done.isFinishing());
        user.setVipStatus(1);
        AppConfig.getInstance().updateAppUserInfo(user);
        recommendations(done).get(0).performClick();
        assertStudy(shadowOf(done).getNextStartedActivity(), CourseListActivity.class, 101, 4);
        // The study button and the retest go on with the same lesson.
        done = doneScreen(user, 33);
        done.findViewById(R.id.atda_tv_left_bottom_action).performClick();
        assertStudy(shadowOf(done).getNextStartedActivity(), CourseListActivity.class, 101, 4);
        done = doneScreen(user, 33);
        done.findViewById(R.id.atda_tv_re_test).performClick();
        assertStudy(shadowOf(done).getNextStartedActivity(), AiTestActivity.class, 101, 4);
    }

    /** The report shows each answer against the right one, the radar of four skills, and shares. */
    @Test
    public void reportShowsAnswersRadarAndShares() {
        UserEntity user = signIn();
        AiTestDoneActivity done = doneScreen(user, 66);
        done.findViewById(R.id.atda_tv_test_report).performClick();
        Intent intent = shadowOf(done).peekNextStartedActivity();
        AiTestReport2Activity report = next(done, AiTestReport2Activity.class);
        assertEquals("超过" + intent.getIntExtra("percent", -1) + "%的小朋友", text(report, R.id.atrf_tv_rank));
        assertEquals("很不错，还可以更好哦！", text(report, R.id.atrf_tv_lb_txt));
        // pronunciation and fluency of the reading, hearing (1 of 2 listening right), all right (2 of 3)
        assertArrayEquals(new int[]{60, 80, 50, 66}, radar(report.findViewById(R.id.atrf_rcv_radar)));

        ViewPager2 pager = report.findViewById(R.id.atrf_vp_pager);
        waitFor(() -> pager.findViewById(R.id.trlvci_v_result2) != null);
        // The first question: the member chose picture 2, the right one was picture 1.
        assertEquals(View.GONE, pager.findViewById(R.id.trlvci_v_result1).getVisibility());
        assertEquals(View.VISIBLE, pager.findViewById(R.id.trlvci_v_result2).getVisibility());
        assertEquals(3, pager.getAdapter().getItemCount());
        pager.setCurrentItem(2, false);
        waitFor(() -> pager.findViewById(R.id.trrliv_tv_score) != null);
        assertEquals("智能评分:60", ((TextView) pager.findViewById(R.id.trrliv_tv_score)).getText().toString());
        pager.findViewById(R.id.trrliv_iv_play).performClick();
        assertTrue(played.contains(DataSource.toDataSource("file:///reading.wav")));

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(report.getPackageManager()).installPackage(weChat);
        report.findViewById(R.id.atra_iv_share).performClick();
        View panel = report.findViewById(R.id.atra_sud_share_dialog);
        assertEquals(View.VISIBLE, panel.getVisibility());
        report.findViewById(R.id.sud_iv_wechat).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertNull(ShadowToast.getLatestToast());
        ShareDataEntity share = intent.getParcelableExtra("share");
        assertTrue(share.getWebpageUrl().contains("share/test.html?id=101&member=" + user.getMemberid() + "&score=66"));
    }

    // ---- helpers

    /** What the course list hands on for lesson 101's practice, reached from the main screen's first course. */
    private static SelfAdaptionIntentEntity practice() {
        SelfAdaptionIntentEntity study = new SelfAdaptionIntentEntity();
        study.setCourseId(1);
        study.setRecommendName("AI英语启蒙");
        study.setMainCourse(true);
        study.setLevelId(1);
        study.setId(101);
        study.setTestTypeId(4);
        return study;
    }

    /**
     * The done screen as the test screen opens it after lesson 101's practice: picture 2 chosen (wrong),
     * word 2 chosen (right), the reading recorded and scored 60 with fluency 80; 50 coins.
     */
    private static AiTestDoneActivity doneScreen(UserEntity user, int accuracy) {
        JsonArray data = call("AICourse/gettestpage", "token=" + user.getToken() + "&testTypeId=4&id=101").getAsJsonArray("data");
        ArrayList<AiTestQuestionEntity> questions = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            AiTestQuestionEntity q = new Gson().fromJson(data.get(i), AiTestQuestionEntity.class);
            q.setPosition(i);
            questions.add(q);
        }
        questions.get(0).setMemberanswer(2);
        questions.get(1).setMemberanswer(2);
        questions.get(1).setTestIsRight(true);
        questions.get(2).setReadscore(60);
        questions.get(2).setReadurl("file:///reading.wav");
        questions.get(2).setReadPronFluency(80);
        questions.get(2).setTestIsRight(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AiTestDoneActivity.class);
        intent.putExtra("accuracy", accuracy);
        intent.putExtra("coin_count", 50);
        intent.putParcelableArrayListExtra("test_data", questions);
        intent.putExtra("study", practice());
        AiTestDoneActivity done = Robolectric.buildActivity(AiTestDoneActivity.class, intent).setup().get();
        waitFor(() -> done.findViewById(R.id.atda_fl_pass_layout).getVisibility() == View.VISIBLE
                || ((ViewGroup) done.findViewById(R.id.atda_ll_right_action)).getChildCount() > 0);
        return done;
    }

    /** The recommendations on the done screen, in the server's order. */
    private static List<View> recommendations(AiTestDoneActivity done) {
        ViewGroup column = done.findViewById(R.id.atda_ll_right_action);
        List<View> items = new ArrayList<>();
        for (int i = 0; i < column.getChildCount(); i++) {
            if (column.getChildAt(i).hasOnClickListeners()) {
                items.add(column.getChildAt(i));
            }
        }
        return items;
    }

    private static void assertStudy(Intent intent, Class<?> screen, int id, int testTypeId) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        SelfAdaptionIntentEntity study = intent.getParcelableExtra("study");
        assertEquals(id, study.getId());
        assertEquals(testTypeId, study.getTestTypeId());
        assertEquals(1, study.getCourseId());
        assertEquals(1, study.getLevelId());
        assertEquals(1, study.getIsContinueStudy());
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs the downloads the screen asked for, as the system runs its started service, until the questions show. */
    private static void runDownloads(AiTestActivity test, int expected) {
        waitFor(() -> shadowOf(test).peekNextStartedService() != null);
        Intent intent;
        int count = 0;
        while ((intent = shadowOf(test).getNextStartedService()) != null) {
            assertEquals(DownloadService.class.getName(), intent.getComponent().getClassName());
            Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
            count++;
        }
        assertEquals(expected, count);
        ViewPager pager = test.findViewById(R.id.ata_vp_content);
        waitFor(() -> pager.getAdapter() != null);
        assertTrue(new File(page(test).getTestQuestionData().getLocalimgurl1()).isFile());
    }

    /** The question on screen. */
    private static AtBaseView page(AiTestActivity test) {
        ViewPager pager = test.findViewById(R.id.ata_vp_content);
        for (int i = 0; i < pager.getChildCount(); i++) {
            AtBaseView v = (AtBaseView) pager.getChildAt(i);
            if (v.getTestQuestionData().getPosition() == pager.getCurrentItem()) {
                return v;
            }
        }
        throw new AssertionError("no page " + pager.getCurrentItem());
    }

    /**
     * Answers the question on screen after its prompts have played: a choice (1, 2), the loudness to read
     * aloud with, or the two cards to turn (13 = cards 1 and 3); then lets the coin rain end.
     */
    private AiTestQuestionEntity answer(AiTestActivity test, int how) {
        passTime(2500);
        AtBaseView page = page(test);
        AiTestQuestionEntity q = page.getTestQuestionData();
        switch (q.getQuestiontypeid()) {
            case 1:
                page.findViewById(how == 1 ? R.id.atlvci_atciv_img1 : R.id.atlvci_atciv_img2).findViewById(R.id.atciv_riv_img).performClick();
                break;
            case 2:
            case 3:
                page.findViewById(how == 1 ? R.id.atctv_tv_txt1 : R.id.atctv_tv_txt2).performClick();
                break;
            case 4:
                page.findViewById(how == 1 ? R.id.atricv_atcv_voice1 : R.id.atricv_atcv_voice2).findViewById(R.id.atcv_iv_voice).performClick();
                break;
            case 5:
            case 6:
                View recorder = page.findViewById(q.getQuestiontypeid() == 5 ? R.id.atrliv_fl_recorder : R.id.atrltv_fl_recorder);
                loudness = how;
                recorder.performClick();
                sleep(1000);
                recorder.performClick();
                waitFor(() -> q.getReadurl() != null);
                break;
            case 7:
                int[] cards = {R.id.atmg_fiv_img1, R.id.atmg_fiv_img2, R.id.atmg_fiv_img3};
                page.findViewById(cards[how / 10 - 1]).performClick();
                page.findViewById(cards[how % 10 - 1]).performClick();
                passTime(2500);
                break;
            default:
                throw new AssertionError("type " + q.getQuestiontypeid());
        }
        passTime(5000);
        return q;
    }

    private static String coins(AiTestActivity test) {
        return ((TextView) test.findViewById(R.id.ata_tv_coin_num)).getText().toString();
    }

    /** The radar chart's values, in its axis order. */
    private static int[] radar(RadarChartView view) {
        try {
            Field data = RadarChartView.class.getDeclaredField("mDataList");
            data.setAccessible(true);
            List<?> list = (List<?>) data.get(view);
            int[] values = new int[list.size()];
            for (int i = 0; i < values.length; i++) {
                Field value = list.get(i).getClass().getDeclaredField("value");
                value.setAccessible(true);
                values[i] = value.getInt(list.get(i));
            }
            return values;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
