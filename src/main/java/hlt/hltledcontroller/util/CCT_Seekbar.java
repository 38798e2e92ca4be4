package hlt.hltledcontroller.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import hlt.hltledcontroller.R;

/**
 * Seek bar that fills outward from its centre. Progress 127 is the midpoint, and a maximum of 255
 * is assumed.
 */
public class CCT_Seekbar extends AppCompatSeekBar {

    private Paint paint;
    private Rect rect;
    private int seekbar_height;

    /**
     * Every constructor builds the fill band, so onDraw can draw at any progress.
     */
    public CCT_Seekbar(Context context) {
        this(context, null);
    }
    public CCT_Seekbar(Context context, AttributeSet attrs) {
        super(context, attrs);

        rect = new Rect();
        paint = new Paint();
        // The fill band is 16dp tall, for example 32px at 320dpi.
        seekbar_height = (int)convertDpToPixel(16, context);

        paint.setColor(context.getResources().getColor(R.color.ledBulbOn));
    }

    public CCT_Seekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        rect = new Rect();
        paint = new Paint();
        seekbar_height = (int)convertDpToPixel(16, context);
        paint.setColor(context.getResources().getColor(R.color.ledBulbOn));
    }

    /**
     * Scales by densityDpi/160. For example, 16dp at 480dpi gives 48px.
     */
    public static float convertDpToPixel(float dp, Context context){
        return dp * ((float)context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    // Fills the bar from the centre towards the current progress before the default drawing
    @Override
    protected synchronized void onDraw(Canvas canvas) {

        // Each progress step is width/255 pixels; the width is multiplied before the division, so
        // no step is lost. For example, at width 1000 progress 200 fills 286px to the right of
        // the centre.
        if (getProgress() > 127) {
            rect.set(
                    getWidth() / 2 ,
                    getHeight() / 2 - seekbar_height / 2,
                    getWidth() / 2 + getWidth() * (getProgress() - 127) / 255,
                    getHeight() / 2 + seekbar_height / 2);

            canvas.drawRect(rect, paint);
        }
        if (getProgress() < 127) {
            rect.set(
                    getWidth() / 2 - getWidth() * (127 - getProgress()) / 255,
                    (getHeight() / 2) - seekbar_height / 2,
                    getWidth() / 2 ,
                    getHeight() / 2 + seekbar_height / 2);

            canvas.drawRect(rect, paint);
        }
        // The fill is drawn first so the default track and thumb paint over it.
        super.onDraw(canvas);
    }
}
