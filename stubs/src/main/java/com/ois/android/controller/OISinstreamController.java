// Stand-in for the OIS SDK's OISinstreamController (not served; its ad service is not here): only the members this app calls.
// No advert can be fetched here, so none ever plays: when content is about to start the listener is told, on the main
// thread, that the queued preroll failed to load (or, with none queued, that content may proceed).
package com.ois.android.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class OISinstreamController {

    public interface ResponseListener {
        void proceedStart();

        void proceedEnd();

        void showControls();

        void hideControls();

        void updateProgress(int position, int duration, int remaining);

        void pauseContent(boolean pause);

        void midrollIsActive(boolean active);

        int[] updateDimensions(int width, int height);

        void linearPreparedToPlay();

        void willShowAd();

        void didFailLoad();

        boolean handleClickThru(String url);
    }

    public static final class Config {
        private final List<String> prerolls = new ArrayList<>();
        private boolean clickThruAlertEnabled = true;
        private int maxPrerollAds;
        private int minBitrate;

        public void setclickThruAlertEnabled(boolean enabled) {
            clickThruAlertEnabled = enabled;
        }

        public void setMaxPrerollAds(int max) {
            maxPrerollAds = max;
        }

        public void clearPrerolls() {
            prerolls.clear();
        }

        public void addPreroll(String vastUrl) {
            prerolls.add(vastUrl);
        }

        public void setMinBitrate(int kbps) {
            minBitrate = kbps;
        }
    }

    /** Host hook: the VAST URLs the app asked for, in order, since the host last cleared the list. */
    public static final List<String> PREROLLS_REQUESTED_FOR_HOST = new java.util.concurrent.CopyOnWriteArrayList<>();

    private final Config config = new Config();
    private volatile ResponseListener responseListener;

    /** Made by OIS.instreamController; no advert views are ever added to the layout. */
    public OISinstreamController(Context context, RelativeLayout layout) {
    }

    public Config config() {
        return config;
    }

    public void setResponseListener(ResponseListener listener) {
        responseListener = listener;
    }

    public void onBeforeContent() {
        final boolean prerollQueued = !config.prerolls.isEmpty();
        PREROLLS_REQUESTED_FOR_HOST.addAll(config.prerolls);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ResponseListener listener = responseListener;
                if (listener == null) {
                    return;
                }
                if (prerollQueued) {
                    listener.didFailLoad();
                } else {
                    listener.proceedStart();
                }
            }
        });
    }

    public boolean adIsPlaying() {
        return false;
    }

    public void stopLinearAd() {
    }

    public void skipAllAds() {
    }

    public void pauseLinearAd() {
    }

    public void resumeLinearAd() {
    }

    public void resize() {
    }

    public void fireClickThruTracker() {
    }
}
