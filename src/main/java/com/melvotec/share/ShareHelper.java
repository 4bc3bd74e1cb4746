/*
 * Builds one ACTION_SEND_MULTIPLE intent carrying a file URI for each app's APK, in list order. It
 * offers the intent to the Bluetooth package first and falls back to the system share chooser if
 * no activity there takes it.
 */
package com.melvotec.share;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.melvotec.share.model.AppInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class ShareHelper {

    /**
     * Shares the APKs of several apps in one intent, through Bluetooth where it takes it,
     * else through the share chooser.
     */
    public static void shareAppsViaBluetooth(Context context, List<AppInfo> apps) {
        ArrayList<Uri> uris = new ArrayList<Uri>();
        for (AppInfo app : apps) {
            uris.add(Uri.fromFile(new File(app.getSourceDir())));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("application/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        try {
            // Only a copy gets the package, so the intent later wrapped by the chooser stays
            // untargeted and any sharing app can take it.
            context.startActivity(new Intent(intent).setPackage("com.android.bluetooth"));
        } catch (ActivityNotFoundException e) {
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_via)));
        }
    }
}
