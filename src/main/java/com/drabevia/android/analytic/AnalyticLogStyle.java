/*
 * Chooses whether AnalyticManager sends an event as a timing hit or an event hit.
 */
package com.drabevia.android.analytic;

public enum AnalyticLogStyle {
    TIMING,
    EVENT
}
