// Stand-in for Google Play services' Cast MediaMetadata (not served here): the app only reads it from a MediaInfo.
package com.google.android.gms.cast;

public class MediaMetadata {
}
