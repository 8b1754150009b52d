/*
 * Curve preset whose control points are read from assets/presets/sf19.txt.
 */
package presets;

import android.content.Context;

public class Sf19Filter extends CurvePreset {
    public Sf19Filter(Context context) {
        super(context, "sf19");
    }
}
