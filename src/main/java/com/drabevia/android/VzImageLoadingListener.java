package com.drabevia.android;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Listens to image loads and sends an alert when they fail
 */
public class VzImageLoadingListener implements ImageLoadingListener {
    private static final String TAG = "VzImageLoadingListener";

    //Singleton
    public static final VzImageLoadingListener INSTANCE = new VzImageLoadingListener();

    /**
     * URLs already alerted about
     */
    private final Set<String> urlsAlerted = new HashSet<String>();

    /**
     * Controls whether device sends alerts when a particular image load fails
     */
    public boolean sendAlertsForMissingImages = true;

    /***
     * When images start to load they are added to this list, when they load they are removed
     */
    private final List<ImageView> imagesToCancelLoading = new ArrayList<>();

    private final Object syncObj = new Object();

    protected VzImageLoadingListener() {
    }

    @Override
    public void onLoadingStarted(String s, View view) {
    }

    @Override
    public void onLoadingFailed(String uri, View view, FailReason failReason) {
        removeFromImagesToCancelLoading(view);
        // Guards the non-thread-safe HashSet; the check-then-add in
        // sendAlertForUriIfNotDoneAlready relies on this lock.
        synchronized (urlsAlerted) {
            switch (failReason.getType()) {
                case DECODING_ERROR:
                // Decoding and memory failures are local to the device, so they are not reported.
                case OUT_OF_MEMORY:
                    break;
                case IO_ERROR:
                case NETWORK_DENIED:
                case UNKNOWN:
                default:
                    // Each URI is reported at most once per process, because the set is never
                    // cleared.
                    sendAlertForUriIfNotDoneAlready(uri, uri + "\n\n" + failReason.getType(), failReason.getCause());
                    break;
            }
        }
    }

    @Override
    public void onLoadingComplete(String uri, View view, Bitmap bitmap) {
        removeFromImagesToCancelLoading(view);
    }

    @Override
    public void onLoadingCancelled(String uri, View view) {

    }

    /**
     * Sends an alert if one has not already been made, ignored if set not to send alerts
     *
     * @param url          URL the error is about
     * @param errorMessage message to log
     * @param e            exception to log
     */
    public void sendAlertForUriIfNotDoneAlready(String url, String errorMessage, Throwable e) {
        if (sendAlertsForMissingImages == true) {
            if (urlsAlerted.contains(url) == false) {
                VZAlert.logError(TAG, "Image download failed", errorMessage, e);
                urlsAlerted.add(url);
            }
        }
    }

    /**
     * Loads image and tracks it so the load can be cancelled,
     * see {@link #cancelAnyTrackedImagesFromLoading()}
     *
     * @param imageUri  URI to load
     * @param imageView view to put image into
     */
    public void loadImageWithCancelTracking(String imageUri, ImageView imageView) {
        // The view is tracked after the call starts. A load that completes at once may try to
        // remove it before it is added, leaving a stale entry until the next cancel.
        ImageLoader.getInstance().displayImage(imageUri, imageView, this);
        synchronized (imagesToCancelLoading) {
            imagesToCancelLoading.add(imageView);
        }
    }

    /**
     * Removes a view from the 'cancel loading' when associated image has loaded or failed
     *
     * @param view view that relates to image
     */
    private void removeFromImagesToCancelLoading(View view) {
        if (view instanceof ImageView) {
            synchronized (imagesToCancelLoading) {
                imagesToCancelLoading.remove(view);
            }
        }
    }

    /**
     * Cancels all tracked images that are still loading
     */
    public void cancelAnyTrackedImagesFromLoading() {
        synchronized (imagesToCancelLoading) {
            // Runs under the same lock as add and remove, so the list can't change during the
            // loop.
            for (ImageView imageView : imagesToCancelLoading) {
                ImageLoader.getInstance().cancelDisplayTask(imageView);
            }
            imagesToCancelLoading.clear();
        }
    }
}
