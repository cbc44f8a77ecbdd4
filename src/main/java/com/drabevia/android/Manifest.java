/*
 * Exposes the app-specific C2D_MESSAGE permission name as a nested string constant.
 */
package com.drabevia.android;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.drabevia.android.permission.C2D_MESSAGE";
    }
}
