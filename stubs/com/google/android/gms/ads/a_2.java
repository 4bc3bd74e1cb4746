/*
 * Stand-in for the ad service: it lets the app run and never serves an ad.
 */
package com.google.android.gms.ads;

/** The ad listener under its short name. */
public abstract class a_2 extends AdListener {
}
