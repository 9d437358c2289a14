/*
 * Runs the GPS trail service under Robolectric, feeding it add and remove commands and simulated
 * location fixes, and reads each order's gps array from the backend store. Orders are tracked by
 * id, and each fix is posted to every tracked order. The service stops itself once no order is
 * left.
 */
package com.bribetec.happiness2.home.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.bribetec.happiness2.AppTestCase;
import com.bribetec.happiness2.home.QRService.QrServiceHomeTest;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

public class QRGPSServiceTest extends AppTestCase {

    /**
     * Grants fine location and builds a GPS fix stamped with the current wall-clock and
     * elapsed-realtime times. It hands the fix to the shadow LocationManager and idles the main
     * looper so listeners run before the caller continues.
     */
    public static void fix(double lat, double lon) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(l);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent command(String type, String id) {
        return new Intent(RuntimeEnvironment.getApplication(), QRGPSService.class).putExtra("type", type).putExtra("id", id);
    }

    private JsonArray trail(String id) {
        return QrServiceHomeTest.order(backend, id).getAsJsonArray("gps");
    }

    /** Each fix is posted once for every running order; the last order's end stops the service. */
    @Test
    public void postsEachFixForEveryRunningOrderUntilTheLastEnds() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // create only runs onCreate; each startCommand below delivers the intent set by
        // withIntent, with a rising start id.
        ServiceController<QRGPSService> c = Robolectric.buildService(QRGPSService.class, command("add", "8001")).create();
        c.withIntent(command("add", "8001")).startCommand(0, 1);
        c.withIntent(command("add", "8002")).startCommand(0, 2);
        c.withIntent(command("add", "8001")).startCommand(0, 3);
        fix(32.0601, 118.7970);
        // 8001 was added twice and 8002 once, yet one fix gives each trail exactly one point, so a
        // duplicate add does not double the posts.
        await(() -> trail("8001").size() == 1 && trail("8002").size() == 1);
        assertEquals("32.0601", trail("8001").get(0).getAsJsonObject().get("lat").getAsString());

        c.withIntent(command("remove", "8002")).startCommand(0, 4);
        // 8001 is still running, so removing 8002 must not stop the service.
        assertFalse(shadowOf(c.get()).isStoppedBySelf());
        // the trail's next fix, five minutes later
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(5));
        fix(32.0610, 118.7980);
        await(() -> trail("8001").size() == 2);
        // Lets pending work settle before asserting that the removed 8002 got no second point.
        awaitQuiet();
        assertEquals(1, trail("8002").size());

        c.withIntent(command("remove", "8001")).startCommand(0, 5);
        // Removing the last running order makes the service stop itself.
        assertTrue(shadowOf(c.get()).isStoppedBySelf());
    }
}
