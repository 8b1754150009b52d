package interfaces

import com.google.android.gms.ads.nativead.NativeAd

/**
 * Implemented by an activity that can hand ExitDialog a native ad to show.
 */
interface NativeAdProvider {
    fun getExitAd(): NativeAd?
}
