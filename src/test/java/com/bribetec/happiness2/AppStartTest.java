/*
 * Drives a full start of the app the way a launcher would. It resolves the single MAIN/LAUNCHER
 * activity and clears the saved login so MainActivity shows its staff login dialog. It then signs
 * in against the Backend that AppTestCase starts and opens every tile of the 20-item home grid in
 * turn. Each screen reached is drawn by show to a PNG under target/, and its visible texts are
 * printed. login and await run the main looper so that OkHttp answers reach the UI before the next
 * check. The tile loop relies on that: it clicks one tile, consumes the start it recorded, and
 * only then moves on.
 */
package com.bribetec.happiness2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bribetec.happiness2.basic.base.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Starts the program as a launcher would: MainActivity, the one launcher screen, against the
 * backend stand-in. The staff login, the home grid and the screen each tile opens are saved as
 * target/start-<screen>.png, with the texts on them printed.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends AppTestCase {

    /**
     * Returns the texts that texts() finds in the tree after saving it as target/start-<name>.png.
     * A tree with width 0 has never been laid out, so it is first measured at exactly 480 pixels
     * wide and at most 800 high, then laid out at that size, because Bitmap.createBitmap rejects a
     * zero width or height.
     */
    private static List<String> show(View root, String name) throws Exception {
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
        String file = "target/start-" + name + ".png";
        Bitmap bm = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bm));
        try (FileOutputStream o = new FileOutputStream(file)) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        List<String> shown = texts(root);
        System.out.println("Screen " + name + " (" + file + "):\n  " + String.join("\n  ", shown));
        return shown;
    }

    /**
     * Fills in whichever dialog was shown last, so call it only while the login dialog is the
     * latest one. The idle runs the click's queued main-thread work, but the server's answer can
     * arrive later, so each caller follows with await.
     */
    private static void login(String user, String password) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_account)).setText(user);
        ((EditText) dialog.findViewById(R.id.et_password)).setText(password);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void start() throws Exception {
        // setPackage limits the query to this app's own activities, so the two assertions together
        // prove that MainActivity is its only launcher entry.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        assertEquals(1, found.size());
        assertEquals(MainActivity.class.getName(), found.get(0).activityInfo.name);

        // No one signed in yet: the staff login comes first.
        RuntimeEnvironment.getApplication().getSharedPreferences("login_user", Context.MODE_PRIVATE).edit().clear().commit();
        MainActivity a = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(show(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "login").contains("员工登录"));
        login("zhanghuli", "123456");
        // The waits go in order: the grid view, then an adapter holding all 20 items, then at
        // least one bound child. Drawing earlier would capture an empty grid.
        await(() -> a.findViewById(R.id.home_recycler) != null);
        RecyclerView grid = a.findViewById(R.id.home_recycler);
        await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 20);
        await(() -> grid.getChildCount() > 0);
        assertTrue(show(a.getWindow().getDecorView(), "MainActivity").contains("张护理 · 示例居家养老服务中心"));

        // Each tile opens its screen; the time bank's asks for its own login first.
        Set<String> named = new HashSet<>();
        // Each pass scrolls tile i into view and idles so the RecyclerView binds a holder for it.
        // findViewHolderForAdapterPosition returns null for a position that has no bound holder.
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            grid.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder tile = grid.findViewHolderForAdapterPosition(i);
            String name = ((TextView) tile.itemView.findViewById(R.id.item_recycler)).getText().toString();
            tile.itemView.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The tile labelled "时间银行" shows its own login dialog instead of starting a screen.
            // After signing in, the loop waits until a start is recorded, because
            // getNextStartedActivity below would otherwise return null.
            if (name.equals("时间银行")) {
                assertTrue(show(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "timebank-login").contains("登录时间银行"));
                login("13800000007", "123456");
                await(() -> shadowOf(a).peekNextStartedActivity() != null);
            }
            // Robolectric records activity starts instead of running them. This takes the recorded
            // intent off the queue and builds its screen by hand, so the next tile's click is read
            // on its own.
            Intent next = shadowOf(a).getNextStartedActivity();
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity s = Robolectric.buildActivity(screen, next).setup().get();
            // Three rounds of a 100 ms pause followed by awaitQuiet give the new screen's requests
            // time to begin and finish before it is drawn.
            for (int j = 0; j < 3; j++) {
                Thread.sleep(100);
                awaitQuiet();
            }
            // Two tiles open a TimeBankActivity each: the second is named with its package.
            String shot = screen.getName().substring(screen.getName().lastIndexOf('.') + 1);
            // If the short name was already used, the shot is named from the text after the
            // second-to-last dot instead. For a class a.b.c.Name, the first shot is "Name" and a
            // repeat is "c.Name".
            if (!named.add(shot)) shot = screen.getName().substring(screen.getName().lastIndexOf('.', screen.getName().lastIndexOf('.') - 1) + 1);
            List<String> shown = show(s.getWindow().getDecorView(), shot);
            // The tile's label is the failure message, so a screen that shows no text names its
            // tile.
            assertTrue(name, shown.size() > 0);
        }
    }
}
