package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the analytics service's tracker. It keeps the app and
 * screen names that are set, and logs each hit with them instead of sending it anywhere.
 */
public class Tracker {

    private final Map<String, String> fields = new HashMap<>();

    public Tracker(Context context) {
    }

    /** Sets the app name sent with later hits. */
    public void setAppName(String appName) {
        fields.put("appName", appName);
    }

    /** Sets the screen name sent with later hits. */
    public void setScreenName(String screenName) {
        fields.put("screenName", screenName);
    }

    /** Sends a hit: logged with the tracker's fields, not sent. */
    public void send(Map<String, String> hit) {
        Map<String, String> sent = new HashMap<>(fields);
        sent.putAll(hit);
        Log.i("Analytics", "hit " + sent);
    }
}
