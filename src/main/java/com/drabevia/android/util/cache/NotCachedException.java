/*
 * Checked exception that loadFromLocalCache throws when the requested cache file does not exist.
 */
package com.drabevia.android.util.cache;

public class NotCachedException extends Exception {
    //constructors
    public NotCachedException(){
        super();
    }
}
