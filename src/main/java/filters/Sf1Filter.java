/*
 * Wraps a GPUImage contrast filter at the given contrast in an ImageFilter.
 */
package filters;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;

public class Sf1Filter extends ImageFilter {
    public Sf1Filter(float contrast) {
        super(new GPUImageContrastFilter(contrast));
    }
}
