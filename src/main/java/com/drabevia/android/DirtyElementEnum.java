/*
 * The kinds of element that can be flagged as dirty; one value exists.
 */
package com.drabevia.android;

public enum DirtyElementEnum {

    ACCOUNT_PLAYLIST;
}
