/*
 * Wraps GPUImage's posterize filter, with its defaults, as an ImageFilter.
 */
package filters;

import jp.co.cyberagent.android.gpuimage.filter.GPUImagePosterizeFilter;

public class Sf8Filter extends ImageFilter {
    public Sf8Filter() {
        super(new GPUImagePosterizeFilter());
    }
}
