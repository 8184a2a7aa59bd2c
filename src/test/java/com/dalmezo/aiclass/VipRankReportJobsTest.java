/*
 * Tests the VIP purchase, order list, rank list and study report screens under Robolectric, after
 * signIn, on a MainActivity or MyOrderActivity built directly. Backend state is arranged with
 * call(...) requests and server.markPaidForTests, and each outcome is checked both on screen and
 * by querying the backend again. payFromMain and weChatSaysPaid split a purchase at the WeChat
 * callback. The first leaves VipPayActivity holding an order, read by reflection through order().
 * The second posts a PayResultEvent and returns the result screen. assertShareImage and the two
 * text overloads are the shared checks.
 */
package com.dalmezo.aiclass;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalmezo.aiclass.app.AppConfig;
import com.dalmezo.aiclass.model.UserEntity;
import com.dalmezo.aiclass.opensdk.pay.PayResultEvent;
import com.dalmezo.aiclass.opensdk.pay.WXPayEntity;
import com.dalmezo.aiclass.view.goods.MyOrderActivity;
import com.dalmezo.aiclass.view.goods.PayResultActivity;
import com.dalmezo.aiclass.view.goods.VipPayActivity;
import com.dalmezo.aiclass.view.home.MainActivity;
import com.dalmezo.aiclass.view.home.RankListActivity;
import com.dalmezo.aiclass.view.home.StudyReportActivity;
import com.dalmezo.media.app.MediaConfig;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.smtt.sdk.WebView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The VIP purchase, orders, rank list and study report jobs, entered from the main screen
 * or with the intent the app sends, against the replacement backend.
 */
public class VipRankReportJobsTest extends JobTest {

    /** Buying VIP: sales page, price in the pay dialog, order handed to WeChat, which answers not paid. */
    @Test
    public void buyVipShowsPriceCreatesOrderAndStaysUnpaid() {
        UserEntity user = signIn();
        VipPayActivity vip = payFromMain();
        // The sales page is a WebView expected to load this exact URL.
        assertEquals("http://webapi.vendor.example/html/AIMemberShare/", ((WebView) vip.findViewById(R.id.vpa_wv_content)).getUrl());
        assertEquals("AI英语年卡会员", text(vip, R.id.wxpd_tv_pay_name));
        // The pay dialog shows both a struck price of 398 and the charged price of 198, which the
        // orders test also sends as payAmount.
        assertEquals("￥398.00", text(vip, R.id.wxpd_tv_money_small));
        assertEquals("￥198.00", text(vip, R.id.wxpd_tv_money_big));

        WXPayEntity order = order(vip);
        // The backend's trade numbers start with "AI", and its prepay id is "prepay" followed by
        // that number.
        assertTrue(order.getOutTradeNo().startsWith("AI"));
        assertEquals("prepay" + order.getOutTradeNo(), order.getPrepayid());
        // WeChat pay cannot run here, so the handoff fails with this toast.
        assertEquals("支付失败(微信支付不可用)", ShadowToast.getTextOfLatestToast());
        // Even after 2000 ms no screen has started, so an unpaid order never reaches the result
        // screen.
        passTime(2000);
        assertNull(shadowOf(vip).getNextStartedActivity());
        JsonObject home = call("AICourse/gethome", "token=" + user.getToken()).getAsJsonObject("data").getAsJsonObject("user");
        assertEquals(0, home.get("vipStatus").getAsInt());
        // getorder lists no unpaid orders, so this account still shows none.
        assertEquals(0, call("AIMemberOrder/getorder", "token=" + user.getToken()).getAsJsonArray("data").size());
    }

    /** WeChat's callback saying paid is not enough: the query asks the backend, which has no payment. */
    @Test
    public void paidAnswerFromWeChatWithoutPaymentShowsFailure() {
        UserEntity user = signIn();
        VipPayActivity vip = payFromMain();
        // The success callback alone is not enough: the backend has no payment, so the result
        // reads failure.
        PayResultActivity result = weChatSaysPaid(vip);
        assertEquals("支付失败", text(result, R.id.pra_tv_result_txt));
        assertEquals(0, call("AICourse/gethome", "token=" + user.getToken())
                .getAsJsonObject("data").getAsJsonObject("user").get("vipStatus").getAsInt());
    }

    /** The paid path, set by test code alone: the order marked paid, the query, result screen and user say VIP. */
    @Test
    public void orderMarkedPaidByTestMakesUserVip() {
        UserEntity user = signIn();
        VipPayActivity vip = payFromMain();
        // markPaidForTests returns true when it found and marked the order with this trade number.
        assertTrue(server.markPaidForTests(order(vip).getOutTradeNo()));
        PayResultActivity result = weChatSaysPaid(vip);
        assertEquals("支付成功", text(result, R.id.pra_tv_result_txt));
        // Waits until the app's stored user has refreshed from the backend to vipStatus 1.
        waitFor(() -> AppConfig.getInstance().getAppLoginUserInfo().getVipStatus() == 1);
        // The expiry year is the year one 365-day span from now. The L suffix keeps 365 * 86400000
        // = 31,536,000,000 in long, since it exceeds int's 2,147,483,647.
        String year = new SimpleDateFormat("yyyy").format(new Date(System.currentTimeMillis() + 365 * 86400000L));
        assertTrue(AppConfig.getInstance().getAppLoginUserInfo().getExpireDate().startsWith(year));
        assertEquals(1, call("AICourse/gethome", "token=" + user.getToken())
                .getAsJsonObject("data").getAsJsonObject("user").get("vipStatus").getAsInt());
    }

    @Test
    public void myOrdersListsPaidOrdersOrShowsEmpty() {
        UserEntity user = signIn();
        MyOrderActivity empty = orders();
        // With no paid order the list shows its empty view.
        waitFor(() -> empty.findViewById(R.id.alvl_fl_empty).getVisibility() == View.VISIBLE);

        // The order is created and marked paid through the API alone, without the purchase
        // screens.
        String no = call("AIMemberOrder/wxpay", "token=" + user.getToken() + "&productId=1&payAmount=198.00")
                .getAsJsonObject("data").get("outTradeNo").getAsString();
        assertTrue(server.markPaidForTests(no));
        // A new activity is built so the list loads after the payment exists.
        MyOrderActivity list = orders();
        RecyclerView rows = list.findViewById(R.id.lca_rv_content);
        waitFor(() -> rows.getChildCount() == 1);
        View row = rows.getChildAt(0);
        assertEquals("AI英语年卡会员", text(row, R.id.moi_tv_name));
        assertEquals("￥198.00", text(row, R.id.moi_tv_money));
        assertEquals("订单号：" + no, text(row, R.id.moi_tv_order_id));
        // Only the "20" prefix of the expiry year is checked.
        assertTrue(text(row, R.id.moi_tv_end_time).startsWith("有效期至：20"));
        assertEquals(View.GONE, list.findViewById(R.id.lca_alv_loading).getVisibility());
    }

    /** Ranked by speaking count: the three leaders on the cards, the rest as rows, the user's own row, the date, the share image. */
    @Test
    public void rankListShowsLeadersOwnRowDateAndSavesShareImage() {
        String[] leaders = {"Amy", "Ben", "Cat"};
        // Three other accounts get counts 3000000, 2999999 and 2999998, which the test expects to
        // rank Amy, Ben, Cat at the top.
        for (int i = 0; i < leaders.length; i++) {
            UserEntity other = signIn();
            call("AiMemberUpdate/UpdateMemberInfo", "token=" + other.getToken() + "&name=" + leaders[i] + "&sex=1&birth=2018-01-01");
            speak(other, 3000000 - i);
        }
        UserEntity user = signIn();
        speak(user, 7);
        JsonArray board = call("AIMemberCourse/gerank", "token=" + user.getToken()).getAsJsonArray("data");
        // The test relies on gerank ending its data with the caller's own entry, and takes the
        // user's rank from it.
        int myRank = board.get(board.size() - 1).getAsJsonObject().get("rank").getAsInt();

        // Built directly instead of through the splash; the session from signIn is what makes the
        // screen work.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ma_tv_rank).performClick();
        RankListActivity rank = next(main, RankListActivity.class);
        TextView date = rank.findViewById(R.id.rla_tv_update_info);
        waitFor(() -> date.getText().length() > 0);
        assertTrue(date.getText().toString().startsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
        int[] cards = {R.id.rla_rtiv_rank1, R.id.rla_rtiv_rank2, R.id.rla_rtiv_rank3};
        for (int i = 0; i < 3; i++) {
            View card = rank.findViewById(cards[i]);
            assertEquals(leaders[i], text(card, R.id.rltii_tv_stu_name));
            assertEquals("累计：" + (3000000 - i) + "次", text(card, R.id.rltii_tv_all_time));
        }
        ViewGroup rows = rank.findViewById(R.id.rla_ll_rank_list);
        // The first three entries fill the cards and the last is the user's own, so the rows hold
        // size minus 4 entries, starting at position 4.
        assertEquals(board.size() - 4, rows.getChildCount());
        assertEquals("4", text(rows.getChildAt(0), R.id.rlsi_tv_position));
        assertEquals(String.valueOf(myRank), text(rank, R.id.rla_tv_my_rank_position));
        assertEquals("今日：7次", text(rank, R.id.rla_tv_my_rank_today));
        assertEquals("累计：7次", text(rank, R.id.rla_tv_my_rank_all));

        // The title bar's right button opens the share dialog.
        rank.findViewById(R.id.btl_iv_right).performClick();
        assertShareImage(rank);
        // Storage permissions are granted only now, right before saving.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        rank.findViewById(R.id.dsi_iv_local).performClick();
        waitFor(() -> "已保存至clong/aiclass/img".equals(ShadowToast.getTextOfLatestToast()));
        // The saved image must appear under MediaConfig.PATH_IMAGES.
        File[] saved = new File(MediaConfig.PATH_IMAGES).listFiles();
        assertTrue(saved != null && saved.length > 0);
    }

    /** The report's figures follow what the account did; the share image goes to WeChat, which is not installed here. */
    @Test
    public void studyReportShowsWhatTheAccountDidAndSharesImage() throws Exception {
        UserEntity user = signIn();
        // Reported activity: lesson 101 for 150 seconds, a break point with 20 coins and 3 opens,
        // and a test with 5 coins.
        call("AICourse/classdata_v1_1_8", "token=" + user.getToken() + "&lessonid=101&duration=150");
        call("AICourse/VideoBreakPoint", "token=" + user.getToken() + "&lessonid=101&currenttime=60&maxstudytime=60&coincount=20&opencount=3");
        call("AICourse/posttest", "token=" + user.getToken() + "&data=" + URLEncoder.encode(
                "{\"testTypeId\":4,\"id\":101,\"coincount\":5,\"accuracy\":80}", "UTF-8"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ma_tv_study_report).performClick();
        StudyReportActivity report = next(main, StudyReportActivity.class);
        // A join-day value of "1" is taken as the report having loaded.
        waitFor(() -> "1".equals(text(report, R.id.sra_tv_join_day)));
        assertEquals("亲爱的小明", text(report, R.id.sra_tv_stu_name));
        int[] items = {R.id.sra_sriv_lesson_count, R.id.sra_sriv_duration, R.id.sra_sriv_words_count,
                R.id.sra_sriv_coin_count, R.id.sra_sriv_open_count, R.id.sra_sriv_test_count};
        // Expected values in item order: 1 lesson, 150 seconds shown as 2, 2 words, coins 20 + 5 =
        // 25, 3 opens, 1 test.
        String[] values = {"1", "2", "2", "25", "3", "1"};
        for (int i = 0; i < items.length; i++) {
            assertEquals(values[i], text(report.findViewById(items[i]), R.id.sriv_tv_value));
        }

        report.findViewById(R.id.sra_fl_share).performClick();
        assertShareImage(report);
        report.findViewById(R.id.dsi_iv_wechat).performClick();
        // Choosing WeChat without the app installed only shows this toast.
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
    }

    /** Main screen → VIP screen; taps buy, then pay in the dialog, and waits for WeChat's answer. */
    private static VipPayActivity payFromMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ma_tv_vip).performClick();
        VipPayActivity vip = next(main, VipPayActivity.class);
        vip.findViewById(R.id.vpa_tv_buy).performClick();
        // Waits for the pay dialog's button to exist before tapping it.
        waitFor(() -> vip.findViewById(R.id.wxpd_v_pay) != null);
        vip.findViewById(R.id.wxpd_v_pay).performClick();
        // Both the toast and a set mWXPayEntity are needed: the order has come back and the WeChat
        // handoff was attempted.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && order(vip) != null);
        return vip;
    }

    /** WeChat's pay callback reporting success, as on a device where the payment went through. */
    private static PayResultActivity weChatSaysPaid(VipPayActivity vip) {
        // Error code 0 is the success result.
        EventBus.getDefault().post(new PayResultEvent(0, null));
        waitFor(() -> {
            // Time advances 500 ms per poll until the VIP screen starts the result screen.
            passTime(500);
            return shadowOf(vip).peekNextStartedActivity() != null;
        });
        // The VIP screen finishes when it hands over to the result screen.
        assertTrue(vip.isFinishing());
        return next(vip, PayResultActivity.class);
    }

    private static MyOrderActivity orders() {
        // An explicit intent naming MyOrderActivity, as the app would send.
        return Robolectric.buildActivity(MyOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyOrderActivity.class)).setup().get();
    }

    /** Speaking counted in a lesson, as the lesson's break point reports it. */
    private static void speak(UserEntity user, int opens) {
        // Each call reports the given count as opencount for lesson 101, with minimal study times.
        call("AICourse/VideoBreakPoint", "token=" + user.getToken() + "&lessonid=101&currenttime=1&maxstudytime=1&opencount=" + opens);
    }

    private static void assertShareImage(Activity screen) {
        ImageView image = screen.findViewById(R.id.dsi_iv_content);
        assertNotNull("no share dialog", image);
        // The share image must be a BitmapDrawable as wide as the screen in pixels.
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals(screen.getResources().getDisplayMetrics().widthPixels, bitmap.getWidth());
    }

    private static WXPayEntity order(VipPayActivity vip) {
        try {
            // The private field is read by name, so renaming it makes every caller fail with an
            // AssertionError.
            Field f = VipPayActivity.class.getDeclaredField("mWXPayEntity");
            f.setAccessible(true);
            return (WXPayEntity) f.get(vip);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Reads a TextView's text inside an activity's view hierarchy.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * The same read scoped to one view, such as a rank card or list row, whose children reuse the
     * same ids.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
