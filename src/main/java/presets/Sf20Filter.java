/*
 * Curve preset whose control points are read from assets/presets/sf20.txt.
 */
package presets;

import android.content.Context;

public class Sf20Filter extends CurvePreset {
    public Sf20Filter(Context context) {
        super(context, "sf20");
    }
}
