/*
 * Renders the first two screens of one app run to PNG files using Robolectric's native graphics.
 * The home activity is built from the intent the splash started, and is pictured only after its
 * list has an adapter.
 */
package com.melvotec.share;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.melvotec.share.fragment.HomeActivity;
import com.melvotec.share.fragment.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The host's part: starts the app as a launcher does, lets the splash's 2 s pass, starts the
 * screen the splash asked for, waits for the lists and writes a picture of each screen under
 * target/. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Activity splash = Robolectric.setupActivity(SplashActivity.class);
        snap(splash, "target/splash.png");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Building from the splash's own intent keeps any extras the splash put in it.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        ListView list = (ListView) home.findViewById(R.id.system_app_list);
        // Sleeps in real time so loading off the main thread can progress, then idles the looper
        // to deliver its results. After 100 rounds, about 5 s, it pictures whatever is shown.
        for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        snap(home, "target/home.png");
        System.out.println("Splash and home screens written to target/splash.png and target/home.png");
    }

    private static void snap(Activity activity, String path) throws Exception {
        // Gives pending layout and posted work a second of clock to settle before drawing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View root = activity.getWindow().getDecorView();
        // Measures and lays out the decor at exactly its current size so the bitmap matches it.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and target/ must already exist or the
        // stream cannot open. PNG is lossless, so the quality value of 100 does not change the
        // output.
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
