/*
 * Stand-in for the frame logic of the FinlTop serial devices: the oximeter (LQI 0x01) and the
 * glucometer (LQI 0x06). A frame is header 0x4_/0x5_, LQI, target address (2), length L (the frame
 * is L+6 bytes), attach address (2), cmd, data, XOR of all bytes before. For each frame the app
 * writes it gives the frames the device sends back: to a search (a frame not addressed to it) its
 * ready frame (cmd FF, 00) carrying its addresses; the oximeter, on the phone's PhoneRecvOK (cmd FE),
 * its reading (cmd 01: 00, SpO2, pulse); the glucometer, on GetLatsetData (00 05 00 01), its reading
 * (cmd 06: 00, then the value in tenths of mmol/L, high byte first). The transport (BLE or SPP)
 * carries the bytes: over SPP this is the device's hook.
 */
package stub.device;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FinltopDevice implements SppDevice.Hook {
    public static final byte OXIMETER = 0x01, GLUCOMETER = 0x06;
    private static final byte[] ADDRESS = {0x12, 0x34}, ATTACH = {0x00, 0x01};

    private final byte lqi;
    private int first, second;

    public FinltopDevice(byte lqi) {
        this.lqi = lqi;
    }

    /** The reading sent next: SpO2 (%) and pulse (/min) for the oximeter; mmol/L × 10 for the glucometer. */
    public FinltopDevice reading(int first, int second) {
        this.first = first;
        this.second = second;
        return this;
    }

    /** The frames sent back for the frames the app wrote (each L+6 bytes long). */
    public List<byte[]> frames(byte[] in) {
        List<byte[]> out = new ArrayList<>();
        for (int i = 0; i + 8 <= in.length && in[i + 4] >= 2; i += in[i + 4] + 6) {
            byte[] w = Arrays.copyOfRange(in, i, Math.min(in.length, i + in[i + 4] + 6));
            if (w[2] != ADDRESS[0] || w[3] != ADDRESS[1]) {
                out.add(frame(0xFF, 0x00));
            } else if (lqi == OXIMETER && w[7] == (byte) 0xFE) {
                out.add(frame(0x01, 0x00, first, second));
            } else if (lqi == GLUCOMETER && w.length > 8 && w[7] == 0x00 && w[8] == 0x05) {
                out.add(frame(0x06, 0x00, first >> 8, first));
            }
        }
        return out;
    }

    @Override
    public byte[] answer(byte[] in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] f : frames(in)) out.write(f, 0, f.length);
        return out.toByteArray();
    }

    /** A frame from this device with cmd and data. */
    public byte[] frame(int cmd, int... data) {
        byte[] f = new byte[9 + data.length];
        f[0] = 0x4F;
        f[1] = lqi;
        f[2] = ADDRESS[0];
        f[3] = ADDRESS[1];
        f[4] = (byte) (data.length + 3);
        f[5] = ATTACH[0];
        f[6] = ATTACH[1];
        f[7] = (byte) cmd;
        for (int i = 0; i < data.length; i++) f[8 + i] = (byte) data[i];
        for (int i = 0; i < f.length - 1; i++) f[f.length - 1] ^= f[i];
        return f;
    }
}
