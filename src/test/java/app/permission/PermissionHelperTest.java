package app.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.snackbar.Snackbar;
import com.karumi.dexter.DexterActivity;
import com.obviren.instasnap.MainActivity;
import com.obviren.instasquare.R;

import java.util.Set;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {
    private static final String[] MEDIA = {"android.permission.READ_MEDIA_IMAGES",
            "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO"};

    private final StringBuilder calls = new StringBuilder();
    private MainActivity activity;

    /** Asks through PermissionHelper on the home screen, then denies every permission in Dexter's activity. */
    private void denyAll(boolean canAskAgain) {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View view = activity.findViewById(android.R.id.content);
        new PermissionHelper().checkStoragePermissions(view,
                () -> { calls.append("denied;"); return Unit.INSTANCE; },
                () -> { calls.append("granted;"); return Unit.INSTANCE; });
        shadowOf(Looper.getMainLooper()).idle();
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(dexter).getLastRequestedPermission();
        // At SDK 35 the three media permissions are asked for, without the legacy write permission.
        assertEquals(Set.of(MEDIA), Set.of(request.requestedPermissions));
        for (String permission : MEDIA) {
            shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permission, canAskAgain);
        }
        int[] results = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        dexter.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void plainDenialShowsTheDialogThenCallsDenied() {
        denyAll(true);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.permission_storage_title), shadowOf(dialog).getTitle().toString());
        assertEquals("denied;", calls.toString());
    }

    @Test
    public void permanentDenialShowsTheSettingsSnackbarThenCallsDenied() {
        denyAll(false);
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        View text = findSnackbarText((ViewGroup) activity.getWindow().getDecorView());
        assertNotNull("settings snackbar", text);
        assertEquals("denied;", calls.toString());
    }

    private View findSnackbarText(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof Snackbar.SnackbarLayout) {
                // SnackbarCallback raises the shown snackbar to 20 dp.
                assertEquals(DisplayUtils.dpToPx(20), child.getElevation(), 0.01f);
                return child.findViewById(com.google.android.material.R.id.snackbar_text);
            }
            if (child instanceof ViewGroup) {
                View found = findSnackbarText((ViewGroup) child);
                if (found != null) return found;
            }
        }
        return null;
    }
}
