package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the analytics service's tracker, under the name the app calls it by. It keeps the app and
 * screen names that are set, and logs each hit with them instead of sending it anywhere.
 */
public class h {

    private final Map<String, String> fields = new HashMap<>();

    public h(Context context) {
    }

    /** Sets the app name sent with later hits. */
    public void g(String appName) {
        fields.put("appName", appName);
    }

    /** Sets the screen name sent with later hits. */
    public void h(String screenName) {
        fields.put("screenName", screenName);
    }

    /** Sends a hit: logged with the tracker's fields, not sent. */
    public void a(Map<String, String> hit) {
        Map<String, String> sent = new HashMap<>(fields);
        sent.putAll(hit);
        Log.i("Analytics", "hit " + sent);
    }
}
