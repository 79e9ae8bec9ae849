// Replacement for AgentWeb (com.just.agentweb): clears the app's WebView cache.
package com.just.agentweb;

import android.content.Context;
import android.webkit.WebView;

public class AgentWebConfig {
    public static void clearDiskCache(Context context) {
        new WebView(context).clearCache(true);
    }
}
