/*
 * Runs a Robolectric test of PermissionHelper.checkStoragePermissions through Dexter's activity.
 * All media permissions are denied with no rationale, and the test expects no dialog, the settings
 * snackbar with the right text, and the denied callback only. The snackbar search also checks the
 * elevation the helper gives the snackbar.
 */
package app.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.karumi.dexter.DexterActivity;
import com.obviren.instasnap.MainActivity;
import com.obviren.instasquare.R;

import java.util.Arrays;
import java.util.Set;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The plain denial (dialog, then denied) runs through the home screen's pip button in MainActivityTest. */
@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {
    @Test
    public void permanentDenialOfTheMediaPermissionsShowsTheSettingsSnackbarThenCallsDenied() {
        // Records which callbacks ran and in what order, so the test can assert that granted never
        // runs.
        StringBuilder calls = new StringBuilder();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        new PermissionHelper().checkStoragePermissions(activity.findViewById(android.R.id.content),
                () -> { calls.append("denied;"); return Unit.INSTANCE; },
                () -> { calls.append("granted;"); return Unit.INSTANCE; });
        // Idling lets Dexter start its own activity, which is then built from the intent it
        // started.
        shadowOf(Looper.getMainLooper()).idle();
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(dexter).getLastRequestedPermission();
        // At SDK 35 the three media permissions are asked for, without the legacy write permission.
        assertEquals(Set.of("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO",
                "android.permission.READ_MEDIA_AUDIO"), Set.of(request.requestedPermissions));
        // Denied with no rationale to show: the system will not ask again.
        int[] results = new int[request.requestedPermissions.length];
        // Every permission is denied. With no rationale to show, the helper takes the
        // permanent-denial path.
        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        dexter.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        // Idling runs the posted callbacks that show the snackbar and call denied.
        shadowOf(Looper.getMainLooper()).idle();

        // A rationale dialog would show here on the plain denial path, so its absence proves the
        // permanent branch ran.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        View snackbar = findSnackbar((ViewGroup) activity.getWindow().getDecorView());
        assertNotNull("settings snackbar", snackbar);
        assertEquals(activity.getString(R.string.permission_setting_message),
                ((TextView) snackbar.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
        assertEquals("denied;", calls.toString());
    }

    /**
     * Searches depth first for the first Snackbar layout under the decor view and returns it, or
     * null if there is none. It asserts the 20 dp elevation on the layout it finds.
     */
    private View findSnackbar(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof Snackbar.SnackbarLayout) {
                // SnackbarCallback raises the shown snackbar to 20 dp.
                assertEquals(DisplayUtils.dpToPx(20), child.getElevation(), 0.01f);
                return child;
            }
            if (child instanceof ViewGroup) {
                View found = findSnackbar((ViewGroup) child);
                if (found != null) return found;
            }
        }
        return null;
    }
}
