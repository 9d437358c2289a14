// Stand-in for FastBle's (com.clj.fastble) scan callback, called on the main thread.
package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;

import java.util.List;

public abstract class BleScanCallback {
    public abstract void onScanStarted(boolean success);

    /** Each new device that passes the scan rule, once. */
    public abstract void onScanning(BleDevice bleDevice);

    /** The scan ended (time-out or cancelScan) with the devices found. */
    public abstract void onScanFinished(List<BleDevice> scanResultList);
}
