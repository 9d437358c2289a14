/*
 * Covers MainActivity's staff sign-in and its handling of location fixes. signOut clears the
 * AppContext.LOGIN_SP preferences so that the activity shows its login dialog. login fills in and
 * submits whichever dialog is latest and returns it, so a test can tell a newly shown dialog from
 * the old one. The first test goes through a rejected password, then an accepted one, and checks
 * that the sign-in survives a new activity. The second test feeds a GPS fix through the shadow
 * LocationManager and waits for AppContext.la and lo.
 */
package com.bribetec.happiness2.basic.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.bribetec.happiness2.AppTestCase;
import com.bribetec.happiness2.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestCase {

    private static void signOut() {
        RuntimeEnvironment.getApplication().getSharedPreferences(AppContext.LOGIN_SP, Context.MODE_PRIVATE).edit().clear().commit();
    }

    private static AlertDialog login(String user, String password) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Fails at once if the latest dialog was dismissed and no new one was shown.
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.et_account)).setText(user);
        ((EditText) dialog.findViewById(R.id.et_password)).setText(password);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /** A wrong password shows the server's message and the login again; the right one signs the staff member in for good. */
    @Test
    public void staffLogsInBeforeTheHomeScreen() throws Exception {
        signOut();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog first = login("zhanghuli", "000000");
        await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After a rejection, a second login dialog must be the latest and showing; otherwise the
        // next login would type into the dismissed one.
        await(() -> ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog().isShowing());
        // An absent user id shows that nothing was saved from the failed attempt.
        assertNull(AppContext.getInstance().getProperty("user.user_id"));

        login("zhanghuli", "123456");
        await(() -> "1".equals(AppContext.getInstance().getProperty("user.user_id")));
        assertEquals("示例居家养老服务中心", AppContext.getInstance().getProperty("user.service_name"));
        // The subtitle joins the user name and service name with " · ".
        assertEquals("张护理 · 示例居家养老服务中心", a.getSupportActionBar().getSubtitle().toString());

        // Signed in across a restart: the next start asks no login.
        Object shown = ShadowDialog.getLatestDialog();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The latest dialog is still the same object after a second activity is built, so that
        // start showed no login.
        assertEquals(shown, ShadowDialog.getLatestDialog());
        assertEquals("张护理 · 示例居家养老服务中心", again.getSupportActionBar().getSubtitle().toString());
        assertNotSame(a, again);
    }

    @Test
    public void keepsThePhonesFixForTheOtherScreens() throws Exception {
        // The provider is enabled before setup and the fix is sent after it, so the activity must
        // register its listener while it is set up.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(32.0603);
        fix.setLongitude(118.7969);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(lm).simulateLocation(fix);
        // AppContext.la and lo are compared as strings, so the fix 32.0603 must come back exactly
        // as "32.0603".
        await(() -> "32.0603".equals(AppContext.la) && "118.7969".equals(AppContext.lo));
    }
}
