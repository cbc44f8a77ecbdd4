/*
 * Shared constants for naming cache files, marking entries that never expire, and tagging log
 * output.
 */
package com.drabevia.android.rest;

import java.util.regex.Pattern;

public interface RestConstants {
	public static final String CACHE_FILE_PREFIX = "VZR-";
	public static final String CACHE_FILE_EXTENSION = ".vzc";
	public static final long CACHE_FOREVER = 0L;
	/**
	 * Matches any single character that is not a letter, digit or underscore.
	 */
	public static final Pattern invalidFileSystemCharsPattern = Pattern.compile("[^\\w_]");
	public static final String TAG = "GangnamRest"; 
}
