package com.bribetec.happiness2.basic.utils.smallvideo.configuration;

import java.io.Serializable;

/**
 * What the caller asks of a recording, handed to the recorder as an extra: resolution, quality,
 * the longest duration in seconds, the largest file in MB (-1: no limit) and whether a timer shows.
 */
public class CaptureConfiguration implements Serializable {
    final PredefinedCaptureConfigurations.CaptureResolution resolution;
    final PredefinedCaptureConfigurations.CaptureQuality quality;
    final int maxDurationSecs;
    final int maxFileSizeMb;
    final boolean showTimer;

    public CaptureConfiguration(PredefinedCaptureConfigurations.CaptureResolution resolution,
                                PredefinedCaptureConfigurations.CaptureQuality quality,
                                int maxDurationSecs, int maxFileSizeMb, boolean showTimer) {
        this.resolution = resolution;
        this.quality = quality;
        this.maxDurationSecs = maxDurationSecs;
        this.maxFileSizeMb = maxFileSizeMb;
        this.showTimer = showTimer;
    }
}
