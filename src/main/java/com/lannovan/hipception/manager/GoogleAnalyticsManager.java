/*
 * Sends Google Analytics hits through one Tracker taken from MainApplication when the singleton is
 * first built. The Context from Contextor must belong to that application, since the constructor
 * casts its application context to MainApplication. Events go out under a fixed "Action" category,
 * while app and screen views first set a name on the tracker.
 */
package com.lannovan.hipception.manager;

import android.content.Context;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lannovan.hipception.MainApplication;
import com.lannovan.sharedlib.manager.Contextor;

public class GoogleAnalyticsManager {

    private Context mContext;
    private static GoogleAnalyticsManager instance;

    private Tracker mTracker;

    private GoogleAnalyticsManager() {
        mContext = Contextor.getInstance().getContext();
        // Obtain the shared Tracker instance.
        MainApplication application = (MainApplication) mContext.getApplicationContext();
        mTracker = application.getDefaultTracker();
    }

    public static GoogleAnalyticsManager getInstance() {
        if (instance == null) {
            instance = new GoogleAnalyticsManager();
        }

        return instance;
    }

    private Tracker getTracker() {
        return mTracker;
    }

    public void sendAction(String label) {
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
        builder.setCategory("Action");
        // The label becomes the event action, so events are told apart by label within the one
        // category.
        builder.setAction(label);
        mTracker.send(builder.build());
    }

    public void sendAppView() {
        mTracker.setAppName("Hipception for Android");
        mTracker.send(new HitBuilders.AppViewBuilder().build());
    }

    public void sendScreenView(String label) {
        // The screen name is stored on the tracker, so it stays attached to later hits until it is
        // set again.
        mTracker.setScreenName(label);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

}
