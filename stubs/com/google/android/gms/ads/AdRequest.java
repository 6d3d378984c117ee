package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's ad request. It carries nothing.
 */
public class AdRequest {

    /**
     * Builder of the request; build() builds it.
     */
    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
