/*
 * Drives the picture-book screens under Robolectric, starting each scenario from the main screen,
 * from a shelf launched with extras, or from a cover built around a book fetched through the
 * backend calls. The setup before each test fixes every played sound at one second, feeds the
 * recorder a constant sample level taken from the static voice field, and signs in the user whose
 * token the backend calls carry. Tests click views, follow the started activity with next, and
 * hand results back with receiveResult. They then check both the screens' text and the backend's
 * JSON. Helpers find pager fragments by their switcher tag, fake context-menu picks through a
 * proxied MenuItem, and read a list fragment's private book list by reflection.
 */
package com.dalmezo.aiclass;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalmezo.aiclass.model.PictbookInfoEntity;
import com.dalmezo.aiclass.model.PictbookRecordEntity;
import com.dalmezo.aiclass.model.UserEntity;
import com.dalmezo.aiclass.util.VipUtil;
import com.dalmezo.aiclass.view.goods.VipPayActivity;
import com.dalmezo.aiclass.view.home.MainActivity;
import com.dalmezo.aiclass.view.pictbook.PbMyCollectFragment;
import com.dalmezo.aiclass.view.pictbook.PbMyRecordFragment;
import com.dalmezo.aiclass.view.pictbook.PbPlayLandscapeActivity;
import com.dalmezo.aiclass.view.pictbook.PbPlayPortraitActivity;
import com.dalmezo.aiclass.view.pictbook.PictbookActivity;
import com.dalmezo.aiclass.view.pictbook.PictbookInfoActivity;
import com.dalmezo.aiclass.view.pictbook.PictbookLevelFragment;
import com.dalmezo.aiclass.view.pictbook.PictbookListenRecordActivity;
import com.dalmezo.aiclass.view.pictbook.PictbookRecordActivity;
import com.dalmezo.aiclass.view.pictbook.PictbookRecordFinishActivity;
import com.dalmezo.aiclass.view.pictbook.PictbookSearchActivity;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Picture books, entered from MainActivity's picture-book entry, on a phone-sized screen. */
@Config(qualifiers = "w411dp-h891dp")
public class PictbookJobsTest extends JobTest {
    /** Sample value the stand-in microphone hears; 0 is silence. */
    private static volatile short voice;
    /**
     * The signed-in user whose token token() sends; the per-user reading-mode test reassigns it
     * when a second user is needed.
     */
    private UserEntity user;

    /**
     * Runs before every test, so each one gets the same audio behaviour and its own user; the
     * media info provider ignores the source and answers a 1000 ms length with no preparation
     * delay.
     */
    @Before
    public void audio() {
        // Every sound the app plays lasts one second; the microphone hears a steady level.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Every read fills the buffer with 16-bit little-endian copies of voice; for voice = 8000
        // (0x1F40) each pair is low byte 0x40 followed by high byte 0x1F.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] b, int offset, int size, boolean blocking) {
                // Steps two bytes at a time and only while a whole pair fits, so an odd size
                // leaves its last byte untouched; a read of size 5 from offset 0 writes bytes 0 to
                // 3.
                for (int i = offset; i + 1 < offset + size; i += 2) {
                    b[i] = (byte) voice;
                    b[i + 1] = (byte) (voice >> 8);
                }
                // Reports the whole requested size as read, whether or not blocking is asked, so
                // the recorder never gets a short or empty read.
                return size;
            }
        });
        user = signIn();
    }

    /**
     * Level 0 (Ks) is filled when the shelf opens, while level 1's list has no adapter until its
     * menu entry is tapped; starting the portrait player from My Dog's cover must then raise its
     * learner count by one.
     */
    @Test
    public void browseByLevelLoadsLazilyAndTheCoverCountsABrowse() {
        PictbookActivity shelf = shelf();
        assertEquals(2, books(shelf, 0).getAdapter().getItemCount()); // Ks: The Cat, My Dog
        assertNull("K1 loads only when shown", books(shelf, 1).getAdapter());
        item(shelf.findViewById(R.id.pba_rv_menu), 1).performClick();
        waitFor(() -> books(shelf, 1).getAdapter() != null && books(shelf, 1).getAdapter().getItemCount() == 1);

        item(books(shelf, 0), 1).performClick();
        PictbookInfoActivity cover = next(shelf, PictbookInfoActivity.class);
        waitFor(() -> text(cover, R.id.pbia_tv_book_name).equals("My Dog"));
        assertEquals("级别 : Ks  页数 : 2", text(cover, R.id.pbia_iv_book_basic_info));
        // Parses the count out of text such as "12人已学习" by dropping the suffix, so a shown 12 is
        // expected to read 13 after one listen.
        int read = Integer.parseInt(text(cover, R.id.pbia_iv_book_read_num).replace("人已学习", ""));
        cover.findViewById(R.id.pbia_tv_listen_book).performClick();
        next(cover, PbPlayPortraitActivity.class);
        // A new cover rather than the old one, so the count is loaded again after the listen.
        PictbookInfoActivity again = Robolectric.buildActivity(PictbookInfoActivity.class, coverIntent(2)).setup().get();
        waitFor(() -> text(again, R.id.pbia_iv_book_read_num).equals((read + 1) + "人已学习"));
    }

    /**
     * Level 14 is pager position 13: its first load brings 30 books, a full page, so the notice
     * stays empty; the next load brings just 1, fewer than a page, and the notice turns to the
     * no-more text.
     */
    @Test
    public void lastPageIsTheFirstShortOne() {
        PictbookActivity shelf = Robolectric.buildActivity(PictbookActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PictbookActivity.class).putExtra("expand_id", 14)).setup().get();
        waitFor(() -> books(shelf, 13).getAdapter() != null && books(shelf, 13).getAdapter().getItemCount() == 30);
        TextView notice = page(shelf, 13).getView().findViewById(R.id.sfl_tv_notice);
        assertEquals("", notice.getText().toString());
        ((PictbookLevelFragment) page(shelf, 13)).onLoadMore(null);
        waitFor(() -> books(shelf, 13).getAdapter().getItemCount() == 31);
        assertEquals("暂无更多", notice.getText().toString());
    }

    /**
     * An empty field only toasts; "apple" matches one book by name, whose cover loads Red Apple,
     * and "xylophone" matches none, which empties the list and shows the empty view.
     */
    @Test
    public void searchFindsBooksByNameClearsThemOnNoMatchAndRefusesAnEmptyQuery() {
        PictbookActivity shelf = shelf();
        shelf.findViewById(R.id.pba_iv_search).performClick();
        PictbookSearchActivity search = next(shelf, PictbookSearchActivity.class);
        RecyclerView list = search.findViewById(R.id.cssa_v_content);
        search.findViewById(R.id.cssa_iv_search).performClick();
        assertEquals("请输入绘本名称", ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.cssa_et_edit)).setText("apple");
        search.findViewById(R.id.cssa_iv_search).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        item(list, 0).performClick();
        PictbookInfoActivity cover = next(search, PictbookInfoActivity.class);
        waitFor(() -> text(cover, R.id.pbia_tv_book_name).equals("Red Apple"));
        ((EditText) search.findViewById(R.id.cssa_et_edit)).setText("xylophone");
        search.findViewById(R.id.cssa_iv_search).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, search.findViewById(R.id.alvl_fl_empty).getVisibility());
    }

    @Test
    public void readingTurnsPagesMarksTheBookReadAndSuggestsTheNext() {
        PictbookActivity shelf = shelf();
        item(books(shelf, 0), 1).performClick();
        // Peeked, not taken, so this intent can be handed back to the shelf as a cancelled result
        // at the end.
        Intent toCover = shadowOf(shelf).peekNextStartedActivity();
        PictbookInfoActivity cover = next(shelf, PictbookInfoActivity.class);
        waitFor(() -> text(cover, R.id.pbia_tv_book_name).equals("My Dog"));
        cover.findViewById(R.id.pbia_tv_listen_book).performClick();
        // Kept so the player's result can be delivered to the cover as the answer to this launch.
        Intent sent = shadowOf(cover).peekNextStartedActivity();
        PbPlayPortraitActivity player = next(cover, PbPlayPortraitActivity.class);
        waitFor(() -> text(player, R.id.pbpa_tv_page).equals("1/2"));
        passTime(3200); // sound, then two seconds, then the turn
        assertEquals("2/2", text(player, R.id.pbpa_tv_page));
        passTime(3200);
        // Index 2 is the page after the two book pages: the finish view holding the suggestions.
        assertEquals(2, ((ViewPager) player.findViewById(R.id.pbpa_vp_viewpager)).getCurrentItem());
        RecyclerView suggest = player.findViewById(R.id.pblfl_rv_suggest);
        waitFor(() -> suggest.getAdapter() != null);
        assertEquals(3, suggest.getAdapter().getItemCount());
        // The count is 1 because this fresh user has finished only My Dog so far.
        assertEquals("小明小朋友\n恭喜你读完1本书", text(player, R.id.pblfl_iv_user_name));
        // Checked on the backend as well: book 2's cover data now carries the read status.
        assertEquals("已读", cover(2).get("readStatusStr").getAsString());

        // Tapping a suggestion finishes the player; its result, passed back as RESULT_OK, makes
        // the same cover switch to the suggested book, The Cat.
        item(suggest, 0).performClick();
        assertTrue(player.isFinishing());
        shadowOf(cover).receiveResult(sent, Activity.RESULT_OK, shadowOf(player).getResultIntent());
        waitFor(() -> text(cover, R.id.pbia_tv_book_name).equals("The Cat"));
        cover.findViewById(R.id.pbia_tv_listen_book).performClick();
        PbPlayLandscapeActivity second = next(cover, PbPlayLandscapeActivity.class); // The Cat's own orientation
        waitFor(() -> text(second, R.id.pbpa_tv_page).equals("1/2"));
        // 6400 ms is two 3200 ms turns: page one to page two, then page two to the finish view.
        passTime(6400);
        waitFor(() -> text(second, R.id.pblfl_iv_user_name).contains("本书"));
        // Two books are now finished by this user, My Dog and The Cat.
        assertEquals("小明小朋友\n恭喜你读完2本书", text(second, R.id.pblfl_iv_user_name));

        shadowOf(shelf).receiveResult(toCover, Activity.RESULT_CANCELED, null); // back on the shelf: the level reloads
        // Row 1 of level 0 is My Dog, which carries the read label once the level reloads.
        waitFor(() -> ((TextView) item(books(shelf, 0), 1).findViewById(R.id.pbi_tv_status)).getText().toString().equals("已读"));
    }

    /**
     * Switching to manual turning on the first player is kept for this user, so a second player
     * stays on page 1 for 7000 ms, while a newly signed-in user gets automatic turning again.
     */
    @Test
    public void readingModeIsKeptPerUser() {
        PbPlayLandscapeActivity player = play(1);
        passTime(1500); // the sound is over, the turn is pending
        player.findViewById(R.id.pbpa_iv_mode).performClick();
        assertEquals("进入手动翻页模式", ShadowToast.getTextOfLatestToast());
        // In automatic mode the turn would land inside these 3000 ms, since the one-second sound
        // ended before the switch.
        passTime(3000);
        assertEquals("1/2", text(player, R.id.pbpa_tv_page));
        player.finish();

        PbPlayLandscapeActivity manual = play(1);
        passTime(7000);
        assertEquals("1/2", text(manual, R.id.pbpa_tv_page));

        // Replaces the field, so token() and play() now act for the new user.
        user = signIn();
        PbPlayLandscapeActivity auto = play(1);
        passTime(3200);
        assertEquals("2/2", text(auto, R.id.pbpa_tv_page));
    }

    /**
     * For a non-VIP user the record button opens the pay screen instead of the recorder, both from
     * the cover and after coming back from the player's finish page.
     */
    @Test
    public void recordingAsksANonVipUserToBuy() {
        PictbookInfoActivity cover = Robolectric.buildActivity(PictbookInfoActivity.class, coverIntent(3)).setup().get();
        waitFor(() -> text(cover, R.id.pbia_tv_book_name).equals("Red Apple"));
        cover.findViewById(R.id.pbia_tv_record_book).performClick();
        next(cover, VipPayActivity.class);

        // "我要录绘本" on the player's finish page comes back to the cover, which asks again a second later.
        cover.findViewById(R.id.pbia_tv_listen_book).performClick();
        Intent sent = shadowOf(cover).peekNextStartedActivity();
        PbPlayLandscapeActivity player = next(cover, PbPlayLandscapeActivity.class);
        waitFor(() -> text(player, R.id.pbpa_tv_page).equals("1/3"));
        ((ViewPager) player.findViewById(R.id.pbpa_vp_viewpager)).setCurrentItem(3);
        player.findViewById(R.id.pblfl_iv_pb_record).performClick();
        shadowOf(cover).receiveResult(sent, Activity.RESULT_OK, shadowOf(player).getResultIntent());
        passTime(1000);
        next(cover, VipPayActivity.class);
    }

    @Test
    public void vipRecordsScoresPublishesAndListens() throws InterruptedException {
        // Granted first, so the record button opens the recorder rather than the pay screen.
        becomeVip();
        PictbookInfoActivity cover = Robolectric.buildActivity(PictbookInfoActivity.class, coverIntent(3)).setup().get();
        waitFor(() -> text(cover, R.id.pbia_tv_book_name).equals("Red Apple"));
        cover.findViewById(R.id.pbia_tv_record_book).performClick();
        PictbookRecordActivity record = next(cover, PictbookRecordActivity.class);
        ViewPager pages = record.findViewById(R.id.pbra_vp_pictbook);
        waitFor(() -> pages.getAdapter() != null);

        pages.setCurrentItem(3); // report page before any recording
        record.findViewById(R.id.pbgrl_tv_generate_report).performClick();
        assertEquals("您有未录音的页面!", ShadowToast.getTextOfLatestToast());
        pages.setCurrentItem(0);

        // A steady sample level of 8000 gives score 100, start level 3 and the top comment, as the
        // saved page checked below shows.
        voice = 8000;
        readAloud(record);
        assertEquals("100分", text(record, R.id.prav_tv_aitest_score));
        // Reads page one of book 3 from the backend to confirm that the recorder saved its result
        // there.
        JsonObject page = pages(3).get(0).getAsJsonObject();
        assertEquals(3, page.get("startLevel").getAsInt());
        assertEquals("太棒了", page.get("comment").getAsString());

        pages.setCurrentItem(3);
        record.findViewById(R.id.pbgrl_tv_generate_report).performClick();
        // The report starts its screen only after a backend answer, so the test waits for the
        // started activity before taking it.
        waitFor(() -> shadowOf(record).peekNextStartedActivity() != null);
        PictbookRecordFinishActivity finish = next(record, PictbookRecordFinishActivity.class);
        assertEquals("100", text(finish, R.id.pbrfa_tv_score));
        // A score of 100 shows all three stars; the third star is the one checked.
        assertEquals(View.VISIBLE, finish.findViewById(R.id.pbrfa_iv_star3).getVisibility());
        // Book 3's cover data now reports it as recorded.
        assertEquals("已录", cover(3).get("readStatusStr").getAsString());

        // The image on the finish screen opens the recording for listening.
        finish.findViewById(R.id.pbrfa_riv_img).performClick();
        PictbookListenRecordActivity listen = next(finish, PictbookListenRecordActivity.class);
        waitFor(() -> text(listen, R.id.pblra_tv_record_play_score).equals("100分"));
        ((ViewPager) listen.findViewById(R.id.pblra_vp_pictbook)).setCurrentItem(3);
        // The listen screen's page 3 shows the fluency of the recording.
        waitFor(() -> text(listen, R.id.pblrfl_tv_book_lld).equals("流利度100"));

        // The recorded book's cover shows its three stars; a suggested book without a recording shows none.
        PictbookInfoActivity again = Robolectric.buildActivity(PictbookInfoActivity.class, coverIntent(3)).setup().get();
        waitFor(() -> again.findViewById(R.id.pbia_iv_star3).getVisibility() == View.VISIBLE);
        again.findViewById(R.id.pbia_tv_listen_book).performClick();
        Intent sent = shadowOf(again).peekNextStartedActivity();
        PbPlayLandscapeActivity player = next(again, PbPlayLandscapeActivity.class);
        waitFor(() -> text(player, R.id.pbpa_tv_page).equals("1/3"));
        ((ViewPager) player.findViewById(R.id.pbpa_vp_viewpager)).setCurrentItem(3);
        RecyclerView suggest = player.findViewById(R.id.pblfl_rv_suggest);
        waitFor(() -> suggest.getAdapter() != null);
        item(suggest, 0).performClick();
        shadowOf(again).receiveResult(sent, Activity.RESULT_OK, shadowOf(player).getResultIntent());
        waitFor(() -> !text(again, R.id.pbia_tv_book_name).equals("Red Apple"));
        // The first star is hidden once the cover has switched to a book with no recording.
        assertEquals(View.GONE, again.findViewById(R.id.pbia_iv_star1).getVisibility());
    }

    /**
     * Level 0 scores 0 with start level 1 and the lowest comment, level 1500 gives start level 2,
     * and 8000 gives the top comment, even when its result arrives after a swipe.
     */
    @Test
    public void scoreBandsFollowTheVoice() throws InterruptedException {
        becomeVip();
        // Opens the recorder directly with book 2, as the level list hands it on, without going
        // through a cover.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PictbookRecordActivity.class).putExtra("pictbook", book(2));
        PictbookRecordActivity record = Robolectric.buildActivity(PictbookRecordActivity.class, intent).setup().get();
        ViewPager pages = record.findViewById(R.id.pbra_vp_pictbook);
        waitFor(() -> pages.getAdapter() != null);
        voice = 0;
        readAloud(record);
        assertEquals("0分", text(record, R.id.prav_tv_aitest_score));
        pages.setCurrentItem(1);
        voice = 1500;
        readAloud(record);
        // Both saved pages of book 2, in page order.
        JsonArray saved = pages(2);
        // get("startLevel") is a JsonElement, so it concatenates as its bare number, for example
        // "1 继续加油".
        assertEquals("1 继续加油", saved.get(0).getAsJsonObject().get("startLevel") + " " + saved.get(0).getAsJsonObject().get("comment").getAsString());
        assertEquals("2 读得不错", saved.get(1).getAsJsonObject().get("startLevel") + " " + saved.get(1).getAsJsonObject().get("comment").getAsString());

        // Stopping frees paging: a swipe before the result comes leaves the result on the page read.
        pages.setCurrentItem(0);
        voice = 8000;
        record.findViewById(R.id.prav_iv_play_status).performClick();
        // A real wall-clock pause, unlike passTime, so the recording spans 1.5 s of actual time.
        Thread.sleep(1500);
        record.findViewById(R.id.prav_iv_play_status).performClick();
        pages.setCurrentItem(1);
        // Waits on book 2's saved pages for the top comment, which only this 8000-level recording
        // gives.
        waitFor(() -> pages(2).toString().contains("太棒了"));
        JsonObject first = pages(2).get(0).getAsJsonObject();
        assertEquals("太棒了", first.get("comment").getAsString());
        pages.setCurrentItem(0);
        // Back on page 0 the shown score must equal what the backend saved, so the late result
        // went to the page that was read.
        assertEquals(first.get("score").getAsInt() + "分", text(record, R.id.prav_tv_aitest_score));
    }

    @Test
    public void myRecordingsContinueTheUnfinishedListenToTheFinishedAndDelete() {
        // Book 2's recording is published and so counts as finished; book 3's recording below
        // stays unpublished.
        int finished = saveRecording(2, 95);
        call("AiReadPictureBook/PublishReadPicture", token() + "&soundRecordingId=" + finished);
        saveRecording(3, 40);
        PictbookActivity shelf = shelf();
        shelf.findViewById(R.id.pba_iv_mine).performClick();
        RecyclerView list = page(shelf, 14).getView().findViewById(R.id.pbf_rv_book_content);
        // Position 14 is the my-recordings page that the mine button opens.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);

        item(list, 0).performClick(); // Red Apple, unfinished
        PictbookRecordActivity record = next(shelf, PictbookRecordActivity.class);
        waitFor(() -> text(record, R.id.prav_tv_aitest_score).equals("40分"));
        item(list, 1).performClick(); // My Dog, finished
        PictbookListenRecordActivity listen = next(shelf, PictbookListenRecordActivity.class);
        waitFor(() -> text(listen, R.id.pblra_tv_record_play_score).equals("95分"));

        // Deletes the first row, the unfinished Red Apple recording.
        contextMenu(shelf, item(list, 0), "删除");
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // Checked on the backend, not only in the list.
        assertEquals(1, call("AiReadPictureBook/GetMySoundRecordList", token() + "&pageNum=1&pageSize=30").getAsJsonArray("data").size());

        // 32 recordings, a page of 30 and one of 2: after one goes, the next page brings every one left.
        for (int i = 0; i < 31; i++) {
            // Each new recording is published, so it lists like the finished one.
            call("AiReadPictureBook/PublishReadPicture", token() + "&soundRecordingId=" + saveRecording(4, 50));
        }
        PbMyRecordFragment mine = (PbMyRecordFragment) page(shelf, 14);
        // Reloads from page one, so a full page of 30 shows before the delete.
        mine.onRefresh(null);
        waitFor(() -> list.getAdapter().getItemCount() == 30);
        Object first = shown(mine).get(0);
        contextMenu(shelf, item(list, 0), "删除");
        // The count alone can't show the refill, so the first entry must also be a different
        // object.
        waitFor(() -> list.getAdapter().getItemCount() == 30 && shown(mine).get(0) != first);
        mine.onLoadMore(null);
        // 32 minus the deleted one leaves 31 in all.
        waitFor(() -> list.getAdapter().getItemCount() == 31);
    }

    @Test
    public void collectingOnTheCoverFillsMyCollectionAndEitherPlaceTakesItOut() {
        PictbookInfoActivity cover = Robolectric.buildActivity(PictbookInfoActivity.class, coverIntent(1)).setup().get();
        waitFor(() -> text(cover, R.id.pbia_tv_book_name).equals("The Cat"));
        cover.findViewById(R.id.pbia_iv_book_like).performClick();
        // Liking toggles: one tap collects, and the same tap on a fresh cover takes the book out
        // again.
        waitFor(() -> collection() == 1);
        PictbookInfoActivity again = Robolectric.buildActivity(PictbookInfoActivity.class, coverIntent(1)).setup().get();
        waitFor(() -> text(again, R.id.pbia_tv_book_name).equals("The Cat"));
        again.findViewById(R.id.pbia_iv_book_like).performClick();
        waitFor(() -> collection() == 0);

        // All 35 books (ids 1-4 and 101-131): a page of 30 and one of 5.
        for (int id = 1; id <= 131; id++) {
            call("AiReadPictureBook/AddMyCollect", token() + "&id=" + id + "&typeId=1");
        }

        PictbookActivity shelf = shelf();
        shelf.findViewById(R.id.pba_iv_mine).performClick();
        // Menu entry 1 under mine opens the collection page, pager position 15.
        item(shelf.findViewById(R.id.pba_rv_menu), 1).performClick();
        PbMyCollectFragment mine = (PbMyCollectFragment) page(shelf, 15);
        RecyclerView list = mine.getView().findViewById(R.id.pbf_rv_book_content);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 30);
        Object first = shown(mine).get(0);
        contextMenu(shelf, item(list, 0), "取消收藏");
        // The first page is full again without the book taken out, and the next page brings every book left.
        waitFor(() -> list.getAdapter().getItemCount() == 30 && shown(mine).get(0) != first);
        mine.onLoadMore(null);
        // 35 minus the one taken out leaves 34.
        waitFor(() -> list.getAdapter().getItemCount() == 34);
    }

    @Test
    public void sharingABookOrARecordingGoesToWeChat() {
        PictbookInfoActivity cover = Robolectric.buildActivity(PictbookInfoActivity.class, coverIntent(1)).setup().get();
        View dialog = cover.findViewById(R.id.pbia_sud_share);
        cover.findViewById(R.id.pbia_iv_share).performClick();
        waitFor(() -> dialog.getVisibility() == View.VISIBLE);
        dialog.findViewById(R.id.sud_iv_wechat).performClick();
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        // The dialog closes even when the share is refused.
        assertEquals(View.GONE, dialog.getVisibility());

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Registering a package under WeChat's package name is enough for the share to go ahead.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        // Cleared so that the null checks below see only toasts from the later shares.
        ShadowToast.reset();
        cover.findViewById(R.id.pbia_iv_share).performClick();
        assertEquals(View.VISIBLE, dialog.getVisibility());
        dialog.findViewById(R.id.sud_iv_moment).performClick();
        assertEquals(View.GONE, dialog.getVisibility());
        assertNull(ShadowToast.getLatestToast());

        int id = saveRecording(2, 90);
        // The published recording's data becomes the entity the finish screen receives, and the
        // saved recording's id is then set on it.
        PictbookRecordEntity published = new Gson().fromJson(call("AiReadPictureBook/PublishReadPicture",
                token() + "&soundRecordingId=" + id).get("data"), PictbookRecordEntity.class);
        published.setSoundRecordingId(id);
        PictbookRecordFinishActivity finish = Robolectric.buildActivity(PictbookRecordFinishActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PictbookRecordFinishActivity.class).putExtra("pictbook", published)).setup().get();
        View recordingDialog = finish.findViewById(R.id.pbrfa_sud_share);
        finish.findViewById(R.id.pbrfa_sv_share).performClick();
        waitFor(() -> recordingDialog.getVisibility() == View.VISIBLE);
        recordingDialog.findViewById(R.id.sud_iv_wechat).performClick();
        assertEquals(View.GONE, recordingDialog.getVisibility());
        // WeChat is still installed, so sharing the recording raises no toast either.
        assertNull(ShadowToast.getLatestToast());
    }

    // ---- helpers

    private PictbookActivity shelf() {
        // Opens the shelf the user's way, through the main screen's picture-book entry, and
        // returns only once level 0 shows books.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ma_tv_pictbook).performClick();
        PictbookActivity shelf = next(main, PictbookActivity.class);
        waitFor(() -> books(shelf, 0).getAdapter() != null && books(shelf, 0).getAdapter().getItemCount() > 0);
        return shelf;
    }

    private static Fragment page(FragmentActivity activity, int position) {
        // Looks the page up by the tag FragmentPagerAdapter gives it, android:switcher:<pager
        // id>:<position>; the lookup yields null for a page that was never created.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pba_vp_content + ":" + position);
    }

    private static RecyclerView books(FragmentActivity activity, int level) {
        // The level index is the pager position, and the page must already have a view.
        return page(activity, level).getView().findViewById(R.id.pbf_rv_book_content);
    }

    private static View item(RecyclerView list, int position) {
        // Lets 50 ms pass before the lookup so pending list updates are applied; the test fails
        // when the position has no holder.
        passTime(50);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no item " + position, holder);
        return holder.itemView;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Long-presses the row and picks the menu entry, as the context menu would. */
    private static void contextMenu(FragmentActivity activity, View row, String title) {
        // The long press makes the list record which row was pressed, and that is read back as the
        // menu info.
        row.performLongClick();
        Object info = ((com.dalmezo.core.widget.RecyclerViewImplContextMenu) row.getParent()).getContextMenuInfo();
        // "删除" maps to group 2, and any other title, such as "取消收藏", to group 1.
        int group = title.equals("删除") ? 2 : 1;
        // Only these four getters answer; any other method returns false when it returns boolean
        // and null otherwise.
        MenuItem item = (MenuItem) Proxy.newProxyInstance(MenuItem.class.getClassLoader(), new Class[]{MenuItem.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getMenuInfo": return info;
                        case "getGroupId": return group;
                        case "getTitle": return title;
                        case "getItemId": return 0;
                        default: return method.getReturnType() == boolean.class ? false : null;
                    }
                });
        // Delivered with the context-menu feature id, so the activity treats it as a pick from the
        // context menu.
        activity.onMenuItemSelected(android.view.Window.FEATURE_CONTEXT_MENU, item);
    }

    private String token() {
        // Query prefix for backend calls; it follows the user field, so it changes when that field
        // is reassigned.
        return "token=" + user.getToken();
    }

    private void becomeVip() {
        // Orders product 1 at 198.00, and the order's outTradeNo is then marked paid on the test
        // server.
        JsonObject order = call("AIMemberOrder/wxpay", token() + "&productId=1&payAmount=198.00");
        assertTrue(server.markPaidForTests(order.getAsJsonObject("data").get("outTradeNo").getAsString()));
        // A fresh main screen is set up, then the test waits until VipUtil reports VIP.
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(VipUtil::isVip);
    }

    /** The book as the level list hands it on. */
    private PictbookInfoEntity book(int id) {
        // One call with page size 100 and empty name and level filters serves as the full book
        // list; an id that isn't found fails the test.
        for (JsonElement e : call("AiReadPictureBook/GetReadPictureBookList", token() + "&pageNum=1&pageSize=100&name=&level=").getAsJsonArray("data")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return new Gson().fromJson(e, PictbookInfoEntity.class);
        }
        throw new AssertionError("no book " + id);
    }

    private Intent coverIntent(int id) {
        // The cover receives the entity under the "pictbook" extra, as the list would pass it.
        return new Intent(RuntimeEnvironment.getApplication(), PictbookInfoActivity.class).putExtra("pictbook", book(id));
    }

    private JsonObject cover(int id) {
        // The backend's cover data, read to check status strings after an action.
        return call("AiReadPictureBook/GetReadPictureBookCover", token() + "&id=" + id).getAsJsonObject("data");
    }

    private JsonArray pages(int id) {
        // The book's saved per-page results, in page order.
        return call("AiReadPictureBook/GetInnerPictureBookList", token() + "&id=" + id).getAsJsonArray("data");
    }

    /** The books a list of mine holds, in order. */
    private static List<?> shown(Fragment mine) {
        try {
            // Reads the fragment's private list by field name; both the my-recordings and the
            // my-collection fragments are read this way.
            Field books = mine.getClass().getDeclaredField("mPictBookEntityList");
            books.setAccessible(true);
            return (List<?>) books.get(mine);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private int collection() {
        // Counts only the first page of 30, which is enough for the 0 and 1 checks.
        return call("AiReadPictureBook/GetMyCollectionList", token() + "&pageNum=1&pageSize=30").getAsJsonArray("data").size();
    }

    private PbPlayLandscapeActivity play(int id) {
        // Starts the landscape player directly and waits for page 1 of 2, so only two-page books
        // fit this helper.
        PbPlayLandscapeActivity player = Robolectric.buildActivity(PbPlayLandscapeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PbPlayLandscapeActivity.class).putExtra("pictbook", book(id))).setup().get();
        waitFor(() -> text(player, R.id.pbpa_tv_page).equals("1/2"));
        return player;
    }

    /** Saves page one of the book as the record screen does; returns the recording's id. */
    private int saveRecording(int bookId, int score) {
        // innerId is bookId * 100 + 1, for example 201 for book 2; soundRecordingId=0 is sent, and
        // the new id is read back from data.soundRecordingId.
        return call("AiReadPictureBook/ManageMySound", token() + "&id=" + bookId + "&innerId=" + (bookId * 100 + 1)
                + "&soundRecordingId=0&score=" + score + "&tencentSoundUrl=http://erp.webapi.example/media/audio/mine.wav"
                + "&comment=ok&startLevel=2&fluency=80&accuracy=80&integrity=80").getAsJsonObject("data").get("soundRecordingId").getAsInt();
    }

    /** Taps record, reads for a second, taps stop, and waits for the score. */
    private static void readAloud(PictbookRecordActivity record) throws InterruptedException {
        View score = record.findViewById(R.id.prav_ll_aitest_score);
        TextView text = record.findViewById(R.id.prav_tv_aitest_score);
        // Remembers the shown score because the wait needs the text to change, so callers must
        // expect a score other than the one already shown.
        String before = text.getText().toString();
        record.findViewById(R.id.prav_iv_play_status).performClick();
        Thread.sleep(1500);
        record.findViewById(R.id.prav_iv_play_status).performClick();
        waitFor(() -> score.getVisibility() == View.VISIBLE && !text.getText().toString().equals(before));
        passTime(100);
    }
}
