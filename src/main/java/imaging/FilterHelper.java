package imaging;

import filters.ImageFilter;

/**
 * Holds the filter that SizeActivity last applied.
 */
public class FilterHelper {
    private final ImageFilter filter;

    public FilterHelper(ImageFilter filter) {
        this.filter = filter;
    }
}
