package filters;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;

/**
 * The app's filter type: a GPUImage filter group wrapping one effect.
 */
public class ImageFilter extends GPUImageFilterGroup {

    public ImageFilter(GPUImageFilter effect) {
        addFilter(effect);
    }
}
