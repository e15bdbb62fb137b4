/*
 * Seeds a TrackerService with two members, starts MainActivity with native graphics, and waits
 * until the home list has rows. The wait alternates polling and idling the main looper with a full
 * measure and layout, because the RecyclerView gets children only once it is laid out after the
 * answer arrives. It then walks the view tree, prints the text of every shown TextView and draws
 * the whole window into a bitmap.
 */
package com.galsator.notify;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedLooper;

import java.io.FileOutputStream;

import tracker.TrackerService;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (mvn -B test -Dtest=Start): MainActivity under Robolectric against the tracker service
 * replacement holding a few members; prints what the home screen lists and saves it to target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        TrackerService service = new TrackerService();
        service.addMember("", "tracker", "name", "Anna", "mobile", "5550101", "email", "anna@example.com",
                "battery_level", "20", "lattitude", "48.8566", "longitude", "2.3522", "user_current_battery_level", "76");
        service.addMember("", "tracker", "mobile", "5550102", "battery_level", "15", "lattitude", "0", "longitude", "0",
                "user_current_battery_level", "41");
        View home = Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView();
        ShadowPausedLooper main = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        // Runs up to 50 rounds and stops as soon as the list has a child; if none arrives,
        // whatever is on screen is printed and saved anyway.
        for (int i = 0; i < 50 && ((ViewGroup) home.findViewById(R.id.list)).getChildCount() == 0; i++) {
            main.poll(100);
            main.idle();
            // Measures at the window's current size so that items which have just arrived get row
            // views.
            home.measure(View.MeasureSpec.makeMeasureSpec(home.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(home.getHeight(), View.MeasureSpec.EXACTLY));
            home.layout(0, 0, home.getWidth(), home.getHeight());
        }
        print(home);
        // ARGB_8888 keeps full colour, and the NATIVE graphics mode on the class is what makes
        // draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(home.getWidth(), home.getHeight(), Bitmap.Config.ARGB_8888);
        home.draw(new Canvas(bitmap));
        // The target folder must exist, otherwise FileOutputStream throws.
        FileOutputStream outputStream = new FileOutputStream("target/home.png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        outputStream.close();
        service.stop();
    }

    private static void print(View view) {
        // isShown also requires every ancestor to be visible, so text inside hidden containers is
        // skipped; children are visited depth first in order.
        if (view instanceof TextView && view.isShown()) {
            System.out.println(((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
