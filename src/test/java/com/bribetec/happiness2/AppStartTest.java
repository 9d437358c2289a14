package com.bribetec.happiness2;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/**
 * Starts the program as a launcher would: each of its launcher screens against the backend
 * stand-in, saved as target/start-<screen>.png, with the texts on it printed.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends AppTestCase {
    @Test
    public void start() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        assertTrue(found.size() > 0);
        for (ResolveInfo info : found) {
            Class<? extends Activity> screen = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            Activity a = Robolectric.buildActivity(screen, main).setup().get();
            for (int i = 0; i < 3; i++) {
                Thread.sleep(100);
                awaitQuiet();
            }
            String file = "target/start-" + screen.getSimpleName() + ".png";
            screenshot(a, file);
            List<String> shown = texts(a.getWindow().getDecorView());
            System.out.println("Screen " + screen.getSimpleName() + " (" + file + "):\n  " + String.join("\n  ", shown));
            assertTrue(shown.size() > 1);
        }
    }
}
