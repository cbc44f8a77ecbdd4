// Stand-in for Google Play services' GooglePlayServicesRepairableException (the Play services app is not here), thrown by AdvertisingIdClient.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {

    public GooglePlayServicesRepairableException(int errorCode, String message) {
        super(message + " (" + errorCode + ")");
    }
}
