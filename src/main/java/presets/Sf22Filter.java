/*
 * Curve preset whose control points are read from assets/presets/sf22.txt.
 */
package presets;

import android.content.Context;

public class Sf22Filter extends CurvePreset {
    public Sf22Filter(Context context) {
        super(context, "sf22");
    }
}
