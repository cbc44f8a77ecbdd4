package com.drabevia.android.fragment;

/**
 * Indicates that this fragment has account playlist videos information that could become stale
 * if a playlist is removed
 */
public interface IAccountPlaylistModifiedListener {
	/**
	 * Id of the account playlist this fragment shows, so it can be matched against a removed
	 * playlist.
	 */
	long getAccountPlaylistBeingShown();
}
