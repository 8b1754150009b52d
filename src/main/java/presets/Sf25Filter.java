/*
 * Curve preset whose control points are read from assets/presets/sf25.txt.
 */
package presets;

import android.content.Context;

public class Sf25Filter extends CurvePreset {
    public Sf25Filter(Context context) {
        super(context, "sf25");
    }
}
