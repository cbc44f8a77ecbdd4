/*
 * Empty marker interface that declares no methods, so any class may implement it.
 */
package com.drabevia.android.player;

public interface StartReason {
}
