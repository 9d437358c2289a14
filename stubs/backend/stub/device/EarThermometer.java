/*
 * Stand-in for the BLE ear thermometer "FSRKB-EWQ01" (the screen BodyTempActivity): advertises its
 * name to LE scans (BluetoothAdapter.startLeScan as well), serves service fff0 with the notifying
 * temperature characteristic fff2, and, once the app has switched notifications on, sends each
 * reading the test takes as the frame 02 20 DD 08 FF HH LL, HHLL being tenths of a degree Celsius
 * (HH = EE when the reading is out of the thermometer's range).
 */
package stub.device;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.UUID;

public class EarThermometer extends BlePeripheral {
    public static final String NAME = "FSRKB-EWQ01";
    public static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID TEMPERATURE = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");

    public EarThermometer(String address) {
        super(address, NAME);
        addCharacteristic(SERVICE, TEMPERATURE, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
    }

    /** Advertises to BluetoothLeScanner scans and to the older BluetoothAdapter.startLeScan ones. */
    @Override
    public BlePeripheral advertise() {
        super.advertise();
        advertiseLegacy(this, ad(0x09, NAME.getBytes(StandardCharsets.UTF_8)));
        return this;
    }

    /** Hands the device to every running BluetoothAdapter.startLeScan callback. */
    static void advertiseLegacy(BlePeripheral p, byte[] scanRecord) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        for (BluetoothAdapter.LeScanCallback cb : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            cb.onLeScan(p.device, -60, scanRecord);
        }
    }

    /** One advertising-data structure: length, type, data. */
    static byte[] ad(int type, byte[] data) {
        byte[] s = new byte[data.length + 2];
        s[0] = (byte) (data.length + 1);
        s[1] = (byte) type;
        System.arraycopy(data, 0, s, 2, data.length);
        return s;
    }

    /** Takes a temperature (°C) and sends it; false when the app is not listening. */
    public boolean measure(double celsius) {
        int tenths = (int) Math.round(celsius * 10);
        return notify(SERVICE, TEMPERATURE, new byte[]{0x02, 0x20, (byte) 0xDD, 0x08, (byte) 0xFF, (byte) (tenths >> 8), (byte) tenths});
    }

    /** Sends the out-of-range frame (HH = EE), as for an ear too cold or too hot to read. */
    public boolean outOfRange() {
        return notify(SERVICE, TEMPERATURE, new byte[]{0x02, 0x20, (byte) 0xDD, 0x08, (byte) 0xFF, (byte) 0xEE, 0x00});
    }
}
