/*
 * Stand-in for the colour-wheel library com.flask.colorpicker, which no reachable registry serves:
 * told of every colour the finger passes over on a ColorPickerView.
 */
package com.flask.colorpicker;

public interface OnColorChangedListener {
    void onColorChanged(int selectedColor);
}
