/*
 * Stub: AndroidViewAnimations' Techniques under the short name the app's code calls.
 * It hands on to the served com.daimajia.androidanimations.library.Techniques (2.3).
 */
package com.a.a.a;

import com.daimajia.androidanimations.library.Techniques;

public final class b_2 {
    public static final Techniques ZoomInLeft = Techniques.ZoomInLeft;
}
