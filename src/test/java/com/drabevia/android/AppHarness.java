package com.drabevia.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import com.drabevia.android.activity.DrabeViaActivity;
import com.drabevia.android.rest.RestRequest;
import com.drabevia.android.task.StarredItemsSyncThread;
import com.drabevia.stubserver.StubServer;

/**
 * The host's part for tests: the replacement server, the app started through its manifest, and the main looper
 * run while the app's own REST threads answer.
 */
public final class AppHarness {

    /**
     * Static, so it is shared by every test in the JVM. after() clears it once each test ends.
     */
    private static final List<ActivityController<?>> RUNNING = new ArrayList<>();

    private AppHarness() {
    }

    /**
     * For each job test: afterwards the app is stopped as a user leaving it would, and its requests in flight are
     * answered, so no callback of one test runs into the next; the next start is a cold one.
     */
    public static TestRule stopAppAfterEachTest() {
        return new ExternalResource() {
            @Override
            protected void after() {
                for (ActivityController<?> controller : RUNNING) {
                    // pause and stop each on its own: a pause that throws (Robolectric's MediaPlayer has no duration
                    // for a stream it was never given) must not keep onStop, which ends the app's threads, from running
                    for (Runnable step : List.<Runnable>of(controller::pause, controller::stop)) {
                        try {
                            step.run();
                        } catch (RuntimeException alreadyStopped) {
                            // the test itself left the activity already
                        }
                    }
                }
                // Stops the image loader's work so its callbacks don't reach the next test.
                ImageLoader.getInstance().stop();
                // Runs only after every activity has been stopped, so the app's threads have been
                // told to end before the wait.
                waitForRequestsAndSyncs();
                // Drains the callbacks the ended threads posted to the main looper.
                settle(20);
                // then the process ends: destroy takes the app's windows away, so none of its layout passes runs into
                // the next test
                for (ActivityController<?> controller : RUNNING) {
                    try {
                        controller.destroy();
                    } catch (RuntimeException alreadyDestroyed) {
                        // the test itself destroyed the activity already
                    }
                }
                // Cleared only after destroy, so the next test starts with no controllers.
                RUNNING.clear();
                // the next test starts as a new process would: no session yet
                SessionInfo.INSTANCE.sessionId = -1;
                SessionInfo.INSTANCE.sessionWasClosedTime = 0;
            }
        };
    }

    /** Runs the main looper until the app's REST requests in flight and its stopped star sync threads have ended. */
    public static void waitForRequestsAndSyncs() {
        // Capped at 10 s. If the threads never end, this returns without failing the test.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && Thread.getAllStackTraces().keySet().stream()
                .anyMatch(t -> (t instanceof RestRequest || t instanceof StarredItemsSyncThread) && t.isAlive())) {
            settle(20);
        }
    }

    public static StubServer server() {
        return StubServer.ensureStarted();
    }

    /** The user leaves the app and comes back after the session expired (30 minutes); the activity restarts as the system does. */
    public static void comeBackAfterSessionExpiry(ActivityController<DrabeViaActivity> controller) {
        controller.pause().stop();
        // Moves the close time 31 minutes back, one past the 30-minute expiry, so the check does
        // not land on the boundary.
        SessionInfo.INSTANCE.sessionWasClosedTime -= 31 * 60 * 1000L;
        controller.restart().resume();
    }

    /** Starts the app again through its manifest, against the replacement server as it stands now. */
    public static ActivityController<DrabeViaActivity> startAgain() {
        // No server reset here, so data changed earlier in the test is still served.
        ActivityController<DrabeViaActivity> controller = Robolectric.buildActivity(DrabeViaActivity.class);
        RUNNING.add(controller);
        return controller.setup();
    }

    /** Starts the app through its manifest against a replacement server holding only its data set. */
    public static ActivityController<DrabeViaActivity> start(Intent intent) {
        // Reset before the activity is built, so the app's first requests see only the data set.
        server().reset();
        ActivityController<DrabeViaActivity> controller = intent == null
                ? Robolectric.buildActivity(DrabeViaActivity.class)
                : Robolectric.buildActivity(DrabeViaActivity.class, intent);
        RUNNING.add(controller);
        return controller.setup();
    }

    /** Starts the app and waits until the Zones screen shows. */
    public static DrabeViaActivity startToZones() {
        DrabeViaActivity activity = start(null).get();
        waitFor("the Zones screen", () -> activity.getCurrentlyShownFragment() instanceof com.drabevia.android.fragment.ZonesFragment);
        return activity;
    }

    /** Runs the main looper until the condition holds, letting the app's background threads work. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Runs posted main-thread tasks before the condition is checked. The sleep below gives
            // background threads time.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag. The loop keeps going until the deadline.
                Thread.currentThread().interrupt();
            }
        }
        // Reached only after 15 s without the condition holding.
        fail("timed out waiting for " + what);
    }

    /** Lets background work and posted callbacks run for a while. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * The device display's part: gives each texture view under the root that waits for one a surface, as a screen
     * would; the app's player starts only once it has one.
     */
    public static void giveSurfaces(View view) {
        if (view instanceof TextureView) {
            TextureView texture = (TextureView) view;
            // Only views still waiting with a listener get a surface, so a second call does not
            // fire it again.
            if (!texture.isAvailable() && texture.getSurfaceTextureListener() != null) {
                SurfaceTexture surface = new SurfaceTexture(0);
                texture.setSurfaceTexture(surface);
                // 640 by 360 is the size the listener is told.
                texture.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 640, 360);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                giveSurfaces(group.getChildAt(i));
            }
        }
    }

    /** The texts of the visible text views under the root, in layout order. */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        // A hidden group hides its whole subtree, so its children are skipped too.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Empty texts are left out of the list.
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
