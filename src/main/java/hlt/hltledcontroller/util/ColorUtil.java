/*
 * Colour helpers for the light screens. Two methods test or force full HSV brightness of an RGB
 * triple. Four methods build looping AnimationDrawables that tint one drawable resource frame by
 * frame with SRC_ATOP, using a separate Drawable from getDrawable for each frame. In-between
 * colours come from ArgbEvaluator, where fraction 0 gives the start argument and 1 the end
 * argument. The animations are returned unstarted, so the caller must attach and start them.
 */
package hlt.hltledcontroller.util;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import hlt.hltledcontroller.R;

public class ColorUtil {

    /**
     * Returns true only when the HSV value, max(r,g,b)/255, is exactly 1, that is, when some
     * channel is 255. For example, (255,10,0) passes, while (200,10,0) gives about 0.78 and fails.
     * Every check is logged at error level.
     */
    public static boolean isRgbValid(int r, int g, int b) {

        boolean res = false;
        float[] hsv = new float[3];

        Color.RGBToHSV(r, g, b, hsv);

        if(hsv[2] == 1) {
            res = true;
        }

        Log.e("HSV CONVERT", "R:"+r+" G:"+g+" B:"+b+">>"+" H:"+hsv[0]+" S:"+hsv[1]+"V:"+hsv[2]+" RESAULT: "+res);
        return res;
    }

    /**
     * Keeps hue and saturation and raises the value to 1, which gives the brightest opaque colour
     * of that hue. For example, (128,0,0) becomes (255,0,0) and (100,50,50) becomes about
     * (255,128,128). Black has no saturation, so it turns white.
     */
    public static int covertColorValue(int r, int g, int b) {
        float[] hsv = new float[3];

        Color.RGBToHSV(r, g, b, hsv);

        hsv[2] = 1;

        return Color.HSVToColor(hsv);
    }



    /**
     * Twelve fixed colours, 100 ms each and in the order listed, repeat as a 1.2 s cycle because
     * one-shot is off.
     */
    public static AnimationDrawable getRainbowAnimationDrawable(Context context, int drawableId) {
        AnimationDrawable animationDrawable = new AnimationDrawable();
        animationDrawable.setOneShot(false);

            Drawable drawable = context.getResources().getDrawable(drawableId);
            drawable.setColorFilter(Color.parseColor("#FFF20000"), PorterDuff.Mode.SRC_ATOP);
            animationDrawable.addFrame(drawable, 100);

            drawable = context.getResources().getDrawable(drawableId);
            drawable.setColorFilter(Color.parseColor("#FFF36602"), PorterDuff.Mode.SRC_ATOP);
            animationDrawable.addFrame(drawable, 100);

            drawable = context.getResources().getDrawable(drawableId);
            drawable.setColorFilter(Color.parseColor("#FFF29A00"), PorterDuff.Mode.SRC_ATOP);
            animationDrawable.addFrame(drawable, 100);

            drawable = context.getResources().getDrawable(drawableId);
            drawable.setColorFilter(Color.parseColor("#FFF2C301"), PorterDuff.Mode.SRC_ATOP);
            animationDrawable.addFrame(drawable, 100);

            drawable = context.getResources().getDrawable(drawableId);
            drawable.setColorFilter(Color.parseColor("#FFE9D900"), PorterDuff.Mode.SRC_ATOP);
            animationDrawable.addFrame(drawable, 100);

            drawable = context.getResources().getDrawable(drawableId);
            drawable.setColorFilter(Color.parseColor("#FFB0E800"), PorterDuff.Mode.SRC_ATOP);
            animationDrawable.addFrame(drawable, 100);

            drawable = context.getResources().getDrawable(drawableId);
            drawable.setColorFilter(Color.parseColor("#FF00E300"), PorterDuff.Mode.SRC_ATOP);
            animationDrawable.addFrame(drawable, 100);

            drawable = context.getResources().getDrawable(drawableId);
            drawable.setColorFilter(Color.parseColor("#FF01DBC2"), PorterDuff.Mode.SRC_ATOP);
            animationDrawable.addFrame(drawable, 100);

            drawable = context.getResources().getDrawable(drawableId);
            drawable.setColorFilter(Color.parseColor("#FF0254FE"), PorterDuff.Mode.SRC_ATOP);
            animationDrawable.addFrame(drawable, 100);

            drawable = context.getResources().getDrawable(drawableId);
            drawable.setColorFilter(Color.parseColor("#FF2000E4"), PorterDuff.Mode.SRC_ATOP);
            animationDrawable.addFrame(drawable, 100);

            drawable = context.getResources().getDrawable(drawableId);
            drawable.setColorFilter(Color.parseColor("#FF7E00E4"), PorterDuff.Mode.SRC_ATOP);
            animationDrawable.addFrame(drawable, 100);

            drawable = context.getResources().getDrawable(drawableId);
            drawable.setColorFilter(Color.parseColor("#FFE80098"), PorterDuff.Mode.SRC_ATOP);
            animationDrawable.addFrame(drawable, 100);

return animationDrawable;
    }

    /**
     * Builds 20 frames of 100 ms, a 2 s loop. The first ten frames use fractions 1.0 down to 0.1
     * and fade from #EEEEEE towards lightColor. The next ten use 0.0 up to 0.9, so frame 11 is
     * pure lightColor and the rest fade back towards #EEEEEE before the loop restarts.
     */
    public static AnimationDrawable getBreathAnimationDrawable(Context context, int drawableId, int lightColor) {
        AnimationDrawable animationDrawable = new AnimationDrawable();
        animationDrawable.setOneShot(false);
        Drawable drawable;
        float fraction = 1.00f;
        int color;

        for (int i = 0; i < 20; i++) {
            if (i < 10) {
                color = (int) new ArgbEvaluator().evaluate(fraction, lightColor, Color.parseColor("#EEEEEE"));
                fraction -= 0.1;
                drawable = context.getResources().getDrawable(drawableId);
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                animationDrawable.addFrame(drawable, 100);
            } else {
                // fraction is read before it changes, so this half starts from the near-zero value
                // the first half left. Subtracting the double 0.1 from a float accumulates
                // rounding, so each value is only close to a tenth.
                color = (int) new ArgbEvaluator().evaluate(fraction, lightColor, Color.parseColor("#EEEEEE"));
                fraction += 0.1;
                drawable = context.getResources().getDrawable(drawableId);
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                animationDrawable.addFrame(drawable, 100);
            }
        }
        return animationDrawable;
    }

    /**
     * Two 200 ms frames, fraction 1 and then 0, alternate between #EEEEEE and lightColor while the
     * animation runs.
     */
    public static AnimationDrawable getStrobeAnimationDrawable(Context context, int drawableId, int lightColor) {
        AnimationDrawable animationDrawable = new AnimationDrawable();
        animationDrawable.setOneShot(false);
        Drawable drawable;
        int color;

        color = (int) new ArgbEvaluator().evaluate(1.0f, lightColor, Color.parseColor("#EEEEEE"));
        drawable = context.getResources().getDrawable(drawableId);
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        animationDrawable.addFrame(drawable, 200);


        color = (int) new ArgbEvaluator().evaluate(0f, lightColor, Color.parseColor("#EEEEEE"));
        drawable = context.getResources().getDrawable(drawableId);
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        animationDrawable.addFrame(drawable, 200);
        return animationDrawable;
    }

    /**
     * Runs four fades of 100 ms frames, 38 frames in all, about 3.8 s per loop. The fades go from
     * colorPrimary to white in 11 frames, from white towards monoLedOn in 8 frames ending at 70%
     * of it, from monoLedOn to 90% white in 10 frames, and from white towards colorPrimary in 9
     * frames ending at 80% of it. Each fade starts at its end argument because fraction starts at
     * 1.
     */
    public static AnimationDrawable getCctBalanceAnimationDrawable(Context context, int drawableId) {
        AnimationDrawable animationDrawable = new AnimationDrawable();
        animationDrawable.setOneShot(false);

        Drawable drawable;

        float fraction = 1.00f;
        int color;

        int balancedColor = ContextCompat.getColor(context, R.color.colorPrimary);
        int phase1Color = Color.parseColor("#FFFFFF");
        int phase2Color = ContextCompat.getColor(context, R.color.monoLedOn);


        for (int i = 0; i < 20; i++) {

            if (i < 11) {
                color = (int) new ArgbEvaluator().evaluate(fraction, phase1Color, balancedColor);
                drawable = context.getResources().getDrawable(drawableId);
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                animationDrawable.addFrame(drawable, 100);
                fraction -= 0.1;
            } else {

                //để nó nghỉ một nhịp
                if(i == 11) {
                    fraction = 1.00f;
                    continue;
                }
                color = (int) new ArgbEvaluator().evaluate(fraction, phase2Color, phase1Color);
                drawable = context.getResources().getDrawable(drawableId);
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                animationDrawable.addFrame(drawable, 100);
                fraction -= 0.1;
            }
        }
        // Without this reset, fraction would still be about 0.2 from the last fade.
        fraction = 1.00f;
        for (int i = 0; i < 20; i++) {

            if (i < 10) {
                color = (int) new ArgbEvaluator().evaluate(fraction, phase1Color, phase2Color);
                drawable = context.getResources().getDrawable(drawableId);
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                animationDrawable.addFrame(drawable, 100);

                fraction -= 0.1;
            } else {

                //để nó nghỉ một nhịp
                if(i == 10) {
                    fraction = 1.00f;
                    continue;
                }
                color = (int) new ArgbEvaluator().evaluate(fraction, balancedColor, phase1Color);
                drawable = context.getResources().getDrawable(drawableId);
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                animationDrawable.addFrame(drawable, 100);
                fraction -= 0.1;
            }
        }


        return animationDrawable;
    }


}
