package com.bribetec.happiness2.basic.utils.smallvideo.configuration;

/** The recording sizes and qualities a CaptureConfiguration is made of. */
public class PredefinedCaptureConfigurations {

    public enum CaptureResolution {
        RES_1080P, RES_720P, RES_480P
    }

    public enum CaptureQuality {
        HIGH, MEDIUM, LOW
    }
}
