// Stands in for the maibobo cuff vendor SDK's result bean (basic.newBloodPressureContact), whose
// source the app does not include: only the getters the app calls.
package com.bribetec.happiness2.basic.newBloodPressureContact;

/** One finished measurement: systolic ("shrink") and diastolic pressure in mmHg, pulse per minute. */
public class MeasurementResult {
    private final int checkShrink;
    private final int checkDiastole;
    private final int checkHeartRate;

    public MeasurementResult(int checkShrink, int checkDiastole, int checkHeartRate) {
        this.checkShrink = checkShrink;
        this.checkDiastole = checkDiastole;
        this.checkHeartRate = checkHeartRate;
    }

    public int getCheckShrink() {
        return checkShrink;
    }

    public int getCheckDiastole() {
        return checkDiastole;
    }

    public int getCheckHeartRate() {
        return checkHeartRate;
    }
}
