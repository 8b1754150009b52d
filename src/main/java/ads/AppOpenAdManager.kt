package ads

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.obviren.instasnap.InstaSquareApp

/**
 * Keeps one loaded app-open ad, loading it when created and again after each show.
 */
class AppOpenAdManager(private val context: Context) {

    private var appOpenAd: AppOpenAd? = null
    private var isLoadingAd = false
    private var isShowing = false

    init {
        loadAd()
    }

    /** True from the show until the ad is dismissed. */
    fun isShowingAd(): Boolean = isShowing

    private fun loadAd() {
        // One load at a time, and none while a loaded ad waits to be shown.
        if (isLoadingAd || appOpenAd != null) return
        isLoadingAd = true
        AppOpenAd.load(context, APP_OPEN_AD_UNIT, AdRequest.Builder().build(), object : AppOpenAd.AppOpenAdLoadCallback() {
            override fun onAdLoaded(ad: AppOpenAd) {
                appOpenAd = ad
                isLoadingAd = false
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                isLoadingAd = false
            }
        })
    }

    /**
     * Shows the loaded ad over the activity when none is showing; otherwise it only starts a load,
     * so a later call has an ad to show.
     */
    fun showAdIfAvailable(activity: Activity) {
        val ad = appOpenAd
        if (isShowing || ad == null) {
            loadAd()
            return
        }
        ad.setOnPaidEventListener { (context.applicationContext as InstaSquareApp).addAdRevenue(it, "app_open") }
        ad.setFullScreenContentCallback(object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                isShowing = false
            }
        })
        appOpenAd = null
        isShowing = true
        ad.show(activity)
        loadAd()
    }

    private companion object {
        const val APP_OPEN_AD_UNIT = "ca-app-pub-3940256099942544/9257395921"
    }
}
