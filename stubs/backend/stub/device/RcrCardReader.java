/*
 * Device stand-in: the BLE ID-card reader "RCR…", on BlePeripheral. It advertises to Robolectric's
 * ShadowBluetoothLeScanner; when the phone connects it offers service fff0 with the notify
 * characteristic fff1 (and its client configuration descriptor), and once the phone has switched
 * notifications on it notifies the 18-digit ID number, in ASCII, of each card the test lays on it.
 */
package stub.device;

import android.bluetooth.BluetoothGattCharacteristic;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class RcrCardReader extends BlePeripheral {
    static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    static final UUID CARD = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");

    public RcrCardReader(String address, String serial) {
        super(address, "RCR-" + serial);
        addCharacteristic(SERVICE, CARD, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
    }

    /** Lays an ID card on the reader; false when the phone is not listening. */
    public boolean putCard(String idNumber) {
        return notify(SERVICE, CARD, idNumber.getBytes(StandardCharsets.US_ASCII));
    }
}
