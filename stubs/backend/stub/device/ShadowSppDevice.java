/*
 * Part of the classic-Bluetooth device stand-in (see SppDevice): Robolectric's BluetoothDevice
 * shadow, plus RFCOMM sockets (secure and insecure) that reach the SppDevice at that address, and
 * pairing with it.
 */
package stub.device;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.IOException;
import java.util.UUID;

@Implements(BluetoothDevice.class)
public class ShadowSppDevice extends ShadowBluetoothDevice {
    @RealObject
    private BluetoothDevice self;

    @Implementation
    protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) throws IOException {
        return socketTo();
    }

    @Override
    @Implementation
    protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException {
        return socketTo();
    }

    @Override
    @Implementation
    protected boolean createBond() {
        SppDevice d = SppDevice.at(self.getAddress());
        if (d == null) return false;
        d.bond();
        return true;
    }

    private BluetoothSocket socketTo() throws IOException {
        SppDevice d = SppDevice.at(self.getAddress());
        if (d == null) throw new IOException("no device at " + self.getAddress());
        return d.accept();
    }
}
