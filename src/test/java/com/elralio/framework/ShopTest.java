package com.elralio.framework;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elralio.framework.beans.UserInfo;
import com.elralio.framework.beans.UserInfoResult;
import com.elralio.framework.common.Session;
import com.elralio.framework.core.KsfcFramework;
import com.elralio.framework.core.util.MD5;
import com.elralio.framework.location.LocationManager;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: the app runs under Robolectric against the shop server stand-in that the
 * build starts (the JVM's http proxy points the app's host names at it).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTest {
    protected static final String PASSWORD = "123456";
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void clearSession() {
        Session.getInstance().clear();
    }

    @After
    public void destroyActivities() throws Exception {
        // App singletons outlive Robolectric's application of each test; the location one holds
        // that application's system services, so the next test's App starts a new one.
        Field instance = LocationManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        for (ActivityController<?> c : controllers) {
            try {
                c.pause().stop().destroy();
            } catch (Exception ignored) {
            }
        }
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs what is due on the main looper. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Moves the clock on, running what falls due. */
    protected static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets background work (server calls) finish and their results reach the main thread. */
    protected static void waitUntil(String what, Callable<Boolean> done) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (true) {
                idle();
                if (done.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting for " + what);
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
    }

    protected <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent(app(), cls));
    }

    protected <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(c);
        return c.get();
    }

    /** Starts the activity that the app last asked for, as Android would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Class<T> expected) {
        Intent next = shadowOf(app()).getNextStartedActivity();
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            fail("expected " + expected.getSimpleName() + " to start, got " + next);
        }
        return launch(expected, next);
    }

    protected static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    protected static String newTel() {
        return "139" + String.format("%08d", new Random().nextInt(100000000));
    }

    /** The last SMS code that the server stand-in sent to this phone. */
    protected static String smsCode(String tel) throws Exception {
        String code = null;
        for (String line : Files.readAllLines(Paths.get(System.getProperty("shop.sms")))) {
            String[] f = line.trim().split(" ");
            if (f[0].equals(tel)) {
                code = f[2];
            }
        }
        return code;
    }

    /** Registers a new user on the server and keeps the session, as a login through the app would. */
    protected static UserInfo loginNewUser() throws Exception {
        String tel = newTel();
        post("http://api.example/rest/sms", "tel", tel, "bizcode", "register");
        Response r = post("http://api.example/rest/register", "tel", tel,
                "password", MD5.encrypt(PASSWORD), "smscode", smsCode(tel));
        UserInfo user = JSON.parseObject(r.body().string(), UserInfoResult.class).getData();
        KsfcFramework.getPreferencesManager("session").put("accessToken", r.header("accessToken"));
        Session.getInstance().saveUser(user);
        return user;
    }

    protected static Response post(String url, String... kv) throws Exception {
        FormEncodingBuilder form = new FormEncodingBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            form.add(kv[i], kv[i + 1]);
        }
        Request.Builder b = new Request.Builder().url(url).post(form.build());
        String token = KsfcFramework.getPreferencesManager("session").get("accessToken");
        if (token != null) {
            b.header("accessToken", token);
        }
        return new OkHttpClient().newCall(b.build()).execute();
    }
}
