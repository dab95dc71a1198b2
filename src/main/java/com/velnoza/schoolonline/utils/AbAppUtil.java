/*
 * Reads the app's versionName from its manifest and gives an empty string if the package lookup
 * fails.
 */
package com.velnoza.schoolonline.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AbAppUtil {
    /**
     * The app's versionName from its manifest.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
