/*
 * Keeps small local records in the "record" preferences file. add and delete read a key's string
 * set, change a copy and write it back. Two more keys track the day of the last counted share and
 * how many shares were counted that day.
 */
package com.mivevel.mao.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.eldaria.pattonutil1_0.util.StringUtil;

import java.util.Set;
import java.util.TreeSet;

/**
 * Local records: string sets per key (e.g. "record_collect", the d_id of favourited posts) and the
 * number of shares made today, which earn points at most 3 times a day.
 */
public class RecordUtils {

    static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("record", Context.MODE_PRIVATE);
    }

    public static Set<String> get(Context context, String key, Set<String> def) {
        // The set is copied into a TreeSet so callers can change it without touching the
        // preferences' own instance; the copy also comes back sorted.
        return new TreeSet<>(sp(context).getStringSet(key, def));
    }

    public static void add(Context context, String key, String value) {
        // Adding a value that is already present leaves the set unchanged but still writes it.
        Set<String> set = get(context, key, new TreeSet<>());
        set.add(value);
        sp(context).edit().putStringSet(key, set).apply();
    }

    public static void delete(Context context, String key, String value) {
        Set<String> set = get(context, key, new TreeSet<>());
        // Removing a value that is absent only rewrites the same set.
        set.remove(value);
        sp(context).edit().putStringSet(key, set).apply();
    }

    public static int getShareTimes(Context context) {
        SharedPreferences sp = sp(context);
        // A stored day other than today means the count belongs to an earlier day and reads as 0,
        // so the limit resets daily. For example, 3 shares saved yesterday still allow 3 today.
        return TextUtils.equals(sp.getString("share_day", ""), StringUtil.getTime("yyyy-MM-dd")) ? sp.getInt("share_times", 0) : 0;
    }

    /** Counts one share of today; false once today's 3 are used. */
    public static boolean saveShareTimes(Context context) {
        // For example, with 2 counted today this writes 3 and returns true; the next call sees 3
        // and returns false without writing.
        int times = getShareTimes(context);
        if (times >= 3) {
            return false;
        }
        // apply writes to disk asynchronously, but the in-memory preferences update at once, so an
        // immediate second call sees the new count.
        sp(context).edit().putString("share_day", StringUtil.getTime("yyyy-MM-dd")).putInt("share_times", times + 1).apply();
        return true;
    }
}
