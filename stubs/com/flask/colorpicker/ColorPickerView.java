/*
 * Stand-in for the colour-wheel library com.flask.colorpicker, which no reachable registry serves.
 * Only what the app calls: a wheel of hues (angle) and saturations (distance from the centre) at
 * full value. A touch picks the colour under the finger, telling the "changed" listeners while it
 * moves and the "selected" listeners when it lifts.
 */
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the wheel bitmap in onSizeChanged as a square of the smaller side, leaving the pixels
 * outside the circle transparent; onDraw centres it and draws a marker at the hue angle and the
 * saturation radius. setColor keeps only hue and saturation, so getSelectedColor always returns an
 * opaque colour at full value. A touch past the rim clamps saturation to 1, and every touch action
 * moves the marker, cancel included.
 */
public class ColorPickerView extends View {

    private final List<OnColorChangedListener> changedListeners = new ArrayList<>();
    private final List<OnColorSelectedListener> selectedListeners = new ArrayList<>();
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] hsv = {0f, 0f, 1f};
    private Bitmap wheel;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setStrokeWidth(4f);
        markerPaint.setColor(Color.BLACK);
    }

    /** Shows the colour's hue and saturation on the wheel; notify tells the "changed" listeners. */
    public void setColor(int color, boolean notify) {
        float[] picked = new float[3];
        Color.colorToHSV(color, picked);
        hsv[0] = picked[0];
        hsv[1] = picked[1];
        invalidate();
        if (notify) {
            for (OnColorChangedListener listener : changedListeners) {
                listener.onColorChanged(getSelectedColor());
            }
        }
    }

    public int getSelectedColor() {
        return Color.HSVToColor(hsv);
    }

    public void addOnColorChangedListener(OnColorChangedListener listener) {
        changedListeners.add(listener);
    }

    public void addOnColorSelectedListener(OnColorSelectedListener listener) {
        selectedListeners.add(listener);
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int size = Math.min(w, h);
        if (size <= 0) {
            wheel = null;
            return;
        }
        int[] pixels = new int[size * size];
        float r = size / 2f;
        float[] hsv = {0f, 0f, 1f};
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                float dx = x - r, dy = y - r;
                float distance = (float) Math.hypot(dx, dy);
                if (distance <= r) {
                    hsv[0] = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360);
                    hsv[1] = distance / r;
                    pixels[y * size + x] = Color.HSVToColor(hsv);
                }
            }
        }
        wheel = Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (wheel == null) {
            return;
        }
        float r = radius();
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        canvas.drawBitmap(wheel, cx - r, cy - r, null);
        double angle = Math.toRadians(hsv[0]);
        canvas.drawCircle(cx + (float) Math.cos(angle) * hsv[1] * r, cy + (float) Math.sin(angle) * hsv[1] * r, 8f, markerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float r = radius();
        if (r <= 0) {
            return false;
        }
        float dx = event.getX() - getWidth() / 2f, dy = event.getY() - getHeight() / 2f;
        hsv[0] = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360);
        hsv[1] = Math.min(1f, (float) Math.hypot(dx, dy) / r);
        invalidate();
        int color = getSelectedColor();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                for (OnColorChangedListener listener : changedListeners) {
                    listener.onColorChanged(color);
                }
                return true;
            case MotionEvent.ACTION_UP:
                for (OnColorSelectedListener listener : selectedListeners) {
                    listener.onColorSelected(color);
                }
                return true;
            default:
                return true;
        }
    }
}
