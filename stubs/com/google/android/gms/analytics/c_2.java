package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the analytics service's app-view hit builder, under the name the app calls it by.
 */
public class c_2 {

    public Map<String, String> a() {
        Map<String, String> hit = new HashMap<>();
        hit.put("hitType", "appview");
        return hit;
    }
}
