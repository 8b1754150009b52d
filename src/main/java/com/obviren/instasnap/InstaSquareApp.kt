/*
 * Sets up the app process: it sorts the device into a low, mid or high memory tier, starts the
 * startup code and the Mobile Ads SDK, and keeps the most recently started activity so an app-open
 * ad can be shown on it whenever the process comes back to the foreground. It also collects ad
 * revenue in SharedPreferences and logs an analytics event only once the running total reaches a
 * small threshold. Both the ad manager and the preferences are set in onCreate, so addAdRevenue
 * and the activity callbacks rely on onCreate having run first.
 */
package com.obviren.instasnap

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner

import com.google.firebase.analytics.FirebaseAnalytics

import ads.AppOpenAdManager
import ads.TEST_DEVICES

import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration

import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication

import android.preference.PreferenceManager

import startup.AppStartup

class InstaSquareApp : MultiDexApplication(), Application.ActivityLifecycleCallbacks, LifecycleObserver {

    companion object {
        /**
         * Set once in onCreate from the memory class and read-only outside this class.
         */
        var isLowMemoryDevice: Boolean = false
            private set

        private var isMidMemoryDevice: Boolean = false

        var isHighMemoryDevice: Boolean = false
            private set
    }

    interface Callback {
        fun onComplete()
    }

    private var currentActivity: Activity? = null
    private lateinit var appOpenAdManager: AppOpenAdManager
    private lateinit var sharedPref: SharedPreferences
    private var memoryClass = 0


    /**
     * Logs one Daily_Ads_Revenue event carrying the value, the currency and the caller's ad type.
     */
    private fun trackDailyAdsRevenue(adRevenue: Double, currencyCode: String, adType: String) {

        val params = Bundle().apply {
            putDouble(FirebaseAnalytics.Param.VALUE, adRevenue)
            putString(FirebaseAnalytics.Param.CURRENCY, currencyCode)
            putString("ad_type", adType)
        }

        FirebaseAnalytics.getInstance(this).logEvent("Daily_Ads_Revenue", params)
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

    /**
     * Example: a cache of 0.007 plus valueMicros 4000 (0.004) gives 0.011, which reaches 0.01, so
     * it is logged and the cache resets to 0. A cache of 0.003 plus 0.004 gives 0.007, which is
     * stored instead. The cache is summed as Float, so small errors can build up over time.
     */
    fun addAdRevenue(adValue: AdValue, adType: String) {

        // Convert the ad revenue from microunits to standard units
        val roas = adValue.valueMicros / 1_000_000f

        // Retrieve the cached revenue value from SharedPreferences and add the new revenue
        val revenue = sharedPref.getFloat("TroasCache", 0f) + roas

        // Open SharedPreferences for editing
        sharedPref.edit().also { editor ->

            // Check if the revenue reaches the threshold
            if (revenue.toDouble() >= 0.01) {
                // The currency comes from the current ad only, even when the total includes
                // earlier ads.
                val currencyCode = adValue.currencyCode

                // Track the daily ads revenue
                trackDailyAdsRevenue(revenue.toDouble(), currencyCode, adType)

                // Reset the revenue cache
                editor.putFloat("TroasCache", 0f)

            }  else {
                // Update the revenue cache
                editor.putFloat("TroasCache", revenue)
            }

            // Commit the changes to SharedPreferences
            editor.commit()
        }
    }

    // **** Activity Overided functions
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityDestroyed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityStarted(activity: Activity) {

        // Activities started while an ad is showing are not recorded, so currentActivity keeps the
        // last one started outside an ad.
        if (!appOpenAdManager.isShowingAd()) {
            currentActivity = activity
        }
    }

    override fun onActivityStopped(activity: Activity) {}


    // **** Lifecycle Overided functions
    override fun onCreate() {
        super.onCreate()

        val manager = applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

        memoryClass = manager.memoryClass

        // The three ranges do not overlap, so exactly one flag is true. For example, a memory
        // class of 48 sets only the mid flag.
        isLowMemoryDevice = manager.memoryClass <= 32
        isMidMemoryDevice = manager.memoryClass in 33..63
        isHighMemoryDevice = manager.memoryClass > 63


        AppStartup.initialize(this)
        // Registering before appOpenAdManager is assigned works because activity callbacks only
        // fire after Application.onCreate returns.
        registerActivityLifecycleCallbacks(this)

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this) { }
        // The process-wide ON_START event calls onMoveToForeground each time the app returns to
        // the foreground.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        appOpenAdManager = AppOpenAdManager(this)

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this)

        // Set your test devices.
        val configuration = RequestConfiguration.Builder()
            .setTestDeviceIds(TEST_DEVICES)
            .build()
        MobileAds.setRequestConfiguration(configuration)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onMoveToForeground() {

        // Nothing is shown if no activity has started yet.
        currentActivity?.let { appOpenAdManager.showAdIfAvailable(it) }

    }
}
