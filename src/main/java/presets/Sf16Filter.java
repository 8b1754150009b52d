/*
 * Curve preset whose control points are read from assets/presets/sf16.txt.
 */
package presets;

import android.content.Context;

public class Sf16Filter extends CurvePreset {
    public Sf16Filter(Context context) {
        super(context, "sf16");
    }
}
