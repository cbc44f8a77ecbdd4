package com.drabevia.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.drabevia.android.domain.ResourceFromIntent;

/**
 * The only purpose of this {@link Activity} is to catch the video playback intent. 
 */
public class IntentCatcherActivity
    extends Activity
{
    @SuppressWarnings("unused")
    private static final String TAG = "IntentCatcherActivity";

    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // Stays null when the intent fails validation, so the finally block only finishes without
        // starting anything.
        Intent intent = null;
        ResourceFromIntent resource = null;
        try {
            intent = getIntent();
            
            // Ensure we can pick a valid video to play.
            // This throws if the id is not a number; a link that is not the app's gives a null object.
            resource = new ResourceFromIntent(intent);
            if (resource.isNullObject()) {
                intent = null;
            }
        }
        catch (Exception e) {
            // Essentially ignore.
            intent = null;
        }
        finally {
            if (null != intent) {
                // Start the main activity.
                intent = new Intent(intent);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                intent.setClass(this, DrabeViaActivity.class);
                // Handed on as the deep-link extras DrabeViaActivity plays once it has a session.
                intent.putExtra(resource.type == ResourceFromIntent.IntentAssetType.VIDEO ? "GCM_MESSAGE_VIDEO_OVERVIEW_ID" : "GCM_MESSAGE_PLAYLIST_TYPE_ID", resource.resourceId);
                startActivity(intent);
            }
            // Runs on every path, valid or not, so this activity never stays on screen.
            finish();
        }
    }
}
