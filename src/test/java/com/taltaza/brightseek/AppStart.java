/*
 * Walks the app from its launcher intent through each activity it starts in turn, saving a PNG of
 * every screen under target/screens and printing its class name. bringUp builds and sets up an
 * activity from an intent's component class, and next waits for the current screen to start
 * another activity. The walk stops when no start comes before idleUntil's 10 s limit. A guide
 * screen is handed to StartTest.finishGuide before the wait.
 */
package com.taltaza.brightseek;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.taltaza.brightseek.activity.GuideActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** The start: launches the launcher activity against the backend replacement, follows each screen it opens and keeps a PNG of each. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {

    @Test
    public void start() throws Exception {
        // The launch intent names the manifest's launcher activity, whose class name bringUp
        // loads.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = bringUp(launch);
        // Steps number the PNG files from 1, and the loop ends once next returns null.
        for (int step = 1; screen != null; step++) {
            screenshot(screen, step);
            System.out.println("screen " + step + ": " + screen.getClass().getSimpleName());
            if (screen instanceof GuideActivity) {
                StartTest.finishGuide((GuideActivity) screen);
            }
            screen = next(screen);
        }
    }

    /** The activity that this screen starts within a few seconds, brought up, or null. */
    private static Activity next(final Activity screen) throws Exception {
        try {
            // idleUntil throws AssertionError when no activity has started within 10 s, and that
            // is caught below to mean the walk is over.
            idleUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return shadowOf(screen).peekNextStartedActivity() != null;
                }
            });
        } catch (AssertionError e) {
            return null;
        }
        // getNextStartedActivity takes the same intent that peek found, so it is not seen twice.
        return bringUp(shadowOf(screen).getNextStartedActivity());
    }

    private static Activity bringUp(Intent intent) throws Exception {
        // asSubclass throws ClassCastException if the named class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void screenshot(Activity screen, int step) throws Exception {
        // A condition that is always true idles the main looper exactly once, so answers already
        // posted are applied before drawing.
        idleUntil(() -> true);
        View root = screen.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; createBitmap rejects a width or height
        // of zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // Files are named step, dash, class, for example "3-MainActivity.png".
        try (FileOutputStream out = new FileOutputStream(new File(dir, step + "-" + screen.getClass().getSimpleName() + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
