/*
 * Checked exception with no fields or message of its own.
 */
package com.drabevia.android.rest;

public class NotCachedException extends Exception {
}
