package com.lannovan.sharedlib.manager.bus;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;

/**
 * The app's one Otto bus. Subscribers are always called on the main thread: a post from another
 * thread is handed to the main looper first.
 */
public class MainBus extends Bus {

    private static MainBus instance;

    private MainBus() {
        super();
    }

    public static synchronized MainBus getInstance() {
        if (instance == null) {
            instance = new MainBus();
        }

        return instance;
    }

    @Override
    public void post(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.post(event);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    MainBus.super.post(event);
                }
            });
        }
    }

}
