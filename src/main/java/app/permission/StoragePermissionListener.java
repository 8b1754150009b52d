/*
 * Turns Dexter's multi-permission report into one of two callbacks, after showing any denial
 * feedback. When all permissions are granted, only the granted callback runs. Otherwise a snackbar
 * or dialog is built through PermissionHelper and given the same report, and then the denied
 * callback runs.
 */
package app.permission;

import android.view.View;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.listener.multi.BaseMultiplePermissionsListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class StoragePermissionListener extends BaseMultiplePermissionsListener {
   final Function0<Unit> onPermissionDenied;
   final Function0<Unit> onPermissionGranted;
   final String message;
   final PermissionHelper helper;
   final String settingsMessage;
   final String title;
   final View view;

   /**
    * The argument order here differs from the field order and from PermissionHelper's parameters,
    * so the single caller must match it by position.
    */
   StoragePermissionListener(Function0<Unit> onPermissionGranted, PermissionHelper helper, View view, String settingsMessage, String title, String message, Function0<Unit> onPermissionDenied) {
      this.onPermissionGranted = onPermissionGranted;
      this.helper = helper;
      this.view = view;
      this.settingsMessage = settingsMessage;
      this.title = title;
      this.message = message;
      this.onPermissionDenied = onPermissionDenied;
   }

   @Override
   public void onPermissionsChecked(MultiplePermissionsReport report) {
      Function0<Unit> callback;
      if (report.areAllPermissionsGranted()) {
         callback = this.onPermissionGranted;
      } else {
         // Permanently denied permissions can only be granted from the app settings
         if (report.isAnyPermissionPermanentlyDenied()) {
            PermissionHelper.snackbarListenerOf(this.helper, this.view, this.settingsMessage).onPermissionsChecked(report);
         } else {
            // Permissions that were denied without the permanent flag get the dialog built from
            // the title and message.
            PermissionHelper.dialogListenerOf(this.helper, this.view.getContext(), this.title, this.message).onPermissionsChecked(report);
         }

         callback = this.onPermissionDenied;
      }

      // Runs exactly once per report, after any snackbar or dialog has received the report.
      callback.invoke();
   }
}
