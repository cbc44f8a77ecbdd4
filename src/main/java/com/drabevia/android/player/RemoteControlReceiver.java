/*
 * BroadcastReceiver whose onReceive takes no action on any intent, and whose player availability
 * check always returns false.
 */
package com.drabevia.android.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RemoteControlReceiver extends BroadcastReceiver {

    private boolean isPlayerAvailableAndResponsive(){
        return false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
