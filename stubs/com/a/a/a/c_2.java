/*
 * Stub: AndroidViewAnimations' YoYo under the short names the app's code calls.
 * It hands on to the served com.daimajia.androidanimations.library.YoYo (2.3).
 */
package com.a.a.a;

import android.view.View;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

public final class c_2 {
    private final YoYo.AnimationComposer composer;

    private c_2(YoYo.AnimationComposer composer) {
        this.composer = composer;
    }

    public static c_2 a(Techniques technique) {
        return new c_2(YoYo.with(technique));
    }

    public c_2 a(long duration) {
        composer.duration(duration);
        return this;
    }

    public c_2 b(long delay) {
        composer.delay(delay);
        return this;
    }

    public void a(View target) {
        composer.playOn(target);
    }
}
