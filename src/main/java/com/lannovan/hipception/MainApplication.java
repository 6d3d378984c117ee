package com.lannovan.hipception;

import android.app.Application;

import com.google.android.gms.analytics.Tracker;
import com.lannovan.sharedlib.manager.Contextor;

/**
 * Application class named in the manifest. It hands its context to Contextor before anything
 * else runs, and owns the one analytics tracker.
 */
public class MainApplication extends Application {

    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();

        Contextor.getInstance().init(this);
    }

    /**
     * Created on the first call; every later call returns the same tracker.
     */
    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = new Tracker(this);
        }

        return mTracker;
    }

}
