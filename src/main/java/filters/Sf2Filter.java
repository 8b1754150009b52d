/*
 * Wraps GPUImage's grayscale filter, with its defaults, as an ImageFilter.
 */
package filters;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;

public class Sf2Filter extends ImageFilter {
    public Sf2Filter() {
        super(new GPUImageGrayscaleFilter());
    }
}
