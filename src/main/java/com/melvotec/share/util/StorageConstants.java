/*
 * Fixes the export folder under the external storage root, both paths ending in "/", and the two
 * tab titles.
 */
package com.melvotec.share.util;

import android.os.Environment;

public class StorageConstants {
    public final static String storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";

    public final static String appDirectory = storageRoot + "MySharedApps/";

    public static String[] tabTitles = new String[]{
            "System Apps",
            "Other Apps"
    };
}
