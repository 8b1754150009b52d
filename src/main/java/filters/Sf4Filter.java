/*
 * Wraps GPUImage's hue filter and passes the caller's hue value straight through.
 */
package filters;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;

public class Sf4Filter extends ImageFilter {
    public Sf4Filter(float hue) {
        super(new GPUImageHueFilter(hue));
    }
}
