/*
 * Curve preset whose control points are read from assets/presets/sf15.txt.
 */
package presets;

import android.content.Context;

public class Sf15Filter extends CurvePreset {
    public Sf15Filter(Context context) {
        super(context, "sf15");
    }
}
