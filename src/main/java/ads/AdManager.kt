/*
 * Requests a fresh interstitial on each showAd call and shows it as soon as it loads; nothing is
 * kept between calls. A failed load is ignored, since only onAdLoaded is handled.
 */
package ads

import android.app.Activity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.obviren.instasnap.InstaSquareApp

/** Test device ids handed to RequestConfiguration. */
val TEST_DEVICES: List<String> = listOf(AdRequest.DEVICE_ID_EMULATOR)

object AdManager {

    private const val INTERSTITIAL_AD_UNIT = "ca-app-pub-3940256099942544/1033173712"

    /** Loads an interstitial and shows it over the activity once loaded. */
    fun showAd(activity: Activity) {
        InterstitialAd.load(activity, INTERSTITIAL_AD_UNIT, AdRequest.Builder().build(), object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(ad: InterstitialAd) {
                // Paid events go to the app's revenue hook under the "interstitial" label, which
                // requires the application to be an InstaSquareApp.
                ad.setOnPaidEventListener { (activity.application as InstaSquareApp).addAdRevenue(it, "interstitial") }
                ad.show(activity)
            }
        })
    }
}
