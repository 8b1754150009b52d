package imaging;

import android.graphics.Bitmap;

public class BlurHelper {

    /**
     * Returns a blurred copy of source, first scaled down by the divisor scale (1 keeps its size).
     * The radius is clamped to 1..100 px; a horizontal then a vertical box pass run over the
     * pixels. The source is left unchanged.
     */
    public Bitmap blur(Bitmap source, float scale, int radius) {
        int w = Math.max(1, Math.round(source.getWidth() / scale));
        int h = Math.max(1, Math.round(source.getHeight() / scale));
        Bitmap scaled = Bitmap.createScaledBitmap(source, w, h, true);
        int r = Math.max(1, Math.min(100, radius));
        int[] pix = new int[w * h];
        scaled.getPixels(pix, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        boxPass(pix, tmp, w, h, 1, w, r);
        boxPass(tmp, pix, h, w, w, 1, r);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pix, 0, w, 0, 0, w, h);
        return out;
    }

    /**
     * Averages each channel over a window of 2r+1 pixels along count lines of n pixels (step apart
     * within a line, lineStep apart between lines), repeating the edge pixels.
     */
    private static void boxPass(int[] in, int[] out, int n, int count, int step, int lineStep, int r) {
        int div = 2 * r + 1;
        for (int line = 0; line < count; line++) {
            int base = line * lineStep;
            long[] sum = new long[4];
            for (int i = -r; i <= r; i++) {
                add(sum, in[base + Math.max(0, Math.min(n - 1, i)) * step], 1);
            }
            for (int i = 0; i < n; i++) {
                out[base + i * step] = (int) (sum[0] / div) << 24 | (int) (sum[1] / div) << 16
                        | (int) (sum[2] / div) << 8 | (int) (sum[3] / div);
                add(sum, in[base + Math.min(n - 1, i + r + 1) * step], 1);
                add(sum, in[base + Math.max(0, i - r) * step], -1);
            }
        }
    }

    private static void add(long[] sum, int c, int sign) {
        sum[0] += sign * (c >>> 24);
        sum[1] += sign * (c >> 16 & 0xff);
        sum[2] += sign * (c >> 8 & 0xff);
        sum[3] += sign * (c & 0xff);
    }
}
