/*
 * Stand-in for the analytics SDK: it lets the app run and sends nothing anywhere.
 */
package com.facebook.a;

import android.app.Application;
import android.content.Context;

/** The event logger: a(Application) activates, a(Context) gives a logger, a(String) logs. */
public final class f {

    private f() {
    }

    public static void a(Application application) {
    }

    public static f a(Context context) {
        return new f();
    }

    public void a(String eventName) {
    }
}
