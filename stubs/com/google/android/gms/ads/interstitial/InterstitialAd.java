// Stand-in for the Google Mobile Ads SDK, which is not served: a plain ad service (see MobileAds).
package com.google.android.gms.ads.interstitial;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

public final class InterstitialAd extends FullScreenAd {

    private InterstitialAd() {
        super("interstitial");
    }

    public static void load(Context context, String adUnitId, AdRequest request,
                            InterstitialAdLoadCallback callback) {
        answerLoad(new InterstitialAd(), callback);
    }
}
