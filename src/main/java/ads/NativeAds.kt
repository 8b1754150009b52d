package ads

import android.widget.Button
import android.widget.TextView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.obviren.instasquare.R

/**
 * Fills the view's headline, body and call-to-action views from the ad and hands the ad to the view.
 */
fun populateNativeAdView(ad: NativeAd, view: NativeAdView) {
    val headline = view.findViewById<TextView>(R.id.ad_headline)
    val body = view.findViewById<TextView>(R.id.ad_body)
    val callToAction = view.findViewById<Button>(R.id.ad_call_to_action)
    view.headlineView = headline
    view.bodyView = body
    view.callToActionView = callToAction
    headline.text = ad.headline
    body.text = ad.body
    callToAction.text = ad.callToAction
    view.setNativeAd(ad)
}
