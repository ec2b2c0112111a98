// Stand-in for the Google Mobile Ads SDK: a request carries nothing here.
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    /** How long the stand-in's ads take to answer, as a network fetch would. */
    static final long LOAD_MILLIS = 200;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
