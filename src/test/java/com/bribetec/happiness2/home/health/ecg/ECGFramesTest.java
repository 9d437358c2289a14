/*
 * Drives the ECGCommunication singleton against a simulated meter on an SPP link and checks what
 * its frame parser hands to listeners. The status listener starts the device connection only once
 * the Bluetooth link reports connected, so StartBluetoothConnect is the one call the test makes to
 * begin. The measure listener appends each rate and waveform to the test's lists, and await polls
 * those lists. After one valid reading, three corrupted copies of a frame are sent ahead of the
 * intact one, so only the intact frame may add a rate. A final frame reports the meter switched
 * off.
 */
package com.bribetec.happiness2.home.health.ecg;

import static org.junit.Assert.assertEquals;

import com.bribetec.happiness2.AppTestCase;
import com.bribetec.happiness2.home.health.bluetooth.BluetoothException;
import com.bribetec.happiness2.home.health.bluetooth.ConnectStatus;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.device.EcgMeter;
import stub.device.EcgSppMeter;
import stub.device.ShadowSppAdapter;
import stub.device.ShadowSppDevice;

/** The rules of ECGCommunication's frame parser, on frames sent by the meter over SPP. */
@Config(shadows = {ShadowSppDevice.class, ShadowSppAdapter.class})
public class ECGFramesTest extends AppTestCase {
    @After
    public void close() throws Exception {
        // Exits measurement on the singleton, so the next test does not inherit an open link or a
        // running scan.
        EcgTests.closeCommunication();
    }

    // These lists are filled only by the listener callbacks and read only by the await conditions
    // and asserts.
    private final List<Integer> rates = new ArrayList<>();
    private final List<List<Integer>> waves = new ArrayList<>();
    private final List<ConnectStatus> states = new ArrayList<>();

    /** A frame changed at index i, its checksum made right again unless keepSum. */
    private static byte[] changed(byte[] f, int i, int value, boolean keepSum) {
        // Works on a copy, so the same valid frame can be corrupted in different ways and then
        // sent intact.
        byte[] c = f.clone();
        c[i] = (byte) value;
        if (!keepSum) {
            // The checksum is the XOR of every byte before the last one, so the old value is
            // cleared first to keep it out of the sum; for example, bytes 0x01 and 0x02 give 0x03.
            c[c.length - 1] = 0;
            for (int k = 0; k < c.length - 1; k++) c[c.length - 1] ^= c[k];
        }
        return c;
    }

    @Test
    public void parsesWaveAndRateAndDropsBadFrames() throws Exception {
        // The meter is primed with rate 150 and samples 1, 100 and 256, which the first pair of
        // asserts expects back unchanged.
        EcgSppMeter meter = new EcgSppMeter("FinlTop", "00:11:22:33:55:05");
        meter.meter.reading(150, 1, 100, 256);
        final ECGCommunication c = ECGCommunication.getInstance(RuntimeEnvironment.getApplication());
        c.setDeviceStatusListener(new ECGCommunication.DeviceStatusListener() {
            @Override
            public void OnDeviceStatusChanged(ConnectStatus status) {
                states.add(status);
                // The device-level connect can only follow the Bluetooth connection, so it is
                // issued from inside the CONNECTED callback.
                if (status == ConnectStatus.STATUS_CONNECTED) c.StartDeviceConnnect();
            }

            @Override
            public void OnDeviceStatusChanged(BluetoothException exception) {
            }
        });
        c.setMeasureDataListener(new ECGCommunication.MeasureDataListener() {
            @Override
            public void onResultDataChanged(int i) {
                rates.add(i);
            }

            @Override
            public void onListResultDataChanged(ArrayList<Integer> i) {
                waves.add(i);
            }

            @Override
            public void onProcessDataChanged(int i) {
            }
        });
        c.StartBluetoothConnect();
        // Samples are drawn as 256 - byte; the rate byte is unsigned.
        await(() -> waves.size() == 1);
        assertEquals(Arrays.asList(1, 100, 256), waves.get(0));
        assertEquals(Arrays.asList(150), rates);
        // A single frame carrying rate 80 and one sample; each corrupted variant below is derived
        // from it.
        byte[] good = EcgMeter.waveFrames(80, new int[]{128})[0];
        // Here the checksum is left stale on purpose, while the next two variants get a recomputed
        // checksum, so they are rejected for their content alone.
        meter.spp.send(changed(good, 10, 99, true));   // bad checksum
        meter.spp.send(changed(good, 2, 0x77, false)); // another device's address
        meter.spp.send(changed(good, 1, 0x01, false)); // not for the phone (LQI)
        meter.spp.send(good);
        // Waiting for exactly two rates and then checking the whole list shows that none of the
        // three bad frames added a rate ahead of 80.
        await(() -> rates.size() == 2);
        assertEquals(Arrays.asList(150, 80), rates);
        meter.spp.send(EcgMeter.frame(0xFE));           // switched off
        await(() -> states.contains(ConnectStatus.STATUS_DEVICE_OFF));
        c.ExitMeasure();
    }
}
