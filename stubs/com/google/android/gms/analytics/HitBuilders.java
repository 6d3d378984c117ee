package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the analytics service's hit builders: each build() gives the hit as a map of fields.
 */
public class HitBuilders {

    /**
     * The fields shared by every hit, starting with its type.
     */
    protected static class HitBuilder {

        protected final Map<String, String> hit = new HashMap<>();

        protected HitBuilder(String hitType) {
            hit.put("hitType", hitType);
        }

        public Map<String, String> build() {
            return new HashMap<>(hit);
        }
    }

    /**
     * The app-view hit.
     */
    public static class AppViewBuilder extends HitBuilder {

        public AppViewBuilder() {
            super("appview");
        }
    }

    /**
     * The event hit: setCategory and setAction set its fields.
     */
    public static class EventBuilder extends HitBuilder {

        public EventBuilder() {
            super("event");
        }

        public EventBuilder setCategory(String category) {
            hit.put("category", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            hit.put("action", action);
            return this;
        }
    }

    /**
     * The screen-view hit.
     */
    public static class ScreenViewBuilder extends HitBuilder {

        public ScreenViewBuilder() {
            super("screenview");
        }
    }
}
