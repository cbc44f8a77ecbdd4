// Stand-in for Google Play services' Cast RemoteMediaPlayer (not served here): only the members this app calls.
// It is never attached to a channel by the app, so no status or metadata ever arrives and its listeners stay silent.
package com.google.android.gms.cast;

public class RemoteMediaPlayer {

    public interface OnStatusUpdatedListener {
        void onStatusUpdated();
    }

    public interface OnMetadataUpdatedListener {
        void onMetadataUpdated();
    }

    private OnStatusUpdatedListener statusUpdatedListener;
    private OnMetadataUpdatedListener metadataUpdatedListener;
    private MediaStatus mediaStatus;
    private MediaInfo mediaInfo;

    public RemoteMediaPlayer() {
    }

    public void setOnStatusUpdatedListener(OnStatusUpdatedListener listener) {
        statusUpdatedListener = listener;
    }

    public void setOnMetadataUpdatedListener(OnMetadataUpdatedListener listener) {
        metadataUpdatedListener = listener;
    }

    public MediaStatus getMediaStatus() {
        return mediaStatus;
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }
}
