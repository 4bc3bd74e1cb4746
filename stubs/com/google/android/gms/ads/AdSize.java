/*
 * Stand-in for the ad service: it lets the app run and never serves an ad.
 */
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();
}
