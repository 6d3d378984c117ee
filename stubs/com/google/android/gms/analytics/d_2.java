package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the analytics service's event hit builder, under the name the app calls it by: b sets the
 * category, a(String) the action, a() gives the hit.
 */
public class d_2 {

    private final Map<String, String> hit = new HashMap<>();

    public d_2() {
        hit.put("hitType", "event");
    }

    public d_2 b(String category) {
        hit.put("category", category);
        return this;
    }

    public d_2 a(String action) {
        hit.put("action", action);
        return this;
    }

    public Map<String, String> a() {
        return new HashMap<>(hit);
    }
}
