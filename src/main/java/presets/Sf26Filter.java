/*
 * Curve preset whose control points are read from assets/presets/sf26.txt.
 */
package presets;

import android.content.Context;

public class Sf26Filter extends CurvePreset {
    public Sf26Filter(Context context) {
        super(context, "sf26");
    }
}
