package com.drabevia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * The resource pipeline: aapt's R and resource apk, read by Robolectric, agree with the fixed-id R classes.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcePipelineTest {

    @Test
    public void appResourcesResolveThroughGeneratedRAndKeepFixedIds() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("http://127.0.0.1:18089/rest/", context.getString(R.string.url_drabevia_rest));

        View controller = LayoutInflater.from(context).inflate(R.layout.vz_player_controller, null);
        assertNotNull(controller.findViewById(R.id.seekbar));

        assertEquals(com.drabevia.android.player.R.id.seekbar, R.id.seekbar);
        assertEquals(com.drabevia.android.player.R.layout.vz_player_controller, R.layout.vz_player_controller);
        assertEquals(com.drabevia.android.player.R.string.app_name, R.string.app_name);
    }
}
