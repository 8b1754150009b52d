// Stand-in for the Google Mobile Ads SDK, which is not served: a plain ad service (see MobileAds).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
