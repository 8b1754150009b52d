// Replacement for uCrop's crop screen (com.yalantis:ucrop is not served): crops without a user
// interface as soon as it is created, then returns the result and finishes.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {

    /**
     * Cuts the largest centred rectangle of the requested aspect ratio (the whole image when none
     * is set) and writes it to the output Uri in the requested format (JPEG by default) and
     * quality (90 by default). RESULT_OK carries the output Uri, RESULT_ERROR the Throwable.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        Uri output = request.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try {
            Bitmap source;
            try (InputStream in = getContentResolver().openInputStream(request.getParcelableExtra(UCrop.EXTRA_INPUT_URI))) {
                source = BitmapFactory.decodeStream(in);
            }
            if (source == null) throw new IOException("Cannot decode the image to crop");
            int width = source.getWidth(), height = source.getHeight();
            float x = request.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0), y = request.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0);
            if (x > 0 && y > 0) {
                if (width * y > height * x) width = Math.round(height * x / y);
                else height = Math.round(width * y / x);
            }
            Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
            String format = request.getStringExtra(UCrop.Options.EXTRA_COMPRESSION_FORMAT);
            try (OutputStream out = getContentResolver().openOutputStream(output)) {
                if (!cropped.compress(format == null ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.valueOf(format),
                        request.getIntExtra(UCrop.Options.EXTRA_COMPRESSION_QUALITY, 90), out)) {
                    throw new IOException("Cannot write the cropped image");
                }
            }
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        } catch (Exception e) {
            setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
        }
        finish();
    }
}
