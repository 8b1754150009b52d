/*
 * Curve preset whose control points are read from assets/presets/sf17.txt.
 */
package presets;

import android.content.Context;

public class Sf17Filter extends CurvePreset {
    public Sf17Filter(Context context) {
        super(context, "sf17");
    }
}
