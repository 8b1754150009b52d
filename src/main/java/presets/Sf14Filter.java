/*
 * Curve preset whose control points are read from assets/presets/sf14.txt.
 */
package presets;

import android.content.Context;

public class Sf14Filter extends CurvePreset {
    public Sf14Filter(Context context) {
        super(context, "sf14");
    }
}
