package com.renvolio.vt.youlucky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvolio.vt.youlucky.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import server.ShopServer;

/**
 * What the job tests share: a fresh server state, the app's screens as a user drives them, and
 * waiting for the app's requests to come back on the main thread.
 */
@RunWith(ShopTestRunner.class)
public abstract class AppTest {
    public static final String SEEDED_MOBILE = "13800138000";
    public static final String SEEDED_PASSWORD = "123456";

    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void resetServer() throws Exception {
        ShopServer.reset();
    }

    /**
     * Activities are destroyed as a user leaving would, so none stays on the event bus; the app keeps
     * its user in static fields, which a new test starts without.
     */
    @After
    public void tearDown() {
        for (int i = started.size() - 1; i >= 0; i--) {
            started.get(i).pause().stop().destroy();
        }
        MyApp.getInstance().setUserInfo(null);
        MyApp.getInstance().setShopId(null);
    }

    /**
     * Runs the main looper, its clock going on as time passes, until the condition holds with no
     * request of the app under way: the app's replies arrive from OkHttp's threads.
     */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Judged only while none of the app's requests is under way, so that a reply still on its
            // way (a second load of the same list, say) can't change the screen after it.
            boolean settled = MyApp.getInstance().getOkInstance().dispatcher().runningCallsCount() == 0;
            shadowOf(Looper.getMainLooper()).idle();
            Boolean ok = settled ? condition.call() : null;
            if (ok != null && ok) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /**
     * Logs the seeded user in through LoginActivity, as a user would.
     */
    public void logIn() throws Exception {
        logInAs(SEEDED_MOBILE);
    }

    /** Logs in the seeded user of that mobile (password 123456). */
    public void logInAs(String mobile) throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.edtTxtPhone)).setText(mobile);
        ((EditText) login.findViewById(R.id.edtTxtPwd)).setText(SEEDED_PASSWORD);
        login.findViewById(R.id.btnLogin).performClick();
        waitUntil(() -> MyApp.getInstance().getUserInfo() != null);
    }

    /**
     * What the server holds now, asked of it directly (as the logged-in user, if any): the
     * envelope's data as JSON.
     */
    public static JsonElement server(String path, String... params) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < params.length; i += 2) {
            form.add(params[i], params[i + 1]);
        }
        Request.Builder request = new Request.Builder().url("https://api.shop.example/ics_app" + path).post(form.build());
        if (MyApp.getInstance().getUserInfo() != null) {
            request.header("jtoken", MyApp.getInstance().getUserInfo().getToken());
        }
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            JsonObject envelope = new JsonParser().parse(response.body().string()).getAsJsonObject();
            assertEquals(envelope.toString(), 200, envelope.get("status").getAsInt());
            return envelope.get("data");
        }
    }

    /** Touches the screen at the middle of v, as a finger would: only a button that shows there, wide enough, takes it. */
    public static void touch(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    public <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /**
     * The activity that the given one started last, brought up as the system would.
     */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + expected.getSimpleName() + " to be started, got " + intent);
        }
        return start(expected, intent);
    }
}
