package com.lannovan.hipception.manager;

import android.content.Context;

import com.google.android.gms.analytics.c_2;
import com.google.android.gms.analytics.d_2;
import com.google.android.gms.analytics.f;
import com.google.android.gms.analytics.h;
import com.lannovan.hipception.MainApplication;
import com.lannovan.sharedlib.manager.Contextor;

public class GoogleAnalyticsManager {

    private Context mContext;
    private static GoogleAnalyticsManager instance;

    private h mTracker;

    private GoogleAnalyticsManager() {
        mContext = Contextor.getInstance().getContext();
        // Obtain the shared Tracker instance.
        MainApplication application = (MainApplication) mContext.getApplicationContext();
        // The tracker is fetched once here and reused by every send method.
        mTracker = application.getDefaultTracker();
    }

    public static GoogleAnalyticsManager getInstance() {
        if (instance == null) {
            instance = new GoogleAnalyticsManager();
        }

        return instance;
    }

    private h getTracker() {
        return mTracker;
    }

    public void sendAction(String label) {
        // A new builder is made on each call, so nothing carries over from earlier actions.
        d_2 builder = new d_2();
        builder.b("Action");
        builder.a(label);
        mTracker.a(builder.a());
    }

    public void sendAppView() {
        mTracker.g("Hipception for Android");
        mTracker.a(new c_2().a());
    }

    public void sendScreenView(String label) {
        mTracker.h(label);
        mTracker.a(new f().a());
    }

}
