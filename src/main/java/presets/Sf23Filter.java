/*
 * Curve preset whose control points are read from assets/presets/sf23.txt.
 */
package presets;

import android.content.Context;

public class Sf23Filter extends CurvePreset {
    public Sf23Filter(Context context) {
        super(context, "sf23");
    }
}
