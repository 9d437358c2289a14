/*
 * Lets screens bind BluetoothLeService under Robolectric: serve() creates the service through its
 * lifecycle and registers the binder from its onBind with the test application for that component,
 * so any later bind to it receives this instance.
 */
package com.bribetec.happiness2.home.health;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;

import com.bribetec.happiness2.home.health.bluetoothlegatt.BluetoothLeService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Lets screens bind the app's BluetoothLeService, as Android would start it for them. */
public class LeService {
    public static void serve() {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothLeService service = Robolectric.setupService(BluetoothLeService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLeService.class), service.onBind(null));
    }
}
