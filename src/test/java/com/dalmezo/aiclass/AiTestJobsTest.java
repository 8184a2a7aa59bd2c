package com.dalmezo.aiclass;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dalmezo.aiclass.model.AiTestQuestionEntity;
import com.dalmezo.aiclass.model.SelfAdaptionIntentEntity;
import com.dalmezo.aiclass.service.DownloadService;
import com.dalmezo.aiclass.view.course.AiTestActivity;
import com.dalmezo.aiclass.view.course.CourseListActivity;
import com.dalmezo.aiclass.view.course.PreStudyTestDone2Activity;
import com.dalmezo.aiclass.view.home.MainActivity;
import com.dalmezo.aiclass.widget.aitest.AtBaseView;
import com.dalmezo.aiclass.widget.radarview.RadarChartView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 13 (take a test, its done screen, its report) and issue 12 job 1 (the placement test). */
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

    /** Issue 12 job 1: the placement test from the main screen's first-use prompt to the grading. */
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
        answer(test, 12);          // match game, cards 1 and 2: right, 30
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

        done.findViewById(R.id.pstda_iv_go2study).performClick();
        Intent go = shadowOf(done).getNextStartedActivity();
        assertEquals(CourseListActivity.class.getName(), go.getComponent().getClassName());
        SelfAdaptionIntentEntity study = go.getParcelableExtra("study");
        assertEquals(2, study.getLevelId());
        assertEquals(1, study.getCourseId());
        assertEquals(201, study.getId());
        assertEquals(5, study.getTestTypeId());
    }

    // ---- helpers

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
     * aloud with, or the two cards to turn (12 = cards 1 and 2); then lets the coin rain end.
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
                sleep(700);
                recorder.performClick();
                waitFor(() -> q.getReadurl() != null);
                break;
            case 7:
                page.findViewById(R.id.atmg_fiv_img1).performClick();
                page.findViewById(R.id.atmg_fiv_img2).performClick();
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
