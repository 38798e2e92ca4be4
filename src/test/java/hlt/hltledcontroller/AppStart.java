/*
 * Launches MainActivity under Robolectric with Wi-Fi marked connected and runs the main looper for
 * a set time. It then prints the action-bar title, the adapter class, the row count and the texts
 * of each attached row. Finally it lays the decor view out at 480×800 and draws it into a PNG.
 * texts walks the view tree depth-first, so a row's texts print in layout order.
 */
package hlt.hltledcontroller;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start, not a test: Robolectric plays the phone (Wi-Fi connected), launches MainActivity, lets
 * it run a few seconds, prints what the screen lists and saves the screen to target/main-screen.png.
 * Run: mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Wi-Fi is set before the activity exists, so anything the activity checks on start sees a
        // connected network.
        AppTestSupport.setWifi(true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // The run time comes from the start.seconds system property, default 5; for example,
        // -Dstart.seconds=10 runs the looper for 10000 ms.
        AppTestSupport.run(Integer.getInteger("start.seconds", 5) * 1000L);

        RecyclerView list = activity.findViewById(R.id.main_recycler_view);
        System.out.println("Main screen: " + activity.getSupportActionBar().getTitle() + ", "
                + list.getAdapter().getClass().getSimpleName() + ", " + list.getAdapter().getItemCount() + " rows");
        // getChildCount counts only rows laid out on screen, which can be fewer than getItemCount.
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("  row " + i + ": " + texts(list.getChildAt(i)));
        }

        View screen = activity.getWindow().getDecorView();
        // Measured and laid out explicitly so draw has a size; the bitmap below has the same
        // 480×800 size.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + png.getAbsolutePath());
        // pause runs onPause, which stops the UDP listener and releases its port.
        controller.pause().stop().destroy();
    }

    private static String texts(View view) {
        // A TextView gives its text in brackets, and a ViewGroup gives its children's results
        // joined, for example "[Desk][60%]". Any other view gives an empty string.
        if (view instanceof TextView) {
            return "[" + ((TextView) view).getText() + "]";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }
}
