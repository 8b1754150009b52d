/*
 * Converts dp to pixels with the system display density: 20 dp at density 2.0 gives 40 px.
 */
package app.permission;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class DisplayUtils {
  public static final float dpToPx(int dp) {
    return dp * getDisplayMetrics().density;
  }

  public static final DisplayMetrics getDisplayMetrics() {
    return Resources.getSystem().getDisplayMetrics();
  }
}
