/*
 * Exercises the children's song and video screens under Robolectric: each scenario signs in, opens
 * a list from the main screen or from an intent, and follows the started activities into the
 * players. Playback is read from the process-wide GSYVideoManager, so a title counts as playing
 * only while that manager reports playing, and advancing time by one SONG_LENGTH ends an item.
 * Lists get a fixed 2000 by 1000 measure and layout before their holders are read, and playlist
 * rows are counted from index 1. VIP is granted through the backend's order calls followed by the
 * pay-result screen, and casting goes through the TV dialog's receiver list.
 */
package com.dalmezo.aiclass;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.dalmezo.aiclass.model.UserEntity;
import com.dalmezo.aiclass.util.VipUtil;
import com.dalmezo.aiclass.view.childsong.ChildSongActivity;
import com.dalmezo.aiclass.view.childsong.ChildSongListFragment;
import com.dalmezo.aiclass.view.childsong.ChildSongMineFragment;
import com.dalmezo.aiclass.view.childsong.ChildSongPlayActivity;
import com.dalmezo.aiclass.view.childsong.ChildSongSearchActivity;
import com.dalmezo.aiclass.view.childvideo.ChildVideoActivity;
import com.dalmezo.aiclass.view.childvideo.ChildVideoMineFragment;
import com.dalmezo.aiclass.view.childvideo.ChildVideoPlayActivity;
import com.dalmezo.aiclass.view.childvideo.ChildVideoSearchActivity;
import com.dalmezo.aiclass.view.goods.PayResultActivity;
import com.dalmezo.aiclass.view.goods.VipPayActivity;
import com.dalmezo.aiclass.view.home.MainActivity;
import com.dalmezo.aiclass.viewmodel.ChildSongViewModel;
import com.google.gson.JsonObject;
import com.shuyu.gsyvideoplayer.GSYVideoBaseManager;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Children's songs and videos: lists by age, play, like, search, cast to TV. */
public class SongVideoJobsTest extends JobTest {

    /**
     * Letting this much time pass plays one song or episode to its end, which the tests below rely
     * on.
     */
    private static final long SONG_LENGTH = GSYVideoBaseManager.NOMINAL_DURATION;

    @Test
    public void songsPlayInListOrderAndALockedSongWaitsForVip() {
        UserEntity user = signIn();
        ChildSongActivity songs = fromMain(R.id.ma_tv_child_song, ChildSongActivity.class);
        RecyclerView grid = songs.findViewById(R.id.cslf_tv_content);
        waitFor(() -> names(grid).equals("Hello Song,ABC Song"));
        // Back on the first tab before the second tab's songs arrive: they don't replace the shown ones.
        ChildSongViewModel lists = new ViewModelProvider(fragment(songs, ChildSongListFragment.class)).get(ChildSongViewModel.class);
        songs.findViewById(R.id.cslf_tv_top_menu_2).performClick();
        songs.findViewById(R.id.cslf_tv_top_menu_1).performClick();
        // Tag "2" marks the second tab's answer; the grid must still show tab 1.
        waitFor(() -> "2".equals(lists.liveData.getValue().getTag()));
        assertEquals("Hello Song,ABC Song", names(grid));
        songs.findViewById(R.id.cslf_tv_top_menu_2).performClick();
        waitFor(() -> names(grid).equals("Color Song"));
        songs.findViewById(R.id.cslf_tv_top_menu_1).performClick();
        assertEquals("Hello Song,ABC Song", names(grid));

        clickItem(grid, 0);
        ChildSongPlayActivity play = next(songs, ChildSongPlayActivity.class);
        waitFor(() -> "Hello Song".equals(playing(play)));
        // Row 1 is the first song, because child 0 is the margin view.
        assertEquals(1, selectedRow(play));

        // The free song ends: the next one in the list is locked, so the VIP prompt takes its place.
        passTime(SONG_LENGTH);
        assertEquals(2, selectedRow(play));
        assertNull(playing(play));
        assertEquals(View.VISIBLE, play.findViewById(R.id.cspa_ll_vip_content).getVisibility());
        // The TV button opens nothing while the VIP prompt replaces the song.
        play.findViewById(R.id.cspa_iv_tv).performClick();
        assertEquals(View.GONE, play.findViewById(R.id.cspa_dpd_dlna).getVisibility());

        play.findViewById(R.id.cspa_ll_vip_content).performClick();
        ShadowActivity.IntentForResult pay = shadowOf(play).getNextStartedActivityForResult();
        assertEquals(VipPayActivity.class.getName(), pay.intent.getComponent().getClassName());
        assertEquals(99, pay.requestCode);
        becomeVip(user);
        // Even a cancelled result leads the player to play the locked song, now that the user is
        // VIP.
        shadowOf(play).receiveResult(pay.intent, Activity.RESULT_CANCELED, null);
        waitFor(() -> "ABC Song".equals(playing(play)));

        // At the end of the last song the list starts over.
        passTime(SONG_LENGTH);
        waitFor(() -> "Hello Song".equals(playing(play)));
        assertEquals(1, selectedRow(play));

        // The song now playing is the play list's own entry: a second tap on like unlikes it.
        play.findViewById(R.id.cvp_iv_like).performClick();
        // RESULT_OK is set once a like goes through, so it serves here as the signal that the call
        // finished.
        waitFor(() -> shadowOf(play).getResultCode() == Activity.RESULT_OK);
        play.findViewById(R.id.cvp_iv_like).performClick();
        waitFor(() -> call("AiChildrenSong/GetLikeChildrenSongList", "token=" + user.getToken()).getAsJsonArray("data").size() == 0);
    }

    @Test
    public void likedSongIsInMineUntilUnliked() {
        signIn();
        ChildSongActivity songs = fromMain(R.id.ma_tv_child_song, ChildSongActivity.class);
        RecyclerView grid = songs.findViewById(R.id.cslf_tv_content);
        waitFor(() -> grid.getAdapter().getItemCount() == 2);
        clickItem(grid, 0);
        ChildSongPlayActivity play = next(songs, ChildSongPlayActivity.class);
        waitFor(() -> playing(play) != null);
        play.findViewById(R.id.cvp_iv_like).performClick();
        waitFor(() -> shadowOf(play).getResultCode() == Activity.RESULT_OK);

        songs.findViewById(R.id.csa_iv_mine).performClick();
        RecyclerView mine = fragment(songs, ChildSongMineFragment.class).getView().findViewById(R.id.cslf_tv_content);
        waitFor(() -> names(mine).equals("Hello Song"));

        clickItem(mine, 0);
        ChildSongPlayActivity again = next(songs, ChildSongPlayActivity.class);
        waitFor(() -> playing(again) != null);
        again.findViewById(R.id.cvp_iv_like).performClick();
        waitFor(() -> shadowOf(again).getResultCode() == Activity.RESULT_OK);
        // Hands the player's RESULT_OK to the song screen as its launch result, which makes the
        // mine list reload.
        shadowOf(songs).receiveResult(again.getIntent(), Activity.RESULT_OK, null);
        // names gives an empty string when the list holds no items.
        waitFor(() -> names(mine).isEmpty());
    }

    @Test
    public void seriesPlaysItsEpisodesResumesWhereLeftAndIsLiked() {
        UserEntity user = signIn();
        ChildVideoActivity videos = fromMain(R.id.ma_tv_child_video, ChildVideoActivity.class);
        RecyclerView grid = videos.findViewById(R.id.cslf_tv_content);
        waitFor(() -> names(grid).equals("Little Bear"));

        clickItem(grid, 0);
        // The controller is kept so the first player can be taken through pause, stop and destroy.
        ActivityController<ChildVideoPlayActivity> first = nextController(videos, ChildVideoPlayActivity.class);
        ChildVideoPlayActivity play = first.get();
        waitFor(() -> "Hello Bear".equals(playing(play)));
        // Three children: the margin view plus two episodes.
        assertEquals(3, ((ViewGroup) play.findViewById(R.id.cspa_ll_bottom_content)).getChildCount());
        row(play, 2).findViewById(R.id.vpli_riv_img).performClick();
        waitFor(() -> "Bear Sleeps".equals(playing(play)));
        // 20 s into the second episode is the place expected on reopening.
        passTime(20000);
        play.findViewById(R.id.cvp_iv_like).performClick();
        waitFor(() -> shadowOf(play).getResultCode() == Activity.RESULT_OK);
        // The second player is opened only after the first one is fully destroyed.
        first.pause().stop().destroy();

        clickItem(grid, 0);
        ChildVideoPlayActivity resumed = next(videos, ChildVideoPlayActivity.class);
        waitFor(() -> "Bear Sleeps".equals(playing(resumed)));
        // One more second, so the expected position lies between 20000 and 25000 ms.
        passTime(1000);
        long at = GSYVideoManager.instance().getCurrentPosition();
        assertTrue("resumed at " + at, at >= 20000 && at < 25000);
        assertEquals(2, selectedRow(resumed));
        // After the last episode the series starts over.
        passTime(SONG_LENGTH - at);
        waitFor(() -> "Hello Bear".equals(playing(resumed)));

        videos.findViewById(R.id.csa_iv_mine).performClick();
        RecyclerView mine = fragment(videos, ChildVideoMineFragment.class).getView().findViewById(R.id.cslf_tv_content);
        waitFor(() -> names(mine).equals("Little Bear"));

        // The place is kept per user: another user starts the series at its first episode.
        signIn();
        // Reuses the resumed player's intent, so the series is the same and only the user differs.
        ChildVideoPlayActivity other = Robolectric.buildActivity(ChildVideoPlayActivity.class, resumed.getIntent()).setup().get();
        waitFor(() -> "Hello Bear".equals(playing(other)));
        // A position under 5 s means playback started from the beginning, not at 20 s.
        assertTrue(GSYVideoManager.instance().getCurrentPosition() < 5000);
    }

    /**
     * Tab 2 shows Happy Farm, whose second episode is locked: tapping its row stops playback and
     * shows the prompt, which starts the pay screen with request code 99.
     */
    @Test
    public void lockedEpisodeShowsTheVipPrompt() {
        signIn();
        ChildVideoActivity videos = fromMain(R.id.ma_tv_child_video, ChildVideoActivity.class);
        RecyclerView grid = videos.findViewById(R.id.cslf_tv_content);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        videos.findViewById(R.id.cslf_tv_top_menu_2).performClick();
        waitFor(() -> names(grid).equals("Happy Farm"));
        clickItem(grid, 0);
        ChildVideoPlayActivity play = next(videos, ChildVideoPlayActivity.class);
        waitFor(() -> "On the Farm".equals(playing(play)));
        row(play, 2).findViewById(R.id.vpli_riv_img).performClick();
        assertNull(playing(play));
        assertEquals(View.VISIBLE, play.findViewById(R.id.cspa_ll_vip_content).getVisibility());
        play.findViewById(R.id.cspa_ll_vip_content).performClick();
        assertEquals(99, shadowOf(play).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void recommendedSongAndSeriesOpenAtTheirAgeAndPlay() {
        signIn();
        // As AiTestDoneActivity sends them: the age tab and the id to open.
        Intent recommended = new Intent().setClassName("com.dalmezo.aiclass", ChildSongActivity.class.getName())
                .putExtra("open_id", 3).putExtra("expand_id", 2);
        ChildSongActivity songs = Robolectric.buildActivity(ChildSongActivity.class, recommended).setup().get();
        // The screen opens the player by itself, so the test waits for a started activity.
        waitFor(() -> shadowOf(songs).peekNextStartedActivity() != null);
        assertEquals("Color Song", names(songs.findViewById(R.id.cslf_tv_content)));
        ChildSongPlayActivity song = next(songs, ChildSongPlayActivity.class);
        waitFor(() -> "Color Song".equals(playing(song)));

        // The same intent is retargeted, and putExtra replaces both extras, so open_id 4 on tab 4
        // plays The Fish.
        recommended.setClassName("com.dalmezo.aiclass", ChildVideoActivity.class.getName()).putExtra("open_id", 4).putExtra("expand_id", 4);
        ChildVideoActivity videos = Robolectric.buildActivity(ChildVideoActivity.class, recommended).setup().get();
        waitFor(() -> shadowOf(videos).peekNextStartedActivity() != null);
        ChildVideoPlayActivity video = next(videos, ChildVideoPlayActivity.class);
        waitFor(() -> "The Fish".equals(playing(video)));
    }

    @Test
    public void searchRefusesAnEmptyQueryAndFindsByName() {
        signIn();
        ChildSongActivity songs = fromMain(R.id.ma_tv_child_song, ChildSongActivity.class);
        songs.findViewById(R.id.csa_iv_search).performClick();
        ChildSongSearchActivity songSearch = next(songs, ChildSongSearchActivity.class);
        RecyclerView found = songSearch.findViewById(R.id.cssa_v_content);
        songSearch.findViewById(R.id.cssa_iv_search).performClick();
        assertEquals("请输入儿歌名称", ShadowToast.getTextOfLatestToast());
        ((EditText) songSearch.findViewById(R.id.cssa_et_edit)).setText("abc");
        songSearch.findViewById(R.id.cssa_iv_search).performClick();
        waitFor(() -> names(found).equals("ABC Song"));
        clickItem(found, 0);
        Intent song = next(songSearch, ChildSongPlayActivity.class).getIntent();
        // A search result plays alone: the play list handed over holds just one song.
        assertEquals(1, song.getParcelableArrayListExtra("play_list").size());

        ChildVideoActivity videos = fromMain(R.id.ma_tv_child_video, ChildVideoActivity.class);
        videos.findViewById(R.id.csa_iv_search).performClick();
        ChildVideoSearchActivity videoSearch = next(videos, ChildVideoSearchActivity.class);
        RecyclerView series = videoSearch.findViewById(R.id.cssa_v_content);
        videoSearch.findViewById(R.id.cssa_iv_search).performClick();
        assertEquals("请输入动画名称", ShadowToast.getTextOfLatestToast());
        ((EditText) videoSearch.findViewById(R.id.cssa_et_edit)).setText("bear");
        videoSearch.findViewById(R.id.cssa_iv_search).performClick();
        waitFor(() -> names(series).equals("Little Bear"));
        clickItem(series, 0);
        ChildVideoPlayActivity play = next(videoSearch, ChildVideoPlayActivity.class);
        waitFor(() -> "Hello Bear".equals(playing(play)));
    }

    @Test
    public void castsTheCurrentItemToTheTvAndComesBack() {
        signIn();
        ChildSongActivity songs = fromMain(R.id.ma_tv_child_song, ChildSongActivity.class);
        RecyclerView grid = songs.findViewById(R.id.cslf_tv_content);
        waitFor(() -> grid.getAdapter().getItemCount() == 2);
        clickItem(grid, 0);
        ChildSongPlayActivity play = next(songs, ChildSongPlayActivity.class);
        waitFor(() -> playing(play) != null);

        connectTv(play);
        // Local playback stops while the TV plays.
        assertFalse(GSYVideoManager.instance().isPlaying());
        // Back is refused with a toast while casting, and the activity keeps running.
        play.onBackPressed();
        assertEquals("您正在使用电视投屏，请先退出", ShadowToast.getTextOfLatestToast());
        assertFalse(play.isFinishing());
        // Leaving the TV panel resumes the song locally and hides the panel.
        play.findViewById(R.id.cspa_iv_tv_play_exit).performClick();
        waitFor(() -> "Hello Song".equals(playing(play)));
        assertEquals(View.GONE, play.findViewById(R.id.cspa_ll_tv_play_content).getVisibility());

        // On the video player the TV plays the episodes on: after the first, the second.
        ChildVideoActivity videos = fromMain(R.id.ma_tv_child_video, ChildVideoActivity.class);
        RecyclerView series = videos.findViewById(R.id.cslf_tv_content);
        waitFor(() -> series.getAdapter().getItemCount() == 1);
        clickItem(series, 0);
        ChildVideoPlayActivity video = next(videos, ChildVideoPlayActivity.class);
        waitFor(() -> "Hello Bear".equals(playing(video)));
        connectTv(video);
        // After one item's length the second row is selected, while the TV panel stays and nothing
        // plays locally.
        passTime(SONG_LENGTH);
        assertEquals(2, selectedRow(video));
        assertEquals(View.VISIBLE, video.findViewById(R.id.cspa_ll_tv_play_content).getVisibility());
        assertFalse(GSYVideoManager.instance().isPlaying());
    }

    // ---- helpers

    /** Opens the TV dialog, waits for the stand-in receiver and the end of the search, and connects. */
    private static void connectTv(Activity play) {
        play.findViewById(R.id.cspa_iv_tv).performClick();
        View dialog = play.findViewById(R.id.cspa_dpd_dlna);
        assertEquals(View.VISIBLE, dialog.getVisibility());
        ViewGroup receivers = dialog.findViewById(R.id.dpd_ll_search_list);
        // Exactly one receiver is expected in the list.
        waitFor(() -> receivers.getChildCount() == 1);
        assertEquals("Stand-in TV", ((TextView) receivers.getChildAt(0).findViewById(R.id.tvpi_tv_name)).getText().toString());
        // 8000 ms ends the search, after which the searching label is hidden.
        passTime(8000);
        assertEquals(View.GONE, dialog.findViewById(R.id.dpd_tv_searching).getVisibility());
        receivers.getChildAt(0).performClick();
        waitFor(() -> play.findViewById(R.id.cspa_ll_tv_play_content).getVisibility() == View.VISIBLE);
        dialog.findViewById(R.id.dpd_iv_close).performClick();
        // The dialog hides only after 600 ms have passed, so visibility is checked after that.
        passTime(600);
        assertEquals(View.GONE, dialog.getVisibility());
    }

    private static <T extends Activity> T fromMain(int entry, Class<T> screen) {
        // Builds a fresh main screen on each call and returns the screen its entry started, as
        // taken by next.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(entry).performClick();
        return next(main, screen);
    }

    private static <T extends Activity> ActivityController<T> nextController(Activity from, Class<T> expected) {
        // getNextStartedActivity removes the intent from the queue, unlike
        // peekNextStartedActivity, and the intent must target the expected class.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Returns the controller after setup, so the caller can drive the later lifecycle steps
        // itself.
        return Robolectric.buildActivity(expected, intent).setup();
    }

    /** Makes the user VIP as a paid order would: WeChat pay through the backend, then the app's refresh. */
    private static void becomeVip(UserEntity user) {
        // The price comes from the backend, so the product id and the discounted amount match what
        // the app would pay.
        JsonObject price = call("AIMemberOrder/getVipPrice", "token=" + user.getToken()).getAsJsonObject("data");
        JsonObject order = call("AIMemberOrder/wxpay", "token=" + user.getToken() + "&productId=" + price.get("productId").getAsString()
                + "&payAmount=" + price.get("priceDiscount").getAsString()).getAsJsonObject("data");
        assertTrue(server.markPaidForTests(order.get("outTradeNo").getAsString()));
        // After the order is marked paid, the pay-result screen is set up with result=true and the
        // test waits until VipUtil reports VIP.
        Intent result = new Intent().setClassName("com.dalmezo.aiclass", PayResultActivity.class.getName()).putExtra("result", true);
        Robolectric.buildActivity(PayResultActivity.class, result).setup();
        waitFor(VipUtil::isVip);
    }

    /** Title of what the screen's player plays, or null when nothing plays. */
    private static String playing(Activity play) {
        // Checks the process-wide manager, so any player that is playing counts, while the title
        // is read from this screen's player view.
        if (!GSYVideoManager.instance().isPlaying()) {
            return null;
        }
        return ((TextView) play.findViewById(R.id.cspa_vp_player).findViewById(R.id.cvp_tv_title)).getText().toString();
    }

    /** Playlist row i (1-based: child 0 is the margin view). */
    private static View row(Activity play, int i) {
        // getChildAt gives null for a row past the end.
        return ((ViewGroup) play.findViewById(R.id.cspa_ll_bottom_content)).getChildAt(i);
    }

    private static int selectedRow(Activity play) {
        ViewGroup rows = play.findViewById(R.id.cspa_ll_bottom_content);
        int selected = -1;
        // Scans from child 1, fails when two rows are marked, and returns -1 when none is.
        for (int i = 1; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i).findViewById(R.id.vpli_v_select).getVisibility() == View.VISIBLE) {
                assertEquals("two rows selected", -1, selected);
                selected = i;
            }
        }
        return selected;
    }

    private static <F extends Fragment> F fragment(FragmentActivity activity, Class<F> type) {
        // Returns the first fragment of the type, in the fragment manager's order.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Names shown in a grid, in order, comma-separated. */
    private static String names(RecyclerView grid) {
        // Lays the list out first so holders exist; a position without a holder shows as "?".
        layout(grid);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(i);
            s.append(i > 0 ? "," : "").append(holder == null ? "?" : ((TextView) holder.itemView.findViewById(R.id.vli_tv_name)).getText());
        }
        return s.toString();
    }

    private static void clickItem(RecyclerView grid, int position) {
        // The position must fit inside the forced layout, or there is no holder to click.
        layout(grid);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static void layout(RecyclerView grid) {
        // An exact 2000 by 1000 px measure and layout make the list bind the holders that fit in
        // that area.
        grid.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 2000, 1000);
    }
}
