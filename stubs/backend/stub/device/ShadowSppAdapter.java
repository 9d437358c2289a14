/*
 * Part of the classic-Bluetooth device stand-in (see SppDevice): Robolectric's BluetoothAdapter
 * shadow, whose discovery reports the SppDevices in range when it starts (a discovery already
 * running goes on until the app cancels it).
 */
package stub.device;

import android.bluetooth.BluetoothAdapter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;

@Implements(BluetoothAdapter.class)
public class ShadowSppAdapter extends ShadowBluetoothAdapter {
    @Override
    @Implementation
    protected boolean startDiscovery() {
        boolean running = isDiscovering();
        boolean started = super.startDiscovery();
        if (!running) SppDevice.discovery();
        return started;
    }
}
