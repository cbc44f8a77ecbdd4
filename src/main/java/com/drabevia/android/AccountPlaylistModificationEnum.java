/*
 * The three kinds of change that can apply to an account playlist.
 */
package com.drabevia.android;

public enum AccountPlaylistModificationEnum {

    DELETED,

    CHANGED,

    CREATED;
}
