// Stand-in for the Google Mobile Ads SDK, which is not served: a plain ad service (see MobileAds).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Loads answer on the main thread with a plain ad, or with a no-fill error after a test's
 * setLoadsFail(true). A shown full-screen ad is recorded in shownAds() and stays on screen until
 * it is dismissed 5 s later; firePaidEvent pays the ads on screen. reset() clears all of this.
 */
public class MobileAds {

    private static boolean loadsFail;
    private static RequestConfiguration requestConfiguration;
    private static final List<String> shown = new ArrayList<>();
    static final List<FullScreenAd> onScreen = new ArrayList<>();

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        post(() -> listener.onInitializationComplete(new InitializationStatus()));
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }

    public static RequestConfiguration getRequestConfiguration() {
        return requestConfiguration;
    }

    static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    /** Answers a load on the main thread, reading setLoadsFail when it answers. */
    static void answerLoad(Runnable loaded, Consumer<LoadAdError> failed) {
        post(() -> {
            if (loadsFail) {
                failed.accept(new LoadAdError(3, "No fill."));
            } else {
                loaded.run();
            }
        });
    }

    static void recordShown(FullScreenAd ad, String record) {
        shown.add(record);
        onScreen.add(ad);
    }

    // Test hooks: only tests call these.

    public static void setLoadsFail(boolean fail) {
        loadsFail = fail;
    }

    /** "<kind>:<Activity simple name>" per full-screen show, kind "interstitial" or "app_open". */
    public static List<String> shownAds() {
        return new ArrayList<>(shown);
    }

    /** Delivers the value to the paid listeners of the full-screen ads shown and not yet dismissed. */
    public static void firePaidEvent(AdValue value) {
        for (FullScreenAd ad : new ArrayList<>(onScreen)) {
            ad.paid(value);
        }
    }

    public static void reset() {
        loadsFail = false;
        requestConfiguration = null;
        shown.clear();
        onScreen.clear();
    }
}
