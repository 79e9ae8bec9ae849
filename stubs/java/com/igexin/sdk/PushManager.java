// Stand-in for Getui push (com.igexin.sdk): the client id is made once per install and kept in its own preferences.
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public synchronized String getClientid(Context context) {
        SharedPreferences sp = context.getSharedPreferences("getui_push", Context.MODE_PRIVATE);
        String id = sp.getString("clientid", null);
        if (id == null) {
            // Made locally and never null; Getui's real client id comes from its server.
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("clientid", id).apply();
        }
        return id;
    }
}
