/*
 * Curve preset whose control points are read from assets/presets/sf12.txt.
 */
package presets;

import android.content.Context;

public class Sf12Filter extends CurvePreset {
    public Sf12Filter(Context context) {
        super(context, "sf12");
    }
}
