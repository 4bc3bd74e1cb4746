/*
 * Stand-in for the ad service: it lets the app run and never serves an ad.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    /** Called when an ad has loaded; this stand-in never loads one. */
    public void a() {
    }
}
