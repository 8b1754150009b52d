/*
 * A single matrix maps bitmap coordinates to view coordinates and is used for drawing, for placing
 * the handles and for hit tests. A gesture starts on ACTION_DOWN, which picks a mode from what was
 * hit and tells the listener. ACTION_MOVE then changes the matrix according to that mode, and
 * ACTION_UP fires the delete only if the finger is still on the delete handle. Placing waits until
 * both the bitmap and the view size are known, and it happens once per bitmap.
 */
package sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A sticker drawn through a matrix over the whole parent, centred (and shrunk to fit) once it has
 * a size. In edit mode a frame shows a delete handle at the top-left corner and a resize handle,
 * which scales and turns the sticker about its centre, at the bottom-right. Touches that miss the
 * sticker return false, so they reach the views below.
 */
public class StickerView extends View {
    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }

    /**
     * DELETE is armed on the down event but acts only on the up event. NONE means no gesture owns
     * the touch.
     */
    private static final int NONE = 0, DRAG = 1, RESIZE = 2, DELETE = 3;
    private final Matrix matrix = new Matrix();
    /**
     * Snapshot taken when a resize starts. Every move rebuilds the matrix from this snapshot, so
     * scale and turn are relative to the start of the gesture and do not compound from one move to
     * the next.
     */
    private final Matrix startMatrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Ten dp in pixels. A handle takes touches within twice this radius, which is 20 px at density
     * 1.
     */
    private final float handleRadius;
    private Bitmap bitmap;
    private boolean inEdit;
    /**
     * Set once the bitmap has been centred. After that, size changes leave the user's moves alone,
     * and only setBitmap clears it.
     */
    private boolean placed;
    private OperationListener listener;
    private int mode = NONE;
    private float lastX, lastY, centerX, centerY, startDistance, startAngle;

    public StickerView(Context context) {
        super(context);
        handleRadius = 10 * getResources().getDisplayMetrics().density;
        framePaint.setStrokeWidth(handleRadius / 5);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Clearing the flag re-centres the new bitmap. If the view has no size yet, place returns
        // at once and onSizeChanged does the job later.
        placed = false;
        place();
        invalidate();
    }

    public void setOperationListener(OperationListener listener) {
        this.listener = listener;
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    private void place() {
        if (placed || bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Fits the bitmap inside the view without ever enlarging it. For example, a 400×200 bitmap
        // in a 300×300 view gets scale min(1, min(0.75, 1.5)) = 0.75, is drawn at 300×150 and is
        // moved to (0, 75).
        float scale = Math.min(1f, Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight()));
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f, (getHeight() - bitmap.getHeight() * scale) / 2f);
        placed = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        place();
    }

    /** Corners on screen: top-left, top-right, bottom-right, bottom-left, then the centre. */
    private float[] corners() {
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        // The four corners are listed in ring order, so each corner joins the next and the frame
        // loop in onDraw can draw the sides pairwise. The centre comes last, at indices 8 and 9.
        float[] points = {0, 0, w, 0, w, h, 0, h, w / 2, h / 2};
        matrix.mapPoints(points);
        return points;
    }

    private boolean near(float x, float y, float px, float py) {
        return Math.hypot(x - px, y - py) <= handleRadius * 2;
    }

    private boolean onSticker(float x, float y) {
        // Mapping the touch back into bitmap space makes the hit test exact for a sticker that has
        // been scaled or turned. The test is done against the plain bitmap rectangle.
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, paint);
        if (inEdit) {
            float[] c = corners();
            framePaint.setColor(Color.WHITE);
            for (int i = 0; i < 8; i += 2) {
                // The modulo wraps i = 6 back to corner 0, which closes the frame from the
                // bottom-left corner to the top-left one.
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], framePaint);
            }
            framePaint.setColor(Color.RED);
            // The red delete handle is drawn at the top-left corner (c[0], c[1]) and the blue
            // resize handle at the bottom-right corner (c[4], c[5]), matching the touch tests.
            canvas.drawCircle(c[0], c[1], handleRadius, framePaint);
            framePaint.setColor(Color.BLUE);
            canvas.drawCircle(c[4], c[5], handleRadius, framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        float[] c = corners();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Handles count only in edit mode, and the delete handle is checked first, so it
                // wins where the two overlap on a tiny sticker. Outside edit mode a corner touch
                // counts only if it falls on the sticker itself.
                if (inEdit && near(x, y, c[0], c[1])) {
                    mode = DELETE;
                    return true;
                }
                if (inEdit && near(x, y, c[4], c[5])) {
                    mode = RESIZE;
                    startMatrix.set(matrix);
                    centerX = c[8];
                    centerY = c[9];
                    // Distance and angle are measured from the sticker's centre on screen to the
                    // finger. A touch exactly at the centre gives 0, and the guard in ACTION_MOVE
                    // then ignores the resize.
                    startDistance = (float) Math.hypot(x - centerX, y - centerY);
                    startAngle = (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX));
                } else if (onSticker(x, y)) {
                    mode = DRAG;
                } else {
                    // Returning false lets the parent offer the gesture to the views below this
                    // one.
                    return false;
                }
                lastX = x;
                lastY = y;
                if (listener != null) {
                    // onTop is called before onEdit on every accepted down, including the delete
                    // handle's arming.
                    listener.onTop(this);
                    listener.onEdit(this);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == RESIZE && startDistance > 0) {
                    // If the finger started 50 px from the centre at 0° and is now 100 px away at
                    // 90°, the sticker is scaled by 2 and turned 90° about its centre as it was at
                    // the start of the gesture.
                    float scale = (float) Math.hypot(x - centerX, y - centerY) / startDistance;
                    matrix.set(startMatrix);
                    matrix.postScale(scale, scale, centerX, centerY);
                    matrix.postRotate((float) Math.toDegrees(Math.atan2(y - centerY, x - centerX)) - startAngle, centerX, centerY);
                }
                lastX = x;
                lastY = y;
                invalidate();
                // In DELETE mode moves are still claimed but change nothing.
                return mode != NONE;
            case MotionEvent.ACTION_UP:
                // c holds the current corners, so the delete fires only when the finger lifts
                // within reach of the top-left handle. A slide off the handle cancels it.
                if (mode == DELETE && near(x, y, c[0], c[1]) && listener != null) {
                    listener.onDeleteClick();
                }
                mode = NONE;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                return true;
            default:
                return mode != NONE;
        }
    }
}
