/*
 * Drives MainActivity under Robolectric through the paths a user can take: the home native ad, the
 * storage permission check behind the pip button, the pick, crop and size flow with uCrop, the
 * store and share buttons, the interstitial tied to the rating prompt, and the exit dialog on
 * back. Before each test, MobileAds.reset() runs and RatingTracker's singleton is dropped. The
 * helpers build on each other: launch builds the activity and idles the looper, clickPip returns
 * the started-for-result intent, and pickPhoto grants storage, answers the picker with a real JPEG
 * and returns the crop request.
 */
package com.obviren.instasnap;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.google.android.gms.ads.MobileAds;
import com.karumi.dexter.DexterActivity;
import com.obviren.instasquare.R;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;

import javax.imageio.ImageIO;

import dialogs.ExitDialog;
import utils.RatingTracker;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * These are the three media permissions; each test grants or denies all of them together.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO};
    private final Application app = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() throws Exception {
        MobileAds.reset();
        newProcessForTracker();
    }

    /** RatingTracker is a process singleton: dropping it stands for a new process. */
    private static void newProcessForTracker() throws Exception {
        // Throws NoSuchFieldException if the static field is renamed.
        Field instance = RatingTracker.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling lets work posted during setup, such as ad loads, run before any view is checked.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private static String headline(View adView) {
        return ((TextView) adView.findViewById(R.id.ad_headline)).getText().toString();
    }

    private ShadowActivity.IntentForResult clickPip(MainActivity activity) {
        activity.findViewById(R.id.pip).performClick();
        shadowOf(getMainLooper()).idle();
        // getNextStartedActivityForResult removes the request it returns, so each call sees only
        // the newest one.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** Picks a 60x40 JPEG and returns the crop request MainActivity makes for it. */
    private ShadowActivity.IntentForResult pickPhoto(MainActivity activity) throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        ShadowActivity.IntentForResult pick = clickPip(activity);
        File photo = new File(app.getFilesDir(), "photo.jpg");
        // A real 60x40 JPEG gives uCrop pixels to decode; its shorter side, 40, becomes the side
        // of the square crop.
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // The result goes back with the original request intent, so MainActivity receives its own
        // request code.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        return crop;
    }

    @Test
    public void homeAdShowsInNativeAdView() {
        // The ad is visible and its headline holds the native_ads_home string, which ties it to
        // the home placement.
        View adView = launch().findViewById(R.id.nativeAdView);
        assertEquals(View.VISIBLE, adView.getVisibility());
        assertTrue(headline(adView).contains(app.getString(R.string.native_ads_home)));
    }

    @Test
    public void pipOpensPickerWhenGrantedAndSettingsWhenDenied() {
        MainActivity activity = launch();
        // With all three permissions granted, the click goes straight to an ACTION_PICK for
        // images.
        shadowOf(app).grantPermissions(STORAGE);
        ShadowActivity.IntentForResult pick = clickPip(activity);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());

        shadowOf(app).denyPermissions(STORAGE);
        for (String permission : STORAGE) {
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        // With the permissions denied, the click starts DexterActivity instead of the picker; the
        // test builds it from the started intent and answers its request by hand.
        activity.findViewById(R.id.pip).performClick();
        shadowOf(getMainLooper()).idle();
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(dexter).getLastRequestedPermission();
        // Every requested permission is answered PERMISSION_DENIED, in the same order as
        // requested.
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        dexter.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        shadowOf(getMainLooper()).idle();

        // After the denial, a dialog titled permission_storage_title is showing and an app-details
        // settings intent for this package has been started.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.permission_storage_title), shadowOf(dialog).getTitle().toString());
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }

    @Test
    public void pickedPhotoIsCroppedSquareIntoSizeActivity() throws Exception {
        MainActivity activity = launch();
        ShadowActivity.IntentForResult crop = pickPhoto(activity);
        // UCropActivity really runs on the crop intent; if it fails, the assertion message shows
        // uCrop's error.
        ShadowActivity cropper = shadowOf(Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get());
        assertEquals(String.valueOf(UCrop.getError(cropper.getResultIntent())), Activity.RESULT_OK, cropper.getResultCode());
        shadowOf(activity).receiveResult(crop.intent, cropper.getResultCode(), cropper.getResultIntent());

        Intent size = shadowOf(app).getNextStartedActivity();
        assertEquals(SizeActivity.class.getName(), size.getComponent().getClassName());
        // A file Uri has no DATA column to look up, so the Uri itself is passed.
        assertFalse(size.getBooleanExtra("realPath", true));
        Uri output = size.getParcelableExtra("uri");
        // The crop is written to crop.jpg in the cache directory, and the 60x40 source becomes a
        // 40x40 square.
        assertEquals(Uri.fromFile(new File(app.getCacheDir(), "crop.jpg")), output);
        BufferedImage square = ImageIO.read(new File(output.getPath()));
        assertEquals(40, square.getWidth());
        assertEquals(40, square.getHeight());

        // reqGlEsVersion keeps the major version in its upper 16 bits, so 0x20000 reports OpenGL
        // ES 2.0 before the size screen is built; the check is that it does not finish at once.
        ConfigurationInfo info = new ConfigurationInfo();
        info.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
        assertFalse(Robolectric.buildActivity(SizeActivity.class, size).setup().get().isFinishing());
    }

    @Test
    public void cancelledCropReopensMainActivity() throws Exception {
        MainActivity activity = launch();
        // A cancelled crop, with RESULT_CANCELED and no data, makes MainActivity start itself
        // again.
        shadowOf(activity).receiveResult(pickPhoto(activity).intent, Activity.RESULT_CANCELED, null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void failedCropShowsItsErrorInsteadOfReopening() throws Exception {
        MainActivity activity = launch();
        ShadowActivity.IntentForResult crop = pickPhoto(activity);
        // The crop's output path is taken by a folder, so the cropped image cannot be written.
        assertTrue(new File(app.getCacheDir(), "crop.jpg").mkdirs());
        ShadowActivity cropper = shadowOf(Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get());
        assertEquals(UCrop.RESULT_ERROR, cropper.getResultCode());
        shadowOf(activity).receiveResult(crop.intent, cropper.getResultCode(), cropper.getResultIntent());
        // The toast shows uCrop's own error message.
        assertEquals(UCrop.getError(cropper.getResultIntent()).getMessage(), ShadowToast.getTextOfLatestToast());
        // Reads every started intent, since getNextStartedActivity removes each one as it is read,
        // and checks that none of them reopens MainActivity.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertNotEquals(new ComponentName(app, MainActivity.class), started.getComponent());
        }
    }

    @Test
    public void rateShareAndMoreAppsOpenTheStore() {
        MainActivity activity = launch();
        // The web listing URL that the shared text must contain.
        String listing = "https://play.google.com/store/apps/details?id=" + app.getPackageName();
        activity.findViewById(R.id.rateus).performClick();
        Intent rate = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Rating uses the market scheme, not the web listing.
        assertEquals("market://details?id=" + app.getPackageName(), rate.getDataString());

        activity.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The share text holds "Photo frame", a blank line and then the listing URL.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Photo frame\n\n" + listing));

        activity.findViewById(R.id.moreapp).performClick();
        Intent more = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Studio", more.getDataString());

        // No app answers the store intents: each click only shows the toast.
        shadowOf(app).checkActivities(true);
        String noStore = "You don't have Google Play installed or Internet connection";
        activity.findViewById(R.id.rateus).performClick();
        assertEquals(noStore, ShadowToast.getTextOfLatestToast());
        // Clearing the toast means the second check cannot pass on the toast left by the first
        // click.
        ShadowToast.reset();
        activity.findViewById(R.id.moreapp).performClick();
        assertEquals(noStore, ShadowToast.getTextOfLatestToast());
        // Neither failed click leaves a started intent behind.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void ratingPromptIsSkippedTwiceThenShowsTheInterstitial() throws Exception {
        // Each pass drops the tracker and launches again. shownAds() is only reset in setUp, so
        // the count covers every launch so far: 0 after launches 1 and 2, and 1 after both 3 and
        // 4, so the interstitial shows on launch 3 and not again on launch 4.
        for (int launch = 1; launch <= 4; launch++) {
            newProcessForTracker();
            launch();
            long shown = MobileAds.shownAds().stream().filter("interstitial:MainActivity"::equals).count();
            assertEquals("launch " + launch, launch >= 3 ? 1 : 0, shown);
        }
    }

    @Test
    public void backOpensExitDialogWithTheExitAd() {
        MainActivity activity = launch();
        // Back opens ExitDialog under the tag EXIT_DIALOG instead of finishing, and its ad view
        // holds the native_ads_exit ad.
        activity.onBackPressed();
        shadowOf(getMainLooper()).idle();
        ExitDialog dialog = (ExitDialog) activity.getSupportFragmentManager().findFragmentByTag("EXIT_DIALOG");
        View adView = dialog.requireView().findViewById(R.id.exit_ad_view);
        assertEquals(View.VISIBLE, adView.getVisibility());
        assertTrue(headline(adView).contains(app.getString(R.string.native_ads_exit)));
        // Cancel removes the dialog and leaves the activity running.
        dialog.requireView().findViewById(R.id.cancel_button).performClick();
        shadowOf(getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("EXIT_DIALOG"));
        assertFalse(activity.isFinishing());

        // The held ad is handed out; its replacement fails to load, so nothing is held any more.
        MobileAds.setLoadsFail(true);
        // getExitAd is called twice: the first call returns the ad, idling lets the failed reload
        // run, and the second call returns null.
        assertNotNull(activity.getExitAd());
        shadowOf(getMainLooper()).idle();
        assertNull(activity.getExitAd());
        activity.onBackPressed();
        shadowOf(getMainLooper()).idle();
        dialog = (ExitDialog) activity.getSupportFragmentManager().findFragmentByTag("EXIT_DIALOG");
        // With no ad held, the dialog hides its ad view with GONE, and the exit button finishes
        // the activity.
        assertEquals(View.GONE, dialog.requireView().findViewById(R.id.exit_ad_view).getVisibility());
        dialog.requireView().findViewById(R.id.exit_button).performClick();
        assertTrue(activity.isFinishing());
    }
}
