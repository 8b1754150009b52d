/*
 * Wraps an AlertDialog.Builder and a ColorWheel in a fluent builder. with creates it, the setters
 * configure the title, wheel and buttons, and build sets the wheel as the dialog's view. Wheel
 * selections go into a history list and then on to an optional listener. The positive button reads
 * the wheel and the history only when it is clicked, so every selection made before the click is
 * included.
 */
package colordialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;

import colorpicker.ColorWheel;
import colorpicker.OnColorSelectedListener;

/**
 * Builds an AlertDialog holding a ColorWheel. The positive button hands over the selected colour
 * and every colour the wheel stood at in this dialog: the initial one, then each selection.
 */
public class ColorDialogBuilder {
    private final AlertDialog.Builder builder;
    private final ColorWheel wheel;
    /**
     * Index 0 holds the starting colour and each later entry is one selection; going back to an
     * earlier colour adds it again.
     */
    private final ArrayList<Integer> colors = new ArrayList<>();
    private OnColorSelectedListener listener;

    private ColorDialogBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
        wheel = new ColorWheel(context);
        // Seeds index 0 with the wheel's default colour so that initialColor can replace it with
        // set.
        colors.add(wheel.getSelectedColor());
        wheel.setOnColorSelectedListener(new OnColorSelectedListener() {
            @Override
            public void onColorSelected(int selectedColor) {
                colors.add(selectedColor);
                // The listener is read at selection time, so it can be set after the wheel is
                // created.
                if (listener != null) {
                    listener.onColorSelected(selectedColor);
                }
            }
        });
    }

    public static ColorDialogBuilder with(Context context) {
        return new ColorDialogBuilder(context);
    }

    public ColorDialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public ColorDialogBuilder initialColor(int color) {
        wheel.setSelectedColor(color);
        // The listener is not notified, because setSelectedColor on the wheel does not call it.
        colors.set(0, color);
        return this;
    }

    public ColorDialogBuilder wheelType(ColorWheel.WheelType wheelType) {
        wheel.setWheelType(wheelType);
        return this;
    }

    public ColorDialogBuilder density(int density) {
        wheel.setDensity(density);
        return this;
    }

    public ColorDialogBuilder setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    public ColorDialogBuilder setPositiveButton(String text, final ColorPickClickListener onPick) {
        builder.setPositiveButton(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // toArray copies the history, so the callback's array does not change with later
                // selections.
                onPick.onColorPicked(dialog, wheel.getSelectedColor(), colors.toArray(new Integer[0]));
            }
        });
        return this;
    }

    public ColorDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener onClick) {
        builder.setNegativeButton(text, onClick);
        return this;
    }

    public AlertDialog build() {
        builder.setView(wheel);
        return builder.create();
    }
}
