package com.drabevia.android.jobs;

import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.drabevia.android.AppHarness;
import com.drabevia.android.activity.DrabeViaActivity;

@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    @Test
    public void coldStartShowsTheServersZonesAndRows() {
        DrabeViaActivity activity = AppHarness.startToZones();
        AppHarness.waitFor("the rows", () -> AppHarness.visibleTexts(activity.getWindow().getDecorView()).contains("Featured"));
        List<String> texts = AppHarness.visibleTexts(activity.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("Discover", "Pop", "Rock", "Featured")));
    }
}
