/*
 * Wraps GPUImage's emboss filter and passes the caller's intensity straight through.
 */
package filters;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageEmbossFilter;

public class Sf9Filter extends ImageFilter {
    public Sf9Filter(float intensity) {
        super(new GPUImageEmbossFilter(intensity));
    }
}
