/*
 * Stand-in for the step-indicator library com.layer_net.stepindicator, which no reachable registry
 * serves. Only what the app calls: setupWithViewPager. It draws one circle per page of the pager's
 * adapter, joined by a line; earlier steps and the current one are filled, the current one is
 * larger, later ones are outlined. It follows the pager's page changes.
 */
package com.layer_net.stepindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class StepIndicator extends View {

    /**
     * The colours are fixed here. This stub passes its XML attributes only to View, unlike the
     * library, which reads its circle and line colours from them.
     */
    private static final int DONE_COLOR = Color.parseColor("#1565C0");
    private static final int TODO_COLOR = Color.parseColor("#BDBDBD");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;

    public StepIndicator(Context context) {
        this(context, null);
    }

    public StepIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    /** Draws one step per page of the pager's adapter and redraws when the page changes. */
    public void setupWithViewPager(ViewPager viewPager) {
        pager = viewPager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wanted = (int) (32 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pager == null || pager.getAdapter() == null) {
            return;
        }
        int count = pager.getAdapter().getCount();
        if (count == 0) {
            return;
        }
        int current = pager.getCurrentItem();

        float radius = getHeight() / 4f;
        float cy = getHeight() / 2f;
        float left = getPaddingLeft() + 2 * radius;
        float right = getWidth() - getPaddingRight() - 2 * radius;
        float gap = count > 1 ? (right - left) / (count - 1) : 0;

        for (int i = 0; i < count; i++) {
            float cx = count > 1 ? left + i * gap : getWidth() / 2f;

            // the line to the next step, coloured once that step is reached
            if (i < count - 1) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(i < current ? DONE_COLOR : TODO_COLOR);
                canvas.drawLine(cx + radius, cy, cx + gap - radius, cy, paint);
            }

            if (i <= current) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(DONE_COLOR);
            } else {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(TODO_COLOR);
            }
            canvas.drawCircle(cx, cy, i == current ? radius * 1.4f : radius, paint);
        }
    }
}
