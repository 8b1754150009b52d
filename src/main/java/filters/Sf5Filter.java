/*
 * Wraps GPUImage's colour invert filter, with its defaults, as an ImageFilter.
 */
package filters;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorInvertFilter;

public class Sf5Filter extends ImageFilter {
    public Sf5Filter() {
        super(new GPUImageColorInvertFilter());
    }
}
