// Stand-in for Google Play services' Cast ApplicationMetadata (not served here): only the members this app calls.
package com.google.android.gms.cast;

public class ApplicationMetadata {
}
