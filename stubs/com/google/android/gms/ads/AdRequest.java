/*
 * Stand-in for a Google Mobile Ads request (an ad service, not rebuilt): it carries nothing, as
 * no ad is fetched.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
