/*
 * Keeps two app-wide settings, a visit counter and a rated flag, in one private SharedPreferences
 * file reached through a lazily created singleton that takes its Context from Contextor. Each read
 * goes straight to storage and each write is queued with apply(), so a read right after a write
 * already sees the new value in memory.
 */
package com.lannovan.hipception.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.lannovan.sharedlib.manager.Contextor;

public class AppPreferenceManager {

    private static final String SHARE_PREFS_NAME = "app";

    private static final String KEY_APP_VISIT_COUNT = "app_visit_count";

    private static final String KEY_APP_RATED = "app_rated";

    private Context mContext;
    private static AppPreferenceManager instance;

    private AppPreferenceManager() {
        mContext = Contextor.getInstance().getContext();
    }

    public static AppPreferenceManager getInstance() {
        // Built on the first call; later calls return the same object and the same Context.
        if (instance == null) {
            instance = new AppPreferenceManager();
        }

        return instance;
    }

    private SharedPreferences getSharedPreferences() {
        return mContext.getSharedPreferences(SHARE_PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void clearAppVisitCount() {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.remove(KEY_APP_VISIT_COUNT);
        editor.apply();
    }

    public int getAppVisitCount() {
        // A missing key, as after clearAppVisitCount or on first launch, reads as 0.
        return getSharedPreferences().getInt(KEY_APP_VISIT_COUNT, 0);
    }

    public int increaseAppVisitCount() {
        // From a stored 4 this writes and returns 5; from an empty file it writes and returns 1.
        int value = getAppVisitCount() + 1;
        setAppVisitCount(value);

        return value;
    }

    public boolean isAppRated() {
        return getSharedPreferences().getBoolean(KEY_APP_RATED, false);
    }

    public void setAppRated(boolean rated) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putBoolean(KEY_APP_RATED, rated);
        editor.apply();
    }

    public void setAppVisitCount(int count) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putInt(KEY_APP_VISIT_COUNT, count);
        editor.apply();
    }

}
