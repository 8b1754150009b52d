/*
 * Runs the home screen, which takes an image through a storage-permission check, the system picker
 * and a square UCrop crop, then hands the result to SizeActivity. Control passes from the pip
 * button to PermissionHelper, then launchImagePicker, then onActivityResult with pickRequestCode,
 * then startCrop, then onActivityResult with UCrop.REQUEST_CROP, and finally handleCropResult.
 * Alongside this it keeps one preloaded exit native ad in nativeAd and fills the layout's home
 * native ad. On each creation it also runs checkRating, which may start the in-app review on
 * scope; onDestroy cancels that scope.
 */
package com.obviren.instasnap

import ads.AdManager
import ads.populateNativeAdView
import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.Toast
import android.widget.Toast.makeText
import androidx.appcompat.app.AppCompatActivity
import com.obviren.instasquare.R
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.play.core.ktx.launchReview
import com.google.android.play.core.ktx.requestReview
import com.google.android.play.core.review.ReviewManagerFactory
import com.yalantis.ucrop.UCrop
import dialogs.ExitDialog
import interfaces.NativeAdProvider
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import app.permission.PermissionHelper
import utils.RatingTracker
import utils.handlePermissionDenied
import java.io.File

class MainActivity : AppCompatActivity(), NativeAdProvider {

    /**
     * Runs launchReviewFlow on the main thread, and onDestroy cancels it so a pending review
     * request ends with the activity.
     */
    private val scope = MainScope()
    /**
     * Cached exit ad. Null means none has loaded yet or the last load failed, and in that case
     * onResume reloads it.
     */
    private var nativeAd: NativeAd? = null
    private fun setNativeAd(nativead: NativeAd?) {
        nativeAd = nativead
    }
    /**
     * Lets onActivityResult tell a picker result apart from UCrop's REQUEST_CROP result.
     */
    private var pickRequestCode = 11

    companion object {
        /**
         * Lives in the companion object, so it is shared by every MainActivity instance. It is set
         * from each picker result before cropping.
         */
        private var selectedImageUri: Uri? = null
    }

    /**
     * Every crop writes to the same crop.jpg in cacheDir, so each new crop overwrites the last.
     * The 1:1 aspect ratio forces square output, and the result returns to onActivityResult under
     * UCrop.REQUEST_CROP.
     */
    private fun startCrop(uri: Uri) {
        val destinationFileName = "crop" + ".jpg"
        val uCrop = UCrop.of(uri, Uri.fromFile(File(cacheDir, destinationFileName)))
        val options = UCrop.Options()
        options.setToolbarColor(resources.getColor(R.color.appcolor))
        options.setToolbarWidgetColor(resources.getColor(R.color.colorTextLibWhite))
        options.setStatusBarColor(resources.getColor(R.color.appcolor))
        options.setActiveControlsWidgetColor(resources.getColor(R.color.appcolor))
        options.setToolbarTitle("Crop")
        uCrop.withOptions(options)
        uCrop.withAspectRatio(1f, 1f)
        uCrop.start(this@MainActivity)
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Loads only when nothing is cached, so coming back to the screen keeps an ad that is
        // already loaded.
        if (nativeAd == null) {
            loadExitAd()
        }
    }

    private fun onPermissionDenied() {
        openPermissionSettings()
    }

    private fun onPermissionGranted() {
        launchImagePicker()
    }

    private fun checkRating() {
        if (RatingTracker.getInstance(this).shouldSkipPrompt()) {
            RatingTracker.getInstance(this).onPromptSkipped()
        } else {
            // When the prompt is not skipped, an ad is shown and the review flow starts together.
            AdManager.showAd(this)
            scope.launch { launchReviewFlow() }
        }
    }

    private fun shareApp(view: View) {
        try {
            val sendIntent = Intent(Intent.ACTION_SEND)
            sendIntent.type = "text/plain"
            val shareMessage =
                "\n                    \n Photo frame\n\nhttps://play.google.com/store/apps/details?id=$packageName\n                    \n                    \n                    "
            // trimIndent drops the blank first and last lines and the shared indentation, leaving
            // the title and the store link built from packageName.
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareMessage.trimIndent())
            startActivity(Intent.createChooser(sendIntent, "choose one"))
        } catch (ignored: Exception) {
        }

    }

    //-----------------
    // Helper Fun
    //-----------------
    @SuppressLint("Range")
    private fun getRealPathFromUri(contentUri: Uri): String {
        // A null cursor throws here through !!. handleCropResult relies on any exception from this
        // method to fall back to passing the Uri.
        val cursor = contentResolver.query(contentUri, null, null, null, null)
        cursor!!.moveToFirst()
        val idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
        return cursor.getString(idx)
    }

    private fun handleCropError(result: Intent) {
        val cropError = UCrop.getError(result)
        // Shows UCrop's own error message when it supplies one, and otherwise a generic short
        // toast.
        val errorToast = cropError?.let {
            makeText(this, cropError.message, Toast.LENGTH_LONG)
        } ?: run {
            makeText(this, "unexpected_error", Toast.LENGTH_SHORT)
        }
        errorToast.show()
    }

    private fun handleCropResult(data: Intent) {
        val resultUri = UCrop.getOutput(data)
        if (resultUri != null) {
            val size = Intent(this, SizeActivity::class.java)
            try {
                // SizeActivity gets "uri" either as a path String with realPath true or as the Uri
                // with realPath false, so the flag tells it which type to read.
                size.putExtra("uri", getRealPathFromUri(resultUri))
                size.putExtra("realPath", true)
            } catch (e: Exception) {
                e.printStackTrace()
                size.putExtra("uri", resultUri)
                size.putExtra("realPath", false)
            }
            startActivity(size)

        } else
            makeText(this@MainActivity, "Failed To Crop", Toast.LENGTH_SHORT).show()
    }

    private suspend fun launchReviewFlow() {
        try {
            val manager = ReviewManagerFactory.create(this@MainActivity)
            // requestReview suspends until the review info arrives. Any failure in either step is
            // ignored, so review problems never affect the screen.
            val request = manager.requestReview()
            manager.launchReview(this@MainActivity, request)
        } catch (_:Exception){
        }

    }

    /**
     * Each call builds a new AdLoader. Success stores the ad through onExitAdLoaded, and failure
     * clears nativeAd to null.
     */
    private fun loadExitAd() {
        val adID = getString(R.string.native_ads_exit)
        val adLoader = AdLoader.Builder(this, adID).forNativeAd {
            onExitAdLoaded(it)
        }
            .withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    setNativeAd(null) // Reset nativeAd on ad load failure
                }
            })
            .build()
        adLoader.loadAd(AdRequest.Builder().build())
    }

    private fun onExitAdLoaded(nativeAd: NativeAd){
        this.nativeAd = nativeAd
    }

    /**
     * Returns the current ad and then starts loading a replacement, so each ad is handed out once.
     * For example, the first call returns ad A and starts loading B. A later call returns B if it
     * has loaded, or null if it has not.
     */
    override fun getExitAd(): NativeAd?{
        val currentAd = nativeAd
        loadExitAd()
        return currentAd
    }

    private fun loadHomeAd() {
        // The view is looked up before loading starts, so setContentView must already have run.
        val nativeAdView = findViewById<NativeAdView>(R.id.nativeAdView)
        val adID = getString(R.string.native_ads_home)
        val adLoader = AdLoader.Builder(this, adID).forNativeAd {
            populateAdView(nativeAdView,it)
        }.build()
        adLoader.loadAd(AdRequest.Builder().build())
    }

    private fun populateAdView(adView: NativeAdView?, unifiedNativeAd: NativeAd) {
        adView?.apply {
            visibility = View.VISIBLE
            populateNativeAdView(unifiedNativeAd, this)
        }
        // If the layout has no nativeAdView, the loaded ad is destroyed rather than kept unused.
        adView ?: unifiedNativeAd.destroy()
    }

    override fun onBackPressed() {
        // Back presses never leave directly; they open the exit dialog instead.
        ExitDialog().show(supportFragmentManager, "EXIT_DIALOG")
    }

    private fun onPipClicked(view: View) {
        val permissionHelper = PermissionHelper()
        // A denied permission goes to the settings handling in handlePermissionDenied, and a
        // granted one opens the picker.
        permissionHelper.checkStoragePermissions(view, { onPermissionDenied() }, { onPermissionGranted() })
    }

    private fun openPermissionSettings() {
        handlePermissionDenied(this)
    }

    private fun launchImagePicker() {
        val photoPickerIntent = Intent()
        photoPickerIntent.setType("image/*")
        photoPickerIntent.setAction(Intent.ACTION_PICK)
        startActivityForResult(photoPickerIntent, pickRequestCode)
    }

    private fun openDeveloperPage(view: View) {
        val googlePlayDeveloperPageIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio"))
        try {
            startActivity(googlePlayDeveloperPageIntent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, "You don't have Google Play installed or Internet connection", Toast.LENGTH_SHORT).show()
        }
    }

    private fun openPlayStoreListing(view: View) {
        // The market scheme needs a store app to handle it; without one, ActivityNotFoundException
        // leads to the toast.
        val uri = Uri.parse("market://details?id=$packageName")
        val openStoreIntent = Intent(Intent.ACTION_VIEW, uri)
        try {
            startActivity(openStoreIntent)
        } catch (e: ActivityNotFoundException) {
            makeText(this, "You don't have Google Play installed or Internet connection", Toast.LENGTH_SHORT).show()
        }
    }


    //-----------------
    // Override
    //-----------------

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The branches are checked in order. A successful pick starts the crop. A crop that did
        // not error is handled if OK, and otherwise, for example when cancelled, a fresh
        // MainActivity is started. RESULT_ERROR from any request is treated as a crop error.
        if(requestCode== pickRequestCode&&resultCode==RESULT_OK){
            data?.let {
                selectedImageUri = data.data
                startCrop(data.data!!)
            } ?: run {
                makeText(this, "error", Toast.LENGTH_LONG).show()
                finish()
            }

        } else if (UCrop.REQUEST_CROP == requestCode && resultCode != UCrop.RESULT_ERROR) {
            if (resultCode == RESULT_OK) {
                handleCropResult(data!!)
            } else {
                startActivity(Intent(this, MainActivity::class.java))
            }
        } else if (UCrop.RESULT_ERROR == resultCode) {
            handleCropError(data!!)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature has to come before setContentView, because Android rejects it once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_main)

        val pipButton = findViewById<View>(R.id.pip)
        pipButton.setOnClickListener { view -> onPipClicked(view) }

        val rateUs = findViewById<ImageView>(R.id.rateus)
        val share = findViewById<ImageView>(R.id.share)
        val moreApp = findViewById<ImageView>(R.id.moreapp)

        rateUs.setOnClickListener {
            openPlayStoreListing(it)
        }
        share.setOnClickListener {
            shareApp(it)
        }
        moreApp.setOnClickListener {
            openDeveloperPage(it)
        }

        // Both run on every creation. loadHomeAd comes after setContentView because it looks up
        // nativeAdView.
        checkRating()
        loadHomeAd()
    }
}
