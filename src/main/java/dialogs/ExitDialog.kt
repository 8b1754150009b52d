package dialogs

import ads.populateNativeAdView
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.google.android.gms.ads.nativead.NativeAdView
import com.obviren.instasquare.R
import interfaces.NativeAdProvider

/**
 * Asks whether to leave the app. The exit ad comes from the activity when it is a NativeAdProvider;
 * without one the ad view stays hidden. Exit finishes the activity, Cancel only closes the dialog.
 */
class ExitDialog : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.dialog_exit, container, false)
        val adView = root.findViewById<NativeAdView>(R.id.exit_ad_view)
        (activity as? NativeAdProvider)?.getExitAd()?.let {
            adView.visibility = View.VISIBLE
            populateNativeAdView(it, adView)
        }
        root.findViewById<View>(R.id.exit_button).setOnClickListener {
            dismiss()
            requireActivity().finish()
        }
        root.findViewById<View>(R.id.cancel_button).setOnClickListener { dismiss() }
        return root
    }
}
