// Stand-in for the Google Mobile Ads SDK, which is not served: a plain ad service (see MobileAds).
package com.google.android.gms.ads.initialization;

/** The plain stand-in has no mediation adapters to report on. */
public final class InitializationStatus {
}
