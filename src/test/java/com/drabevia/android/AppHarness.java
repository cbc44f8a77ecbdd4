package com.drabevia.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabevia.android.activity.DrabeViaActivity;
import com.drabevia.stubserver.StubServer;

/**
 * The host's part for tests: the replacement server, the app started through its manifest, and the main looper
 * run while the app's own REST threads answer.
 */
public final class AppHarness {

    private AppHarness() {
    }

    public static StubServer server() {
        return StubServer.ensureStarted();
    }

    /** Starts the app through its manifest against a replacement server holding only its data set. */
    public static ActivityController<DrabeViaActivity> start(Intent intent) {
        server().reset();
        ActivityController<DrabeViaActivity> controller = intent == null
                ? Robolectric.buildActivity(DrabeViaActivity.class)
                : Robolectric.buildActivity(DrabeViaActivity.class, intent);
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
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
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

    /** The texts of the visible text views under the root, in layout order. */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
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
