package com.renvolio.vt.youlucky;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.ShopServer;

/**
 * What the job tests share: a fresh server state, the app's screens as a user drives them, and
 * waiting for the app's requests to come back on the main thread.
 */
@RunWith(ShopTestRunner.class)
public abstract class AppTest {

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
     * Runs the main looper, its clock going on as time passes, until the condition holds: the
     * app's replies arrive from OkHttp's threads.
     */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Boolean ok = condition.call();
            if (ok != null && ok) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            Thread.sleep(20);
        }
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
