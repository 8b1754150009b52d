/*
 * Lifts a shown snackbar's view to 20 dp of elevation, converted to pixels; a null snackbar or
 * view is skipped.
 */
package app.permission;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

public final class SnackbarCallback extends Snackbar.Callback {
   @Override
   public void onShown(Snackbar snackbar) {
      View view = snackbar != null ? snackbar.getView() : null;
      if (view != null) {
         view.setElevation(DisplayUtils.dpToPx(20));
      }

   }
}
