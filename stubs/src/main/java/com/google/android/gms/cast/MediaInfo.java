// Stand-in for Google Play services' Cast MediaInfo (not served here): only the members this app calls.
package com.google.android.gms.cast;

public class MediaInfo {

    private final MediaMetadata metadata;

    MediaInfo(MediaMetadata metadata) {
        this.metadata = metadata;
    }

    public MediaMetadata getMetadata() {
        return metadata;
    }
}
