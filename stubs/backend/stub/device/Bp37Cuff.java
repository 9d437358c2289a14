/*
 * Stand-in for the "37" (爱普雷德) classic-Bluetooth blood-pressure cuff: answers the app's 8-byte
 * CC CC commands with AA AA frames (AA AA 02 LEN CMD SUB data.. XOR), as the app's parser reads
 * them: the connect and device-id replies, the battery voltage, and for each start of a measurement
 * the cuff-pressure progress frames and then the result of the reading the test gives, or the error
 * code the test gives.
 */
package stub.device;

import java.io.ByteArrayOutputStream;

public class Bp37Cuff implements SppDevice.Hook {
    public final SppDevice spp;
    private volatile int[] reading;
    private volatile int error = -1;
    private volatile int batteryMv = 4050;

    public Bp37Cuff(String name, String address) {
        spp = new SppDevice(name, address, this);
    }

    /** Every measurement from now on gives this reading. */
    public Bp37Cuff reading(int systolic, int diastolic, int heartRate) {
        reading = new int[]{systolic, diastolic, heartRate};
        error = -1;
        return this;
    }

    /** Every measurement from now on fails with this error code. */
    public Bp37Cuff error(int code) {
        error = code;
        return this;
    }

    @Override
    public byte[] answer(byte[] in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i + 8 <= in.length; i++) {
            if ((in[i] & 0xFF) != 0xCC || (in[i + 1] & 0xFF) != 0xCC) continue;
            int cmd = in[i + 4], sub = in[i + 5];
            if (cmd == 1 && sub == 1) write(out, frame(1, 1, 0));
            if (cmd == 4 && sub == 3) write(out, frame(4, 3, 1, 2, 0x52, 17, 6, 15, 0, 42));
            if (cmd == 4 && sub == 4) write(out, frame(4, 4, batteryMv >> 8, batteryMv));
            if (cmd == 1 && sub == 2) measure(out);
            i += 7;
        }
        return out.toByteArray();
    }

    private void measure(ByteArrayOutputStream out) {
        int[] r = reading;
        if (error >= 0) {
            write(out, progress(60));
            write(out, errorFrame(error));
        } else if (r != null) {
            for (int p = 20; p < r[0] + 30; p += 40) write(out, progress(p));
            write(out, progress(r[0] + 30));
            write(out, result(r[0], r[1], r[2]));
        }
    }

    /** A progress frame showing cuff pressure p. */
    public static byte[] progress(int p) {
        int hi = (p >> 8) & 0xFF;
        return frame(1, 5, 0, hi, 0, 0, (p & 0xFF) ^ hi, 0);
    }

    public static byte[] result(int sys, int dia, int hr) {
        return frame(1, 6, 24, 6, 15, 9, 30, 0, 0, sys >> 8, sys, dia >> 8, dia, hr >> 8, hr);
    }

    public static byte[] errorFrame(int code) {
        return frame(1, 7, code);
    }

    static byte[] frame(int cmd, int sub, int... data) {
        byte[] f = new byte[data.length + 7];
        f[0] = (byte) 0xAA;
        f[1] = (byte) 0xAA;
        f[2] = 0x02;
        f[3] = (byte) (data.length + 2);
        f[4] = (byte) cmd;
        f[5] = (byte) sub;
        for (int i = 0; i < data.length; i++) f[6 + i] = (byte) data[i];
        for (int i = 2; i < f.length - 1; i++) f[f.length - 1] ^= f[i];
        return f;
    }

    private static void write(ByteArrayOutputStream out, byte[] b) {
        out.write(b, 0, b.length);
    }
}
