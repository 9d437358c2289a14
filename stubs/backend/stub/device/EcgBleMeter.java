/*
 * Stand-in for the FinlTop ECG meter over Bluetooth LE (ECGActivity's BLE mode): advertises its name
 * to LE scans (the legacy LeScanCallback ones too), serves service ffe0 (GattAttributes.
 * BLOOD_SUGAR_SERVICE) whose first characteristic ffe1 notifies and takes writes; what the app
 * writes goes to EcgMeter, whose answer is notified back in chunks of 20 bytes, as a BLE link
 * carries it.
 */
package stub.device;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

public class EcgBleMeter extends BlePeripheral {
    public static final UUID SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID CHAR = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    public final EcgMeter meter = new EcgMeter();

    public EcgBleMeter(String address, String name) {
        super(address, name);
        addCharacteristic(SERVICE, CHAR, BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_WRITE);
        onWrite((ch, v) -> {
            if (CHAR.equals(ch)) send(meter.answer(v));
        });
    }

    /** Sends bytes to the app as notifications of at most 20 bytes. */
    public void send(byte[] bytes) {
        for (int i = 0; i < bytes.length; i += 20) {
            notify(SERVICE, CHAR, Arrays.copyOfRange(bytes, i, Math.min(bytes.length, i + 20)));
        }
    }

    @Override
    public BlePeripheral advertise() {
        super.advertise();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        for (BluetoothAdapter.LeScanCallback cb : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            cb.onLeScan(device, -60, new byte[0]);
        }
        return this;
    }
}
