/*
 * Curve preset whose control points are read from assets/presets/sf18.txt.
 */
package presets;

import android.content.Context;

public class Sf18Filter extends CurvePreset {
    public Sf18Filter(Context context) {
        super(context, "sf18");
    }
}
