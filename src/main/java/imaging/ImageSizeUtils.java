package imaging;

import com.obviren.instasnap.InstaSquareApp;

public class ImageSizeUtils {

    /**
     * Decode target in pixels from the app's memory-class flags.
     */
    public static int getTargetSize() {
        if (InstaSquareApp.Companion.isLowMemoryDevice()) {
            return 480;
        }
        return InstaSquareApp.Companion.isHighMemoryDevice() ? 1080 : 720;
    }
}
