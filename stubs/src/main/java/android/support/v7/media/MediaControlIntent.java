// Stand-in for the support library's MediaControlIntent (mediarouter-v7 is not served): only the members this app calls.
package android.support.v7.media;

public final class MediaControlIntent {

    public static final String CATEGORY_REMOTE_PLAYBACK = "android.media.intent.category.REMOTE_PLAYBACK";

    private MediaControlIntent() {
    }
}
