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
        try {
            intent = getIntent();
            
            // Ensure we can pick a valid video to play.
            // This will throw an exception if we cannot find a valid video. 
            new ResourceFromIntent(intent);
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
                startActivity(intent);
            }
            // Runs on every path, valid or not, so this activity never stays on screen.
            finish();
        }
    }
}
