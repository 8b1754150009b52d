/*
 * Robolectric tests with native graphics, so pixels are real. BitmapDecoder must downsample a
 * 400x300 PNG and close both streams it gets. BlurHelper.blur must return a new bitmap, leave its
 * source unchanged, shrink by its second argument and bound its radius.
 */
package imaging;

import static org.junit.Assert.*;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagingTest {

    /**
     * Vertical stripes two pixels wide, black then white, so any blur visibly changes pixels.
     */
    private static Bitmap stripes(int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) b.setPixel(x, y, x % 4 < 2 ? 0xff000000 : 0xffffffff);
        }
        return b;
    }

    @Test
    public void decodesWithTheLargestSampleKeepingBothSidesAtTheRequest() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        stripes(400, 300).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Each row holds requested width, requested height and expected width. For 100x100 the
        // result is 200, since 200x150 still covers the request while 100x75 is too short; 500x500
        // exceeds the image, which stays at 400.
        int[][] cases = {{100, 100, 200}, {50, 50, 100}, {400, 10, 400}, {500, 500, 400}};
        for (int[] c : cases) {
            boolean[] closed = new boolean[2];
            Bitmap b = BitmapDecoder.decodeSampledBitmap(stream(png, closed, 0), stream(png, closed, 1), c[0], c[1]);
            assertEquals(c[2], b.getWidth());
            assertTrue(closed[0] && closed[1]);
        }
    }

    private static InputStream stream(ByteArrayOutputStream data, boolean[] closed, int i) {
        return new ByteArrayInputStream(data.toByteArray()) {
            @Override
            public void close() {
                closed[i] = true;
            }
        };
    }

    @Test
    public void blurCopiesScalesAndClampsTheRadius() {
        Bitmap source = stripes(40, 30);
        Bitmap before = source.copy(Bitmap.Config.ARGB_8888, false);
        BlurHelper helper = new BlurHelper();
        Bitmap one = helper.blur(source, 1, 1);
        assertNotSame(source, one);
        assertTrue(source.sameAs(before));
        assertFalse(one.sameAs(source));
        // Radius 0 must match radius 1, and 500 must match 100, so the radius is clamped at both
        // ends.
        assertTrue(helper.blur(source, 1, 0).sameAs(one));
        assertTrue(helper.blur(source, 1, 500).sameAs(helper.blur(source, 1, 100)));
        assertEquals(20, helper.blur(source, 2, 5).getWidth());
        Bitmap plain = Bitmap.createBitmap(9, 9, Bitmap.Config.ARGB_8888);
        plain.eraseColor(0xff336699);
        // A flat colour must survive unchanged even at a corner under a large radius, so the edges
        // must not blend in other colours.
        assertEquals(0xff336699, helper.blur(plain, 1, 100).getPixel(0, 8));
    }
}
