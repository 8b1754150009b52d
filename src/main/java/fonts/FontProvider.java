package fonts;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The app's UI typeface, loaded from assets on first use and kept for later calls.
 */
public final class FontProvider {
    private static Typeface typeface;

    private FontProvider() {
    }

    public static Typeface getTypeface(Context context) {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/app_font.ttf");
        }
        return typeface;
    }
}
