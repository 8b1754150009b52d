// Stand-in for the Google Mobile Ads SDK, which is not served: a plain ad service (see MobileAds).
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** What the stand-in's interstitial and app-open ads share. */
public abstract class FullScreenAd {

    private final String kind;
    private FullScreenContentCallback callback;
    private OnPaidEventListener paidListener;

    protected FullScreenAd(String kind) {
        this.kind = kind;
    }

    protected static <T extends FullScreenAd> void answerLoad(T ad, AdLoadCallback<T> callback) {
        MobileAds.answerLoad(() -> callback.onAdLoaded(ad), callback::onAdFailedToLoad);
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        paidListener = listener;
    }

    /** Shows at once over the activity; the user dismisses it 5 s later. */
    public void show(Activity activity) {
        MobileAds.recordShown(this, kind + ":" + activity.getClass().getSimpleName());
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
        }
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            MobileAds.onScreen.remove(this);
            if (callback != null) {
                callback.onAdDismissedFullScreenContent();
            }
        }, 5000);
    }

    void paid(AdValue value) {
        if (paidListener != null) {
            paidListener.onPaidEvent(value);
        }
    }
}
