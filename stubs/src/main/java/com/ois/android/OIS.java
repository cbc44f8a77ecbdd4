// Stand-in for the OIS instream advertising SDK (not served; its ad service is not here): only the members this app calls.
package com.ois.android;

import android.content.Context;
import android.widget.RelativeLayout;

import com.ois.android.controller.OISinstreamController;

public class OIS {

    private final Context context;

    public OIS(Context context) {
        this.context = context;
    }

    public OISinstreamController instreamController(RelativeLayout layout) {
        return new OISinstreamController(context, layout);
    }
}
