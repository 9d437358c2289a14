/*
 * Checks getBloodPressureLevel on pairs just either side of its band edges.
 */
package com.bribetec.happiness2.home.health.bloodpressure;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The grade of a reading: the higher band of the two pressures. */
public class BPReportActivityTest {
    @Test
    public void gradesByTheHigherBand() {
        assertEquals(0, BPReportActivity.getBloodPressureLevel(119, 79));
        // 120/70: the systolic value alone lifts the grade to 1; in 110/89 the diastolic value
        // alone does the same.
        assertEquals(1, BPReportActivity.getBloodPressureLevel(120, 70));
        assertEquals(1, BPReportActivity.getBloodPressureLevel(110, 89));
        assertEquals(2, BPReportActivity.getBloodPressureLevel(130, 90));
        assertEquals(3, BPReportActivity.getBloodPressureLevel(165, 85));
        assertEquals(4, BPReportActivity.getBloodPressureLevel(120, 110));
        // 150/55: the systolic band wins over a low diastolic value.
        assertEquals(2, BPReportActivity.getBloodPressureLevel(150, 55));
        // A systolic value of 89 is graded -1.
        assertEquals(-1, BPReportActivity.getBloodPressureLevel(89, 70));
    }
}
