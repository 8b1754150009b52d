/*
 * Curve preset whose control points are read from assets/presets/sf21.txt.
 */
package presets;

import android.content.Context;

public class Sf21Filter extends CurvePreset {
    public Sf21Filter(Context context) {
        super(context, "sf21");
    }
}
