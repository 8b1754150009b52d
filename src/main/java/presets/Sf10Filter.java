/*
 * Curve preset whose control points are read from assets/presets/sf10.txt.
 */
package presets;

import android.content.Context;

public class Sf10Filter extends CurvePreset {
    public Sf10Filter(Context context) {
        super(context, "sf10");
    }
}
