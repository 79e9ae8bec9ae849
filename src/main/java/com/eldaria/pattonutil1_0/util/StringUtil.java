/*
 * Small app-wide helpers: formatting the current time, reading the installed version code, and a
 * static tab index shared between screens.
 */
package com.eldaria.pattonutil1_0.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringUtil {

    /** The tab MainTabActivity should open next (1 to 5), 0 for none. */
    public static int fragment = 0;

    public static String getTime(String pattern) {
        // The pattern follows SimpleDateFormat. For example, "yyyy-MM-dd" gives today's date in
        // the default locale.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    public static int getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns 0 when the package lookup fails.
            return 0;
        }
    }
}
