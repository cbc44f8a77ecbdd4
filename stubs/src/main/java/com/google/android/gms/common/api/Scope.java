// Stand-in for Google Play services' Scope (the Play services app is not here): an OAuth scope asked of a GoogleApiClient.
package com.google.android.gms.common.api;

public final class Scope {

    public Scope(String scopeUri) {
    }
}
