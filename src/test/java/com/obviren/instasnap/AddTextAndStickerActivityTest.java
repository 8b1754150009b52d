/*
 * Robolectric tests, run with native graphics, for AddTextAndStickerActivity. setUp writes a
 * 200×200 blue PNG to the cache and starts the activity with its path. The tests cover showing the
 * picture and deleting the file, sticker gestures on the flSticker layer, and building a styled
 * text sticker. They also cover saving a trimmed capture and opening SaveActivity. Two tests read
 * the activity's static bitmaps lastStickerBitmap and flMainBitmap.
 */
package com.obviren.instasnap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.obviren.instasquare.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import colorpicker.ColorWheel;
import storage.StorageUtils;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddTextAndStickerActivityTest {
    private File image;
    private AddTextAndStickerActivity activity;

    /** Starts the activity as SizeActivity does: "path" names a freshly written picture. */
    @Before
    public void setUp() throws Exception {
        // The file sits in the cache directory, and showsPictureAndDeletesItsFile expects the
        // activity to have deleted it by the time setup has finished.
        image = new File(ApplicationProvider.getApplicationContext().getCacheDir(), "frame.png");
        Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(image)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), AddTextAndStickerActivity.class);
        intent.putExtra("path", image.getPath());
        // setup() drives the activity through create, start and resume, so the layers have sizes
        // before the tests touch them.
        activity = Robolectric.buildActivity(AddTextAndStickerActivity.class, intent).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean touch(View view, int action, float x, float y) {
        // Down and event times are 0 and the meta state is 0. The result is whether some view
        // handled the event, which lets a test assert that a touch missed.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        boolean handled = view.dispatchTouchEvent(event);
        event.recycle();
        return handled;
    }

    /**
     * A tap is a down and an up at the same point, with no move between them.
     */
    private static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    private static void clickItem(Dialog dialog, int listId, int position) {
        RecyclerView list = dialog.findViewById(listId);
        // Idling lets the RecyclerView lay out. Before that the view holder for the position does
        // not exist yet.
        idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void showsPictureAndDeletesItsFile() {
        assertFalse(image.exists());
        assertNotNull(((ImageView) activity.findViewById(R.id.imgEditStickerText)).getDrawable());
        assertEquals(activity.getString(R.string.title), ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
    }

    @Test
    public void stickersMoveTurnTakeEditModeAndDelete() throws Exception {
        FrameLayout layer = activity.findViewById(R.id.flSticker);
        activity.findViewById(R.id.btnSticker).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.imgC2).performClick();
        RecyclerView list = dialog.findViewById(R.id.gvStickerList);
        // After imgC2 is chosen, the list shows one item per file in the monsterstickers asset
        // folder.
        assertEquals(activity.getAssets().list("monsterstickers").length, list.getAdapter().getItemCount());
        clickItem(dialog, R.id.gvStickerList, 0);
        assertFalse(dialog.isShowing());
        activity.findViewById(R.id.btnSticker).performClick();
        clickItem(ShadowDialog.getLatestDialog(), R.id.gvStickerList, 1);
        idle();
        // Each chosen sticker becomes its own child view of the layer, and the later one is on
        // top.
        assertEquals(2, layer.getChildCount());
        View first = layer.getChildAt(0), second = layer.getChildAt(1);
        // Both 96 px stickers start centred; the second, on top, is dragged 100 px down-right.
        float cx = layer.getWidth() / 2f, cy = layer.getHeight() / 2f;
        // Both stickers sit at the centre, so the top one, the second, takes the drag and moves
        // 100 px each way.
        touch(layer, MotionEvent.ACTION_DOWN, cx, cy);
        touch(layer, MotionEvent.ACTION_MOVE, cx + 100, cy + 100);
        touch(layer, MotionEvent.ACTION_UP, cx + 100, cy + 100);
        // A touch near the layer's corner misses both stickers, so neither claims it and the layer
        // returns false.
        assertFalse(touch(layer, MotionEvent.ACTION_DOWN, 2, 2));
        // The first lost edit mode: a tap on its delete corner only selects it and brings it to the front.
        tap(layer, cx - 48, cy - 48);
        // onTop moved the first sticker to the last child index, in front of the second.
        assertEquals(2, layer.getChildCount());
        assertEquals(first, layer.getChildAt(1));
        // Its resize handle, pulled from the bottom-right to twice the distance a quarter turn on,
        // brings the delete handle to the top-right at (96, -96) from the centre.
        touch(layer, MotionEvent.ACTION_DOWN, cx + 48, cy + 48);
        // The handle starts 48√2 ≈ 67.9 px from the centre at 45° and ends 96√2 ≈ 135.8 px away at
        // 135°. That gives scale 2 and a 90° turn, so the delete corner moves from (-48, -48) to
        // (-96, -96) and then to (96, -96).
        touch(layer, MotionEvent.ACTION_MOVE, cx - 96, cy + 96);
        touch(layer, MotionEvent.ACTION_UP, cx - 96, cy + 96);
        // Where it now overlaps the moved sticker, the first, in front, takes the touch and stays selected.
        tap(layer, cx + 70, cy + 70);
        // A down on the delete handle arms DELETE, and the up at the same point fires
        // onDeleteClick, which removes the first sticker.
        tap(layer, cx + 96, cy - 96);
        assertEquals(1, layer.getChildCount());
        assertEquals(second, layer.getChildAt(0));
        // The moved sticker: selected by a tap on its new corner, then deleted there.
        tap(layer, cx + 52, cy + 52);
        // The sticker centred at +100 px with a 48 px half side has its top-left corner at +52.
        // The earlier tap on that corner fell on the sticker and selected it, and this second tap,
        // now in edit mode, hits the delete handle.
        tap(layer, cx + 52, cy + 52);
        assertEquals(0, layer.getChildCount());
    }

    @Test
    public void styledTextBecomesStickerCroppedToContent() {
        activity.findViewById(R.id.btnText).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        idle();
        // Before there is any text, the size tab only shows a toast and its panel stays hidden.
        dialog.findViewById(R.id.llTextSize).performClick();
        assertEquals(activity.getString(R.string.please_add_text_first), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, dialog.findViewById(R.id.rlTextSize).getVisibility());
        dialog.findViewById(R.id.imgBtnAddTextDone).performClick();
        // Done with an empty field shows the literal toast "add text first".
        assertEquals("add text first", ShadowToast.getTextOfLatestToast());

        ((EditText) dialog.findViewById(R.id.edtText)).setText("Hi");
        // Once the field holds text, Done copies it into the preview text.
        dialog.findViewById(R.id.imgBtnAddTextDone).performClick();
        TextView text = dialog.findViewById(R.id.tvMainText);
        assertEquals("Hi", text.getText().toString());
        dialog.findViewById(R.id.llTextSize).performClick();
        ((SeekBar) dialog.findViewById(R.id.skbTextSize)).setProgress(30);
        // Progress 30 gives 60 sp, compared in pixels through scaledDensity with a tolerance of
        // 0.01.
        assertEquals(60 * activity.getResources().getDisplayMetrics().scaledDensity, text.getTextSize(), 0.01);

        SharedPreferences prefs = activity.getSharedPreferences("positionPref", 0);
        dialog.findViewById(R.id.llTextPattern).performClick();
        // Choosing pattern 1 stores its position under "position" and paints the text through a
        // BitmapShader.
        clickItem(dialog, R.id.gvTextPattern, 1);
        assertEquals(1, prefs.getInt("position", -1));
        assertTrue(text.getPaint().getShader() instanceof BitmapShader);
        Typeface before = text.getTypeface();
        dialog.findViewById(R.id.llTextStyle).performClick();
        // Font style 2 is stored under "posOfFontStyle" and replaces the typeface.
        clickItem(dialog, R.id.gvFontstyle, 2);
        assertEquals(2, prefs.getInt("posOfFontStyle", -1));
        assertNotSame(before, text.getTypeface());

        dialog.findViewById(R.id.llTextColor).performClick();
        AlertDialog colors = (AlertDialog) ShadowDialog.getLatestDialog();
        idle();
        // The colour wheel is the only view the dialog sets as its custom content, so it is the
        // first child of the custom frame.
        ColorWheel wheel = (ColorWheel) ((ViewGroup) colors.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        // The outer ring's dot at angle 0 is pure red (hue 0, full saturation).
        tap(wheel, wheel.getWidth() - 1, wheel.getHeight() / 2f);
        // The positive button applies the colour picked on the wheel to the text.
        colors.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Color.RED, text.getCurrentTextColor());

        // The Stroke bar, moved before any stroke colour is picked, outlines the text in black (the
        // colour was picked last, as it clears the pattern, whose shader a stroke would draw with).
        ((SeekBar) dialog.findViewById(R.id.skbTextStock)).setProgress(3);
        idle();
        // Save closes the dialog and adds the text as a sticker to the layer.
        dialog.findViewById(R.id.imgSave).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.flSticker)).getChildCount());
        Bitmap sticker = AddTextAndStickerActivity.lastStickerBitmap;
        // The 8 dp padding is gone, but for the 3 px that the outline may draw into: ink touches the
        // top row and the left column.
        int padding = Math.round(8 * activity.getResources().getDisplayMetrics().density) - 3;
        // At density 1 the padding is 8 − 3 = 5 px, so the sticker must be at least 10 px narrower
        // and shorter than the text view.
        assertTrue(sticker.getWidth() <= text.getWidth() - 2 * padding);
        assertTrue(sticker.getHeight() <= text.getHeight() - 2 * padding);
        boolean top = false, left = false;
        // Ink on the top row and on the left column shows that the crop reaches the content and
        // leaves no empty margin.
        for (int x = 0; x < sticker.getWidth(); x++) {
            top |= Color.alpha(sticker.getPixel(x, 0)) > 0;
        }
        for (int y = 0; y < sticker.getHeight(); y++) {
            left |= Color.alpha(sticker.getPixel(0, y)) > 0;
        }
        assertTrue(top && left);
        boolean black = false;
        for (int x = 0; x < sticker.getWidth(); x++) {
            for (int y = 0; y < sticker.getHeight(); y++) {
                // A black pixel is a visible pixel whose RGB is all zero, which here can only come
                // from the default outline colour.
                black |= Color.alpha(sticker.getPixel(x, y)) > 0 && (sticker.getPixel(x, y) & 0xffffff) == 0;
            }
        }
        assertTrue(black);
    }

    @Test
    public void saveWritesTrimmedPictureAndOpensSaveActivity() throws Exception {
        // The frame is drawn for the capture on the main thread only, though the task's background runs on a worker.
        Set<Thread> drawnOn = ConcurrentHashMap.newKeySet();
        ((ViewGroup) activity.findViewById(R.id.flMain)).addView(new View(activity) {
            @Override
            protected void onDraw(Canvas canvas) {
                // Records the thread of every draw of this extra child of the frame.
                drawnOn.add(Thread.currentThread());
            }
        });
        idle();
        ExecutorService worker = Executors.newSingleThreadExecutor();
        // Moving AsyncTask background work to its own thread means a draw done there would show up
        // as a second thread in drawnOn.
        ShadowPausedAsyncTask.overrideExecutor(worker);
        shadowOf(activity).clickMenuItem(R.id.action_save);
        worker.shutdown();
        // Waits for the background step to finish, and the idle that follows runs the parts posted
        // back to the main looper.
        assertTrue(worker.awaitTermination(10, TimeUnit.SECONDS));
        idle();
        assertEquals(Collections.singleton(Looper.getMainLooper().getThread()), drawnOn);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), started.getComponent().getClassName());
        File saved = new File(started.getStringExtra("path"));
        assertEquals(new File(StorageUtils.getBasePath(), activity.getString(R.string.app_name)), saved.getParentFile());
        // The name must be "Insta-", eight digits, an underscore, four digits, then ".jpg".
        assertTrue(saved.getName().matches("Insta-\\d{8}_\\d{4}\\.jpg"));
        // Only the picture is kept, not the transparent rest of the frame.
        Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
        View frame = activity.findViewById(R.id.flMain);
        assertTrue(picture.getWidth() < frame.getWidth() || picture.getHeight() < frame.getHeight());
        // The middle of the trimmed picture is still the blue of the input picture.
        assertEquals(Color.BLUE, picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2));
        // Every column and row of the capture that holds content is kept, the last ones too.
        Bitmap capture = AddTextAndStickerActivity.flMainBitmap;
        // Builds the inclusive bounding box of all non-zero pixels. It starts empty, with left
        // past the right edge and right at −1.
        int left = capture.getWidth(), right = -1, top = capture.getHeight(), bottom = -1;
        for (int x = 0; x < capture.getWidth(); x++) {
            for (int y = 0; y < capture.getHeight(); y++) {
                if (capture.getPixel(x, y) != 0) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        // The box is inclusive, hence the +1. A match shows that the last column and row of
        // content survive the trim.
        assertEquals(right - left + 1, picture.getWidth());
        assertEquals(bottom - top + 1, picture.getHeight());

        // The intent that was started is enough for SaveActivity to show the saved picture.
        SaveActivity save = Robolectric.buildActivity(SaveActivity.class, started).setup().get();
        assertNotNull(((ImageView) save.findViewById(R.id.imgSaved)).getDrawable());
    }
}
