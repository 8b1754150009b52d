/*
 * Requests the storage permissions that suit the running Android version and reports the result
 * through two caller-supplied callbacks. checkStoragePermissions builds the permission list.
 * requestStoragePermissions loads the title and messages from resources. requestPermissions hands
 * everything to a StoragePermissionListener and starts the Dexter check. When a permission is
 * refused, that listener calls back into the static factories here to show either a rationale
 * dialog or a snackbar with a settings button.
 */
package app.permission;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.view.View;

import com.obviren.instasquare.R;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.listener.multi.DialogOnAnyDeniedMultiplePermissionsListener;
import com.karumi.dexter.listener.multi.SnackbarOnAnyDeniedMultiplePermissionsListener;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PermissionHelper {
   /**
    * Static entry point that lets StoragePermissionListener reach the private dialog builder
    * through a helper instance.
    */
   public static final DialogOnAnyDeniedMultiplePermissionsListener dialogListenerOf(PermissionHelper helper, Context context, String title, String message) {
      return helper.createDialogListener(context, title, message);
   }

   public static final SnackbarOnAnyDeniedMultiplePermissionsListener snackbarListenerOf(PermissionHelper helper, View view, String message) {
      return helper.createSnackbarListener(view, message);
   }

   /**
    * Builds a dialog with a single OK button, which is shown when any permission in the report is
    * denied.
    */
   private final DialogOnAnyDeniedMultiplePermissionsListener createDialogListener(Context context, String title, String message) {
      return DialogOnAnyDeniedMultiplePermissionsListener.Builder.withContext(context).withTitle(title).withMessage(message).withButtonText(android.R.string.ok).build();
   }

   /**
    * Builds a snackbar whose button opens the app settings; SnackbarCallback raises its elevation
    * once it is shown.
    */
   private final SnackbarOnAnyDeniedMultiplePermissionsListener createSnackbarListener(View view, String message) {
      return SnackbarOnAnyDeniedMultiplePermissionsListener.Builder.with(view, message).withOpenSettingsButton(R.string.permissions_setting_button).withCallback(new SnackbarCallback()).build();
   }

   /**
    * On SDK 33 the list holds the three media permissions, plus the write permission only if the
    * legacy storage check passes. On SDK 28 it holds the read and write permissions.
    */
   private final List<String> getStoragePermissions() {
      List<String> permissions = new ArrayList<>();
      // Android 13+ replaces the read permission with per-media-type permissions
      if (Build.VERSION.SDK_INT >= 33) {
         permissions.add("android.permission.READ_MEDIA_IMAGES");
         permissions.add("android.permission.READ_MEDIA_VIDEO");
         permissions.add("android.permission.READ_MEDIA_AUDIO");
      } else {
         permissions.add("android.permission.READ_EXTERNAL_STORAGE");
      }

      // Write access is only needed before scoped storage or in legacy storage mode
      if (Build.VERSION.SDK_INT < 29 || Environment.isExternalStorageLegacy()) {
         permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
      }

      return permissions;
   }

   /**
    * The listener keeps the view so it can later build the dialog or snackbar. check() starts the
    * request, and the result reaches the listener's onPermissionsChecked.
    */
   private final void requestPermissions(View view, String title, String message, String settingsMessage, List<String> permissions, Function0<Unit> onPermissionDenied, Function0<Unit> onPermissionGranted) {
      StoragePermissionListener listener = new StoragePermissionListener(onPermissionGranted, this, view, settingsMessage, title, message, onPermissionDenied);
      Dexter.withContext(view.getContext()).withPermissions(permissions).withListener(listener).check();
   }

   private final void requestStoragePermissions(View view, List<String> permissions, Function0<Unit> onPermissionDenied, Function0<Unit> onPermissionGranted) {
      String title = view.getContext().getString(R.string.permission_storage_title);
      String message = view.getContext().getString(R.string.permission_storage_message);
      String settingsMessage = view.getContext().getString(R.string.permission_setting_message);
      this.requestPermissions(view, title, message, settingsMessage, permissions, onPermissionDenied, onPermissionGranted);
   }

   public final void checkStoragePermissions(View view, Function0<Unit> onPermissionDenied, Function0<Unit> onPermissionGranted) {
      this.requestStoragePermissions(view, this.getStoragePermissions(), onPermissionDenied, onPermissionGranted);
   }
}
