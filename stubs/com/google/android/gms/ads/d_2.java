package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's ad request, under the name the app calls it by. It carries nothing.
 */
public class d_2 {

    /**
     * Builder of the request; a() builds it.
     */
    public static class a_2 {

        public d_2 a() {
            return new d_2();
        }
    }
}
