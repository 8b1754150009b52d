/*
 * Hosts a photo-editing screen. The launching intent names an image, which is decoded, turned
 * upright from its EXIF orientation and shown in a zoomable view over a blurred copy of itself.
 * The user can then crop, flip, rotate, zoom, filter, swap the background, change the foreground
 * alpha and drag an emoji-capable caption. currentBitmap is the shared working image: crop,
 * filter, rotate and reset read from it, and crop, filter and reset write back to it, while
 * bgImage and touchImageView only display results. The Done button renders the frame layout into a
 * bitmap, saves it and passes the file path to AddTextAndStickerActivity; onCreate must bind every
 * view before loadImage and the setup helpers dereference them.
 */
package com.obviren.instasnap;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obviren.instasnap.custom.TouchImageView;
import com.obviren.instasnap.emoji.EmojiconEditText;
import com.obviren.instasnap.emoji.EmojiconTextView;
import com.obviren.instasquare.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

import storage.StorageUtils;

import imaging.BitmapDecoder;
import imaging.BlurHelper;
import imaging.FilterHelper;
import imaging.ImageSizeUtils;

import emojikeyboard.EmojiItem;
import emojikeyboard.EmojiPanel;
import emojikeyboard.EmojiPopup;


import presets.Sf22Filter;
import presets.Sf23Filter;
import presets.Sf24Filter;
import presets.Sf25Filter;
import presets.Sf26Filter;

import filters.ImageFilter;
import filters.Sf1Filter;
import filters.Sf5Filter;
import filters.Sf3Filter;
import filters.Sf9Filter;
import filters.Sf6Filter;

/**
 * Implements OnTouchListener itself so that onTouch can drag txtMovable, which setupEmojiInput
 * registers with this activity as its touch listener.
 */
public class SizeActivity extends AppCompatActivity implements OnTouchListener {
    private ImageView imgEdit, imgCrop, imgFilter, imgBGFrames, imgBG, bgImage, imgGradient, imgBlur, imgText,
            fgImage, imgRotate, imgFlip, imgEditOriginal, imgPlus, imgMinus;
    private LinearLayout llImageEdit, llColors, llFilters, llBackgrounds, llTextInput;
    private GridView gridView;
    /**
     * Counter stepped by advanceCycle on each tool-tab click. It starts at 2 and then runs 3, 4,
     * 1, 2, 3, 4, 1 and so on.
     */
    int cycle = 2;
    private ImageView gradientBtn1, gradientBtn2, gradientBtn3, gradientBtn4, gradientBtn5, gradientBtn6, gradientBtn7,
            gradientBtn8, gradientBtn9, gradientBtn10, gradientBtn11, gradientBtn12, gradientBtn13, gradientBtn14,
            gradientBtn15, gradientBtn16, gradientBtn17, gradientBtn18, gradientBtn19, gradientBtn20, gradientBtn21,
            gradientBtn22;
    private SeekBar seekBarBlur, seekBarShape;
    public LinearLayout frame;
    /**
     * Working image that crop, filter and reset read and replace. Flip changes only what
     * touchImageView shows, and rotate draws a rotated copy without storing it back here.
     */
    private Bitmap currentBitmap;
    /**
     * Source image Uri, set once by loadImage. reloadBitmap decodes from it again, so reset
     * returns to the file as first opened, not to any edited state.
     */
    private Uri imageUri;
    /**
     * seekValue mirrors the blur bar's live progress, alpha holds the shape bar's progress in 0 to
     * 255, and rotation is the cumulative angle in degrees, kept below 360 by the rotate button.
     */
    int seekValue = 1, alpha, rotation;
    /**
     * Set to the blur bar value when a drag ends; the blur itself is computed from seekValue.
     */
    private int blurRadius = 25;
    private int screenWidth;
    private final float defaultScale = 1.f, initialOffset = 0.f;
    private RecyclerView recyclerBackgrounds;
    private BackgroundAdapter bgAdapter;
    private ArrayList<Integer> bgItems;

    private RecyclerView recyclerFilters;
    private FilterAdapter filterAdapter;
    private ArrayList<Integer> filterItems;
    private Context context;
    /**
     * Last filter passed to applyGpuFilter, which also sets it on the GPU view.
     */
    private ImageFilter gpuFilter;

    private FilterHelper filterHelper;
    ViewGroup llContainer;
    private EmojiconTextView txtMovable;
    private float deltaX ;
    private float deltaY;
    /**
     * Touch-down point in txtMovable's own coordinates, recorded on ACTION_DOWN and used as the
     * reference for every following move event.
     */
    private float touchDownX;
    private float touchDownY;
    private float newX;
    private float newY;
    /**
     * Top position of txtMovable as last applied by onTouch; each accepted drag step is added to
     * it.
     */
    private float offsetY = 0.f;
    private GPUImageView gpuImageView;
    private TouchImageView touchImageView;
    /**
     * imageSize is the target edge in pixels used for decoding. loadImage sets it to the larger of
     * ImageSizeUtils.getTargetSize() and the screen width.
     */
    int imageSizeCount = 0, imageSize = 0;

    EmojiconEditText emojiEditText;

    private View containerView;

    EmojiPopup emojiPopup;

    private void setImageRes(ImageView iv, int resId) {
        iv.setImageResource(resId);
    }

    /**
     * Mirrors src through a scale matrix. Type 1 negates y, flipping it top to bottom; type 2
     * negates x, flipping it left to right. Any other type returns null without creating a bitmap.
     * The result keeps src's width and height, and passing true asks for filtered sampling.
     */
    public static Bitmap flipBitmap(Bitmap src, int type) {
        Matrix matrix = new Matrix();

        if (type == 1) {
            matrix.preScale(1.0f, -1.0f);
        } else if (type == 2) {
            matrix.preScale(-1.0f, 1.0f);
        } else {
            return null;
        }

        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    /**
     * Only successful crop results are applied. RESULT_ERROR is handled without checking
     * requestCode, so an error from any request started here reaches handleCropError. Other codes,
     * such as a cancelled crop, leave the image as it was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            handleCropResult(result);
        }

        if (resultCode == UCrop.RESULT_ERROR) {
            handleCropError(result);
        }
    }

    /**
     * Shows UCrop's error message when the result carries one and logs it with its stack trace;
     * otherwise shows a generic short toast.
     */
    private void handleCropError(Intent result) {
        Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Log.e("SizeActivity", "handleCropError: ", cropError);
            Toast.makeText(this, cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Decodes the cropped file from the Uri that UCrop returns and makes it both the displayed
     * image and the new working image. The zoom limits are set again and the zoom is reset to 1.0,
     * so the new picture starts in the same 0.5 to 1.5 range that onCreate sets. A decode failure
     * only prints the stack trace and keeps the previous image. A missing output Uri shows a
     * toast.
     */
    private void handleCropResult(Intent result) {
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            try {
                // MediaStore.Images.Media.getBitmap decodes the file at full size, without the
                // sampling that loadImage applies. The crop result can therefore be larger than
                // imageSize.
                Bitmap decoded = MediaStore.Images.Media.getBitmap(this.getContentResolver(), resultUri);
                touchImageView.setMinZoom(0.5f);
                touchImageView.setMaxZoom(1.5f);
                touchImageView.setImageBitmap(decoded);
                currentBitmap = decoded;
                touchImageView.setZoom(1.0f);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, "Can not retrive cropped image", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Configures the background blur bar to run from 0 to 100, starting at 50. Progress is only
     * recorded while the user drags; the blur runs once, when the drag ends, so the work is not
     * repeated for every intermediate value.
     */
    private void setupBlurSeekBar() {
        seekBarBlur.setMax(100);
        seekBarBlur.setKeyProgressIncrement(1);
        seekBarBlur.setProgress(50);
        seekBarBlur.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                seekValue = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The sharp working image is shown again, and the view's drawing cache is taken as
                // the blur source before any blurring starts.
                blurRadius = seekValue;
                bgImage.setImageBitmap(currentBitmap);
                bgImage.setDrawingCacheEnabled(true);
                final Bitmap drawingCache = bgImage.getDrawingCache();

                // A value of 0 means no blur: the sharp image stays on screen and no task is
                // started.
                if (seekValue == 0) {
                    bgImage.setImageBitmap(currentBitmap);
                } else {
                    Log.e("seek......", "" + String.valueOf(gradientBtn9));
                    // Blurring runs in doInBackground on a worker thread, and only onPostExecute,
                    // which runs on the main thread, touches bgImage. The radius is read from
                    // seekValue when the task runs, so a new drag that changes seekValue before
                    // then also changes the radius used.
                    new AsyncTask<Void, Void, Void>() {

                        Bitmap blurred;

                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                        }

                        protected Void doInBackground(Void... params) {
                            BlurHelper blurHelper = new BlurHelper();
                            blurred = blurHelper.blur(drawingCache, 1, seekValue);
                            return null;
                        }

                        protected void onPostExecute(Void result) {
                            super.onPostExecute(result);
                            bgImage.setImageBitmap(blurred);
                            bgImage.invalidate();
                        }
                    }.execute();
                }


            }

        });
    }

    /**
     * Gives each of the 22 gradient swatches a click handler that fills bgImage's background with
     * a two-colour linear gradient. Each handler clears the image bitmap first, because an
     * ImageView draws its image over its background and a remaining photo or blur would hide the
     * gradient. The swatches differ only in their colour pair and direction: top to bottom, left
     * to right, or a diagonal.
     */
    private void setupBackgroundButtons() {
        gradientBtn1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                bgImage.setImageBitmap(null);
                // Colours are read from resources at click time. The first colour sits at the
                // start of the orientation, for example at the top for TOP_BOTTOM.
                GradientDrawable gd = new GradientDrawable(
                        GradientDrawable.Orientation.TOP_BOTTOM,
                        new int[]{getResources().getColor(R.color.bg_gradient_1_1), getResources().getColor(R.color.bg_gradient_1_2)});
                bgImage.setBackgroundDrawable(gd);
            }
        });

        gradientBtn2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                bgImage.setImageBitmap(null);
                GradientDrawable gd = new GradientDrawable(
                        GradientDrawable.Orientation.LEFT_RIGHT,
                        new int[]{getResources().getColor(R.color.bg_gradient_2_1), getResources().getColor(R.color.bg_gradient_2_2)});
                bgImage.setBackgroundDrawable(gd);
            }
        });

        gradientBtn3.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                bgImage.setImageBitmap(null);
                GradientDrawable gd = new GradientDrawable(
                        GradientDrawable.Orientation.TR_BL,
                        new int[]{getResources().getColor(R.color.bg_gradient_3_1), getResources().getColor(R.color.bg_gradient_3_2)});
                bgImage.setBackgroundDrawable(gd);
            }
        });

        gradientBtn4.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                bgImage.setImageBitmap(null);
                GradientDrawable gd = new GradientDrawable(
                        GradientDrawable.Orientation.TL_BR,
                        new int[]{getResources().getColor(R.color.bg_gradient_4_1), getResources().getColor(R.color.bg_gradient_4_2)});
                bgImage.setBackgroundDrawable(gd);
            }
        });

        gradientBtn5.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                bgImage.setImageBitmap(null);
                GradientDrawable gd = new GradientDrawable(
                        GradientDrawable.Orientation.TOP_BOTTOM,
                        new int[]{getResources().getColor(R.color.bg_gradient_5_1), getResources().getColor(R.color.bg_gradient_5_2)});
                bgImage.setBackgroundDrawable(gd);
            }
        });

        gradientBtn6.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                bgImage.setImageBitmap(null);
                GradientDrawable gd = new GradientDrawable(
                        GradientDrawable.Orientation.TOP_BOTTOM,
                        new int[]{getResources().getColor(R.color.bg_gradient_6_1), getResources().getColor(R.color.bg_gradient_6_2)});
                bgImage.setBackgroundDrawable(gd);

            }
        });

        gradientBtn7.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                bgImage.setImageBitmap(null);
                GradientDrawable gd = new GradientDrawable(
                        GradientDrawable.Orientation.LEFT_RIGHT,
                        new int[]{getResources().getColor(R.color.bg_gradient_7_1), getResources().getColor(R.color.bg_gradient_7_2)});
                bgImage.setBackgroundDrawable(gd);
            }
        });

        gradientBtn8.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                bgImage.setImageBitmap(null);
                GradientDrawable gd = new GradientDrawable(
                        GradientDrawable.Orientation.TR_BL,
                        new int[]{getResources().getColor(R.color.bg_gradient_8_1), getResources().getColor(R.color.bg_gradient_8_2)});
                bgImage.setBackgroundDrawable(gd);
            }
        });
        gradientBtn9.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                bgImage.setImageBitmap(null);
                GradientDrawable gd = new GradientDrawable(
                        GradientDrawable.Orientation.TL_BR,
                        new int[]{getResources().getColor(R.color.bg_gradient_9_1), getResources().getColor(R.color.bg_gradient_9_2)});
                bgImage.setBackgroundDrawable(gd);
            }
        });

        gradientBtn10.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                bgImage.setImageBitmap(null);
                GradientDrawable gd = new GradientDrawable(
                        GradientDrawable.Orientation.TOP_BOTTOM,
                        new int[]{getResources().getColor(R.color.bg_gradient_10_1), getResources().getColor(R.color.bg_gradient_10_2)});
                bgImage.setBackgroundDrawable(gd);
            }
        });

        gradientBtn11.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                bgImage.setImageBitmap(null);
                GradientDrawable gd = new GradientDrawable(
                        GradientDrawable.Orientation.TOP_BOTTOM,
                        new int[]{getResources().getColor(R.color.bg_gradient_11_1), getResources().getColor(R.color.bg_gradient_11_2)});
                bgImage.setBackgroundDrawable(gd);
            }
        });

        gradientBtn12.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                bgImage.setImageBitmap(null);
                GradientDrawable gd = new GradientDrawable(
                        GradientDrawable.Orientation.LEFT_RIGHT,
                        new int[]{getResources().getColor(R.color.bg_gradient_12_1), getResources().getColor(R.color.bg_gradient_12_2)});
                bgImage.setBackgroundDrawable(gd);

            }
        });

        gradientBtn13.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                bgImage.setImageBitmap(null);
                GradientDrawable gd = new GradientDrawable(
                        GradientDrawable.Orientation.TR_BL,
                        new int[]{getResources().getColor(R.color.bg_gradient_13_1), getResources().getColor(R.color.bg_gradient_13_2)});
                bgImage.setBackgroundDrawable(gd);
            }
        });
        gradientBtn14.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                bgImage.setImageBitmap(null);
                GradientDrawable gd = new GradientDrawable(
                        GradientDrawable.Orientation.TL_BR,
                        new int[]{getResources().getColor(R.color.bg_gradient_14_1), getResources().getColor(R.color.bg_gradient_14_2)});
                bgImage.setBackgroundDrawable(gd);
            }
        });

        gradientBtn15.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                bgImage.setImageBitmap(null);
                GradientDrawable gd = new GradientDrawable(
                        GradientDrawable.Orientation.TOP_BOTTOM,
                        new int[]{getResources().getColor(R.color.bg_gradient_15_1), getResources().getColor(R.color.bg_gradient_15_2)});
                bgImage.setBackgroundDrawable(gd);
            }
        });

        gradientBtn16.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                bgImage.setImageBitmap(null);
                GradientDrawable gd = new GradientDrawable(
                        GradientDrawable.Orientation.LEFT_RIGHT,
                        new int[]{getResources().getColor(R.color.bg_gradient_16_1), getResources().getColor(R.color.bg_gradient_16_2)});
                bgImage.setBackgroundDrawable(gd);
            }
        });

        gradientBtn17.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                bgImage.setImageBitmap(null);
                GradientDrawable gd = new GradientDrawable(
                        GradientDrawable.Orientation.TOP_BOTTOM,
                        new int[]{getResources().getColor(R.color.bg_gradient_17_1), getResources().getColor(R.color.bg_gradient_17_2)});
                bgImage.setBackgroundDrawable(gd);
            }
        });

        gradientBtn18.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                bgImage.setImageBitmap(null);
                // BL_TR runs from the bottom-left corner to the top-right; swatches 18 and 22 are
                // the ones that use it.
                GradientDrawable gd = new GradientDrawable(
                        GradientDrawable.Orientation.BL_TR,
                        new int[]{getResources().getColor(R.color.bg_gradient_18_1), getResources().getColor(R.color.bg_gradient_18_2)});
                bgImage.setBackgroundDrawable(gd);
            }
        });
        gradientBtn19.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                bgImage.setImageBitmap(null);
                GradientDrawable gd = new GradientDrawable(
                        GradientDrawable.Orientation.TL_BR,
                        new int[]{getResources().getColor(R.color.bg_gradient_19_1), getResources().getColor(R.color.bg_gradient_19_2)});
                bgImage.setBackgroundDrawable(gd);
            }
        });

        gradientBtn20.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                bgImage.setImageBitmap(null);
                GradientDrawable gd = new GradientDrawable(
                        GradientDrawable.Orientation.LEFT_RIGHT,
                        new int[]{getResources().getColor(R.color.bg_gradient_20_1), getResources().getColor(R.color.bg_gradient_20_2)});
                bgImage.setBackgroundDrawable(gd);
            }
        });

        gradientBtn21.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                bgImage.setImageBitmap(null);
                GradientDrawable gd = new GradientDrawable(
                        GradientDrawable.Orientation.TOP_BOTTOM,
                        new int[]{getResources().getColor(R.color.bg_gradient_21_1), getResources().getColor(R.color.bg_gradient_21_2)});
                bgImage.setBackgroundDrawable(gd);
            }
        });

        gradientBtn22.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                bgImage.setImageBitmap(null);
                GradientDrawable gd = new GradientDrawable(
                        GradientDrawable.Orientation.BL_TR,
                        new int[]{getResources().getColor(R.color.bg_gradient_22_1), getResources().getColor(R.color.bg_gradient_22_2)});
                bgImage.setBackgroundDrawable(gd);
            }
        });
    }

    /**
     * Looks up the 22 swatch views and then wires them. setupBackgroundButtons must run after
     * these lookups, because it calls setOnClickListener on these fields and would throw a
     * NullPointerException on any field still unset.
     */
    private void bindGradientButtons() {
        gradientBtn1 = (ImageView) findViewById(R.id.a);
        gradientBtn2 = (ImageView) findViewById(R.id.b);
        gradientBtn3 = (ImageView) findViewById(R.id.c);
        gradientBtn4 = (ImageView) findViewById(R.id.d);
        gradientBtn5 = (ImageView) findViewById(R.id.e);
        gradientBtn6 = (ImageView) findViewById(R.id.f);
        gradientBtn7 = (ImageView) findViewById(R.id.g);
        gradientBtn8 = (ImageView) findViewById(R.id.h);
        gradientBtn9 = (ImageView) findViewById(R.id.i);
        gradientBtn10 = (ImageView) findViewById(R.id.j);
        gradientBtn11 = (ImageView) findViewById(R.id.k);
        gradientBtn12 = (ImageView) findViewById(R.id.l);
        gradientBtn13 = (ImageView) findViewById(R.id.m);
        gradientBtn14 = (ImageView) findViewById(R.id.n);
        gradientBtn15 = (ImageView) findViewById(R.id.o);
        gradientBtn16 = (ImageView) findViewById(R.id.p);
        gradientBtn17 = (ImageView) findViewById(R.id.q);
        gradientBtn18 = (ImageView) findViewById(R.id.r);
        gradientBtn19 = (ImageView) findViewById(R.id.s);
        gradientBtn20 = (ImageView) findViewById(R.id.t);
        gradientBtn21 = (ImageView) findViewById(R.id.u);
        gradientBtn22 = (ImageView) findViewById(R.id.v);
        setupBackgroundButtons();
    }

    /**
     * Binds the image-edit row: reset to original, rotate, flip, zoom out and zoom in. Reset and
     * rotate derive their output from currentBitmap, while flip works on whatever bitmap
     * touchImageView currently draws. As a result, a flip is replaced by the next rotate or reset,
     * and two flips cancel each other out.
     */
    private void setupImageEditButtons() {
        imgEditOriginal = (ImageView) findViewById(R.id.imgEditOriginal);
        imgRotate = (ImageView) findViewById(R.id.imgRotate90);
        imgFlip = (ImageView) findViewById(R.id.imgElevation);
        imgPlus = (ImageView) findViewById(R.id.imgPlus);
        imgMinus = (ImageView) findViewById(R.id.imgMinus);

        imgEditOriginal.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // reloadBitmap decodes the source again and resets currentBitmap, and the result
                // is written to a file and loaded by Glide. Memory and disk caching are off
                // because bitmapToUri writes every image to the same file name, so a cached entry
                // for that Uri would show an older picture. The rotation counter is not reset, so
                // the next rotate click continues from the previous angle.
                reloadBitmap();
                Glide.with(SizeActivity.this).load(bitmapToUri(SizeActivity.this, currentBitmap)).skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE).into(touchImageView);
                touchImageView.setZoom(1.f);
            }
        });
        imgFlip.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // The bitmap is taken from the view's current drawable, which is expected to be a
                // BitmapDrawable, and mirrored left to right (type 2). currentBitmap is left
                // unchanged.
                Drawable drawable = touchImageView.getDrawable();
                touchImageView.setImageBitmap(flipBitmap(((BitmapDrawable) drawable).getBitmap(), 2));

            }
        });

        imgRotate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click adds 10 degrees and wraps at 360: 350 becomes 360 and then 0, at
                // which point rotateBitmap returns currentBitmap unrotated. The angle is applied
                // to the unrotated working image each time, so 36 clicks complete a full turn
                // without building up resampling loss.
                rotation = rotation + 10;
                rotation %= 360;
                touchImageView.setImageBitmap(rotateBitmap(currentBitmap));
            }
        });

        imgMinus.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Zooms out by 0.1 while the current zoom is above the minimum. The check is made
                // before stepping, so one step can request up to 0.1 below the limit; for example,
                // 0.55 becomes 0.45.
                float scale = touchImageView.getCurrentZoom();
                if (scale > touchImageView.getMinZoom()) {
                    scale -= 0.1f;
                    touchImageView.setZoom(scale);
                }
            }
        });

        imgPlus.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Zooms in by 0.1 while the current zoom is below the maximum. As with zoom out,
                // the check comes before the step, so 1.45 becomes 1.55.
                float scale = touchImageView.getCurrentZoom();
                if (scale < touchImageView.getMaxZoom()) {
                    scale += 0.1f;
                    touchImageView.setZoom(scale);
                }
            }
        });
        // Runs once during setup. If the view still reports the 1.0 zoom set in onCreate, with the
        // 0.5 minimum, this requests a starting zoom of 0.8.
        float scale = touchImageView.getCurrentZoom();
        if (scale > touchImageView.getMinZoom()) {
            scale -= 0.2f;
            touchImageView.setZoom(scale);
        }

    }

    /**
     * Ties the foreground image's alpha to a bar that runs from 0 to 255 and starts at 255, fully
     * opaque. The initial setAlpha call makes the view match the bar before any drag. After that,
     * every progress change, whether from touch or from keys in steps of 1, is applied at once.
     */
    private void setupShapeSeekBar() {
        seekBarShape.setMax(255);
        seekBarShape.setKeyProgressIncrement(1);
        seekBarShape.setProgress(255);
        alpha = seekBarShape.getProgress();
        fgImage.setAlpha(alpha);
        seekBarShape.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                alpha = seekBarShape.getProgress();
                fgImage.setAlpha(alpha);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Sets up the caption editor: an EmojiconEditText, an EmojiPopup built on the llcontainer
     * view, an emoji toggle button and a submit button. It also registers this activity as the
     * touch listener that drags the caption. The caption view starts hidden and becomes visible
     * only when submit is pressed.
     */
    private void setupEmojiInput() {
        llContainer = (ViewGroup) findViewById(R.id.llcontainer);
        txtMovable = (EmojiconTextView) findViewById(R.id.txtMovable);
        txtMovable.setVisibility(View.GONE);
        txtMovable.setOnTouchListener(this);

        emojiEditText = findViewById(R.id.emojicon_edit_text);
        containerView = findViewById(R.id.llcontainer);
        final ImageView emojiBtn = (ImageView) findViewById(R.id.emoji_btn);
        final ImageView submitBtn = (ImageView) findViewById(R.id.submit_btn);

        emojiPopup = new EmojiPopup(containerView, this);
        emojiPopup.init();

        // Whenever the popup closes, for any reason, the toggle icon returns to the smiley so it
        // matches the popup's state.
        emojiPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setImageRes(emojiBtn, R.drawable.smiley);
            }
        });

        emojiPopup.setOnKeyboardStateListener(new EmojiPopup.OnKeyboardStateListener() {
            @Override
            public void onKeyboardOpen(int keyboardHeight) {

            }

            // Closing the soft keyboard also closes the emoji popup, keeping the two in step.
            @Override
            public void onKeyboardClose() {

                if (emojiPopup.isShowing()) {
                    emojiPopup.dismiss();
                }

            }
        });

        emojiPopup.setOnEmojiClickListener(new EmojiPanel.OnEmojiClickListener() {
            @Override
            public void onEmojiClick(EmojiItem emoji) {

                // Inserts the chosen emoji at the cursor, replacing any selected text. Math.min
                // and Math.max are used because a selection made backwards has start greater than
                // end; with start 7 and end 3, characters 3 to 7 are replaced. A negative start
                // means there is no cursor, so the emoji is appended. A null edit text or emoji
                // does nothing.
                EditText editText = emojiEditText;
                if (editText == null || emoji == null) {
                    return;
                }

                int start = editText.getSelectionStart();
                int end = emojiEditText.getSelectionEnd();
                if (start < 0) {
                    emojiEditText.append(emoji.getEmoji());
                } else {
                    emojiEditText.getText().replace(Math.min(start, end),
                            Math.max(start, end), emoji.getEmoji(), 0,
                            emoji.getEmoji().length());
                }

            }
        });

        emojiPopup.setOnBackspaceClickListener(new EmojiPopup.OnBackspaceClickListener() {
            @Override
            public void onBackspaceClick(View v) {
                // Simulates a Delete key press by dispatching a KEYCODE_DEL down event, so the
                // field removes the character before the cursor, or the selection, just as a key
                // press would. Only the down event is sent.
                KeyEvent event = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                        KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
                emojiEditText.dispatchKeyEvent(event);

            }
        });

        // Toggles between the text keyboard and the emoji popup
        emojiBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // If popup is not showing, show it
                if (!emojiPopup.isShowing()) {

                    // If keyboard is visible, simply show the emoji popup
                    if (emojiPopup.isKeyboardOpen()) {
                        emojiPopup.showAtBottom();
                    }

                    // else, open the text keyboard first and immediately after that show the emoji popup
                    else {
                        emojiEditText.setFocusableInTouchMode(true);
                        emojiEditText.requestFocus();
                        emojiPopup.showAtBottomPending();
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.showSoftInput(emojiEditText, InputMethodManager.SHOW_IMPLICIT);
                    }
                    // The toggle shows the keyboard icon while the emoji popup is shown or
                    // pending.
                    setImageRes(emojiBtn, R.drawable.ic_action_keyboard);
                }

                // If popup is showing, dismiss it
                else {
                    emojiPopup.dismiss();
                }
            }
        });

        submitBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the typed text into the draggable caption, shows the caption and hides
                // the input row. The edit text keeps its content for the next edit.
                String textToDisplay = emojiEditText.getText().toString();
                txtMovable.setVisibility(View.VISIBLE);
                txtMovable.setText(textToDisplay);
                llTextInput.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Reads the source image from the launching intent and builds the initial screen. The decoded
     * image goes into touchImageView through a temporary file, and a heavily blurred copy goes
     * into bgImage. The "uri" extra is read as a String path when "realPath" is true and as a
     * parcelable Uri otherwise, so callers must put the matching type under that key. Any failure
     * in opening or decoding shows a toast and finishes the activity.
     */
    private void loadImage() {
        boolean isRealPath = getIntent().getBooleanExtra("realPath", false);
        String imagePath = getIntent().getStringExtra("uri");
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;

        // Decoding targets the larger of the configured size and the screen width. For example,
        // with a target of 1080 on a 720-pixel screen, imageSize is 1080; on a 1440-pixel screen
        // it is 1440.
        if (ImageSizeUtils.getTargetSize() > screenWidth) {
            imageSize = ImageSizeUtils.getTargetSize();
        } else {
            imageSize = screenWidth;
        }
        if (isRealPath) {
            imageUri = Uri.fromFile(new File(imagePath));
        } else {
            imageUri =  getIntent().getParcelableExtra("uri");
        }
        Log.e("imageUri", ""+imageUri);
        try {
            // Two streams are opened on the same Uri and both are passed to BitmapDecoder, with
            // imageSize as both width and height. If openInputStream fails, the outer catch ends
            // the activity.
            InputStream boundsStream = getContentResolver().openInputStream(imageUri);
            InputStream pixelStream = getContentResolver().openInputStream(imageUri);
            currentBitmap = BitmapDecoder.decodeSampledBitmap(boundsStream, pixelStream, imageSize, imageSize);
            try {
                // The EXIF tag is read from the Uri's path string. Any failure here is caught by
                // the inner handler, which keeps the decoded bitmap as it is, unrotated, and lets
                // loading continue.
                ExifInterface exif = new ExifInterface(imageUri.getPath());
                int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                Log.d("EXIF", "Exif: " + exifOrientation);

                Matrix matrix = new Matrix();

                // Only the three plain rotation tags change the matrix. ORIENTATION_NORMAL, a
                // missing tag and the mirrored orientations leave it as identity, so createBitmap
                // below keeps the image unturned. A 1600x1200 bitmap tagged ROTATE_90 comes out
                // 1200x1600.
                if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
                    matrix.postRotate(90);
                } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
                    matrix.postRotate(180);
                } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    matrix.postRotate(270);
                }

                currentBitmap = Bitmap.createBitmap(currentBitmap, 0, 0, currentBitmap.getWidth(), currentBitmap.getHeight(), matrix, true); // rotating bitmap

            } catch (Exception e) {
                e.printStackTrace();
            }

            // bgImage first receives the sharp bitmap so that its drawable can be read back and
            // blurred. Glide then fills touchImageView from a PNG written by bitmapToUri, with
            // caching off because that file name is reused.
            bgImage.setImageBitmap(currentBitmap);
            Glide.with(SizeActivity.this).load(bitmapToUri(this, currentBitmap)).skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE).into(touchImageView);
            // The blur runs synchronously on the main thread, with 100 as its last argument (the
            // top of the blur bar's range), and replaces the sharp bitmap in bgImage.
            bgImage.setImageBitmap(new BlurHelper().blur(((BitmapDrawable) bgImage.getDrawable()).getBitmap(), 1, 100));

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Can not open image", Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    /**
     * Decodes imageUri again with the same size and EXIF steps as loadImage, replacing
     * currentBitmap. Unlike loadImage, one try covers everything. If the EXIF read fails,
     * currentBitmap keeps the freshly decoded, unrotated bitmap; if opening the streams fails, it
     * keeps whatever it held before. It updates no view, so callers must display the result.
     */
    private void reloadBitmap() {
        try {
            InputStream boundsStream = getContentResolver().openInputStream(imageUri);
            InputStream pixelStream = getContentResolver().openInputStream(imageUri);
            currentBitmap = BitmapDecoder.decodeSampledBitmap(boundsStream, pixelStream, imageSize, imageSize);

            ExifInterface exif = new ExifInterface(imageUri.getPath());
            int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            Log.d("EXIF", "Exif: " + exifOrientation);

            Matrix matrix = new Matrix();

            if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
            } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
            } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
            }

            currentBitmap = Bitmap.createBitmap(currentBitmap, 0, 0, currentBitmap.getWidth(), currentBitmap.getHeight(), matrix, true); // rotating bitmap

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back closes the editor without saving. Done renders the frame with captureFrame, writes it
     * with saveBitmapPath and starts AddTextAndStickerActivity with the file path under "path";
     * that path is null when the folder cannot be created. This activity is not finished, so
     * pressing back on the next screen returns here.
     */
    private void setupToolbar() {
        ImageView back = (ImageView) findViewById(R.id.ivback);
        ImageView done = (ImageView) findViewById(R.id.ivdone);

        back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        done.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                String imagePath = saveBitmapPath(captureFrame());
                Intent i = new Intent(SizeActivity.this, AddTextAndStickerActivity.class);
                i.putExtra("path", imagePath);
                startActivity(i);
            }
        });
    }

    /**
     * Writes the image as PNG to the fixed file from createPhotoFile, so each export overwrites
     * the last one. The quality argument is ignored for PNG, and the .jpg name does not change the
     * format. Write errors are only logged and the path is still returned; null comes back only
     * when the folder is unavailable.
     */
    private  String saveBitmapPath(Bitmap image) {

        File pictureFile = createPhotoFile();
        if (pictureFile == null) {
            Log.e("save","Error creating media file, check storage permissions: ");
            return null;
        }

        try {
            FileOutputStream fos = new FileOutputStream(pictureFile);
            image.compress(Bitmap.CompressFormat.PNG, 100, fos);

            fos.close();
        } catch (FileNotFoundException e) {
            Log.e("save1","File not found: " + e.getMessage());
        } catch (IOException e) {
            Log.e("save2","Error accessing file: " + e.getMessage());
        }

        return pictureFile.toString();
    }

    /**
     * Builds the folder StorageUtils.getBasePath()/<app name>/.file and returns photocatch.jpg
     * inside it, without creating the file. mkdirs is tried, and if the folder still does not
     * exist it is tried once more; null means both attempts failed. An existing folder passes
     * straight through, because mkdirs returning false for it is not checked.
     */
    private File createPhotoFile() {

        File pictureFile;
        String path = StorageUtils.getBasePath() + "/" + getResources().getString(R.string.app_name) + "/.file";
        File myDir = new File(path);
        myDir.mkdirs();
        if (!myDir.exists()) {
            if (!myDir.mkdirs()) {
                return null;
            }
        }

        pictureFile = new File(myDir.getPath() + File.separator + "photocatch.jpg");

        return pictureFile;
    }

    /**
     * Applies a GPU filter to the hidden GPUImageView and copies the rendered result back into
     * currentBitmap. The view's image is set from currentBitmap only when the filter tab is
     * opened, so choosing several filters in one visit replaces the previous filter rather than
     * stacking on it. Reopening the tab makes the filtered result the new base. The capture
     * happens off the main thread at the working image's size, and the result is applied in
     * onPostExecute.
     */
    private void applyGpuFilter(ImageFilter filter) {

        gpuFilter = filter;
        gpuImageView.setFilter(gpuFilter);
        filterHelper = new FilterHelper(gpuFilter);

        new AsyncTask<Void, Void, Bitmap>() {

            @Override
            protected Bitmap doInBackground(Void... params) {
                try {
                    // capture can wait and can throw InterruptedException, so it runs here in the
                    // background rather than on the main thread. An interruption yields null.
                    return gpuImageView.capture(currentBitmap.getWidth(), currentBitmap.getHeight());

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                super.onPostExecute(result);
                // On a null result, currentBitmap keeps its previous value; touchImageView is
                // refreshed either way.
                if (result != null) {
                    currentBitmap = result;
                }
                touchImageView.setImageBitmap(currentBitmap);
            }

        }.execute();
    }

    /**
     * Horizontal list of filter thumbnails. The list holds drawable resource ids, and the position
     * of a tapped item selects the filter.
     */
    public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterHolder> {

        private final List<Integer> items;

        public FilterAdapter(ArrayList<Integer> items) {

            this.items = items;
        }

        @Override
        public FilterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FilterHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_backgrounds, parent, false));
        }

        @Override
        public void onBindViewHolder(FilterHolder holder, int position) {
            // Thumbnails are loaded by resource id through Glide. A new listener is set on each
            // bind, so a recycled holder acts for the position it was last bound to.
            Glide.with(SizeActivity.this).load(items.get(position)).into(holder.image);
            holder.image.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Positions 0 to 25 map one-to-one onto the 26 thumbnails added in the filter
                    // tab. Filters from the presets package take the activity context; the others
                    // take fixed parameters or none. Any other position returns before
                    // requestRender.
                    if (position == 0) {
                        applyGpuFilter(new Sf1Filter(2.0f));
                    } else if (position == 1) {
                        applyGpuFilter(new filters.Sf2Filter());
                    } else if (position == 2) {
                        applyGpuFilter(new Sf3Filter());
                    } else if (position == 3) {
                        applyGpuFilter(new filters.Sf4Filter(90f));
                    } else if (position == 4) {
                        applyGpuFilter(new Sf5Filter());
                    } else if (position == 5) {
                        applyGpuFilter(new Sf6Filter());
                    } else if (position == 6) {
                        applyGpuFilter(new filters.Sf7Filter());
                    } else if (position == 7) {
                        applyGpuFilter(new filters.Sf8Filter());
                    } else if (position == 8) {
                        applyGpuFilter(new Sf9Filter(1.0f));
                    } else if (position == 9) {
                        applyGpuFilter(new presets.Sf10Filter(context));
                    } else if (position == 10) {
                        applyGpuFilter(new presets.Sf11Filter(context));
                    } else if (position == 11) {
                        applyGpuFilter(new presets.Sf12Filter(context));
                    } else if (position == 12) {
                        applyGpuFilter(new presets.Sf13Filter(context));
                    } else if (position == 13) {
                        applyGpuFilter(new presets.Sf14Filter(context));
                    } else if (position == 14) {
                        applyGpuFilter(new presets.Sf15Filter(context));
                    } else if (position == 15) {
                        applyGpuFilter(new presets.Sf16Filter(context));
                    } else if (position == 16) {
                        applyGpuFilter(new presets.Sf17Filter(context));
                    } else if (position == 17) {
                        applyGpuFilter(new presets.Sf18Filter(context));
                    } else if (position == 18) {
                        applyGpuFilter(new presets.Sf19Filter(context));
                    } else if (position == 19) {
                        applyGpuFilter(new presets.Sf20Filter(context));
                    } else if (position == 20) {
                        applyGpuFilter(new presets.Sf21Filter(context));
                    } else if (position == 21) {
                        applyGpuFilter(new Sf22Filter(context));
                    } else if (position == 22) {
                        applyGpuFilter(new Sf23Filter(context));
                    } else if (position == 23) {
                        applyGpuFilter(new Sf24Filter(context));
                    } else if (position == 24) {
                        applyGpuFilter(new Sf25Filter(context));
                    } else if (position == 25) {
                        applyGpuFilter(new Sf26Filter(context));
                    } else {
                        return;
                    }

                    gpuImageView.requestRender();
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Both adapters inflate item_backgrounds and show their thumbnail in its imgBg view.
         */
        public class FilterHolder extends RecyclerView.ViewHolder {

            public ImageView image;

            public FilterHolder(View itemView) {
                super(itemView);
                image = (ImageView) itemView.findViewById(R.id.imgBg);
            }
        }
    }

    /**
     * Horizontal list of background tiles. Each entry is a drawable resource id, shown as a
     * thumbnail and, when tapped, applied to bgImage as a repeating pattern.
     */
    public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.BackgroundHolder> {

        private final List<Integer> items;

        public BackgroundAdapter(ArrayList<Integer> items) {
            this.items = items;
        }

        @Override
        public BackgroundHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BackgroundHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_backgrounds, parent, false));
        }

        @Override
        public void onBindViewHolder(BackgroundHolder holder, int position) {
            Glide.with(SizeActivity.this).load(items.get(position)).into(holder.image);
            holder.image.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The image is cleared so that the background shows. The full resource is
                    // decoded on the main thread at tap time and tiled in both directions, so a
                    // tile smaller than bgImage repeats across it; a 200-pixel tile in a
                    // 1080-pixel-wide view repeats 5.4 times across.
                    bgImage.setImageBitmap(null);
                    BitmapDrawable res = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), items.get(position)));

                    res.setTileModeX(Shader.TileMode.REPEAT);
                    res.setTileModeY(Shader.TileMode.REPEAT);
                    bgImage.setBackgroundDrawable(res);
                    bgImage.invalidate();
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class BackgroundHolder extends RecyclerView.ViewHolder {

            public ImageView image;

            public BackgroundHolder(View itemView) {
                super(itemView);
                image = (ImageView) itemView.findViewById(R.id.imgBg);
            }
        }
    }

    /**
     * Renders the frame layout and everything inside it into a new ARGB_8888 bitmap of the frame's
     * current size. The frame must already be laid out: a width or height of 0 makes createBitmap
     * throw, and the finally block still clears the frame's drawing cache before the exception
     * propagates.
     */
    private Bitmap captureFrame() {
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(frame.getWidth(),
                    frame.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            frame.draw(canvas);
        } finally {
            // Clear the cache
            frame.destroyDrawingCache();
        }
        return bitmap;
    }

    public Uri bitmapToUri(Context context, Bitmap image) {
        return Uri.fromFile(saveBitmapToFile(image));
    }

    /**
     * Uses the same folder as createPhotoFile but a different name, photocatch1.jpg, so the
     * temporary image used for Glide and cropping and the exported frame do not overwrite each
     * other.
     */
    File createSaveFile() {

        File pictureFile;
        String path = StorageUtils.getBasePath() + "/" + getResources().getString(R.string.app_name) + "/.file";
        File myDir = new File(path);
        myDir.mkdirs();
        if (!myDir.exists()) {
            if (!myDir.mkdirs()) {
                return null;
            }
        }

        pictureFile = new File(myDir.getPath() + File.separator + "photocatch1.jpg");

        return pictureFile;
    }

    /**
     * Writes the image as PNG to photocatch1.jpg, replacing its previous content; the quality
     * value of 90 is ignored for PNG. Write errors are logged at debug level and the File is still
     * returned; null is returned only when the folder is unavailable.
     */
    File saveBitmapToFile(Bitmap image) {

        File pictureFile = createSaveFile();
        if (pictureFile == null) {
            Log.d(
                    "SizeActivity",
                    "Error creating media file, check storage permissions: "
            );
            return null;
        }

        try {
            FileOutputStream fos = new FileOutputStream(pictureFile);
            image.compress(Bitmap.CompressFormat.PNG, 90, fos);

            fos.close();
        } catch (FileNotFoundException e) {
            Log.d("SizeActivity", "File not found: " + e.getMessage());
        } catch (IOException e) {
            Log.d("SizeActivity", "Error accessing file: " + e.getMessage());
        }

        return pictureFile;
    }



    /**
     * Rotates source by the current rotation angle about its centre. The translate, rotate,
     * translate sequence moves the centre to the origin, turns the image about it and moves it
     * back. px and py use integer division, so a 101-pixel width gives 50. createBitmap sizes the
     * output to the bounds of the turned image: a 100x100 bitmap at 10 degrees comes out about
     * 116x116, with transparent corners that setHasAlpha(true) keeps. A multiple of 360, including
     * 0, returns source itself.
     */
    public Bitmap rotateBitmap(Bitmap source) {
        if (rotation % 360 == 0) return source;
        Matrix matrix = new Matrix();
        float px = (float) (source.getWidth() / 2);
        float py = (float) (source.getHeight() / 2);
        matrix.postTranslate((float) (-source.getWidth() / 2), (float) (-source.getHeight() / 2));
        matrix.postRotate((float) rotation);
        matrix.postTranslate(px, py);
        Bitmap result = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(result, 0.0f, 0.0f, null);
        return result;
    }

    /**
     * Binds the views and tab listeners, then loads the image and runs the setup helpers, all of
     * which depend on the fields bound above. Most tab handlers share one pattern: hide every tool
     * panel except the chosen one, tint the chosen tab colorPrimary and tint the rest black, then
     * call advanceCycle.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_size);

        setupToolbar();
        // context is read only by filter clicks, which happen after onCreate returns, so assigning
        // it after setupToolbar is early enough.
        context = this;
        gridView = (GridView) findViewById(R.id.gridView);
        gridView.setVisibility(View.GONE);
        recyclerBackgrounds = (RecyclerView) findViewById(R.id.recyclerBackgrounds);
        recyclerFilters = (RecyclerView) findViewById(R.id.recyclerFilters);
        imgText = (ImageView) findViewById(R.id.imgText);
        llTextInput = (LinearLayout) findViewById(R.id.llTextInput);

        imgText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the text input row. isShown is also false when an ancestor is hidden,
                // and in that case a click makes the row visible.
                llTextInput.setVisibility(llTextInput.isShown()
                        ? View.GONE
                        : View.VISIBLE);
            }
        });

        gpuImageView = (GPUImageView) findViewById(R.id.gpuimage);
        // The GPU view is kept INVISIBLE rather than GONE, so it still takes part in layout while
        // hidden. applyGpuFilter captures its output instead of showing it.
        gpuImageView.setVisibility(View.INVISIBLE);

        // touchImageView is the zoomable view for the working image. The plus and minus buttons
        // step its zoom, and crops and resets set it back to 1.0.
        touchImageView = (TouchImageView) findViewById(R.id.imgSize);
        // The zoom limits set here are 0.5 to 1.5; handleCropResult sets the same range again
        // after a crop.
        touchImageView.setMinZoom(0.5f);
        touchImageView.setMaxZoom(1.5f);
        touchImageView.setZoom(1.0f);

        // frame is the layout that captureFrame renders on Done, so everything drawn inside it is
        // what gets exported.
        frame = (LinearLayout) findViewById(R.id.frame);
        imgEdit = (ImageView) findViewById(R.id.imgEdit);
        imgCrop = (ImageView) findViewById(R.id.imgCrop);
        imgFilter = (ImageView) findViewById(R.id.imgFilter);
        imgBG = (ImageView) findViewById(R.id.imgBG);

        llImageEdit = (LinearLayout) findViewById(R.id.llImageEdit);
        llColors = (LinearLayout) findViewById(R.id.llColors);
        llFilters = (LinearLayout) findViewById(R.id.llFilters);
        llBackgrounds = (LinearLayout) findViewById(R.id.llBackgrounds);
        bgImage = (ImageView) findViewById(R.id.bgImage);
        imgBGFrames = (ImageView) findViewById(R.id.imgBGFrames);
        imgGradient = (ImageView) findViewById(R.id.imgGradient);
        imgBlur = (ImageView) findViewById(R.id.imgBlur);
        seekBarBlur = (SeekBar) findViewById(R.id.seekBarBlur);
        fgImage = (ImageView) findViewById(R.id.fgImage);
        seekBarShape = (SeekBar) findViewById(R.id.seekBarShape);

        imgCrop.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                gridView.setVisibility(View.GONE);
                llTextInput.setVisibility(View.GONE);
                // The working image is saved to the temporary file and handed to UCrop, whose
                // output goes to SampleCropImage in the cache folder; the cropped result comes
                // back through onActivityResult. Unlike the other tabs, this one hides only the
                // grid and the text row and leaves the panels and tab tints as they were.
                applyCropOptions(UCrop.of(bitmapToUri(SizeActivity.this, currentBitmap),
                        Uri.fromFile(new File(getCacheDir(), "SampleCropImage")))).start(SizeActivity.this);

                advanceCycle();
            }

        });
        imgFilter.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Loading currentBitmap into the GPU view here makes the chosen filters apply to
                // the image as edited so far, including the results of earlier filter visits.
                gpuImageView.setImage(currentBitmap);

                gridView.setVisibility(View.GONE);
                llTextInput.setVisibility(View.GONE);
                seekBarShape.setVisibility(View.GONE);
                llImageEdit.setVisibility(View.GONE);
                seekBarBlur.setVisibility(View.GONE);
                llColors.setVisibility(View.GONE);
                llFilters.setVisibility(View.VISIBLE);
                llBackgrounds.setVisibility(View.GONE);
                imgEdit.setColorFilter(getResources().getColor(R.color.black));
                imgBG.setColorFilter(getResources().getColor(R.color.black));
                imgBGFrames.setColorFilter(getResources().getColor(R.color.black));
                imgGradient.setColorFilter(getResources().getColor(R.color.black));
                imgBlur.setColorFilter(getResources().getColor(R.color.black));
                imgCrop.setColorFilter(getResources().getColor(R.color.black));
                imgFilter.setColorFilter(getResources().getColor(R.color.colorPrimary));

                // These 26 thumbnails must stay in the same order as the position checks in
                // FilterAdapter, which map each index from 0 to 25 to a filter. The list is
                // rebuilt on every visit.
                filterItems = new ArrayList<Integer>();
                filterItems.add(R.drawable.sf1);
                filterItems.add(R.drawable.sf2);
                filterItems.add(R.drawable.sf3);
                filterItems.add(R.drawable.sf4);
                filterItems.add(R.drawable.sf5);
                filterItems.add(R.drawable.sf6);
                filterItems.add(R.drawable.sf7);
                filterItems.add(R.drawable.sf8);
                filterItems.add(R.drawable.sf9);
                filterItems.add(R.drawable.sf10);
                filterItems.add(R.drawable.sf11);
                filterItems.add(R.drawable.sf12);
                filterItems.add(R.drawable.sf13);
                filterItems.add(R.drawable.sf14);
                filterItems.add(R.drawable.sf15);
                filterItems.add(R.drawable.sf16);
                filterItems.add(R.drawable.sf17);
                filterItems.add(R.drawable.sf18);
                filterItems.add(R.drawable.sf19);
                filterItems.add(R.drawable.sf20);
                filterItems.add(R.drawable.sf21);
                filterItems.add(R.drawable.sf22);
                filterItems.add(R.drawable.sf23);
                filterItems.add(R.drawable.sf24);
                filterItems.add(R.drawable.sf25);
                filterItems.add(R.drawable.sf26);

                // Because a new adapter and a new layout manager are set, the list starts at its
                // first item on every visit.
                filterAdapter = new FilterAdapter(filterItems);
                recyclerFilters.setLayoutManager(new LinearLayoutManager(SizeActivity.this, LinearLayoutManager.HORIZONTAL, false));
                recyclerFilters.setAdapter(filterAdapter);
                advanceCycle();
            }
        });

        imgBlur.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                gridView.setVisibility(View.GONE);
                llTextInput.setVisibility(View.GONE);
                seekBarBlur.setVisibility(View.VISIBLE);
                llImageEdit.setVisibility(View.GONE);
                llColors.setVisibility(View.GONE);
                llFilters.setVisibility(View.GONE);
                llBackgrounds.setVisibility(View.GONE);
                imgEdit.setColorFilter(getResources().getColor(R.color.black));
                imgBG.setColorFilter(getResources().getColor(R.color.black));
                imgBGFrames.setColorFilter(getResources().getColor(R.color.black));
                imgGradient.setColorFilter(getResources().getColor(R.color.black));
                imgBlur.setColorFilter(getResources().getColor(R.color.colorPrimary));
                imgCrop.setColorFilter(getResources().getColor(R.color.black));
                imgFilter.setColorFilter(getResources().getColor(R.color.black));
                seekBarShape.setVisibility(View.GONE);

                advanceCycle();
            }

        });

        imgGradient.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                gridView.setVisibility(View.GONE);
                llTextInput.setVisibility(View.GONE);
                llImageEdit.setVisibility(View.GONE);
                llColors.setVisibility(View.VISIBLE);
                llFilters.setVisibility(View.GONE);
                llBackgrounds.setVisibility(View.GONE);
                seekBarBlur.setVisibility(View.GONE);
                imgEdit.setColorFilter(getResources().getColor(R.color.black));
                imgBG.setColorFilter(getResources().getColor(R.color.black));
                imgBGFrames.setColorFilter(getResources().getColor(R.color.black));
                imgGradient.setColorFilter(getResources().getColor(R.color.colorPrimary));
                imgBlur.setColorFilter(getResources().getColor(R.color.black));
                imgCrop.setColorFilter(getResources().getColor(R.color.black));
                imgFilter.setColorFilter(getResources().getColor(R.color.black));
                seekBarShape.setVisibility(View.GONE);
                advanceCycle();
            }
        });

        imgEdit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                gridView.setVisibility(View.GONE);
                llTextInput.setVisibility(View.GONE);
                llImageEdit.setVisibility(View.VISIBLE);
                seekBarBlur.setVisibility(View.GONE);
                llColors.setVisibility(View.GONE);
                llFilters.setVisibility(View.GONE);
                llBackgrounds.setVisibility(View.GONE);
                imgEdit.setColorFilter(getResources().getColor(R.color.colorPrimary));
                imgBG.setColorFilter(getResources().getColor(R.color.black));
                imgBGFrames.setColorFilter(getResources().getColor(R.color.black));
                imgGradient.setColorFilter(getResources().getColor(R.color.black));
                imgBlur.setColorFilter(getResources().getColor(R.color.black));
                imgCrop.setColorFilter(getResources().getColor(R.color.black));
                imgFilter.setColorFilter(getResources().getColor(R.color.black));
                seekBarShape.setVisibility(View.GONE);
                advanceCycle();
            }

        });

        imgBG.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // This tab shows no panel: every panel is hidden, and only the tab tints change.
                gridView.setVisibility(View.GONE);
                llTextInput.setVisibility(View.GONE);
                llImageEdit.setVisibility(View.GONE);
                seekBarBlur.setVisibility(View.GONE);
                llColors.setVisibility(View.GONE);
                llFilters.setVisibility(View.GONE);
                llBackgrounds.setVisibility(View.GONE);
                imgEdit.setColorFilter(getResources().getColor(R.color.black));
                imgBG.setColorFilter(getResources().getColor(R.color.colorPrimary));
                imgBGFrames.setColorFilter(getResources().getColor(R.color.black));
                imgGradient.setColorFilter(getResources().getColor(R.color.black));
                imgBlur.setColorFilter(getResources().getColor(R.color.black));
                imgCrop.setColorFilter(getResources().getColor(R.color.black));
                imgFilter.setColorFilter(getResources().getColor(R.color.black));
                seekBarShape.setVisibility(View.GONE);
                advanceCycle();
            }
        });

        imgBGFrames.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                gridView.setVisibility(View.GONE);
                llTextInput.setVisibility(View.GONE);

                // The list is rebuilt on every visit: 30 new_bg tiles, 46 b tiles and 20 f tiles,
                // 96 in total, in the order the adapter shows them.
                bgItems = new ArrayList<Integer>();
                bgItems.add(R.drawable.new_bg1);
                bgItems.add(R.drawable.new_bg2);
                bgItems.add(R.drawable.new_bg3);
                bgItems.add(R.drawable.new_bg4);
                bgItems.add(R.drawable.new_bg5);
                bgItems.add(R.drawable.new_bg6);
                bgItems.add(R.drawable.new_bg7);
                bgItems.add(R.drawable.new_bg8);
                bgItems.add(R.drawable.new_bg9);
                bgItems.add(R.drawable.new_bg10);
                bgItems.add(R.drawable.new_bg11);
                bgItems.add(R.drawable.new_bg12);
                bgItems.add(R.drawable.new_bg13);
                bgItems.add(R.drawable.new_bg14);
                bgItems.add(R.drawable.new_bg15);
                bgItems.add(R.drawable.new_bg16);
                bgItems.add(R.drawable.new_bg17);
                bgItems.add(R.drawable.new_bg18);
                bgItems.add(R.drawable.new_bg19);
                bgItems.add(R.drawable.new_bg20);
                bgItems.add(R.drawable.new_bg21);
                bgItems.add(R.drawable.new_bg22);
                bgItems.add(R.drawable.new_bg23);
                bgItems.add(R.drawable.new_bg24);
                bgItems.add(R.drawable.new_bg25);
                bgItems.add(R.drawable.new_bg26);
                bgItems.add(R.drawable.new_bg27);
                bgItems.add(R.drawable.new_bg28);
                bgItems.add(R.drawable.new_bg29);
                bgItems.add(R.drawable.new_bg30);

                bgItems.add(R.drawable.b1);
                bgItems.add(R.drawable.b2);
                bgItems.add(R.drawable.b3);
                bgItems.add(R.drawable.b4);
                bgItems.add(R.drawable.b5);
                bgItems.add(R.drawable.b6);
                bgItems.add(R.drawable.b7);
                bgItems.add(R.drawable.b8);
                bgItems.add(R.drawable.b9);
                bgItems.add(R.drawable.b10);
                bgItems.add(R.drawable.b11);
                bgItems.add(R.drawable.b12);
                bgItems.add(R.drawable.b13);
                bgItems.add(R.drawable.b14);
                bgItems.add(R.drawable.b15);
                bgItems.add(R.drawable.b16);
                bgItems.add(R.drawable.b17);
                bgItems.add(R.drawable.b18);
                bgItems.add(R.drawable.b19);
                bgItems.add(R.drawable.b20);
                bgItems.add(R.drawable.b21);
                bgItems.add(R.drawable.b22);
                bgItems.add(R.drawable.b23);
                bgItems.add(R.drawable.b24);
                bgItems.add(R.drawable.b25);
                bgItems.add(R.drawable.b26);
                bgItems.add(R.drawable.b27);
                bgItems.add(R.drawable.b28);
                bgItems.add(R.drawable.b29);
                bgItems.add(R.drawable.b30);
                bgItems.add(R.drawable.b31);
                bgItems.add(R.drawable.b32);
                bgItems.add(R.drawable.b33);
                bgItems.add(R.drawable.b34);
                bgItems.add(R.drawable.b35);
                bgItems.add(R.drawable.b36);
                bgItems.add(R.drawable.b37);
                bgItems.add(R.drawable.b38);
                bgItems.add(R.drawable.b39);
                bgItems.add(R.drawable.b40);
                bgItems.add(R.drawable.b41);
                bgItems.add(R.drawable.b42);
                bgItems.add(R.drawable.b43);
                bgItems.add(R.drawable.b44);
                bgItems.add(R.drawable.b45);
                bgItems.add(R.drawable.b46);

                bgItems.add(R.drawable.f1);
                bgItems.add(R.drawable.f2);
                bgItems.add(R.drawable.f3);
                bgItems.add(R.drawable.f4);
                bgItems.add(R.drawable.f5);
                bgItems.add(R.drawable.f6);
                bgItems.add(R.drawable.f7);
                bgItems.add(R.drawable.f8);
                bgItems.add(R.drawable.f9);
                bgItems.add(R.drawable.f10);
                bgItems.add(R.drawable.f11);
                bgItems.add(R.drawable.f12);
                bgItems.add(R.drawable.f13);
                bgItems.add(R.drawable.f14);
                bgItems.add(R.drawable.f15);
                bgItems.add(R.drawable.f16);
                bgItems.add(R.drawable.f17);
                bgItems.add(R.drawable.f18);
                bgItems.add(R.drawable.f19);
                bgItems.add(R.drawable.f20);

                bgAdapter = new BackgroundAdapter(bgItems);
                recyclerBackgrounds.setLayoutManager(new LinearLayoutManager(SizeActivity.this, LinearLayoutManager.HORIZONTAL, false));
                recyclerBackgrounds.setAdapter(bgAdapter);

                llImageEdit.setVisibility(View.GONE);
                seekBarBlur.setVisibility(View.GONE);
                llColors.setVisibility(View.GONE);
                llFilters.setVisibility(View.GONE);
                llBackgrounds.setVisibility(View.VISIBLE);
                imgEdit.setColorFilter(getResources().getColor(R.color.black));
                imgBG.setColorFilter(getResources().getColor(R.color.colorPrimary));
                // This handler tints both imgBG and imgBGFrames colorPrimary, whereas the other
                // tabs tint only their own icon.
                imgBGFrames.setColorFilter(getResources().getColor(R.color.colorPrimary));
                imgGradient.setColorFilter(getResources().getColor(R.color.black));
                imgBlur.setColorFilter(getResources().getColor(R.color.black));
                imgCrop.setColorFilter(getResources().getColor(R.color.black));
                imgFilter.setColorFilter(getResources().getColor(R.color.black));
                seekBarShape.setVisibility(View.GONE);
                advanceCycle();
            }
        });

        // loadImage needs bgImage and touchImageView, which are bound above. If loading fails it
        // calls finish, yet the remaining setup lines still run before onCreate returns.
        loadImage();
        bindGradientButtons();
        setupImageEditButtons();
        setupBlurSeekBar();
        setupShapeSeekBar();
        setupEmojiInput();

        // The initial tints mark the edit tab; the delayed runnables below then change which panel
        // is visible.
        imgEdit.setColorFilter(getResources().getColor(R.color.colorPrimary));
        imgBG.setColorFilter(getResources().getColor(R.color.black));
        imgBGFrames.setColorFilter(getResources().getColor(R.color.black));
        imgGradient.setColorFilter(getResources().getColor(R.color.black));
        imgBlur.setColorFilter(getResources().getColor(R.color.black));
        imgCrop.setColorFilter(getResources().getColor(R.color.black));
        imgFilter.setColorFilter(getResources().getColor(R.color.black));

        // After 100 ms the gradient panel is shown and its tab tinted. After 200 ms the second
        // runnable switches to the image-edit panel, which is what stays on screen. Both runnables
        // run on the main thread through a Handler created there.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                gridView.setVisibility(View.GONE);
                llTextInput.setVisibility(View.GONE);
                llImageEdit.setVisibility(View.GONE);
                llColors.setVisibility(View.VISIBLE);
                llFilters.setVisibility(View.GONE);
                llBackgrounds.setVisibility(View.GONE);
                seekBarBlur.setVisibility(View.GONE);
                imgEdit.setColorFilter(getResources().getColor(R.color.black));
                imgBG.setColorFilter(getResources().getColor(R.color.black));
                imgBGFrames.setColorFilter(getResources().getColor(R.color.black));
                imgGradient.setColorFilter(getResources().getColor(R.color.colorPrimary));
                imgBlur.setColorFilter(getResources().getColor(R.color.black));
                imgCrop.setColorFilter(getResources().getColor(R.color.black));
                imgFilter.setColorFilter(getResources().getColor(R.color.black));
                seekBarShape.setVisibility(View.GONE);
            }
        }, 100);

        new Handler().postDelayed(new Runnable() {
            public void run() {

                gridView.setVisibility(View.GONE);
                llTextInput.setVisibility(View.GONE);
                llImageEdit.setVisibility(View.VISIBLE);
                seekBarBlur.setVisibility(View.GONE);
                llColors.setVisibility(View.GONE);
                llFilters.setVisibility(View.GONE);
                llBackgrounds.setVisibility(View.GONE);
                imgEdit.setColorFilter(getResources().getColor(R.color.colorPrimary));
                imgBG.setColorFilter(getResources().getColor(R.color.black));
                imgBGFrames.setColorFilter(getResources().getColor(R.color.black));
                imgGradient.setColorFilter(getResources().getColor(R.color.black));
                imgBlur.setColorFilter(getResources().getColor(R.color.black));
                imgCrop.setColorFilter(getResources().getColor(R.color.black));
                imgFilter.setColorFilter(getResources().getColor(R.color.black));
                seekBarShape.setVisibility(View.GONE);
            }
        }, 200);
    }

    /**
     * Configures UCrop to write JPEG at quality 100, with the bottom controls shown and a
     * free-form crop box, and returns the builder from withOptions so the caller can start it.
     */
    private UCrop applyCropOptions(UCrop uCrop) {

        UCrop.Options options = new UCrop.Options();
        options.setCompressionQuality(100);
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setHideBottomControls(false);
        options.setFreeStyleCropEnabled(true);

        return uCrop.withOptions(options);
    }

    /**
     * Steps cycle through 1 to 4: at 4 it resets to 0 and then adds one, so 4 becomes 1. From the
     * starting value of 2, successive clicks give 3, 4, 1, 2.
     */
    void advanceCycle() {
        if (cycle == 4) {
            cycle = 0;
        }
        cycle = cycle + 1;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The down point is stored in the view's own coordinates. Returning true below for
                // this event is what makes Android keep sending the move events of the gesture to
                // this listener.
                touchDownX = event.getX();
                touchDownY = event.getY();
                break;
            // Event coordinates are relative to the view being dragged. Because the view moves
            // with the finger, the distance from the down point is the step since the last move
            // event, and it is added to offsetY when the view moves. Only the vertical position is
            // applied.
            case MotionEvent.ACTION_MOVE:

                deltaX = event.getX() - touchDownX;
                deltaY = event.getY() - touchDownY;

                newX = 0 + deltaX;
                newY = offsetY + deltaY;
                Log.e("position", ""+(newY+view.getHeight()));
                Log.e("height", ""+frame.getHeight());

                // Set new location if it doesn't exceed boundaries
                if (newY > 0 && (newY+view.getHeight()) < frame.getHeight()) {
                    // Only a position strictly inside the frame is applied. With a 1000-pixel
                    // frame and a 100-pixel caption, newY must be above 0 and below 900; a step to
                    // 950 is ignored, and offsetY keeps its old value.
                    view.animate().y(newY).setDuration(0).start();
                    offsetY = newY ;
                }

                // This toast is shown on every move event while txtMovable is not shown.
                if(!txtMovable.isShown()) {
                    Toast.makeText(this, "Text Removed", Toast.LENGTH_LONG).show();
                }

                break;
            // Other actions, including ACTION_UP, are not consumed, so they go on to the view's
            // default touch handling.
            default:
                return false;
        }
        return true;
    }
}
