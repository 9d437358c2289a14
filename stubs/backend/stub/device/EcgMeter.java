/*
 * Stand-in for the FinlTop ("finltop") ECG meter's frame protocol, whatever the link (classic SPP,
 * see EcgSppMeter; BLE, see EcgBleMeter). Frames both ways: header 0x4?/0x5?, LQI 0x02, device
 * address (2), length L, attach address (2), command, data, XOR of all earlier bytes; L+6 bytes.
 * The phone's SearchDevice (command FC to FF FF/FF FF) is answered with a frame from the meter's
 * own addresses; the phone's PhoneRecvOK (command FE to those addresses) starts the reading the
 * test gave: the waveform in command-02 frames of up to 25 samples, each frame
 * 00 seq heartRate sample.. 00*6, a sample of value v sent as the byte 256-v.
 */
package stub.device;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

public class EcgMeter {
    public static final int SAMPLES_PER_FRAME = 25;
    /** The meter's device and attach addresses. */
    public static final int A0 = 0x12, A1 = 0x34, B0 = 0x00, B1 = 0x01;

    private volatile int heartRate;
    private volatile int[] wave = new int[0];
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

    /** The next measurement: this heart rate, and this waveform (values 1..256 as drawn). */
    public EcgMeter reading(int heartRate, int... wave) {
        this.heartRate = heartRate;
        this.wave = wave.clone();
        return this;
    }

    /** The bytes the phone wrote, in; the frames the meter answers, out. */
    public synchronized byte[] answer(byte[] in) {
        pending.write(in, 0, in.length);
        byte[] buf = pending.toByteArray();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int i = 0;
        while (i + 5 <= buf.length) {
            int hdr = buf[i] & 0xF0;
            if ((hdr != 0x40 && hdr != 0x50) || buf[i + 1] != 0x02) {
                i++;
                continue;
            }
            int len = (buf[i + 4] & 0xFF) + 6;
            if (i + len > buf.length) break;
            byte[] f = Arrays.copyOfRange(buf, i, i + len);
            i += len;
            if (xor(f, f.length - 1) != f[f.length - 1]) continue;
            int cmd = f[7] & 0xFF;
            boolean broadcast = (f[2] & 0xFF) == 0xFF && (f[3] & 0xFF) == 0xFF;
            if (cmd == 0xFC && broadcast) {
                write(out, frame(0xFC, 0x00));
            } else if (cmd == 0xFE && (f[2] & 0xFF) == A0 && (f[3] & 0xFF) == A1) {
                for (byte[] w : waveFrames(heartRate, wave)) write(out, w);
            }
        }
        pending.reset();
        pending.write(buf, i, buf.length - i);
        return out.toByteArray();
    }

    /** The waveform frames of one reading. */
    public static byte[][] waveFrames(int heartRate, int[] wave) {
        int n = (wave.length + SAMPLES_PER_FRAME - 1) / SAMPLES_PER_FRAME;
        byte[][] frames = new byte[n][];
        for (int k = 0; k < n; k++) {
            int from = k * SAMPLES_PER_FRAME, to = Math.min(wave.length, from + SAMPLES_PER_FRAME);
            int[] data = new int[3 + (to - from) + 6];
            data[1] = k;
            data[2] = heartRate;
            for (int s = from; s < to; s++) data[3 + s - from] = 256 - wave[s];
            frames[k] = frame(0x02, data);
        }
        return frames;
    }

    /** A frame from the meter's addresses: 4F 02 A0 A1 L B0 B1 cmd data.. xor. */
    public static byte[] frame(int cmd, int... data) {
        byte[] f = new byte[data.length + 9];
        f[0] = 0x4F;
        f[1] = 0x02;
        f[2] = (byte) A0;
        f[3] = (byte) A1;
        f[4] = (byte) (data.length + 3);
        f[5] = (byte) B0;
        f[6] = (byte) B1;
        f[7] = (byte) cmd;
        for (int i = 0; i < data.length; i++) f[8 + i] = (byte) data[i];
        f[f.length - 1] = xor(f, f.length - 1);
        return f;
    }

    private static byte xor(byte[] f, int n) {
        byte x = 0;
        for (int i = 0; i < n; i++) x ^= f[i];
        return x;
    }

    private static void write(ByteArrayOutputStream out, byte[] b) {
        out.write(b, 0, b.length);
    }
}
