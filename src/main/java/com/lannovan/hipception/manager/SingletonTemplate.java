/*
 * Skeleton of the lazy singleton used by the manager classes: the first getInstance call builds
 * the object, which keeps the Context from Contextor for later calls.
 */
package com.lannovan.hipception.manager;

import android.content.Context;

import com.lannovan.sharedlib.manager.Contextor;

public class SingletonTemplate {

    private Context mContext;
    private static SingletonTemplate instance;

    private SingletonTemplate() {
        mContext = Contextor.getInstance().getContext();
    }

    public static SingletonTemplate getInstance() {
        if (instance == null) {
            instance = new SingletonTemplate();
        }

        return instance;
    }

}
