/*
 * Feeds raw cuff bytes straight into each parser's private recbyte method, one byte per call, and
 * records in seen, in order, what the listeners report. Each test clears the parser's static
 * singleton before getInstance, so the parser starts with no bytes held over from an earlier test.
 */
package com.bribetec.happiness2.home.health.bloodpressure;

import static org.junit.Assert.assertEquals;

import com.bribetec.happiness2.home.health.bloodpressure.mumu.CommunicationForMuMu;
import com.bribetec.happiness2.home.health.bluetooth.BluetoothException;
import com.bribetec.happiness2.home.health.bluetooth.ConnectStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.device.Bp37Cuff;
import stub.device.MuMuCuff;

/** How the cuffs' frames are read, byte by byte as they arrive. */
@RunWith(RobolectricTestRunner.class)
public class CuffFramesTest {
    /**
     * Listener calls in arrival order; each test checks the whole list at once.
     */
    private final List<String> seen = new ArrayList<>();

    /**
     * recbyte is private, so it is reached by reflection. Bytes go in one at a time in the order
     * given, so a frame is parsed as it would arrive over the link.
     */
    private static void feed(Object parser, byte[]... frames) throws Exception {
        Method recbyte = parser.getClass().getDeclaredMethod("recbyte", byte.class);
        recbyte.setAccessible(true);
        for (byte[] f : frames) for (byte b : f) recbyte.invoke(parser, b);
    }

    /** "37" cuff: stray bytes are skipped; progress shows the cuff pressure; only the first result counts; error codes name the fault. */
    @Test
    public void cuff37Frames() throws Exception {
        ReflectionHelpers.setStaticField(Commnunication.class, "instance", null);
        Commnunication c = Commnunication.getInstance(RuntimeEnvironment.getApplication());
        c.setMeasureDataListener(new Commnunication.MeasureDataListener() {
            public void onProcessDataChanged(int p, int m) { seen.add("p" + p); }
            public void onResultDataChanged(int s, int d, int h) { seen.add(s + "/" + d + "/" + h); }
        });
        c.setDeviceStatusListener(new Commnunication.DeviceStatusListener() {
            public void OnDeviceStatusChanged(ConnectStatus s) { }
            public void OnDeviceStatusChanged(BluetoothException e) { }
            // Only measurement errors are recorded; the two connection overloads are left empty.
            public void OnDeviceStatusChanged(MeasureException e) { seen.add(e.getMessage()); }
        });
        // A second result frame and two error frames follow the first result, so the expected list
        // shows which of them the parser still reports.
        feed(c, new byte[]{0x00, (byte) 0xAA, 0x05}, Bp37Cuff.progress(298), Bp37Cuff.result(128, 82, 70),
                Bp37Cuff.result(150, 90, 60), Bp37Cuff.errorFrame(4), Bp37Cuff.errorFrame(9));
        // Progress 298 comes first, then only the 128/82/70 result. Code 4 gives its own message,
        // and code 9 gives 未知错误.
        assertEquals(Arrays.asList("p298", "128/82/70", "测量过程中手臂或者身体晃动说话", "未知错误"), seen);
    }

    /** MuMu cuff: a battery frame counts only when battery + power is 0x104; progress and result frames carry their values. */
    @Test
    public void muMuFrames() throws Exception {
        ReflectionHelpers.setStaticField(CommunicationForMuMu.class, "instance", null);
        CommunicationForMuMu c = CommunicationForMuMu.getInstance(RuntimeEnvironment.getApplication());
        c.setMeasureDataListener(new CommunicationForMuMu.MeasureDataListener() {
            public void onProcessDataChanged(int p, int h) { seen.add("p" + p + "," + h); }
            public void onResultDataChanged(int s, int d, int h) { seen.add(s + "/" + d + "/" + h); }
        });
        // The first frame's middle bytes, 0x50 and 0xB4, add up to 0x104, so its battery value is
        // taken. The second frame's, 0x30 and 0x10, add up to 0x40, so that frame is dropped.
        feed(c, new byte[]{(byte) 0xFA, 0x02, 0x50, (byte) 0xB4, 0x06}, new byte[]{(byte) 0xFA, 0x02, 0x30, 0x10, 0x06});
        // Had the second frame counted, the battery would read 0x30.
        assertEquals(0x50, c.GetBattaryQuencity());
        // The lone 0x11 ahead of the frames produces no listener call, as the expected list shows.
        feed(c, new byte[]{0x11}, MuMuCuff.progress(150, 72), MuMuCuff.result(128, 82, 70));
        assertEquals(Arrays.asList("p150,72", "128/82/70"), seen);
    }
}
