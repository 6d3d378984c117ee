package com.lannovan.hipception;

import android.app.Application;

import com.google.android.gms.analytics.h;
import com.lannovan.sharedlib.manager.Contextor;

/**
 * Application class named in the manifest. It hands its context to Contextor before anything
 * else runs, and owns the one analytics tracker.
 */
public class MainApplication extends Application {

    private h mTracker;

    @Override
    public void onCreate() {
        super.onCreate();

        Contextor.getInstance().init(this);
    }

    /**
     * Created on the first call; every later call returns the same tracker.
     */
    public synchronized h getDefaultTracker() {
        if (mTracker == null) {
            mTracker = new h(this);
        }

        return mTracker;
    }

}
