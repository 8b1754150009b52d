package imaging;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class BitmapDecoder {

    /**
     * Reads the size from boundsStream, then decodes pixelStream with the largest power-of-two
     * sample size that keeps both sides at or above the request. Both streams are closed.
     */
    public static Bitmap decodeSampledBitmap(InputStream boundsStream, InputStream pixelStream,
                                             int reqWidth, int reqHeight) throws IOException {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(boundsStream, null, options);
            int sample = 1;
            while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            return BitmapFactory.decodeStream(pixelStream, null, options);
        } finally {
            boundsStream.close();
            pixelStream.close();
        }
    }
}
