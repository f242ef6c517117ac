package com.elralio.framework;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elralio.framework.beans.UserInfo;
import com.elralio.framework.beans.UserInfoResult;
import com.elralio.framework.common.Session;
import com.elralio.framework.core.KsfcFramework;
import com.elralio.framework.core.util.MD5;
import com.elralio.framework.location.LocationManager;
import com.elralio.waigou.R;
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
import org.robolectric.shadows.ShadowInstrumentation;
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
        for (ActivityController<?> c : controllers) {
            try {
                c.pause().stop().destroy();
            } catch (Exception ignored) {
            }
        }
        // After the activities: their onDestroy may still reach the singleton.
        Field instance = LocationManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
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
    protected <T extends Activity> T follow(Class<T> expected) {
        return launch(expected, started(expected));
    }

    protected static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Asserts that the app's last startActivity targeted cls (without starting it) and returns the Intent. */
    protected static Intent started(Class<?> cls) {
        Intent next = nextStarted();
        if (next == null || next.getComponent() == null || !cls.getName().equals(next.getComponent().getClassName())) {
            fail("expected " + cls.getSimpleName() + " to start, got " + next);
        }
        return next;
    }

    /** Part of the My page's title bar in MainActivity: 0 the setting icon, 2 the message icon (its child 2: the unread dot). */
    protected static ViewGroup myTitlePart(Activity main, int index) {
        View page = main.findViewById(R.id.tv_login_hint);
        while (page.findViewById(R.id.titlebar) == null) {
            page = (View) page.getParent();
        }
        return (ViewGroup) titlePart(page.findViewById(R.id.titlebar), index);
    }

    /** Part of the screen's title bar: 0 the left (back), 1 the centre text, 2 the right. */
    protected static View titlePart(Activity a, int index) {
        return titlePart(a.findViewById(R.id.titlebar), index);
    }

    private static View titlePart(View bar, int index) {
        return ((ViewGroup) ((ViewGroup) bar).getChildAt(0)).getChildAt(index);
    }

    /** Pauses and resumes a launched activity, as when the screen opened above it closes. */
    protected void returnTo(Activity a) {
        for (ActivityController<?> c : controllers) {
            if (c.get() == a) {
                c.pause().resume();
            }
        }
        idle();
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

    /** Grants the location permission and gives the device a GPS fix at that point. */
    protected static void locateAt(double latitude, double longitude) {
        idle(); // the app's own start request, made without permission, is answered first
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location("gps");
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf((android.location.LocationManager) app().getSystemService("location")).simulateLocation(fix);
    }

    /** Puts windows opened from now on in touch mode, as a finger leaves them (lists keep no selection). */
    protected static void touchMode() {
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
    }

    /** A finger drag over v from its middle by (dx, dy) dp in ten steps, held still before it lifts. */
    protected static void drag(View v, float dx, float dy) {
        float density = v.getResources().getDisplayMetrics().density;
        dx *= density;
        dy *= density;
        float x = v.getWidth() / 2f;
        float y = v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE,
                    x + dx * i / 10, y + dy * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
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
        post("https://api.example/rest/sms", "tel", tel, "bizcode", "register");
        Response r = post("https://api.example/rest/register", "tel", tel,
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
