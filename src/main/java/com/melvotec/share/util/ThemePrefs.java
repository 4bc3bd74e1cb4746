/*
 * Reads the saved theme index from private preferences "sharer_pref", giving 0 when unset, which
 * the adapter draws as the first drawer color.
 */
package com.melvotec.share.util;

import android.content.Context;
import android.content.SharedPreferences;

public class ThemePrefs {
    public static int getThemeIndex(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("sharer_pref", Context.MODE_PRIVATE);
        int themeIndex = sharedPref.getInt("theme_index", 0);
        return themeIndex;
    }
}
