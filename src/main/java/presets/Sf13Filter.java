/*
 * Curve preset whose control points are read from assets/presets/sf13.txt.
 */
package presets;

import android.content.Context;

public class Sf13Filter extends CurvePreset {
    public Sf13Filter(Context context) {
        super(context, "sf13");
    }
}
