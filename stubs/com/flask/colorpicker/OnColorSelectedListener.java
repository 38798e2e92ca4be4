/*
 * Stand-in for the colour-wheel library com.flask.colorpicker, which no reachable registry serves:
 * told of the colour chosen when the finger lifts from a ColorPickerView.
 */
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
