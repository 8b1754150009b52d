/*
 * Lets the user place image stickers and a styled line of text over a picture, then saves the
 * result as an image file. onCreate binds the views, shows the picture named by the "path" extra
 * and deletes that file. The sticker dialog lists one asset folder at a time, and the text dialog
 * styles a preview TextView and turns it into a cropped bitmap. Both kinds end up as StickerViews
 * in stickerLayer, tracked in stickerViews in stacking order, with at most one of them in edit
 * mode as activeSticker. The save menu item runs SaveImageTask, which captures mainLayout, trims
 * it to its non-transparent bounds, writes a PNG and opens SaveActivity with the file path. The
 * text dialog's listeners share mainText, currentText, strokeColor and the shadow fields with
 * setFontByIndex, applyPattern and setTextWithShadow.
 */
package com.obviren.instasnap;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.KeyListener;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obviren.instasquare.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import adapters.FontAdapter;
import adapters.PatternAdapter;
import adapters.StickerAdapter;

import colordialog.ColorDialogBuilder;
import colordialog.ColorPickClickListener;

import colorpicker.ColorWheel;
import colorpicker.OnColorSelectedListener;

import fonts.FontProvider;

import sticker.StickerView;

import storage.StorageUtils;

@SuppressLint("NewApi")
public class AddTextAndStickerActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Shared by every call of captureView. Each call replaces both fields, so a caller should keep
     * the bitmap it is returned rather than read this field later.
     */
    private static Bitmap capturedBitmap;
    private static Canvas captureCanvas;
    /**
     * The full, untrimmed capture of mainLayout from the latest getTrimmedBitmap call. It is
     * static, so it outlives this activity instance.
     */
    public static Bitmap flMainBitmap;
    /**
     * The latest text sticker image built by the text dialog's save button. It holds the cropped
     * image, or null when the crop found no visible pixel.
     */
    public static Bitmap lastStickerBitmap;
    /**
     * Set in initData from the "position" extra. The launching intent must carry extras, because
     * initData reads them without a null check.
     */
    int position;
    private Toolbar toolbar;
    TextView mainText;
    Typeface customTypeface;
    /**
     * showTextDialog reassigns activeTab and the four numbered tab fields several times. Only the
     * values from its last block stay.
     */
    TextView activeTab;
    TextView firstTab;
    TextView secondTab;
    ImageView stickerButton;
    TextView thirdTab;
    ImageView textButton;
    TextView fourthTab;
    /**
     * Points at the grid inside the most recent sticker dialog. loadStickerList sets its adapter,
     * so showStickerDialog must run first.
     */
    RecyclerView stickerList;
    StickerAdapter stickerAdapter;
    Dialog stickerDialog;
    /**
     * Reopened from "positionPref" on each showTextDialog call. The text dialog's back and save
     * buttons read it.
     */
    public SharedPreferences prefs;
    EditText editText;
    /**
     * The layer that getTrimmedBitmap captures. A click on it takes the active sticker out of edit
     * mode.
     */
    private FrameLayout mainLayout;
    /**
     * Holds one StickerView per sticker. The add, onTop and delete paths keep it in step with
     * stickerViews.
     */
    private FrameLayout stickerLayer;
    PatternAdapter patternAdapter;
    FontAdapter fontAdapter;
    RecyclerView fontList;
    RecyclerView patternList;
    private int requestCode;
    private ImageView backButton;
    private ImageView doneButton;
    private ImageView stickerEditImage;
    private ImageView saveButton;
    /**
     * blackColor is final, so it must be assigned here. strokeColor starts as black and textSize
     * as 0. thumbnailIds holds 11 drawables, the same count as patternIds.
     */
    public AddTextAndStickerActivity() {
        blackColor = Color.BLACK;
        strokeColor = blackColor;
        textSize=0;
        thumbnailIds=new int[] {
                R.drawable.ic_panel_none,
                R.drawable.thumb_pattern_01,
                R.drawable.thumb_pattern_02,
                R.drawable.thumb_pattern_03,
                R.drawable.thumb_pattern_04,
                R.drawable.thumb_pattern_05,
                R.drawable.thumb_pattern_06,
                R.drawable.thumb_pattern_07,
                R.drawable.thumb_pattern_08,
                R.drawable.thumb_pattern_09,
                R.drawable.thumb_pattern_10
        };
    }
    /**
     * Builds the path <base path>/<app name>/Insta-<timestamp>.jpg and creates the folder if
     * needed. It returns null only when the folder is missing and mkdirs fails. The file itself is
     * created later, by the FileOutputStream in saveBitmap.
     */
    private File createImageFile() {
        File mediaStorageDir = new File(StorageUtils.getBasePath() + "/"
                + getResources().getString(R.string.app_name));
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }
        // create a media file name
        SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyy_HHmm");
        // The ddMMyyyy_HHmm pattern gives eight digits, an underscore and four digits, so the
        // stamp changes only once a minute. Two saves in the same minute get the same name, and
        // the later write replaces the earlier file because FileOutputStream truncates.
        Date date = new Date();
        String timeStamp = dateFormat.format(date);

        String mImageName = "Insta-" + timeStamp + ".jpg";
        File mediaFile =  new File(mediaStorageDir.getPath() + File.separator + mImageName);
        return mediaFile;
    }
    /**
     * Renders a view into a new ARGB_8888 bitmap. A view with no measured height is measured, then
     * laid out at its measured size from the origin. Any other view is drawn at its current width
     * and height, with layout reapplied to its current bounds. The text dialog passes a fresh,
     * unattached ImageView, so it takes the first branch.
     */
    public static Bitmap captureView(View view) {
        if (view.getMeasuredHeight() <= 0) {
            view.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            capturedBitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            captureCanvas = new Canvas(capturedBitmap);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        } else {
            capturedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            captureCanvas = new Canvas(capturedBitmap);
            view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        }
        // Writes the view into capturedBitmap through captureCanvas. A zero width or height fails
        // earlier, because Bitmap.createBitmap rejects zero dimensions with an
        // IllegalArgumentException.
        view.draw(captureCanvas);
        return capturedBitmap;
    }
    /**
     * The capture and the file write happen in SaveImageTask.onPostExecute, on the main thread.
     */
    private void saveImage() {
        SaveImageTask saveTask = new SaveImageTask();
        saveTask.execute();
    }
    /**
     * Keeps at most one sticker in edit mode by switching off the previous active sticker before
     * switching on the new one. activeItem must not be null.
     */
    private void setActiveSticker(StickerView activeItem) {
        // reset active sticker
        if (this.activeSticker != null) {
            this.activeSticker.setInEdit(false);
        }
        this.activeSticker = activeItem;
        this.activeSticker.setInEdit(true);
    }
    /**
     * Returns null when no file could be created or written; a write error is also logged.
     */
    private String saveBitmap(Bitmap bitmap) {
        File pictureFile = createImageFile();
        if (pictureFile == null) {
            Log.e("save", "Error creating media file, check storage permissions: ");
            return null;
        }
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(pictureFile);
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.close();
        } catch (FileNotFoundException e) {
            Log.e("save1", "File not found: " + e.getMessage());
            return null;
        } catch (IOException e) {
            Log.e("save2", "Error accessing file: " + e.getMessage());
            return null;
        }
        // Returns the path the File was built from: base path, app-name folder and timestamped
        // name.
        return pictureFile.toString();
    }
    /**
     * Reads the path and position extras, shows the picture, deletes the source file, then styles
     * the toolbar and the two button labels. bindViews must run first, because this method uses
     * stickerEditImage and toolbar.
     */
    private void initData() {
        position = getIntent().getExtras().getInt("position");
        String stringExtra = getIntent().getStringExtra("path");
        // ImageView.setImageURI decodes the image synchronously. The picture is therefore already
        // loaded when the file is deleted below.
        stickerEditImage.setImageURI(Uri.parse("file://" + stringExtra));
        File file = new File(stringExtra);
        if (file.exists()) {
            file.delete();
        }
        System.gc();
        // Creates the empty list that both add-sticker methods append to. Stickers cannot be added
        // before this line runs.
        stickerViews = new ArrayList();
        // setTitle runs before the loop so that Toolbar has already created its title TextView,
        // which the loop then gives the custom typeface.
        this.toolbar.setTitle(getResources().getString(R.string.title));
        this.toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        for (int i = 0; i < this.toolbar.getChildCount(); i++) {
            View childAt = this.toolbar.getChildAt(i);
            if (childAt instanceof TextView) {
                TextView textView = (TextView) childAt;
                textView.setTypeface(FontProvider.getTypeface(this));
            }
        }
        // Installing the toolbar as the action bar lets onCreateOptionsMenu place the save item in
        // it and sends its clicks to onOptionsItemSelected.
        setSupportActionBar(this.toolbar);
        TextView tvSticker = (TextView) findViewById(R.id.tvSticker);
        tvSticker.setTypeface(FontProvider.getTypeface(this));
        TextView tvText = (TextView) findViewById(R.id.tvText);
        tvText.setTypeface(FontProvider.getTypeface(this));
    }
    /**
     * Hides the keyboard after a 100 ms delay.
     */
    public static void closeInput(final View view) {
        view.postDelayed(new CloseInputRunnable(view), 100L);
    }
    /**
     * All three views send their clicks to this activity's onClick, which switches on the view id.
     */
    private void setClickListeners() {
        this.stickerButton.setOnClickListener(this);
        this.textButton.setOnClickListener(this);
        this.mainLayout.setOnClickListener(this);
    }
    /**
     * Decodes an asset path built by loadStickerList, such as "lovestickers/<name>", and adds it
     * as a new sticker on top, making it active. If opening or decoding fails, the stack trace is
     * printed and bMap stays null when it reaches the sticker.
     */
    private void addStickerFromAsset(String path) {
        Bitmap bMap = null;
        try {
            // get input stream
            InputStream ims = getAssets().open(path);
            bMap = BitmapFactory.decodeStream(ims);
            ims.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // The listener captures this sticker. onDeleteClick relies on that capture because it has
        // no parameter.
        final StickerView sticker = new StickerView(this);
        sticker.setBitmap(bMap);
        sticker.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onTop(StickerView sticker) {
                // move the touched sticker to the end of the list
                int currentIndex = stickerViews.indexOf(sticker);
                // A sticker that is already last is already on top, so nothing moves.
                if (currentIndex == stickerViews.size() - 1) {
                    return;
                }
                // The index argument is computed before remove runs. Once the list is one shorter,
                // that index equals the new size, so the sticker is appended. For [A, B, C] with A
                // touched: the index is 2, removing A leaves [B, C], and inserting at 2 gives [B,
                // C, A]. The sticker is also brought to the front of stickerLayer, so it is drawn
                // over the others and gets touches first.
                stickerViews.add(stickerViews.size() - 1, stickerViews.remove(currentIndex));
                stickerLayer.bringChildToFront(sticker);
            }

            @Override
            public void onDeleteClick() {
                // Removing it from both the list and the layer keeps the two in the same order and
                // size.
                stickerViews.remove(sticker);
                stickerLayer.removeView(sticker);
            }

            @Override
            public void onEdit(StickerView sticker) {
                // Moves edit mode to the sticker that asked for it. activeSticker is not null
                // here, because every added sticker is made active through setActiveSticker.
                activeSticker.setInEdit(false);
                activeSticker = sticker;
                activeSticker.setInEdit(true);
            }
        });

        // MATCH_PARENT in both directions makes each sticker view cover the whole layer.
        stickerLayer.addView(sticker, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The new sticker is added last to both the layer and the list, so it sits on top.
        stickerViews.add(sticker);
        setActiveSticker(sticker);
    }
    /**
     * Works like addStickerFromAsset but takes a ready bitmap. The text dialog's save button calls
     * it with the cropped text image.
     */
    private void addStickerBitmap(Bitmap bm) {
        final StickerView sticker = new StickerView(this);
        sticker.setBitmap(bm);
        sticker.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onTop(StickerView sticker) {
                // move the touched sticker to the end of the list
                int currentIndex = stickerViews.indexOf(sticker);
                if (currentIndex == stickerViews.size() - 1) {
                    return;
                }
                // Same reordering as in addStickerFromAsset. The index is taken from the size
                // before removal, so the sticker ends up last, in the list and in stickerLayer.
                stickerViews.add(stickerViews.size() - 1, stickerViews.remove(currentIndex));
                // Keeps the layer's child order matching the list after the move, so the last list
                // entry is drawn topmost.
                stickerLayer.bringChildToFront(sticker);
            }

            @Override
            public void onDeleteClick() {
                stickerViews.remove(sticker);
                stickerLayer.removeView(sticker);
            }

            @Override
            public void onEdit(StickerView sticker) {
                activeSticker.setInEdit(false);
                activeSticker = sticker;
                activeSticker.setInEdit(true);
            }
        });

        stickerLayer.addView(sticker, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        stickerViews.add(sticker);
        setActiveSticker(sticker);
    }
    /**
     * Sets the text and replaces any shadow layer on mainText with a black one. A radius of 0
     * removes the shadow layer. shadowRadius only ever holds its initial 0 in this file, so each
     * call also clears any outline or shadow set by the stroke and shadow seek bars.
     */
    private void setTextWithShadow(String text, float shadowRadius, float dx, float dy) {
        mainText.setText(text);
        // Set text shadow.
        mainText.setShadowLayer(shadowRadius, dx, dy, Color.BLACK);
    }
    /**
     * Binds the activity-level views. It must run before initData and setClickListeners, which use
     * them.
     */
    private void bindViews() {
        stickerEditImage = (ImageView) findViewById(R.id.imgEditStickerText);
        stickerButton = (ImageView) findViewById(R.id.btnSticker);
        textButton = (ImageView) findViewById(R.id.btnText);
        stickerLayer = (FrameLayout) findViewById(R.id.flSticker);
        mainLayout = (FrameLayout) findViewById(R.id.flMain);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
    }
    /**
     * Copies mainLayout's drawing cache and keeps the full copy in flMainBitmap. It then scans
     * every pixel, column by column, for pixels that are not 0 (fully transparent black) and
     * returns their bounding box as a new bitmap.
     */
    @SuppressLint("NewApi")
    private Bitmap getTrimmedBitmap() {
        mainLayout.setDrawingCacheEnabled(true);
        // The cache is copied before caching is disabled, because disabling the drawing cache
        // destroys the cached bitmap.
        Bitmap bitmap = Bitmap.createBitmap(mainLayout.getDrawingCache());
        bitmap.setConfig(Bitmap.Config.ARGB_8888);
        mainLayout.setDrawingCacheEnabled(false);
        flMainBitmap = bitmap;
        int imgHeight = bitmap.getHeight();
        int imgWidth = bitmap.getWidth();
        int smallX = 0, largeX = 0, smallY = 0, largeY = 0;
        // Tracks whether any non-zero pixel has been seen. The first one found seeds all four
        // bounds.
        boolean first = false;
        // The scan costs one getPixel call per pixel on the main thread. A 1080 by 1080 capture,
        // for example, makes 1,166,400 calls.
        for (int xAxis = 0; xAxis < imgWidth; xAxis++) {
            for (int yAxis = 0; yAxis < imgHeight; yAxis++) {
                if (bitmap.getPixel(xAxis, yAxis) != 0) {
                    if (!first) {
                        smallX = xAxis;
                        largeX = xAxis;
                        smallY = yAxis;
                        largeY = yAxis;
                        first = true;
                    } else {
                        // x only grows, so smallX is fixed by the first hit and largeX by the
                        // last. Both y checks are needed because each column restarts at y = 0.
                        if (xAxis < smallX)
                            smallX = xAxis;
                        if (xAxis > largeX)
                            largeX = xAxis;
                        if (yAxis < smallY)
                            smallY = yAxis;
                        if (yAxis > largeY)
                            largeY = yAxis;
                    }
                }
            }
        }

        // From here on, largeX and largeY hold the margins to the right and bottom edges rather
        // than the last occupied column and row; smallX and smallY stay as found. For a
        // capture 100 pixels wide with content in columns 10 through 89: left is 10, the right
        // margin is 100 - 89 - 1 = 10, and the crop width is 100 - 10 - 10 = 80.
        largeX = imgWidth - largeX - 1;
        largeY = imgHeight - largeY - 1;

        Log.d("Trimed bitmap", "left:" + smallX + " right:" + largeX + " top:" + smallY + " bottom:" + largeY);

        // If no pixel is non-zero, all four bounds stay 0. The right and bottom margins then
        // become width - 1 and height - 1, and the result is the single pixel at (0, 0).
        return Bitmap.createBitmap(bitmap, smallX, smallY, imgWidth - smallX - largeX, imgHeight - smallY
                - largeY);
    }
    /**
     * index is a position in fontFiles, from 0 to 18, and anything else throws
     * ArrayIndexOutOfBoundsException. The numbers in the file names skip some values, so index 12
     * loads font14.TTF. Asset names are case-sensitive, so the .TTF endings must match the files.
     * The typeface is loaded from assets again on each call, and the current text is then
     * reapplied.
     */
    public void setFontByIndex(int index) {
        customTypeface = Typeface.createFromAsset(getAssets(), fontFiles[index]);
        mainText.setTypeface(customTypeface);
        setTextWithShadow(currentText, shadowRadius, shadowDx, shadowDy);
    }
    /**
     * Decodes patternIds[index] and sets it as a repeating shader on mainText's paint, so the
     * pattern tiles across the glyphs in place of the text colour. Valid indices run from 0 to 10,
     * and index 0 is R.drawable.plain. Picking a colour in the colour tab removes this shader
     * again.
     */
    public void applyPattern(int index) {
        Bitmap patternBitmap = BitmapFactory.decodeResource(getResources(), patternIds[index]);
        BitmapShader patternShader = new BitmapShader(patternBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        mainText.getPaint().setShader(patternShader);
        setTextWithShadow(currentText, shadowRadius, shadowDx, shadowDy);
    }
    /**
     * Builds a new sticker dialog on each call, with a four-column grid. The six category buttons
     * use this activity as their listener, so onClick reloads stickerList, which now points at
     * this dialog's grid.
     */
    public void showStickerDialog() {
        stickerDialog = new Dialog(this);
        stickerDialog.setContentView(R.layout.dialog_sticker);
        stickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        // Tapping outside the dialog closes it without adding a sticker.
        stickerDialog.setCanceledOnTouchOutside(true);
        ImageView imgC1 = (ImageView) stickerDialog.findViewById(R.id.imgC1);
        ImageView imgC2 = (ImageView) stickerDialog.findViewById(R.id.imgC2);
        ImageView imgC3 = (ImageView) stickerDialog.findViewById(R.id.imgC3);
        ImageView imgC4 = (ImageView) stickerDialog.findViewById(R.id.imgC4);
        ImageView imgC5 = (ImageView) stickerDialog.findViewById(R.id.imgC5);
        ImageView imgC6 = (ImageView) stickerDialog.findViewById(R.id.imgC6);
        stickerList = (RecyclerView) stickerDialog.findViewById(R.id.gvStickerList);
        GridLayoutManager stickerManager = new GridLayoutManager(this, 4);
        stickerList.setLayoutManager(stickerManager);
        // Every new dialog opens on the animal category, whichever category was shown last time.
        loadStickerList("animalstickers");
        imgC1.setOnClickListener(this);
        imgC2.setOnClickListener(this);
        imgC3.setOnClickListener(this);
        imgC4.setOnClickListener(this);
        imgC5.setOnClickListener(this);
        imgC6.setOnClickListener(this);
        stickerDialog.show();
    }
    /**
     * Returns the smallest sub-bitmap that holds every pixel with alpha above 0, scanning row by
     * row, or null when no pixel is visible. The bounds start outside the image so that the first
     * visible pixel sets all four. Example: a 200 by 80 bitmap with visible pixels only in x
     * 30..129 and y 10..59 gives left 30, right 129, top 10 and bottom 59, so the result is 100 by
     * 50.
     */
    Bitmap cropToContent(Bitmap bmp) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int top = height;
        int bottom = -1;
        int left = width;
        int right = -1;
        for (int y = 0; y < bmp.getHeight(); ++y) {
            for (int x = 0; x < bmp.getWidth(); ++x) {
                if (Color.alpha(bmp.getPixel(x, y)) > 0) {
                    if (x < left) {
                        left = x;
                    }
                    if (x > right) {
                        right = x;
                    }
                    if (y < top) {
                        top = y;
                    }
                    if (y > bottom) {
                        bottom = y;
                    }
                }
            }
        }
        // This is only true when nothing visible was found, because a single hit makes right >=
        // left and bottom >= top.
        if (right < left || bottom < top) {
            return null;
        }
        // The + 1 turns inclusive bounds into sizes. A single visible pixel gives a 1 by 1 result.
        return Bitmap.createBitmap(bmp, left, top, right - left + 1, bottom - top + 1);
    }
    /**
     * Lists the asset folder typeofStickers and prefixes each entry with the folder name, giving
     * full asset paths such as "partystickers/<name>" for addStickerFromAsset. Each category
     * switch builds a new adapter to replace the old one.
     */
    public void loadStickerList(String typeofStickers) {
        stickerFiles = null;
        try {
            stickerFiles = getAssets().list(typeofStickers);
            for (int i = 0; i < stickerFiles.length; i++) {
                stickerFiles[i] = typeofStickers + "/" + stickerFiles[i];
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        stickerAdapter = new StickerAdapter(stickerFiles, this);
        stickerList.setAdapter(stickerAdapter);
        stickerAdapter.setOnItemClickListener(new StickerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, String fileName) {
                // Adds the chosen sticker and closes the dialog, so one tap adds one sticker.
                addStickerFromAsset(fileName);
                stickerDialog.dismiss();
            }
        });
    }

    /**
     * Handles the activity's own buttons and the sticker dialog's category buttons, where each
     * category button maps to one asset folder. A click on mainLayout leaves edit mode without
     * selecting another sticker.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.flMain:
                if (activeSticker != null) {
                    activeSticker.setInEdit(false);
                }
                break;
            case R.id.btnText:
                showTextDialog();
                break;
            case R.id.btnSticker:
                showStickerDialog();
                break;
            case R.id.imgC1:
                loadStickerList("animalstickers");
                break;
            case R.id.imgC2:
                loadStickerList("monsterstickers");
                break;
            case R.id.imgC3:
                loadStickerList("lovestickers");
                break;
            case R.id.imgC4:
                loadStickerList("weddingstickers");
                break;
            case R.id.imgC5:
                loadStickerList("mixstickers");
                break;
            case R.id.imgC6:
                loadStickerList("partystickers");
                break;
            default:
                break;
        }
    }

    /**
     * Hides the soft keyboard for the window the view is attached to. HIDE_NOT_ALWAYS leaves the
     * keyboard open if the user opened it explicitly.
     */
    static class CloseInputRunnable implements Runnable
    {
        private final View view;

        CloseInputRunnable( View view )
        {
            this.view = view;
        }

        @Override
        public void run()
        {
            ( (InputMethodManager) this.view.getContext().getSystemService( Context.INPUT_METHOD_SERVICE ) ).hideSoftInputFromWindow( this.view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS );
        }
    }
    /**
     * Order matters: views are bound before initData reads the intent and styles them, and click
     * listeners are set last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_text_and_sticker);
        bindViews();
        initData();
        setClickListeners();
    }
    /**
     * The sticker currently in edit mode. It is null until the first sticker is added.
     */
    private StickerView activeSticker;
    private Dialog textDialog;
    /**
     * Returning true shows the inflated menu. Its action_save item is handled in
     * onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is
        // present.
        getMenuInflater().inflate(R.menu.menu_add_text_sticker, menu);
        return true;
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Stickers in stacking order, with the last element topmost.
     */
    private ArrayList<View> stickerViews;
    /**
     * Full asset paths for the current category, rebuilt by each loadStickerList call.
     */
    private String[] stickerFiles;

    /**
     * Save first takes the active sticker out of edit mode, so the capture draws it that way, then
     * starts the save. The method returns true for every item, including ones it does not handle.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_save:
                if (activeSticker != null) {
                    activeSticker.setInEdit(false);
                }
                requestCode = 47;
                saveImage();
                break;
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return true;
    }
    float textRotation = 0;
    /**
     * An alias of this activity for use inside the anonymous listeners.
     */
    final Context context = this;
    LinearLayout blurTab;
    LinearLayout colorTab;
    LinearLayout patternTab;
    LinearLayout sizeTab;
    LinearLayout styleTab;
    /**
     * The colour that both the stroke and shadow seek bars draw with. The stroke colour button's
     * ok sets it.
     */
    int strokeColor;
    RelativeLayout drawTextLayout;
    RelativeLayout blurPanel;
    RelativeLayout patternPanel;
    RelativeLayout sizePanel;
    RelativeLayout stylePanel;
    float shadowDx = 0.0f;
    float shadowDy = 0.0f;
    RelativeLayout addTextPanel;
    private ImageView strokeColorButton;
    SeekBar sizeSeekBar;
    SeekBar strokeSeekBar;
    SeekBar shadowSeekBar;
    /**
     * Nineteen asset font names. setFontByIndex indexes them, and they are passed to FontAdapter.
     */
    String[] fontFiles = new String[] {
            "font1.ttf",
            "font2.ttf",
            "font3.ttf",
            "font4.TTF",
            "font5.ttf",
            "font6.TTF",
            "font7.ttf",
            "font8.ttf",
            "font9.ttf",
            "font10.TTF",
            "font11.ttf",
            "font12.ttf",
            "font14.TTF",
            "font16.TTF",
            "font17.ttf",
            "font18.ttf",
            "font19.ttf",
            "font20.ttf",
            "font21.ttf",
    };


    /**
     * Eleven pattern drawables. applyPattern indexes them, and they are passed to PatternAdapter.
     */
    int[] patternIds = new int[] {
            R.drawable.plain,
            R.drawable.pattern_01,
            R.drawable.pattern_02,
            R.drawable.pattern_03,
            R.drawable.pattern_04,
            R.drawable.pattern_05,
            R.drawable.pattern_06,
            R.drawable.pattern_07,
            R.drawable.pattern_08,
            R.drawable.pattern_09,
            R.drawable.pattern_10
    };


    /**
     * shadowRadius, shadowDx and shadowDy feed every setTextWithShadow call. In this file they
     * keep their initial value of 0.
     */
    float shadowRadius = 0.0f;
    /**
     * The last text confirmed with the done button. It outlives each text dialog, and the font,
     * pattern and colour changes reapply it.
     */
    private String currentText = "";
    private final int blackColor;

    /**
     * Builds a new full-screen text dialog on each call and wires it up. Its parts are an entry
     * panel with a done button, size, style, pattern and blur tabs that each toggle one panel and
     * close the others, a colour tab and a stroke colour button that open colour wheels, and a
     * save button. mainText and the panel fields are rebound to this dialog's views, so earlier
     * styling on the old view does not carry over. currentText, strokeColor and the shadow fields
     * do carry over.
     */
    protected void showTextDialog() {
        this.textDialog = new Dialog(this, R.style.AppTheme);
        this.textDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.textDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        // The window is resized to make room for the keyboard.
        this.textDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.textDialog.setContentView(R.layout.dialog_text);
        final TextView firstTab = (TextView) this.textDialog
                .findViewById(R.id.tvSize);
        final TextView secondTab = (TextView) this.textDialog
                .findViewById(R.id.tvColor);
        final TextView thirdTab = (TextView) this.textDialog
                .findViewById(R.id.tvPattern);
        final TextView fourthTab = (TextView) this.textDialog
                .findViewById(R.id.tvStroke);
        final TextView fifthTab = (TextView) this.textDialog
                .findViewById(R.id.tvStyle);
        TextView tvNavText = (TextView) this.textDialog
                .findViewById(R.id.tvNavText);
        firstTab.setTypeface(FontProvider.getTypeface(this));
        secondTab.setTypeface(FontProvider.getTypeface(this));
        fifthTab.setTypeface(FontProvider.getTypeface(this));
        thirdTab.setTypeface(FontProvider.getTypeface(this));
        fourthTab.setTypeface(FontProvider.getTypeface(this));
        tvNavText.setTypeface(FontProvider.getTypeface(this));
        // From here mainText refers to this dialog's view, which setFontByIndex and applyPattern
        // then act on.
        this.mainText = (TextView) this.textDialog.findViewById(R.id.tvMainText);
        this.mainText.setTextColor(getResources().getColor(R.color.black));
        this.doneButton = (ImageView) this.textDialog.findViewById(R.id.imgBtnAddTextDone);
        this.drawTextLayout = (RelativeLayout) this.textDialog.findViewById(R.id.rlAllDrawText);
        this.sizePanel = (RelativeLayout) this.textDialog
                .findViewById(R.id.rlTextSize);
        this.blurPanel = (RelativeLayout) this.textDialog
                .findViewById(R.id.rlTextBlur);
        this.patternPanel = (RelativeLayout) this.textDialog
                .findViewById(R.id.rlTextPattern);
        this.stylePanel = (RelativeLayout) this.textDialog
                .findViewById(R.id.rlTextStyle);
        this.addTextPanel = (RelativeLayout) this.textDialog
                .findViewById(R.id.rlAddText);
        this.sizeTab = (LinearLayout) this.textDialog
                .findViewById(R.id.llTextSize);
        this.colorTab = (LinearLayout) this.textDialog
                .findViewById(R.id.llTextColor);
        this.patternTab = (LinearLayout) this.textDialog
                .findViewById(R.id.llTextPattern);
        this.styleTab = (LinearLayout) this.textDialog
                .findViewById(R.id.llTextStyle);
        this.blurTab = (LinearLayout) this.textDialog
                .findViewById(R.id.llTextBlur);
        this.backButton = (ImageView) this.textDialog
                .findViewById(R.id.imgBack);
        this.saveButton = (ImageView) this.textDialog
                .findViewById(R.id.imgSave);
        this.strokeColorButton = (ImageView) this.textDialog.findViewById(R.id.ivColorForStroke);
        this.sizeSeekBar = (SeekBar) this.textDialog
                .findViewById(R.id.skbTextSize);
        this.strokeSeekBar = (SeekBar) this.textDialog
                .findViewById(R.id.skbTextStock);
        this.shadowSeekBar = (SeekBar) this.textDialog
                .findViewById(R.id.skbTextShadow);
        this.patternList = (RecyclerView) this.textDialog.findViewById(R.id.gvTextPattern);
        this.fontList = (RecyclerView) this.textDialog.findViewById(R.id.gvFontstyle);
        this.editText = (EditText) this.textDialog.findViewById(R.id.edtText);
        // The preference file is opened again for each dialog.
        this.prefs = this.context.getSharedPreferences("positionPref", Context.MODE_PRIVATE);
        // Closes the dialog without adding a sticker. Each adapter's preferences are cleared only
        // when the stored "position" or "posOfFontStyle" value is below -1; a missing key reads as
        // 0.
        this.backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AddTextAndStickerActivity.this.textDialog.dismiss();
                int pos = AddTextAndStickerActivity.this.prefs.getInt("position", 0);
                int posOfFont = AddTextAndStickerActivity.this.prefs.getInt("posOfFontStyle", 0);
                if (pos < -1) {
                    AddTextAndStickerActivity.this.patternAdapter.preferences.edit().clear().commit();
                }
                if (posOfFont < -1) {
                    AddTextAndStickerActivity.this.fontAdapter.preferences.edit().clear().commit();
                }
            }
        });

        // When the entry panel is gone, this shows it and hides the four option panels.
        if (this.addTextPanel.getVisibility() == View.GONE) {
            this.addTextPanel.startAnimation(AnimationUtils.loadAnimation(
                    getApplicationContext(), R.anim.push_up_out));
            this.addTextPanel.startAnimation(AnimationUtils.loadAnimation(
                    getApplicationContext(), R.anim.push_up_in));
            this.addTextPanel.setVisibility(View.VISIBLE);
            this.editText.setText(this.mainText.getText());
            this.blurPanel.setVisibility(View.GONE);
            this.sizePanel.setVisibility(View.GONE);
            this.patternPanel.setVisibility(View.GONE);
            this.stylePanel.setVisibility(View.GONE);
        }
        // Touches on mainText go to this detector. Its only override consumes double taps.
        final GestureDetector gd = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent event) {
                return true;
            }
        });
        this.mainText.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint({"ClickableViewAccessibility"})
            public boolean onTouch(View view, MotionEvent event) {
                return gd.onTouchEvent(event);
            }
        });
        // The keyboard closes after 100 ms. Empty input shows a toast. Otherwise the input becomes
        // currentText and is shown in mainText, and hiding the entry panel unlocks the option
        // tabs. The input field is cleared in both cases.
        this.doneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.d("tag1", "Done Click It...");
                AddTextAndStickerActivity.closeInput(AddTextAndStickerActivity.this.editText);
                if (AddTextAndStickerActivity.this.editText.getText().toString().equals("")) {
                    Toast.makeText(AddTextAndStickerActivity.this.context, "add text first", Toast.LENGTH_SHORT).show();
                } else {
                    AddTextAndStickerActivity.this.currentText = AddTextAndStickerActivity.this.editText.getText().toString();
                    AddTextAndStickerActivity.this.setTextWithShadow(AddTextAndStickerActivity.this.currentText, AddTextAndStickerActivity.this.shadowRadius, AddTextAndStickerActivity.this.shadowDx, AddTextAndStickerActivity.this.shadowDy);
                    AddTextAndStickerActivity.this.addTextPanel.setVisibility(View.GONE);
                    // startAnimation replaces any animation already set on the view, so of each
                    // pair only the second animation runs.
                    AddTextAndStickerActivity.this.addTextPanel.startAnimation(AnimationUtils.loadAnimation(AddTextAndStickerActivity.this.getApplicationContext(), R.anim.push_up_in));
                    AddTextAndStickerActivity.this.addTextPanel.startAnimation(AnimationUtils.loadAnimation(AddTextAndStickerActivity.this.getApplicationContext(), R.anim.push_up_out));
                }
                AddTextAndStickerActivity.this.editText.setText("");
            }
        });
        // Like every option tab, this one only shows a toast until mainText has text and the entry
        // panel is gone. It toggles the size panel and its highlight, then resets the other tabs
        // and hides the other panels, so at most one panel is open.
        this.sizeTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AddTextAndStickerActivity.this.mainText.getText().toString().equalsIgnoreCase("") || AddTextAndStickerActivity.this.addTextPanel.getVisibility() != View.GONE) {
                    Toast.makeText(AddTextAndStickerActivity.this.context, R.string.please_add_text_first, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (AddTextAndStickerActivity.this.sizePanel.getVisibility() == View.GONE) {
                    AddTextAndStickerActivity.this.sizePanel.startAnimation(AnimationUtils.loadAnimation(
                            AddTextAndStickerActivity.this.getApplicationContext(), R.anim.push_up_out));
                    AddTextAndStickerActivity.this.sizePanel.startAnimation(AnimationUtils.loadAnimation(
                            AddTextAndStickerActivity.this.getApplicationContext(), R.anim.push_up_in));
                    AddTextAndStickerActivity.this.sizePanel.setVisibility(View.VISIBLE);
                    AddTextAndStickerActivity.this.sizeTab.setBackgroundColor(AddTextAndStickerActivity.this.getResources().getColor(R.color.colorPrimaryDarkShadow));
                    firstTab.setTextColor(AddTextAndStickerActivity.this.getResources().getColor(R.color.white));
                } else {
                    AddTextAndStickerActivity.this.sizeTab.setBackgroundColor(Color.TRANSPARENT);
                    firstTab.setTextColor(AddTextAndStickerActivity.this.getResources().getColor(R.color.text_color));
                    AddTextAndStickerActivity.this.sizePanel.startAnimation(AnimationUtils.loadAnimation(
                            AddTextAndStickerActivity.this.getApplicationContext(), R.anim.push_up_in));
                    AddTextAndStickerActivity.this.sizePanel.startAnimation(AnimationUtils.loadAnimation(
                            AddTextAndStickerActivity.this.getApplicationContext(), R.anim.push_up_out));
                    AddTextAndStickerActivity.this.sizePanel.setVisibility(View.GONE);
                }
                secondTab.setTextColor(AddTextAndStickerActivity.this.getResources().getColor(R.color.text_color));
                fifthTab.setTextColor(AddTextAndStickerActivity.this.getResources().getColor(R.color.text_color));
                thirdTab.setTextColor(AddTextAndStickerActivity.this.getResources().getColor(R.color.text_color));
                fourthTab.setTextColor(AddTextAndStickerActivity.this.getResources().getColor(R.color.text_color));
                AddTextAndStickerActivity.this.colorTab.setBackgroundColor(Color.TRANSPARENT);
                AddTextAndStickerActivity.this.styleTab.setBackgroundColor(Color.TRANSPARENT);
                AddTextAndStickerActivity.this.patternTab.setBackgroundColor(Color.TRANSPARENT);
                AddTextAndStickerActivity.this.blurTab.setBackgroundColor(Color.TRANSPARENT);
                AddTextAndStickerActivity.this.stylePanel.setVisibility(View.GONE);
                AddTextAndStickerActivity.this.patternPanel.setVisibility(View.GONE);
                AddTextAndStickerActivity.this.blurPanel.setVisibility(View.GONE);
            }
        });
        // These assignments are overwritten by the later blocks below before any listener can run.
        this.activeTab = secondTab;
        this.firstTab = firstTab;
        this.secondTab = fifthTab;
        this.thirdTab = thirdTab;
        this.fourthTab = fourthTab;
        // Opens a colour wheel dialog rather than a panel. Ok removes any pattern shader, which
        // would otherwise paint over the colour, sets the picked colour and reapplies the text.
        // Both buttons remove the tab highlight. The other panels close whichever branch runs.
        this.colorTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AddTextAndStickerActivity.this.mainText.getText().toString().equalsIgnoreCase("") || AddTextAndStickerActivity.this.addTextPanel.getVisibility() != View.GONE) {
                    Toast.makeText(AddTextAndStickerActivity.this.context, R.string.please_add_text_first, Toast.LENGTH_SHORT).show();
                    AddTextAndStickerActivity.this.colorTab.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    AddTextAndStickerActivity.this.colorTab.setBackgroundColor(AddTextAndStickerActivity.this.getResources().getColor(R.color.colorPrimaryDarkShadow));
                    secondTab.setTextColor(AddTextAndStickerActivity.this.getResources().getColor(R.color.white));
                    // Live selection on the wheel does nothing; only ok changes the text.
                    ColorDialogBuilder.with(AddTextAndStickerActivity.this.context).setTitle("Choose color").initialColor(AddTextAndStickerActivity.this.getResources().getColor(R.color.white)).wheelType(ColorWheel.WheelType.FLOWER).density(12).setOnColorSelectedListener(new OnColorSelectedListener() {
                        public void onColorSelected(int selectedColor) {
                        }
                    }).setPositiveButton("ok", new ColorPickClickListener() {
                        public void onColorPicked(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                            AddTextAndStickerActivity.this.mainText.getPaint().setShader(null);
                            AddTextAndStickerActivity.this.mainText.setTextColor(selectedColor);
                            AddTextAndStickerActivity.this.setTextWithShadow(AddTextAndStickerActivity.this.currentText, AddTextAndStickerActivity.this.shadowRadius, AddTextAndStickerActivity.this.shadowDx, AddTextAndStickerActivity.this.shadowDy);
                            AddTextAndStickerActivity.this.colorTab.setBackgroundColor(Color.TRANSPARENT);
                            secondTab.setTextColor(AddTextAndStickerActivity.this.getResources().getColor(R.color.text_color));
                        }
                    }).setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            AddTextAndStickerActivity.this.colorTab.setBackgroundColor(Color.TRANSPARENT);
                            secondTab.setTextColor(AddTextAndStickerActivity.this.getResources().getColor(R.color.text_color));
                        }
                    }).build().show();
                }
                AddTextAndStickerActivity.this.blurPanel.setVisibility(View.GONE);
                AddTextAndStickerActivity.this.sizePanel.setVisibility(View.GONE);
                AddTextAndStickerActivity.this.stylePanel.setVisibility(View.GONE);
                AddTextAndStickerActivity.this.patternPanel.setVisibility(View.GONE);
                firstTab.setTextColor(AddTextAndStickerActivity.this.getResources().getColor(R.color.text_color));
                fifthTab.setTextColor(AddTextAndStickerActivity.this.getResources().getColor(R.color.text_color));
                thirdTab.setTextColor(AddTextAndStickerActivity.this.getResources().getColor(R.color.text_color));
                fourthTab.setTextColor(AddTextAndStickerActivity.this.getResources().getColor(R.color.text_color));
                AddTextAndStickerActivity.this.sizeTab.setBackgroundColor(Color.TRANSPARENT);
                AddTextAndStickerActivity.this.styleTab.setBackgroundColor(Color.TRANSPARENT);
                AddTextAndStickerActivity.this.patternTab.setBackgroundColor(Color.TRANSPARENT);
                AddTextAndStickerActivity.this.blurTab.setBackgroundColor(Color.TRANSPARENT);
            }
        });
        // Stores the picked colour for the stroke and shadow seek bars and removes any pattern
        // shader. The reapplied text gets a radius-0 shadow, which removes the shadow layer, so
        // the new colour first shows when one of those bars next moves.
        this.strokeColorButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AddTextAndStickerActivity.this.mainText.getText().toString().equalsIgnoreCase("")
                        || AddTextAndStickerActivity.this.addTextPanel.getVisibility() != View.GONE) {
                    Toast.makeText(AddTextAndStickerActivity.this.context, R.string.please_add_text_first, Toast.LENGTH_SHORT).show();
                } else {
                    ColorDialogBuilder.with(AddTextAndStickerActivity.this.context).setTitle("Choose color").initialColor(AddTextAndStickerActivity.this.getResources().getColor(R.color.colorPrimary))
                            .wheelType(ColorWheel.WheelType.FLOWER).density(12).setOnColorSelectedListener(new OnColorSelectedListener() {
                        @Override
                        public void onColorSelected(int selectedColor) {

                        }

                    }).setPositiveButton("ok", new ColorPickClickListener() {


                        @Override
                        public void onColorPicked(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                            AddTextAndStickerActivity.this.strokeColor = selectedColor;
                            AddTextAndStickerActivity.this.mainText.getPaint().setShader(null);
                            AddTextAndStickerActivity.this.setTextWithShadow(AddTextAndStickerActivity.this.currentText, AddTextAndStickerActivity.this.shadowRadius, AddTextAndStickerActivity.this.shadowDx, AddTextAndStickerActivity.this.shadowDy);
                        }
                    }).setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).build().show();
                }
            }
        });
        this.activeTab = fifthTab;
        this.firstTab = firstTab;
        this.secondTab = secondTab;
        this.thirdTab = thirdTab;
        this.fourthTab = fourthTab;
        // Toggles the font panel. It builds a new FontAdapter over fontFiles on every click,
        // whether the panel opens or closes.
        this.styleTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AddTextAndStickerActivity.this.mainText.getText().toString().equalsIgnoreCase("") || AddTextAndStickerActivity.this.addTextPanel.getVisibility() != View.GONE) {
                    Toast.makeText(AddTextAndStickerActivity.this.context, R.string.please_add_text_first, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The open branch highlights the tab and its label; the close branch clears both.
                if (AddTextAndStickerActivity.this.stylePanel.getVisibility() == View.GONE) {
                    AddTextAndStickerActivity.this.stylePanel.startAnimation(AnimationUtils.loadAnimation(AddTextAndStickerActivity.this.getApplicationContext(), R.anim.push_up_out));
                    AddTextAndStickerActivity.this.stylePanel.startAnimation(AnimationUtils.loadAnimation(AddTextAndStickerActivity.this.getApplicationContext(), R.anim.push_up_in));
                    AddTextAndStickerActivity.this.stylePanel.setVisibility(View.VISIBLE);
                    AddTextAndStickerActivity.this.styleTab.setBackgroundColor(AddTextAndStickerActivity.this.getResources().getColor(R.color.colorPrimaryDarkShadow));
                    fifthTab.setTextColor(AddTextAndStickerActivity.this.getResources().getColor(R.color.white));
                } else {
                    AddTextAndStickerActivity.this.stylePanel.startAnimation(AnimationUtils.loadAnimation(AddTextAndStickerActivity.this.getApplicationContext(), R.anim.push_up_in));
                    AddTextAndStickerActivity.this.stylePanel.startAnimation(AnimationUtils.loadAnimation(AddTextAndStickerActivity.this.getApplicationContext(), R.anim.push_up_out));
                    AddTextAndStickerActivity.this.stylePanel.setVisibility(View.GONE);
                    AddTextAndStickerActivity.this.styleTab.setBackgroundColor(Color.TRANSPARENT);
                    fifthTab.setTextColor(AddTextAndStickerActivity.this.getResources().getColor(R.color.text_color));
                }
                AddTextAndStickerActivity.this.blurPanel.setVisibility(View.GONE);
                AddTextAndStickerActivity.this.sizePanel.setVisibility(View.GONE);
                AddTextAndStickerActivity.this.patternPanel.setVisibility(View.GONE);
                firstTab.setTextColor(AddTextAndStickerActivity.this.getResources().getColor(R.color.text_color));
                secondTab.setTextColor(AddTextAndStickerActivity.this.getResources().getColor(R.color.text_color));
                thirdTab.setTextColor(AddTextAndStickerActivity.this.getResources().getColor(R.color.text_color));
                fourthTab.setTextColor(AddTextAndStickerActivity.this.getResources().getColor(R.color.text_color));
                AddTextAndStickerActivity.this.sizeTab.setBackgroundColor(Color.TRANSPARENT);
                AddTextAndStickerActivity.this.colorTab.setBackgroundColor(Color.TRANSPARENT);
                AddTextAndStickerActivity.this.patternTab.setBackgroundColor(Color.TRANSPARENT);
                AddTextAndStickerActivity.this.blurTab.setBackgroundColor(Color.TRANSPARENT);
                AddTextAndStickerActivity.this.fontAdapter = new FontAdapter(AddTextAndStickerActivity.this, AddTextAndStickerActivity.this.fontFiles);
                AddTextAndStickerActivity.this.fontList.setLayoutManager(new LinearLayoutManager(AddTextAndStickerActivity.this, LinearLayoutManager.HORIZONTAL, false));
                AddTextAndStickerActivity.this.fontList.setAdapter(AddTextAndStickerActivity.this.fontAdapter);
            }
        });
        this.activeTab = thirdTab;
        this.firstTab = firstTab;
        this.secondTab = secondTab;
        this.thirdTab = fifthTab;
        this.fourthTab = fourthTab;
        // Toggles the pattern panel. It builds a new PatternAdapter over patternIds on every
        // click, whether the panel opens or closes.
        this.patternTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AddTextAndStickerActivity.this.mainText.getText().toString().equalsIgnoreCase("") || AddTextAndStickerActivity.this.addTextPanel.getVisibility() != View.GONE) {
                    Toast.makeText(AddTextAndStickerActivity.this.context, R.string.please_add_text_first, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (AddTextAndStickerActivity.this.patternPanel.getVisibility() == View.GONE) {
                    AddTextAndStickerActivity.this.patternPanel.startAnimation(AnimationUtils.loadAnimation(AddTextAndStickerActivity.this.getApplicationContext(), R.anim.push_up_out));
                    AddTextAndStickerActivity.this.patternPanel.startAnimation(AnimationUtils.loadAnimation(AddTextAndStickerActivity.this.getApplicationContext(), R.anim.push_up_in));
                    AddTextAndStickerActivity.this.patternPanel.setVisibility(View.VISIBLE);
                    AddTextAndStickerActivity.this.patternTab.setBackgroundColor(AddTextAndStickerActivity.this.getResources().getColor(R.color.colorPrimaryDarkShadow));
                    thirdTab.setTextColor(AddTextAndStickerActivity.this.getResources().getColor(R.color.white));
                } else {
                    AddTextAndStickerActivity.this.patternTab.setBackgroundColor(Color.TRANSPARENT);
                    thirdTab.setTextColor(AddTextAndStickerActivity.this.getResources().getColor(R.color.text_color));
                    AddTextAndStickerActivity.this.patternPanel.startAnimation(AnimationUtils.loadAnimation(AddTextAndStickerActivity.this.getApplicationContext(), R.anim.push_up_in));
                    AddTextAndStickerActivity.this.patternPanel.startAnimation(AnimationUtils.loadAnimation(AddTextAndStickerActivity.this.getApplicationContext(), R.anim.push_up_out));
                    AddTextAndStickerActivity.this.patternPanel.setVisibility(View.GONE);
                }
                AddTextAndStickerActivity.this.blurPanel.setVisibility(View.GONE);
                AddTextAndStickerActivity.this.sizePanel.setVisibility(View.GONE);
                AddTextAndStickerActivity.this.stylePanel.setVisibility(View.GONE);
                firstTab.setTextColor(AddTextAndStickerActivity.this.getResources().getColor(R.color.text_color));
                secondTab.setTextColor(AddTextAndStickerActivity.this.getResources().getColor(R.color.text_color));
                fifthTab.setTextColor(AddTextAndStickerActivity.this.getResources().getColor(R.color.text_color));
                fourthTab.setTextColor(AddTextAndStickerActivity.this.getResources().getColor(R.color.text_color));
                AddTextAndStickerActivity.this.sizeTab.setBackgroundColor(Color.TRANSPARENT);
                AddTextAndStickerActivity.this.colorTab.setBackgroundColor(Color.TRANSPARENT);
                AddTextAndStickerActivity.this.styleTab.setBackgroundColor(Color.TRANSPARENT);
                AddTextAndStickerActivity.this.blurTab.setBackgroundColor(Color.TRANSPARENT);
                // A new adapter is built on every click, so it starts over each time the tab is
                // pressed.
                AddTextAndStickerActivity.this.patternAdapter = new PatternAdapter(AddTextAndStickerActivity.this, AddTextAndStickerActivity.this.patternIds);
                AddTextAndStickerActivity.this.patternList.setLayoutManager(new LinearLayoutManager(AddTextAndStickerActivity.this.context, LinearLayoutManager.HORIZONTAL, false));
                AddTextAndStickerActivity.this.patternList.setAdapter(AddTextAndStickerActivity.this.patternAdapter);
            }
        });
        // The blurTab listener reads activeTab, firstTab, secondTab, thirdTab and fourthTab when it
        // is clicked, so it sees this last assignment: activeTab is fourthTab, thirdTab holds
        // fifthTab and fourthTab holds thirdTab. The other tab listeners use the local tab views.
        this.activeTab = fourthTab;
        this.firstTab = firstTab;
        this.secondTab = secondTab;
        this.thirdTab = fifthTab;
        this.fourthTab = thirdTab;
        this.blurTab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (AddTextAndStickerActivity.this.mainText.getText().toString().equalsIgnoreCase("") || AddTextAndStickerActivity.this.addTextPanel.getVisibility() != View.GONE) {
                    Toast.makeText(AddTextAndStickerActivity.this.context, R.string.please_add_text_first, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (AddTextAndStickerActivity.this.blurPanel.getVisibility() == View.GONE) {
                    AddTextAndStickerActivity.this.blurPanel.startAnimation(AnimationUtils.loadAnimation(
                            AddTextAndStickerActivity.this.getApplicationContext(), R.anim.push_up_out));
                    AddTextAndStickerActivity.this.blurPanel.startAnimation(AnimationUtils.loadAnimation(
                            AddTextAndStickerActivity.this.getApplicationContext(), R.anim.push_up_in));
                    AddTextAndStickerActivity.this.blurPanel.setVisibility(View.VISIBLE);
                    AddTextAndStickerActivity.this.blurTab.setBackgroundColor(AddTextAndStickerActivity.this.getResources().getColor(R.color.colorPrimaryDarkShadow));
                    // activeTab holds the stroke label here, so that label is highlighted while
                    // the blur panel is open.
                    AddTextAndStickerActivity.this.activeTab.setTextColor(AddTextAndStickerActivity.this.getResources().getColor(R.color.white));
                } else {
                    AddTextAndStickerActivity.this.blurTab.setBackgroundColor(Color.TRANSPARENT);
                    AddTextAndStickerActivity.this.activeTab.setTextColor(AddTextAndStickerActivity.this.getResources().getColor(R.color.text_color));
                    AddTextAndStickerActivity.this.blurPanel.startAnimation(AnimationUtils.loadAnimation(
                            AddTextAndStickerActivity.this.getApplicationContext(), R.anim.push_up_in));
                    AddTextAndStickerActivity.this.blurPanel.startAnimation(AnimationUtils.loadAnimation(
                            AddTextAndStickerActivity.this.getApplicationContext(), R.anim.push_up_out));
                    AddTextAndStickerActivity.this.blurPanel.setVisibility(View.GONE);
                }
                AddTextAndStickerActivity.this.sizePanel.setVisibility(View.GONE);
                AddTextAndStickerActivity.this.stylePanel.setVisibility(View.GONE);
                AddTextAndStickerActivity.this.patternPanel.setVisibility(View.GONE);
                AddTextAndStickerActivity.this.firstTab.setTextColor(AddTextAndStickerActivity.this.getResources().getColor(R.color.text_color));
                AddTextAndStickerActivity.this.secondTab.setTextColor(AddTextAndStickerActivity.this.getResources().getColor(R.color.text_color));
                AddTextAndStickerActivity.this.thirdTab.setTextColor(AddTextAndStickerActivity.this.getResources().getColor(R.color.text_color));
                AddTextAndStickerActivity.this.fourthTab.setTextColor(AddTextAndStickerActivity.this.getResources().getColor(R.color.text_color));
                AddTextAndStickerActivity.this.sizeTab.setBackgroundColor(Color.TRANSPARENT);
                AddTextAndStickerActivity.this.colorTab.setBackgroundColor(Color.TRANSPARENT);
                AddTextAndStickerActivity.this.styleTab.setBackgroundColor(Color.TRANSPARENT);
                AddTextAndStickerActivity.this.patternTab.setBackgroundColor(Color.TRANSPARENT);
            }
        });
        // This is set before the listener is attached, so it fires no callback and the text keeps
        // its layout size until the bar moves.
        this.sizeSeekBar.setProgress(10);
        this.sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress maps to 30 + progress in sp, since setTextSize(float) uses sp. Progress
                // 10 gives 40 sp and progress 0 gives 30 sp.
                AddTextAndStickerActivity.this.textSize = progress + 30;
                AddTextAndStickerActivity.this.mainText.setTextSize(AddTextAndStickerActivity.this.textSize);
            }
        });
        this.strokeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.d("tag111", "Progress of Stroke : " + progress);
                // The outline is drawn as a shadow with no offset, its radius equal to the
                // progress value, in strokeColor. strokeColor is black until a colour is picked
                // with the stroke colour button.
                AddTextAndStickerActivity.this.mainText.setShadowLayer(progress, 0.0f, 0.0f, AddTextAndStickerActivity.this.strokeColor);
            }
        });
        // Also set before the listener exists, so it changes nothing on the text until the bar
        // moves.
        this.shadowSeekBar.setProgress(15);
        this.shadowSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Draws a fixed 2-pixel blur offset by progress - 10 in both x and y. Progress 15
                // moves the shadow 5 pixels right and down; progress 0 moves it 10 pixels left and
                // up. A paint has one shadow layer, so this replaces any outline from the stroke
                // bar, and the reverse holds too.
                AddTextAndStickerActivity.this.mainText.setShadowLayer(2.0f, progress - 10, progress - 10, AddTextAndStickerActivity.this.strokeColor);
            }
        });
        // Enables the drawing cache that the save button reads with getDrawingCache.
        this.mainText.setDrawingCacheEnabled(true);
        // mainText must not be empty. The button copies mainText's drawing cache into an
        // unattached ImageView, renders it with captureView, crops the transparent edges with
        // cropToContent and adds the result as a sticker. It then closes the dialog and applies
        // the same preference reset as the back button.
        this.saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (AddTextAndStickerActivity.this.mainText.getText().toString().equals("")) {
                    Toast.makeText(AddTextAndStickerActivity.this.context, R.string.add_text_first_to_continue, Toast.LENGTH_SHORT).show();
                    return;
                }
                ImageView imgView = new ImageView(AddTextAndStickerActivity.this.getApplicationContext());
                AddTextAndStickerActivity.this.mainText.buildDrawingCache();
                imgView.setImageBitmap(AddTextAndStickerActivity.this.mainText.getDrawingCache());
                // captureView calls draw directly, and draw does not check visibility, so GONE
                // does not blank the render.
                imgView.setVisibility(View.GONE);
                AddTextAndStickerActivity.lastStickerBitmap = AddTextAndStickerActivity.captureView(imgView);
                // lastStickerBitmap first holds the uncropped render, then the cropped one. The
                // cropped one is null when nothing visible was drawn.
                Bitmap trimmedBit = AddTextAndStickerActivity.lastStickerBitmap = AddTextAndStickerActivity.this.cropToContent(AddTextAndStickerActivity.lastStickerBitmap);
                AddTextAndStickerActivity.this.addStickerBitmap(trimmedBit);
                AddTextAndStickerActivity.this.textDialog.dismiss();
                // Missing keys read as 0, which is not below -1, so nothing is cleared unless a
                // value below -1 was stored.
                int pos = AddTextAndStickerActivity.this.prefs.getInt("position", 0);
                int posOfFont = AddTextAndStickerActivity.this.prefs.getInt("posOfFontStyle", 0);
                if (pos < -1) {
                    AddTextAndStickerActivity.this.patternAdapter.preferences.edit().clear().commit();
                }
                if (posOfFont < -1) {
                    AddTextAndStickerActivity.this.fontAdapter.preferences.edit().clear().commit();
                }
            }
        });
        this.textDialog.show();
        // Only back-key events are handled here; every other key passes through to the dialog.
        this.textDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only an uncanceled back release closes the dialog, and that event is consumed.
                if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP || event.isCanceled()) {
                    return false;
                }
                AddTextAndStickerActivity.this.textDialog.dismiss();
                return true;
            }
        });
        KeyListener listener = this.editText.getKeyListener();
        this.editText.setKeyListener(null);
        this.editText.setKeyListener(listener);
        // Focus plus an implicit show request opens the keyboard on the entry field.
        this.editText.requestFocus();
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(this.editText, InputMethodManager.SHOW_IMPLICIT);
    }
    /**
     * The last size in sp set by the size bar. It stays 0 until the bar moves.
     */
    private int textSize;
    int[] thumbnailIds;

    /**
     * Shows a non-cancelable progress dialog. onPostExecute builds the trimmed capture on the main
     * thread, as it draws the layout, then writes the file and opens SaveActivity with its path.
     * The path extra is null when the file could not be created or written.
     */
    public class SaveImageTask extends AsyncTask<Void, Void, Void> {

        /**
         * The trimmed capture built in onPostExecute and passed to saveBitmap.
         */
        Bitmap savedBitmap;
        private ProgressDialog progressDialog;

        @SuppressLint({"SimpleDateFormat"})
        protected Void doInBackground(Void... params) {
            Log.v("TAG", "saveImageInCache is called");
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The capture is taken while the progress dialog is still showing. The dialog has its
            // own window, so mainLayout's drawing cache does not include it.
            this.savedBitmap = AddTextAndStickerActivity.this.getTrimmedBitmap();
            // Errors from dismissing are printed and ignored, so the save continues.
            try {
                this.progressDialog.dismiss();
                this.progressDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            String path = saveBitmap(this.savedBitmap);
            // SaveActivity starts on top. No finish call is made, so this activity stays in the
            // back stack.
            Intent saveIntent = new Intent(AddTextAndStickerActivity.this, SaveActivity.class);
            saveIntent.putExtra("path", path);
            AddTextAndStickerActivity.this.startActivity(saveIntent);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created in onPreExecute on the main thread, before doInBackground runs.
            // setCancelable(false) stops the back key from closing it during the save.
            this.progressDialog = new ProgressDialog(AddTextAndStickerActivity.this);
            this.progressDialog.setMessage("Saving image");
            this.progressDialog.setIndeterminate(true);
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
        }
    }
}
