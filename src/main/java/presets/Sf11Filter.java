/*
 * Curve preset whose control points are read from assets/presets/sf11.txt.
 */
package presets;

import android.content.Context;

public class Sf11Filter extends CurvePreset {
    public Sf11Filter(Context context) {
        super(context, "sf11");
    }
}
