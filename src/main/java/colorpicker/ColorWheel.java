/*
 * Lays out the dots whenever the size, ring count or wheel type changes. It draws them with a ring
 * around the dot nearest the selected colour, and maps each touch back to a dot. buildDots fills
 * parallel arrays that onDraw, nearestDot and onTouchEvent all read, so the arrays must stay in
 * step. The selection changes only through a touch or setSelectedColor, and only a touch notifies
 * the listener.
 */
package colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A disc of colour dots in rings: hue follows the angle, saturation grows from white at the
 * centre to full at the outer ring. A touch selects the nearest dot.
 */
public class ColorWheel extends View {
    public enum WheelType { FLOWER, CIRCLE }

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float margin;
    private WheelType wheelType = WheelType.FLOWER;
    /**
     * The number of rings, counting the centre dot; setDensity keeps it at 2 or more, so the
     * divisor density - 1 is never zero.
     */
    private int density = 10;
    /**
     * White matches the centre dot, whose saturation is 0.
     */
    private int selectedColor = Color.WHITE;
    private float step;
    /** x, y and radius of each dot. */
    private float[] dots = new float[0];
    /**
     * One colour per dot; dot k's x, y and radius are at dots[3k], dots[3k+1] and dots[3k+2].
     */
    private int[] colors = new int[0];
    private OnColorSelectedListener listener;

    public ColorWheel(Context context) {
        super(context);
        float dp = getResources().getDisplayMetrics().density;
        margin = 8 * dp;
        setMinimumWidth((int) (240 * dp));
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeWidth(3 * dp);
        markPaint.setColor(Color.DKGRAY);
    }

    public void setWheelType(WheelType wheelType) {
        this.wheelType = wheelType;
        buildDots();
    }

    public void setDensity(int density) {
        this.density = Math.max(2, density);
        buildDots();
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        invalidate();
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width falls back to the 240dp minimum when unconstrained, and height asks for the same
        // size, so the wheel is square where the layout allows.
        int size = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(size, resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        buildDots();
    }

    /** Ring i lies at i steps from the centre and holds about 2*pi*i dots, one step apart. */
    private void buildDots() {
        // Dividing by density - 0.5 leaves room for the outer ring's dots. At 240px wide with an
        // 8px margin and density 10, step = (120 - 8) / 9.5 ≈ 11.8, so the outer ring at 9 steps
        // plus a FLOWER dot of half a step ends at the margin. Before layout the size is 0, so
        // step is 0 and every dot has radius 0 until onSizeChanged rebuilds them.
        step = Math.max(0, Math.min(getWidth(), getHeight()) / 2f - margin) / (density - 0.5f);
        int count = 1;
        for (int i = 1; i < density; i++) {
            // This must match the per-ring n of the second loop; density 10 gives 1 + 6 + 13 + 19
            // + 25 + 31 + 38 + 44 + 50 + 57 = 284 dots.
            count += Math.round(2 * Math.PI * i);
        }
        dots = new float[count * 3];
        colors = new int[count];
        int k = 0;
        for (int i = 0; i < density; i++) {
            int n = i == 0 ? 1 : (int) Math.round(2 * Math.PI * i);
            float saturation = i / (float) (density - 1);
            // FLOWER dots grow from 0.2 step at the centre to 0.5 step at the rim, where
            // neighbours just touch; CIRCLE keeps every dot at 0.45 step.
            float radius = wheelType == WheelType.FLOWER ? step * (0.2f + 0.3f * saturation) : step * 0.45f;
            for (int j = 0; j < n; j++, k++) {
                double angle = 2 * Math.PI * j / n;
                dots[k * 3] = getWidth() / 2f + (float) (i * step * Math.cos(angle));
                // Screen y grows downward, so subtracting the sine makes hue run
                // counter-clockwise.
                dots[k * 3 + 1] = getHeight() / 2f - (float) (i * step * Math.sin(angle));
                dots[k * 3 + 2] = radius;
                // Value is fixed at full, so the wheel holds no dark colours.
                colors[k] = Color.HSVToColor(new float[] {(float) Math.toDegrees(angle), saturation, 1f});
            }
        }
        invalidate();
    }

    private int nearestDot(float x, float y) {
        int best = -1;
        float bestDistance = Float.MAX_VALUE;
        for (int k = 0; k < colors.length; k++) {
            float dx = dots[k * 3] - x, dy = dots[k * 3 + 1] - y;
            // The strict comparison keeps the lower index on ties, and the result is -1 only when
            // there are no dots, as before the first buildDots.
            if (dx * dx + dy * dy < bestDistance) {
                bestDistance = dx * dx + dy * dy;
                best = k;
            }
        }
        return best;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int k = 0; k < colors.length; k++) {
            dotPaint.setColor(colors[k]);
            canvas.drawCircle(dots[k * 3], dots[k * 3 + 1], dots[k * 3 + 2], dotPaint);
        }
        // Mark the dot at the selected colour's place on the wheel.
        float[] hsv = new float[3];
        Color.colorToHSV(selectedColor, hsv);
        double angle = Math.toRadians(hsv[0]);
        // Saturation picks the ring and hue picks the angle; the colour's value is ignored, so a
        // dark colour marks the same dot as its bright form.
        float ring = hsv[1] * (density - 1) * step;
        int mark = nearestDot(getWidth() / 2f + (float) (ring * Math.cos(angle)),
                getHeight() / 2f - (float) (ring * Math.sin(angle)));
        if (mark >= 0) {
            // The mark's radius grows by the stroke width so the ring surrounds the dot.
            canvas.drawCircle(dots[mark * 3], dots[mark * 3 + 1], dots[mark * 3 + 2] + markPaint.getStrokeWidth(), markPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any action, down or move, selects the dot nearest the touch however far away the touch
        // is, so a drag sweeps the selection.
        int k = nearestDot(event.getX(), event.getY());
        if (k < 0) {
            return false;
        }
        // The listener fires only when the colour actually changes.
        if (colors[k] != selectedColor) {
            selectedColor = colors[k];
            invalidate();
            if (listener != null) {
                listener.onColorSelected(selectedColor);
            }
        }
        // Consuming every event keeps the move events of a drag arriving.
        return true;
    }
}
