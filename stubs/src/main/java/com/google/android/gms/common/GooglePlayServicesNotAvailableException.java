// Stand-in for Google Play services' GooglePlayServicesNotAvailableException (the Play services app is not here), thrown by AdvertisingIdClient.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {

    public GooglePlayServicesNotAvailableException(int errorCode) {
        super("Google Play services not available: " + errorCode);
    }
}
