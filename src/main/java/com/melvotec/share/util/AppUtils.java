/*
 * Static helpers around installed apps and storage: loadInstalledApps reads every app from
 * PackageManager into AppInfo objects, then filters and sorts them by label; exportApk copies one
 * app's APK into MySharedApps on external storage, the folder ensureAppDirectory creates. The rest
 * check network and storage state and place a banner ad. The only shared state is cachedApps,
 * rewritten on each load.
 */
package com.melvotec.share.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.melvotec.share.model.AppInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class AppUtils {
    /**
     * Holds every app from the latest load, system apps included, while callers get a separate
     * filtered list sharing the same AppInfo objects.
     */
    private static ArrayList<AppInfo> cachedApps;

    public static String getFileSizeText(Context context, String path) {
        // File.length gives 0 for a missing path, so an unreadable source shows a zero size
        // instead of failing.
        long size = new File(path).length();
        return Formatter.formatFileSize(context, size);
    }

    public static ArrayList<AppInfo> loadInstalledApps(Context context, boolean getSysPackages) {
        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> packageInfos = pm.getInstalledApplications(0);
        // Replaced rather than cleared, so a list handed out by an earlier call is untouched by a
        // new load.
        cachedApps = new ArrayList<AppInfo>(packageInfos.size());
        for (ApplicationInfo packageInfo : packageInfos) {
            AppInfo newInfo = new AppInfo();

            newInfo.setName(packageInfo.loadLabel(pm).toString());
            newInfo.setIcon(packageInfo.loadIcon(pm));
            newInfo.setSourceDir(packageInfo.sourceDir);
            newInfo.setPackageName(packageInfo.packageName);
            newInfo.setSize(AppUtils.getFileSizeText(context, packageInfo.sourceDir));
            // Marks system apps as hidden, which both the filter below and the adapter's uninstall
            // button rely on.
            newInfo.setHidden(isSystemApp(packageInfo));
            newInfo.setClassName(packageInfo.className);
            newInfo.setPermission(packageInfo.permission);

            cachedApps.add(newInfo);
        }

        // when the flag is set, system apps are left out of the result
        ArrayList<AppInfo> installedApps = new ArrayList<AppInfo>();
        for (AppInfo app : cachedApps) {
            if (getSysPackages && app.isHidden()) continue;
            installedApps.add(app);
        }

        // The sort ignores case, so "camera" comes before "Clock" since "ca" sorts before "cl".
        Collections.sort(installedApps, getNameComparator());

        return installedApps;
    }

    private static Comparator<AppInfo> nameComparator = new Comparator<AppInfo>() {
        public int compareNames(AppInfo o1, AppInfo o2) {
            return o1.getName().compareToIgnoreCase(o2.getName());
        }

        @Override
        public int compare(AppInfo o1, AppInfo o2) {
            return compareNames(o1, o2);
        }
    };

    public static Comparator<AppInfo> getNameComparator() {
        return nameComparator;
    }

    public static void showBannerAd(Context context, RelativeLayout adContainer, String adUnitId) {
        if (isNetworkConnected(context)) {
            AdRequest adRequest = new AdRequest.Builder().build();
            // The context must be an Activity or this cast throws; removeAllViews before adding
            // keeps a single banner in the container across repeated calls.
            AdView mAdView = new AdView(((Activity) context));
            mAdView.setAdSize(AdSize.SMART_BANNER);
            mAdView.setAdUnitId(adUnitId);
            mAdView.loadAd(adRequest);
            adContainer.removeAllViews();
            adContainer.addView(mAdView);
        } else {
            // Offline, no request is made and the whole container is hidden.
            adContainer.setVisibility(View.GONE);
        }
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active.
        if (networkInfo == null) {
            return false;
        }

        return networkInfo.getState() == NetworkInfo.State.CONNECTED;
    }

    public static boolean isSystemApp(ApplicationInfo packageInfo) {
        // Tests the FLAG_SYSTEM bit, value 1: flags 0x81 give true, 0x80 give false.
        return ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
    }

    public static boolean exportApk(AppInfo selectedItem) {
        try {
            File sd = Environment.getExternalStorageDirectory();
            if (sd.canWrite()) {
                String currentDBPath = selectedItem.getSourceDir();
                // An app labelled "Maps" goes to the external root as MySharedApps/Maps.apk; the
                // folder has to exist first, since opening an output stream in a missing folder
                // throws and the method returns false.
                String backupDBPath = "/MySharedApps/" + selectedItem.getName() + ".apk";
                File currentDB = new File(currentDBPath);
                File backupDB = new File(sd, backupDBPath);
                try (FileChannel src = new FileInputStream(currentDB).getChannel();
                     FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
                    // Copies src.size() bytes from position 0; try-with-resources closes both
                    // channels even when the copy throws.
                    dst.transferFrom(src, 0, src.size());
                }
                return true;
            }
        } catch (Exception e) {
            // Any failure, including a null source path, is logged and becomes a false result.
            Log.d("TEST", "exportAPK error:" + e.getMessage());
        }
        return false;
    }

    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    public static void ensureAppDirectory() throws IOException {
        File dir = new File(StorageConstants.appDirectory);
        if (!dir.exists() || !dir.isDirectory()) {
            // mkdir makes only the last path segment, which is enough here because its parent is
            // the storage root.
            dir.mkdir();
        }
    }

    public static boolean isStorageMounted() {
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }
}
