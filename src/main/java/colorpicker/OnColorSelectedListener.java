/*
 * Receives the colour a ColorWheel touch newly selects; ColorDialogBuilder relays it.
 */
package colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
