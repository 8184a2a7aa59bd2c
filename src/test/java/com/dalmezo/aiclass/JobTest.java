package com.dalmezo.aiclass;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dalmezo.aiclass.app.AppConfig;
import com.dalmezo.aiclass.model.UserEntity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: the replacement backend runs in-process as this JVM's HTTP proxy, so the
 * app's own URLs reach it; screens are started as the app starts them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
    protected static BackendServer server;
    private static final ByteArrayOutputStream SERVER_OUT = new ByteArrayOutputStream();
    private static final AtomicInteger PHONES = new AtomicInteger((int) (System.nanoTime() % 10000));

    @Before
    public void startBackend() throws IOException {
        if (server == null) {
            PrintStream out = System.out;
            System.setOut(new PrintStream(new OutputStream() {
                @Override
                public void write(int b) {
                    SERVER_OUT.write(b);
                    out.write(b);
                }
            }, true));
            server = BackendServer.startAsProxy();
        }
    }

    /**
     * Each test has its own Application and screens, which are never destroyed: the next test starts
     * with an empty EventBus and no requests of theirs in flight, so that they don't go on receiving
     * the app's events, nor store a former user's answer over the next test's.
     */
    @After
    public void leaveEventBus() throws ReflectiveOperationException {
        com.lzy.okgo.OkGo.getInstance().cancelAll();
        java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** Runs the main looper until the condition holds: answers come from the network on other threads. */
    protected static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the app's delayed messages run, as time passes on a device. */
    protected static void passTime(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** Starts the screen that {@code from} asked for, as the system would, and checks which one it is. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** A fresh phone number, so that each test has its own account. */
    protected static String newPhone() {
        return String.format("138%08d", PHONES.incrementAndGet());
    }

    /** The code the backend printed for that phone, as the SMS would bring it. */
    protected static String smsCode(String phone) {
        Matcher m = Pattern.compile("SMS code for " + phone + ": (\\d{4})").matcher(SERVER_OUT.toString());
        String code = null;
        while (m.find()) {
            code = m.group(1);
        }
        assertNotNull("no code sent to " + phone, code);
        return code;
    }

    /** Signs up an account with a complete profile on the backend and stores it as signed in. */
    protected static UserEntity signIn() {
        String phone = newPhone();
        call("AiLogin/GetCode", "mobile=" + phone);
        JsonObject answer = call("AiLogin/CheckVerifyCode",
                "mobile=" + phone + "&vcode=" + smsCode(phone) + "&appregistrationid=test&registertype=1");
        UserEntity user = new Gson().fromJson(answer.get("data"), UserEntity.class);
        call("AiMemberUpdate/UpdateMemberInfo", "token=" + user.getToken() + "&name=" + enc("小明") + "&sex=1&birth=2018-01-01");
        user = new Gson().fromJson(call("AICourse/gethome", "token=" + user.getToken())
                .getAsJsonObject("data").get("user"), UserEntity.class);
        AppConfig.getInstance().updateAppUserInfo(user);
        return user;
    }

    /** One request to the backend outside the app, for setting up a test. */
    protected static JsonObject call(String path, String query) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://erp.webapi.example/" + path + "?" + query).openConnection();
            try (Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
                return new Gson().fromJson(s.next(), JsonObject.class);
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, StandardCharsets.UTF_8.name());
        } catch (java.io.UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }
}
