/*
 * Stand-in for a FinlTop BLE device (the yongkang oximeter, the gen-4 glucometer): serves the serial
 * service ffe0 whose characteristic ffe1 notifies and takes writes, and answers each write with the
 * frames of its FinltopDevice.
 */
package stub.device;

import android.bluetooth.BluetoothGattCharacteristic;

import java.util.UUID;

public class FinltopBle extends BlePeripheral {
    public static final UUID SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID SERIAL = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    public final FinltopDevice frames;

    public FinltopBle(String address, String name, FinltopDevice frames) {
        super(address, name);
        this.frames = frames;
        addCharacteristic(SERVICE, SERIAL, BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_WRITE);
        onWrite((ch, v) -> {
            for (byte[] f : frames.frames(v)) notify(SERVICE, SERIAL, f);
        });
    }

    /** Sends a frame the test built, as the device would. */
    public void send(byte[] frame) {
        notify(SERVICE, SERIAL, frame);
    }
}
