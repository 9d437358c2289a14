/*
 * Stand-in for a BLE body-fat scale (the screen BodyFatActivity): advertises the Body Composition
 * service 181B to LE scans, serves it with the notifying Body Composition Measurement
 * characteristic 2A9C, and, once the app listens, sends each weighing the test gives as a
 * measurement: flags 0x0400 (SI units, weight present), body fat in 0.1 %, weight in 0.005 kg,
 * all little-endian.
 */
package stub.device;

import android.bluetooth.BluetoothGattCharacteristic;

import java.util.UUID;

public class FatScale extends BlePeripheral {
    public static final UUID SERVICE = UUID.fromString("0000181b-0000-1000-8000-00805f9b34fb");
    public static final UUID MEASUREMENT = UUID.fromString("00002a9c-0000-1000-8000-00805f9b34fb");

    public FatScale(String address) {
        super(address, "Body Fat Scale");
        addCharacteristic(SERVICE, MEASUREMENT, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
    }

    /** Advertises its service (16-bit UUID list) to the BluetoothAdapter.startLeScan scans too. */
    @Override
    public BlePeripheral advertise() {
        super.advertise();
        EarThermometer.advertiseLegacy(this, EarThermometer.ad(0x03, new byte[]{0x1B, 0x18}));
        return this;
    }

    /** Weighs someone of this weight (kg) and body fat (%); false when the app is not listening. */
    public boolean weigh(double kg, double fatPercent) {
        int fat = (int) Math.round(fatPercent * 10);
        int weight = (int) Math.round(kg / 0.005);
        return notify(SERVICE, MEASUREMENT, new byte[]{0x00, 0x04, (byte) fat, (byte) (fat >> 8), (byte) weight, (byte) (weight >> 8)});
    }
}
