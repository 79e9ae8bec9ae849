/*
 * Reads loosely typed values out of maps parsed by Gson, turning numbers, booleans and numeric
 * text into the wanted type.
 */
package com.eldaria.pattonutil1_0.util;

import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

/**
 * Typed reads from Gson maps; a null map or a missing key gives 0 or "".
 */
public class MapUtil {

    public static int getInt(Map<String, Object> map, String key) {
        // The cast truncates toward zero: 3.9 gives 3 and "-2.5" gives -2.
        return (int) getDouble(map, key);
    }

    public static double getDouble(Map<String, Object> map, String key) {
        Object v = map == null ? null : map.get(key);
        if (v instanceof Number) return ((Number) v).doubleValue();
        if (v instanceof Boolean) return (Boolean) v ? 1 : 0;
        try {
            // A null value becomes the text "null" and fails to parse, which yields 0.
            return Double.parseDouble(String.valueOf(v).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String getString(Map<String, Object> map, String key) {
        Object v = map == null ? null : map.get(key);
        if (v == null) return "";
        // Gson reads every JSON number as Double, so 12.0 is returned as "12" while 12.5 stays
        // "12.5".
        if (v instanceof Double && (Double) v == Math.rint((Double) v) && !((Double) v).isInfinite()) {
            return String.valueOf(((Double) v).longValue());
        }
        // Nested lists and maps are written back out as JSON text.
        if (v instanceof List || v instanceof Map) return new Gson().toJson(v);
        return String.valueOf(v);
    }
}
