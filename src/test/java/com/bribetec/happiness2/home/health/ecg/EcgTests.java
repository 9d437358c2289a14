package com.bribetec.happiness2.home.health.ecg;

import com.bribetec.happiness2.AppTestCase;

import org.robolectric.util.ReflectionHelpers;

/** What the ECG tests share: the end of the ECGCommunication singleton's link and a waveform to measure. */
final class EcgTests {
    private EcgTests() {
    }

    /** Ends the link of the singleton, if a test opened one, so that no scan goes on after the test. */
    static void closeCommunication() throws Exception {
        // The screens' requests still on their way are let finish while this test's server runs.
        AppTestCase.awaitQuiet();
        ECGCommunication c = ReflectionHelpers.getStaticField(ECGCommunication.class, "instance");
        if (c != null) c.ExitMeasure();
    }

    /** n samples of a beat: a flat line at 128 with an R peak of 230 every 40 samples. */
    static int[] wave(int n) {
        int[] w = new int[n];
        for (int i = 0; i < n; i++) w[i] = i % 40 == 20 ? 230 : i % 40 == 21 ? 60 : 128;
        return w;
    }
}
