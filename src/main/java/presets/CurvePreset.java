/*
 * A filter whose four tone curves are read once, when the filter is constructed, from a text
 * asset, and passed to GPUImage's tone-curve filter.
 */
package presets;

import android.content.Context;
import android.graphics.PointF;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import filters.ImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;

/**
 * A tone-curve look read from assets/presets/NAME.txt: four lines of "x,y" control points in
 * 0..255, for the composite, red, green and blue curves in that order.
 */
public class CurvePreset extends ImageFilter {

    public CurvePreset(Context context, String name) {
        super(load(context, name));
    }

    /**
     * Any IOException from opening or reading the asset is rethrown unchecked, so constructing a
     * preset whose file is missing fails at once. A file with fewer than four lines hands null to
     * points, which then throws a NullPointerException.
     */
    private static GPUImageToneCurveFilter load(Context context, String name) {
        GPUImageToneCurveFilter curve = new GPUImageToneCurveFilter();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                context.getAssets().open("presets/" + name + ".txt")))) {
            curve.setRgbCompositeControlPoints(points(in.readLine()));
            curve.setRedControlPoints(points(in.readLine()));
            curve.setGreenControlPoints(points(in.readLine()));
            curve.setBlueControlPoints(points(in.readLine()));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return curve;
    }

    private static PointF[] points(String line) {
        // Pairs are separated by any run of whitespace. Each pair is divided by 255 into the 0..1
        // range the filter expects, so "128,64" becomes about (0.502, 0.251).
        String[] pairs = line.trim().split("\\s+");
        PointF[] points = new PointF[pairs.length];
        for (int i = 0; i < pairs.length; i++) {
            String[] xy = pairs[i].split(",");
            points[i] = new PointF(Float.parseFloat(xy[0]) / 255f, Float.parseFloat(xy[1]) / 255f);
        }
        return points;
    }
}
