/*
 * Curve preset whose control points are read from assets/presets/sf24.txt.
 */
package presets;

import android.content.Context;

public class Sf24Filter extends CurvePreset {
    public Sf24Filter(Context context) {
        super(context, "sf24");
    }
}
