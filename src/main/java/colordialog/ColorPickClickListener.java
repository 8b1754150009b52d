/*
 * Receives the dialog, the picked colour and the wheel's colour history on confirm.
 */
package colordialog;

import android.content.DialogInterface;

public interface ColorPickClickListener {
    void onColorPicked(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
