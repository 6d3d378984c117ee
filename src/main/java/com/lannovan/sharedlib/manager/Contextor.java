package com.lannovan.sharedlib.manager;

import android.content.Context;

/**
 * Holds the application context for code that has no context of its own. The application calls
 * init once in onCreate, before anything reads getContext.
 */
public class Contextor {

    private Context mContext;
    private static Contextor instance;

    private Contextor() {
    }

    public static Contextor getInstance() {
        if (instance == null) {
            instance = new Contextor();
        }

        return instance;
    }

    /**
     * Keeps the application context, so no activity is held past its life.
     */
    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public Context getContext() {
        return mContext;
    }

}
