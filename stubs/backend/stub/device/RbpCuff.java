/*
 * Stand-in for the BLE blood-pressure cuff "RBP" (the screen BPHand): advertises a name with RBP,
 * serves service fff0 with notify characteristic fff1 and write characteristic fff2. When the app
 * writes StartMeas (CC CC 02 03 01 02 00 02) to fff2 it measures and notifies on fff1 the 20-byte
 * result frame AA AA 02 0F 01 06 <7 bytes> sysHi sysLo diaHi diaLo hrHi hrLo <xor> of the reading
 * the test set, or, after error(code), the 8-byte error frame AA AA 02 03 01 07 code <xor>.
 */
package stub.device;

import android.bluetooth.BluetoothGattCharacteristic;

import java.util.UUID;

public class RbpCuff extends BlePeripheral {
    public static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    private static final byte[] START_MEAS = {(byte) 0xCC, (byte) 0xCC, 0x02, 0x03, 0x01, 0x02};

    private int sys, dia, hr;
    private int errorCode;

    public RbpCuff(String address, String name) {
        super(address, name);
        addCharacteristic(SERVICE, NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        addCharacteristic(SERVICE, WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE);
        onWrite(this::received);
    }

    /** The next measurement gives this reading (mmHg, mmHg, beats per minute). */
    public RbpCuff reading(int sys, int dia, int hr) {
        this.sys = sys;
        this.dia = dia;
        this.hr = hr;
        this.errorCode = 0;
        return this;
    }

    /** The next measurement fails with this cuff error code (2, 4, 5, 6, 7). */
    public RbpCuff error(int code) {
        this.errorCode = code;
        return this;
    }

    private void received(UUID ch, byte[] v) {
        if (!WRITE.equals(ch) || v.length < START_MEAS.length) return;
        for (int i = 0; i < START_MEAS.length; i++) if (v[i] != START_MEAS[i]) return;
        notify(SERVICE, NOTIFY, errorCode != 0 ? frame(0x03, 0x07, errorCode)
                : frame(0x0F, 0x06, 0, 0, 0, 0, 0, 0, 0, sys >> 8, sys, dia >> 8, dia, hr >> 8, hr));
    }

    /** AA AA 02 len 01 cmd body… xor(bytes 2..end). */
    private static byte[] frame(int len, int cmd, int... body) {
        byte[] f = new byte[6 + body.length + 1];
        f[0] = (byte) 0xAA;
        f[1] = (byte) 0xAA;
        f[2] = 0x02;
        f[3] = (byte) len;
        f[4] = 0x01;
        f[5] = (byte) cmd;
        for (int i = 0; i < body.length; i++) f[6 + i] = (byte) body[i];
        for (int i = 2; i < f.length - 1; i++) f[f.length - 1] ^= f[i];
        return f;
    }
}
