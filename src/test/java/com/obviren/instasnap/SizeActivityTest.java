/*
 * Exercises SizeActivity with a real picture: a 240x160 PNG that is red on the left half and blue
 * on the right, with white 8-pixel checker cells. setUp reports OpenGL ES 2.0 and writes the
 * picture. open starts the activity with the photo as a path or a Uri and waits until the front
 * image has loaded. Two helpers judge the bitmaps the activity shows: sharp matches every cell
 * centre against the source at any scale, and blurred requires that no pixel in the middle column
 * keeps a pure source colour. Native graphics mode and a MediaStore shadow that really decodes the
 * file make these pixel checks possible.
 */
package com.obviren.instasnap;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.obviren.instasnap.custom.TouchImageView;
import com.obviren.instasquare.R;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import emojikeyboard.EmojiPanel;
import filters.Sf1Filter;
import presets.Sf13Filter;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = SizeActivityTest.DecodingMedia.class)
public class SizeActivityTest {
    /** Robolectric's MediaStore hands back a blank bitmap; this decodes the content as the platform does. */
    @Implements(MediaStore.Images.Media.class)
    public static class DecodingMedia {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            // The stream is closed after decoding; decodeStream returns null for content it cannot
            // decode.
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    /**
     * Where pick writes the photo; open passes it either as a path or as a Uri.
     */
    private File file;
    /**
     * The picture as written, used as the reference by sharp and by the sameAs checks.
     */
    private Bitmap source;

    @Before
    public void setUp() throws Exception {
        Context app = ApplicationProvider.getApplicationContext();
        ConfigurationInfo info = new ConfigurationInfo();
        // Set before any SizeActivity is built, in the same way as in MainActivityTest.
        info.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
        // PNG keeps exact colours, so sharp can compare pixels for equality, which lossy JPEG
        // would not allow.
        file = new File(app.getCacheDir(), "picked.png");
        pick(0xffff0000, 0xff0000ff);
    }

    /** Writes the picked photo: left and right colours, checkered with white, so blur and flips show in the pixels. */
    private void pick(int left, int right) throws IOException {
        source = Bitmap.createBitmap(240, 160, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 160; y++) {
                // A cell is white when x/8 + y/8 is odd. For example, (8,0) falls in cell sum 1
                // and is white, while (0,0) and (8,8) take the side colour, with x below 120
                // counting as the left side.
                source.setPixel(x, y, (x / 8 + y / 8) % 2 == 1 ? 0xffffffff : x < 120 ? left : right);
            }
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Starts SizeActivity as MainActivity does, lets the delayed panel posts run and Glide load. */
    private SizeActivity open(boolean realPath) throws Exception {
        Intent size = new Intent(ApplicationProvider.getApplicationContext(), SizeActivity.class);
        // realPath true sends a String path and false a file Uri; the realPath extra tells
        // SizeActivity which form it gets.
        if (realPath) size.putExtra("uri", file.getPath());
        else size.putExtra("uri", Uri.fromFile(file));
        size.putExtra("realPath", realPath);
        SizeActivity activity = Robolectric.buildActivity(SizeActivity.class, size).setup().get();
        // 300 ms of looper time covers the delayed panel posts; Glide loads off the main thread,
        // so waitFor polls until it is done.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        waitFor(() -> ((ImageView) activity.findViewById(R.id.imgSize)).getDrawable() != null);
        return activity;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 250 rounds of idling plus a 20 ms sleep, about five seconds of real time, lets
        // background threads finish; the final assert fails the test on timeout.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private static Bitmap bitmap(Activity activity, int id) {
        Object shown = ((ImageView) activity.findViewById(id)).getDrawable();
        // Returns null when the view has no drawable or a non-bitmap one, which callers treat as
        // no image.
        return shown instanceof BitmapDrawable ? ((BitmapDrawable) shown).getBitmap() : null;
    }

    /** Whether b shows the source at any scale with every checker cell's centre unblurred. */
    private boolean sharp(Bitmap b) {
        // Aspect check: width*160 and height*240 may differ by at most the width. For example,
        // 481x320 gives 76960 against 76800, a difference of 160, which is within 481, so it
        // passes.
        if (b == null || Math.abs(b.getWidth() * 160 - b.getHeight() * 240) > b.getWidth()) return false;
        // Samples the centre of each of the 30 by 20 cells, scaled into b's size, so softening at
        // cell edges after scaling does not matter.
        for (int x = 4; x < 240; x += 8) {
            for (int y = 4; y < 160; y += 8) {
                if (b.getPixel(x * b.getWidth() / 240, y * b.getHeight() / 160) != source.getPixel(x, y)) return false;
            }
        }
        return true;
    }

    /** Whether no pixel of b's middle column keeps a pure source colour. */
    private static boolean blurred(Bitmap b) {
        for (int y = 0; y < b.getHeight(); y++) {
            int c = b.getPixel(b.getWidth() / 2, y);
            // Any exact white, red or blue means that pixel escaped the blur.
            if (c == 0xffffffff || c == 0xffff0000 || c == 0xff0000ff) return false;
        }
        return true;
    }

    private static Bitmap decode(File file) throws Exception {
        try (FileInputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // 100 ms of looper time lets click handlers that post delayed work complete.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void opensBlurredBehindAndSharpInFrontFromPathOrUri() throws Exception {
        for (boolean realPath : new boolean[]{true, false}) {
            // The second photo swaps the sides, so a stale copy of the first is not sharp().
            if (!realPath) pick(0xff0000ff, 0xffff0000);
            SizeActivity activity = open(realPath);
            Bitmap behind = bitmap(activity, R.id.bgImage);
            assertEquals(240, behind.getWidth());
            // The background keeps the source's 240-pixel width and is blurred, while the front
            // image stays sharp.
            assertTrue(blurred(behind));
            assertTrue(sharp(bitmap(activity, R.id.imgSize)));
            // At the start the edit bar is open and the colour bar is closed.
            assertEquals(View.VISIBLE, activity.findViewById(R.id.llImageEdit).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.llColors).getVisibility());
        }
        // A photo that can't be read closes the editor with a message, rather than leaving it with no image.
        assertTrue(file.delete());
        Intent missing = new Intent(ApplicationProvider.getApplicationContext(), SizeActivity.class)
                .putExtra("uri", file.getPath()).putExtra("realPath", true);
        // A deleted file's path makes the activity finish at once and show a toast.
        assertTrue(Robolectric.buildActivity(SizeActivity.class, missing).setup().get().isFinishing());
        assertNotNull(ShadowToast.getLatestToast());
    }

    @Test
    public void blurSliderReblursTheOriginalAndBackgroundsReplaceIt() throws Exception {
        SizeActivity activity = open(true);
        SeekBar seekBar = activity.findViewById(R.id.seekBarBlur);
        SeekBar.OnSeekBarChangeListener slider = shadowOf(seekBar).getOnSeekBarChangeListener();
        Bitmap[] blurred = new Bitmap[2];
        for (int i = 0; i < 2; i++) {
            // Each round sets 30 and releases the thumb. The background first shows the source
            // itself, and then the blurred bitmap replaces it; waitFor watches for a different
            // bitmap object.
            seekBar.setProgress(30);
            slider.onStopTrackingTouch(seekBar);
            Bitmap shown = bitmap(activity, R.id.bgImage);
            assertTrue(shown.sameAs(source));
            waitFor(() -> bitmap(activity, R.id.bgImage) != shown);
            blurred[i] = bitmap(activity, R.id.bgImage);
        }
        assertTrue(blurred(blurred[0]));
        // The second blur equals the first, so each move of the slider blurs the original rather
        // than the image that is already blurred.
        assertTrue(blurred[1].sameAs(blurred[0]));
        // Progress 0 puts the unblurred source back.
        seekBar.setProgress(0);
        slider.onStopTrackingTouch(seekBar);
        shadowOf(getMainLooper()).idle();
        assertTrue(bitmap(activity, R.id.bgImage).sameAs(source));

        ImageView bg = activity.findViewById(R.id.bgImage);
        // Tapping the colour view a removes the bitmap and paints a GradientDrawable as the
        // background.
        click(activity, R.id.a);
        assertNull(bitmap(activity, R.id.bgImage));
        assertTrue(bg.getBackground() instanceof GradientDrawable);
        click(activity, R.id.imgBGFrames);
        RecyclerView tiles = activity.findViewById(R.id.recyclerBackgrounds);
        // The first background tile becomes a repeating bitmap background.
        tiles.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgBg).performClick();
        assertEquals(Shader.TileMode.REPEAT, ((BitmapDrawable) bg.getBackground()).getTileModeX());
    }

    @Test
    public void editToolsAndCropChangeTheShownImage() throws Exception {
        SizeActivity activity = open(false);
        TouchImageView image = activity.findViewById(R.id.imgSize);
        click(activity, R.id.imgRotate90);
        Bitmap rotated = bitmap(activity, R.id.imgSize);
        // After a 90-degree turn, both sides are larger than the source's, so the result is more
        // than a plain swap to 160x240.
        assertTrue(rotated.getWidth() > 240 && rotated.getHeight() > 160);
        click(activity, R.id.imgElevation);
        Bitmap flipped = bitmap(activity, R.id.imgSize);
        // The flip mirrors horizontally, since x becomes width - 1 - x: the pixel 30 in from the
        // right on row 80 lands at x 29.
        assertEquals(rotated.getPixel(rotated.getWidth() - 30, 80), flipped.getPixel(29, 80));
        click(activity, R.id.imgEditOriginal);
        // Edit original brings back the source, which is checked with sharp.
        waitFor(() -> sharp(bitmap(activity, R.id.imgSize)));

        float[] values = new float[9];
        for (int i = 0; i < 8; i++) click(activity, R.id.imgMinus);
        assertEquals(0.5f, image.getCurrentZoom(), 1e-4f);
        image.getImageMatrix().getValues(values);
        float smallest = values[Matrix.MSCALE_X];
        for (int i = 0; i < 12; i++) click(activity, R.id.imgPlus);
        assertEquals(1.5f, image.getCurrentZoom(), 1e-4f);
        image.getImageMatrix().getValues(values);
        // The matrix scale follows the zoom: 1.5 / 0.5 = 3, so the on-screen scale triples between
        // the two states.
        assertEquals(3f, values[Matrix.MSCALE_X] / smallest, 1e-3f);

        click(activity, R.id.imgCrop);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // Only create() runs on UCropActivity, and whatever result it has set by then is fed back
        // to SizeActivity.
        Activity crop = Robolectric.buildActivity(UCropActivity.class, request.intent).create().get();
        shadowOf(activity).receiveResult(request.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        Bitmap cropped = decode(new File(activity.getCacheDir(), "SampleCropImage"));
        // The shown image now equals SampleCropImage in the cache directory and differs from the
        // source, and the zoom is back to 1.
        assertTrue(bitmap(activity, R.id.imgSize).sameAs(cropped));
        assertFalse(cropped.sameAs(source));
        assertEquals(1f, image.getCurrentZoom(), 1e-4f);
    }

    @Test
    public void filterThumbnailsSetTheirFilterOnTheGpuView() throws Exception {
        // Capturing the GPU render never finishes without a GPU, so the task is not run.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        SizeActivity activity = open(true);
        click(activity, R.id.imgFilter);
        RecyclerView thumbs = activity.findViewById(R.id.recyclerFilters);
        jp.co.cyberagent.android.gpuimage.GPUImageView gpu = activity.findViewById(R.id.gpuimage);
        // At both positions checked, thumbnail n sets filter n+1: position 0 sets Sf1Filter and
        // position 12 sets Sf13Filter.
        thumbs.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgBg).performClick();
        assertTrue(gpu.getFilter() instanceof Sf1Filter);
        // Position 12 must be scrolled into view and laid out before its view holder exists.
        thumbs.scrollToPosition(12);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        thumbs.findViewHolderForAdapterPosition(12).itemView.findViewById(R.id.imgBg).performClick();
        assertTrue(gpu.getFilter() instanceof Sf13Filter);
    }

    @Test
    public void textWithEmojiIsSubmittedAndDraggedWithinTheFrame() throws Exception {
        SizeActivity activity = open(true);
        click(activity, R.id.imgText);
        // The cursor sits after "Hi", so the emoji picked next is appended there.
        activity.emojiEditText.setText("Hi");
        activity.emojiEditText.setSelection(2);
        activity.emojiPopup.showAtBottom();
        shadowOf(getMainLooper()).idle();
        GridView grid = (GridView) ((EmojiPanel) activity.emojiPopup.getContentView()).getChildAt(0);
        // The first grid item inserts U+1F600, which is written below as its surrogate pair.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        click(activity, R.id.submit_btn);
        TextView text = activity.findViewById(R.id.txtMovable);
        assertEquals("Hi\uD83D\uDE00", text.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.llTextInput).getVisibility());

        drag(text, 40);
        assertEquals(40f, text.getY(), 0.5f);
        // A move by the frame's whole height would carry the text out of the frame, so its y stays
        // at 40.
        drag(text, activity.frame.getHeight());
        assertEquals(40f, text.getY(), 0.5f);
        // The refused step is not kept: the next drag goes on from where the text stands.
        drag(text, 10);
        assertEquals(50f, text.getY(), 0.5f);
    }

    private static void drag(View view, float dy) {
        // A down event at (5,5) and then a move to 5 + dy; the view shifts by the pointer's
        // difference, dy.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5, 5 + dy, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    @Test
    public void doneWritesTheFrameAndOpensTheStickerScreen() throws Exception {
        SizeActivity activity = open(true);
        // Done saves the frame at its on-screen size, puts the file path in the path extra and
        // starts AddTextAndStickerActivity.
        click(activity, R.id.ivdone);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddTextAndStickerActivity.class.getName(), next.getComponent().getClassName());
        Bitmap saved = decode(new File(next.getStringExtra("path")));
        assertEquals(activity.frame.getWidth(), saved.getWidth());
        assertEquals(activity.frame.getHeight(), saved.getHeight());
    }
}
