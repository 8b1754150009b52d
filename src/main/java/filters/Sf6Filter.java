/*
 * Wraps GPUImage's sketch filter, with its defaults, as an ImageFilter.
 */
package filters;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageSketchFilter;

public class Sf6Filter extends ImageFilter {
    public Sf6Filter() {
        super(new GPUImageSketchFilter());
    }
}
