// Stand-in for Google Play services' Api token (the Play services app is not here): names an API added to a GoogleApiClient.
package com.google.android.gms.common.api;

/** @param <O> the type of options the API takes when it is added to a client */
public final class Api<O> {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
