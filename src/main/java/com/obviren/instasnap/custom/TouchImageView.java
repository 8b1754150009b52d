package com.obviren.instasnap.custom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView whose image is centred and fitted at zoom 1 and scaled about the centre by the
 * zoom, which stays within minZoom..maxZoom. A pinch zooms, a one-finger drag pans; the pan is
 * limited so an image larger than the view never shows a gap at its edges, and a smaller one
 * stays centred.
 */
public class TouchImageView extends AppCompatImageView {

    private final Matrix drawMatrix = new Matrix();
    private float zoom = 1f, minZoom = 1f, maxZoom = 3f;
    private float panX, panY, lastX, lastY;
    private int lastPointers;
    private final ScaleGestureDetector scaleDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                setZoom(zoom * detector.getScaleFactor());
                return true;
            }
        });
    }

    public float getCurrentZoom() {
        return zoom;
    }

    public float getMinZoom() {
        return minZoom;
    }

    public float getMaxZoom() {
        return maxZoom;
    }

    public void setMinZoom(float min) {
        minZoom = min;
    }

    public void setMaxZoom(float max) {
        maxZoom = max;
    }

    public void setZoom(float scale) {
        zoom = Math.max(minZoom, Math.min(maxZoom, scale));
        updateMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        int pointers = event.getPointerCount();
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && pointers == 1 && lastPointers == 1
                && !scaleDetector.isInProgress()) {
            panX += event.getX() - lastX;
            panY += event.getY() - lastY;
            updateMatrix();
        }
        // A finger lifting ends the drag until the next event, so the remaining finger does not jump.
        int action = event.getActionMasked();
        lastPointers = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP ? 0 : pointers;
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    /** Fit-centre scale times the zoom, plus the pan clamped to the bounds above. */
    private void updateMatrix() {
        Drawable d = getDrawable();
        // Called from the super constructor (android:src) before the fields are set.
        if (drawMatrix == null || d == null || getWidth() == 0 || getHeight() == 0
                || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        float vw = getWidth(), vh = getHeight(), dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
        float s = Math.min(vw / dw, vh / dh) * zoom;
        float maxX = Math.max(0, (dw * s - vw) / 2), maxY = Math.max(0, (dh * s - vh) / 2);
        panX = Math.max(-maxX, Math.min(maxX, panX));
        panY = Math.max(-maxY, Math.min(maxY, panY));
        drawMatrix.setScale(s, s);
        drawMatrix.postTranslate((vw - dw * s) / 2 + panX, (vh - dh * s) / 2 + panY);
        setImageMatrix(drawMatrix);
    }
}
