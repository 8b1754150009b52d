/*
 * Wraps GPUImage's vignette filter, with its defaults, as an ImageFilter.
 */
package filters;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;

public class Sf7Filter extends ImageFilter {
    public Sf7Filter() {
        super(new GPUImageVignetteFilter());
    }
}
