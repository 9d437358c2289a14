package com.bribetec.happiness2.basic.utils.smallvideo;

import com.bribetec.happiness2.home.rehabilitaion.VideoRecordActivity;

/**
 * The video recorder the rehab screens start for a result: the app's own VideoRecordActivity,
 * which records with the camera and answers the saved file in EXTRA_OUTPUT_FILENAME.
 */
public class VideoCaptureActivity extends VideoRecordActivity {
    public static final String EXTRA_CAPTURE_CONFIGURATION = "com.jmolsmobile.extracaptureconfiguration";
    public static final String EXTRA_OUTPUT_FILENAME = "com.jmolsmobile.extraoutputfilename";
    public static final int RESULT_ERROR = 753245;
}
