// Stand-in for Google Play services' Result (the Play services app is not here): only the members this app calls.
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
