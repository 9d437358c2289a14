/*
 * Stand-in for the MuMu classic-Bluetooth blood-pressure cuff: answers the app's FA-framed
 * commands as the app's parser reads them: the battery query (FA 02 bat pow cs, bat + pow = 0x104),
 * the start of a measurement (FA 20 00 ...), and each "continue" poll with the next cuff-pressure
 * progress frame (FA 21 k . p ...), then with the result frame (FA 21 40 ... SYS . DIA . HR ..) of
 * the reading the test gives. A stop ends the measurement.
 */
package stub.device;

import java.io.ByteArrayOutputStream;

public class MuMuCuff implements SppDevice.Hook {
    public final SppDevice spp;
    private volatile int[] reading;
    private volatile int battery = 80;
    private int step = -1;

    public MuMuCuff(String name, String address) {
        spp = new SppDevice(name, address, this);
    }

    /** Every measurement from now on gives this reading. */
    public MuMuCuff reading(int systolic, int diastolic, int heartRate) {
        reading = new int[]{systolic, diastolic, heartRate};
        return this;
    }

    @Override
    public synchronized byte[] answer(byte[] in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i + 3 < in.length; i++) {
            if ((in[i] & 0xFF) != 0xFA) continue;
            int cmd = in[i + 1];
            if (cmd == 0x02) {
                write(out, frame(0x02, battery, 0x104 - battery, 0x06));
                i += 3;
            } else if (cmd == 0x20 && i + 4 < in.length) {
                if (in[i + 2] == 0 && reading != null) {
                    step = 0;
                    write(out, frame(0x20, 0, 0, 0, 0));
                } else {
                    step = -1;
                }
                i += 4;
            } else if (cmd == 0x21) {
                if (step >= 0) write(out, next());
                i += 3;
            }
        }
        return out.toByteArray();
    }

    private byte[] next() {
        int[] r = reading;
        int p = 20 + 40 * step++;
        if (p < r[0] + 30) return progress(p, 0);
        step = -1;
        return result(r[0], r[1], r[2]);
    }

    /** A progress frame showing cuff pressure p. */
    public static byte[] progress(int p, int pulse) {
        return frame(0x21, 0x01, 0, p, 0, 0, 0, 0, 0, 0, pulse, 0);
    }

    public static byte[] result(int sys, int dia, int hr) {
        return frame(0x21, 0x40, 0, 0, 0, sys, 0, dia, 0, hr, 0, 0);
    }

    static byte[] frame(int... body) {
        byte[] f = new byte[body.length + 1];
        f[0] = (byte) 0xFA;
        for (int i = 0; i < body.length; i++) f[1 + i] = (byte) body[i];
        return f;
    }

    private static void write(ByteArrayOutputStream out, byte[] b) {
        out.write(b, 0, b.length);
    }
}
