/*
 * Runs the app's startup inside Robolectric against the local server from AppTestSupport. It first
 * grants the runtime permissions, builds StartActivitty and keeps idling the main looper until
 * that screen starts another activity. The activity it started is then built from the captured
 * intent and given about 1.5 seconds of looper time. Last, it is measured, laid out and drawn at
 * 1080 by 1920, saved as target/start-screen.png, and each visible, non-empty text is printed
 * depth first. The server call must come first, because it sets GlobalVar.httpUrl before any
 * activity exists.
 */
package tordaro.msunsoft.com.service;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import tordaro.msunsoft.com.service.ui.StartActivitty;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start on this machine, with Robolectric as the phone: the stand-in server, then the
 * application, the launcher and the screen it opens. Run by the README's start command; it leaves
 * target/start-screen.png and prints the texts on the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        // Sets GlobalVar.httpUrl to the local server before StartActivitty runs, so the app's
        // first calls go there.
        AppTestSupport.server();
        // Granted up front so the start flow's permission checks find them already granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.READ_PHONE_STATE", "android.permission.RECEIVE_BOOT_COMPLETED",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        Activity start = Robolectric.buildActivity(StartActivitty.class).setup().get();
        final Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the intent it found; waitFor idles the main
        // looper between checks and fails after ten seconds.
        AppTestSupport.waitFor(() -> (next[0] = shadowOf(start).getNextStartedActivity()) != null);
        // The class comes from the intent's component name; asSubclass throws ClassCastException
        // if it is not an Activity.
        Class<? extends Activity> screen = Class.forName(next[0].getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity shown = Robolectric.buildActivity(screen, next[0]).setup().get();
        // waitFor serves as a timed pause here: it idles the main looper for about 1.5 seconds so
        // posted work and server replies can fill the screen, well inside its ten-second limit.
        long until = System.currentTimeMillis() + 1500;
        AppTestSupport.waitFor(() -> System.currentTimeMillis() > until);

        // The decor view is measured and laid out by hand at exactly the bitmap's size, so draw
        // has a 1080 by 1920 layout to paint.
        View root = shown.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory; FileOutputStream throws if the target
        // directory does not exist.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen reached: " + screen.getName());
        printTexts(root);
    }

    /**
     * Recursive depth-first walk; isShown skips views that are hidden directly or through an
     * ancestor, and empty texts are skipped.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
