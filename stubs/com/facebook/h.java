/*
 * Stand-in for the analytics SDK: it lets the app run and sends nothing anywhere.
 */
package com.facebook;

import android.content.Context;

/** The SDK's entry point: a(Context) initialises it. */
public final class h {
    public static void a(Context context) {
    }
}
