package com.bribetec.happiness2.home.health.ecg;

import com.bribetec.happiness2.AppTestCase;

import java.lang.reflect.Field;

/** What the ECG tests share: a fresh ECGCommunication singleton and a waveform to measure. */
final class EcgTests {
    private EcgTests() {
    }

    /** The singleton keeps the first screen's context and link; each test starts without it. */
    static void freshCommunication() throws Exception {
        Field f = ECGCommunication.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Ends the link of the singleton, if a test opened one, so that no scan goes on after the test. */
    static void closeCommunication() throws Exception {
        // The screens' requests still on their way are let finish while this test's server runs.
        AppTestCase.awaitQuiet();
        Field f = ECGCommunication.class.getDeclaredField("instance");
        f.setAccessible(true);
        if (f.get(null) != null) ((ECGCommunication) f.get(null)).ExitMeasure();
    }

    /** n samples of a beat: a flat line at 128 with an R peak of 230 every 40 samples. */
    static int[] wave(int n) {
        int[] w = new int[n];
        for (int i = 0; i < n; i++) w[i] = i % 40 == 20 ? 230 : i % 40 == 21 ? 60 : 128;
        return w;
    }
}
