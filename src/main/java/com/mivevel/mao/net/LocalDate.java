/*
 * Stores and reads the signed-in member through SPUtils. SaveUserInfo writes the whole map as JSON
 * and its mem_id separately; the readers parse or return those stored values. A member counts as
 * signed in when the stored id is above 0.
 */
package com.mivevel.mao.net;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.eldaria.pattonutil1_0.util.MapUtil;
import com.eldaria.pattonutil1_0.util.SPUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The signed-in member, kept under "UserInfo" (the user map as JSON) and "UserId" (mem_id). Sign-out
 * removes both keys.
 */
public class LocalDate {

    public static boolean ifLogin(Context context) {
        // A missing UserId reads as 0, so with no saved member this returns false.
        return getUserID(context) > 0;
    }

    /** Never null: an empty map when nobody is signed in. */
    public static Map<String, Object> getUserInfo(Context context) {
        Map<String, Object> user = new Gson().fromJson((String) SPUtils.get(context, "UserInfo", ""), new TypeToken<Map<String, Object>>() {}.getType());
        // Covers a missing key, whose default parses to no map.
        return user == null ? new HashMap<>() : user;
    }

    public static int getUserID(Context context) {
        return (int) SPUtils.get(context, "UserId", 0);
    }

    public static void SaveUserInfo(Context context, Map<String, Object> user) {
        SPUtils.put(context, "UserInfo", new Gson().toJson(user));
        // The id is taken from the same map that was just stored, so UserId and UserInfo are
        // written together.
        SPUtils.put(context, "UserId", MapUtil.getInt(user, "mem_id"));
    }
}
