/*
 * Sends real requests from SettingActivity, under Robolectric, to an HttpServer in the same JVM by
 * pointing the JVM's http proxy properties at it. It then checks what reaches SettingViewModel's
 * LiveData and the EventBus. startServer saves and replaces those properties and stores a user
 * token, and stopServer restores them; both evict OkGo's pooled connections, which would otherwise
 * keep the old route. A server thread blocks in answer until a body is queued, so a test decides
 * when each request ends. waitFor keeps idling the main looper so the callbacks posted there run.
 */
package com.dalmezo.core;

import android.os.Looper;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.dalmezo.aiclass.R;
import com.dalmezo.aiclass.app.AppConfig;
import com.dalmezo.aiclass.model.UserEntity;
import com.dalmezo.aiclass.view.wode.SettingActivity;
import com.dalmezo.aiclass.viewmodel.SettingViewModel;
import com.dalmezo.core.event.SystemMsgEvent;
import com.dalmezo.core.viewmodel.BaseLiveData;
import com.lzy.okgo.OkGo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A screen's request through SimpleViewModel, DataProxy and OkGo to a local HTTP server, taken as
 * the JVM's HTTP proxy so the app's own URL reaches it. The server gives the queued answers in
 * order ("500" fails the request) and holds a request until an answer is queued.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestPathTest {
    /**
     * Each property is saved into savedProxy at the same index and restored after every test, so
     * the JVM's own proxy settings come back unchanged.
     */
    private static final String[] PROXY = {"http.proxyHost", "http.proxyPort", "http.nonProxyHosts"};
    private final String[] savedProxy = new String[PROXY.length];
    private final BlockingQueue<String> answers = new LinkedBlockingQueue<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final List<String> answered = new CopyOnWriteArrayList<>();
    private final List<BaseLiveData> results = new CopyOnWriteArrayList<>();
    private final List<SystemMsgEvent> events = new CopyOnWriteArrayList<>();
    private ExecutorService executor;
    private HttpServer server;

    @Before
    public void startServer() throws IOException {
        executor = Executors.newCachedThreadPool();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::answer);
        // A cached pool lets several requests be held at once, and the token test needs two
        // blocked together.
        server.setExecutor(executor);
        server.start();
        for (int i = 0; i < PROXY.length; i++) {
            savedProxy[i] = System.getProperty(PROXY[i]);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        // An empty list leaves no host that bypasses the proxy.
        System.setProperty("http.nonProxyHosts", "");
        dropPooledConnections();
        UserEntity user = new UserEntity();
        user.setToken("tk1");
        AppConfig.getInstance().updateAppUserInfo(user);
    }

    @After
    public void stopServer() {
        EventBus.getDefault().unregister(this);
        for (int i = 0; i < PROXY.length; i++) {
            // An unset property is cleared instead, since System.setProperty throws on a null
            // value.
            if (savedProxy[i] == null) {
                System.clearProperty(PROXY[i]);
            } else {
                System.setProperty(PROXY[i], savedProxy[i]);
            }
        }
        server.stop(0);
        executor.shutdownNow();
        dropPooledConnections();
    }

    /** Pooled connections still lead to the proxy they were opened through: the proxy changes here. */
    private static void dropPooledConnections() {
        try {
            // OkGo keeps its OkHttpClient in a private field, and a failed lookup becomes an
            // AssertionError so the test stops at once.
            java.lang.reflect.Field client = OkGo.class.getDeclaredField("okHttpClient");
            client.setAccessible(true);
            ((okhttp3.OkHttpClient) client.get(OkGo.getInstance())).connectionPool().evictAll();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private void answer(HttpExchange ex) throws IOException {
        // Recorded before waiting, so a test can see that a request arrived while it is still
        // held.
        requests.add(ex.getRequestMethod() + " " + ex.getRequestURI());
        try {
            String body = answers.poll(10, TimeUnit.SECONDS);
            // If nothing is queued within 10 seconds, body is null and the reply is the text null
            // with status 200.
            byte[] bytes = String.valueOf(body).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders("500".equals(body) ? 500 : 200, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        } catch (InterruptedException | IOException ignored) {
        } finally {
            // Done in finally, so every request counts as answered, even one whose write failed or
            // whose client was cancelled.
            answered.add(ex.getRequestURI().toString());
        }
    }

    @Subscribe
    public void onSystemMsg(SystemMsgEvent event) {
        events.add(event);
    }

    private SettingActivity startSetting() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // observeForever needs no lifecycle owner, so every value the view model posts is
        // collected.
        new ViewModelProvider(activity).get(SettingViewModel.class).liveData.observeForever(results::add);
        return activity;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms for up to 10 seconds, and idling the main looper runs the callbacks
        // OkGo posts there, which is what fills results.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void answerReachesScreenWithBuzAndTagAndFailureAsMinusTwo() throws Exception {
        // Queued before the activity starts, so the request it sends on start gets HTTP 500, which
        // reaches the screen as code -2.
        answers.add("500");
        SettingActivity activity = startSetting();
        waitFor(() -> results.size() == 1);
        // A request sent through a proxy carries the absolute URL, so the host, the path and the
        // stored token tk1 all show in the request line.
        assertEquals("GET http://erp.webapi.example/AiMemberUpdate/GetVersionUpdate?token=tk1&typeid=2&appid=5",
                requests.get(0));
        assertEquals(-2, results.get(0).getCode());
        assertEquals("", results.get(0).getTag());

        // With no version known, the version row asks again, tagged to show the dialog.
        answers.add("{\"code\":1,\"message\":\"ok\",\"data\":{\"version\":\"9.0.0\",\"apkurl\":\"http://h/a.apk\"}}");
        activity.findViewById(R.id.sa_smv_version).performClick();
        waitFor(() -> results.size() == 2);
        BaseLiveData live = results.get(1);
        assertEquals(1, live.getCode());
        assertEquals(0, live.getBuz());
        assertEquals("show_dialog", live.getTag());
        assertEquals("ok", live.getAPiResponse().getMessage());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sa_aud_update).getVisibility());
    }

    @Test
    public void tokenErrorPostsSystemMsgAndCancelsTheRest() throws Exception {
        EventBus.getDefault().register(this);
        SettingActivity activity = startSetting();
        // The click adds a second request while the first is still held, so both wait on the
        // server together.
        activity.findViewById(R.id.sa_smv_version).performClick();
        waitFor(() -> requests.size() == 2);
        // -999 marks an expired login: besides reaching the screen, it posts one SystemMsgEvent of
        // type 0 carrying the server message.
        answers.add("{\"code\":-999,\"message\":\"登录已失效\"}");
        waitFor(() -> results.size() == 1);
        assertEquals(-999, results.get(0).getCode());
        assertEquals(1, events.size());
        assertEquals(0, events.get(0).getType());
        assertEquals("登录已失效", events.get(0).getMsg());

        // The other request, answered now, was cancelled: it never reaches the screen.
        answers.add("{\"code\":1,\"message\":\"ok\"}");
        waitFor(() -> answered.size() == 2);
        // The pause and idle give a late callback time to reach the main looper before the count
        // is checked.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
    }
}
