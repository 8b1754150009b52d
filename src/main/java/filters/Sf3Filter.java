/*
 * Wraps GPUImage's sepia tone filter, with its defaults, as an ImageFilter.
 */
package filters;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;

public class Sf3Filter extends ImageFilter {
    public Sf3Filter() {
        super(new GPUImageSepiaToneFilter());
    }
}
